/*
 * Keeps pan and zoom state for a view, driven by a GestureHandler installed as the view's touch
 * listener. Drags add to translateX and translateY, while pinches and double taps change zoom
 * within 1 to 2. Each change calls the listener's onChanged. The view's size is recorded on every
 * global layout pass. Callers read the final offsets through clampTranslateX and clampTranslateY,
 * which first pull the stored translation back inside the limits set by the current zoom, the view
 * size and the aspect ratios.
 */
package GeneralFunction.gl.touch;

import GeneralFunction.gl.GlLog;
import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

public class InteractiveController {

    //////////////////// Interface //////////////////////////////////////////////////////////////////
    public interface InteractiveListener {
        void onTap();
        void onLongPress(int x, int y);
        void onChanged();
    }

    //////////////////// Global variable ///////////////////////////////////////////////////////////
    private static final String TAG = InteractiveController.class.getSimpleName();
    private static void log(String logString, int level){
        GlLog.log(TAG, logString, level);
    }

    // 1 is the drag mode
    private int mode = 1;
    /**
     * Width over height of the view, refreshed on each global layout pass; it stays 0 until the
     * first pass.
     */
    private float surfaceRatio;
    private float surfaceWidth;
    private float surfaceHeight;

    /**
     * Pinches keep this between 1 and 2. Double tap sets 2 from exactly 1, and otherwise resets to
     * 1.
     */
    private float zoom = 1.0f;
    /**
     * Pan offsets built from drag steps and pinch focus shifts, each step divided by the zoom in
     * effect at that moment.
     */
    private float translateX;
    private float translateY;
    /**
     * Focus of the last pinch start, as a pixel offset from the view centre; the clamp methods
     * subtract focus/zoom from the translation.
     */
    private float focusX;
    private float focusY;

    private GestureHandler gestureHandler;
    private InteractiveListener listener;

    //////////////////// Constructor ///////////////////////////////////////////////////////////////
    public InteractiveController(Context context, View view) {
        // getMode() returns the field's initial value 1, so a new controller starts in drag mode.
        setup(context, getMode(), view);
    }

    //////////////////// Public Function ///////////////////////////////////////////////////////////

    public void setMode(int newMode) {

        // Passing the current mode only logs. Any other value is stored here and passed on to the
        // GestureHandler.
        if (getMode() == newMode) {
            log("interactiveMode is alreay " + newMode, 1);
            return;
        }

        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        applyMode(newMode);
    }

    public void setListener(InteractiveListener listener) {
        this.listener = listener;
    }

    /**
     * After release the touch listener from setup returns false, because it checks this field for
     * null on every event.
     */
    public void release() {
        if (gestureHandler != null) {
            gestureHandler.setCallback(null);
            gestureHandler = null;
        }
    }

    //////////////////// Private Function ///////////////////////////////////////////////////////////

    private int getMode() {
        return mode;
    }

    private void applyMode(int newMode) {

        mode = newMode;
        gestureHandler.setMode(newMode);
    }

    private void setup(Context context, int mode, final View view){

        gestureHandler = new GestureHandler(context);
        gestureHandler.setMode(mode);

        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureHandler != null && gestureHandler.handleTouch(event);
            }
        });

        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Recomputed on every layout pass, so a resize updates the limits used by the
                // clamp methods.
                surfaceRatio = (float) view.getWidth() / (float) view.getHeight();
                surfaceWidth = view.getWidth();
                surfaceHeight = view.getHeight();
            }
        });

        gestureHandler.setCallback(new GestureHandler.GestureCallback() {
            @Override
            public void onTouchDown() {

            }

            @Override
            public void onDrag(float distanceX, float distanceY) {
                if (isDragMode(getMode())) {
                    log("onDrag " + distanceX, 4);
                    // Dividing by zoom keeps panning in step with the scaled content: at zoom 2, a
                    // 100 px drag adds 50 to translateX.
                    translateX += distanceX / zoom;
                    translateY += distanceY / zoom;
                    notifyListener();
                }
            }

            @Override
            public void onPinch(float scaleFactor, float focusX, float focusY, boolean bIsBegin) {
                log("onPinch , scale: " + scaleFactor + " , bIsBegin: " + bIsBegin, 4);
                if (isDragMode(getMode())) {
                    if (bIsBegin) {

                        // The focus is converted to an offset from the view centre, found by
                        // integer-halving the view size. The shift from the previous focus is
                        // folded into the translation, which leaves translate - focus/zoom
                        // unchanged. Example at zoom 1 with old focus 0 and new focus 100:
                        // translateX grows by 100 and focusX becomes 100, so the difference stays
                        // at the old translation.
                        translateX += (focusX - view.getWidth() / 2 - InteractiveController.this.focusX) / zoom;
                        translateY += (focusY - view.getHeight() / 2 - InteractiveController.this.focusY) / zoom;

                        InteractiveController.this.focusX = focusX - view.getWidth() / 2;
                        InteractiveController.this.focusY = focusY - view.getHeight() / 2;
                    }

                    // Example: zoom 1.5 times scaleFactor 1.5 gives 2.25, stored as 2. Any product
                    // at or below 1 snaps to exactly 1.0f, which lets onDoubleTap's equality test
                    // match.
                    float newZoom = zoom * scaleFactor;
                    if (newZoom <= 1.0f) {
                        zoom = 1.0f;
                    } else if (newZoom >= 2.0f) {
                        zoom = 2.0f;
                    } else {
                        zoom = newZoom;
                    }

                    notifyListener();
                }
            }

            @Override
            public void onSingleTap() {
                if (listener != null) {
                    listener.onTap();
                }
            }

            @Override
            public void onDoubleTap() {
                if (isDragMode(getMode())) {
                    // The exact float comparison works because pinches and resetZoom write exactly
                    // 1.0f. Any zoom above 1 takes the full reset, which also clears pan and
                    // focus.
                    if (zoom == 1.0f) {
                        zoom = 2.0f;
                    } else {
                        resetZoom();
                    }

                    notifyListener();
                }
            }

            @Override
            public void onLongPress(int x, int y) {
                // Long presses reach the listener only in drag mode, while single taps reach it in
                // any mode.
                if (isDragMode(getMode())) {
                    if (listener != null) {
                        listener.onLongPress(x, y);
                    }
                }
            }

            @Override
            public void onFling(float velocityX, float velocityY) {
            }
        });
    }



    public float getZoom() {
        return zoom;
    }

    /**
     * Returns translateX - focusX/zoom after limiting it. If surfaceRatio exceeds fTextureRatio *
     * zoom, horizontal pan and focus are zeroed. Otherwise translateX is rewritten so the offset
     * stays within ±(zoom-1)·surfaceWidth/4. Example with width 1000, zoom 2 and focus 0: the
     * limit is 250, so an offset of 400 becomes 250.
     */
    public float clampTranslateX(float fTextureRatio) {

        if (surfaceRatio > (fTextureRatio * zoom)) {
            translateX = 0;
            focusX = 0;
        } else {

            float fTranslgateX = translateX - (focusX / zoom);

            if (fTranslgateX > ((zoom - 1.0f) * surfaceWidth / 4.0f)) {
                translateX = ((zoom - 1.0f) * surfaceWidth / 4.0f) + (focusX / zoom);
            } else if (fTranslgateX < (-(zoom - 1.0f) * surfaceWidth / 4.0f)) {
                translateX = (-(zoom - 1.0f) * surfaceWidth / 4.0f) + (focusX / zoom);
            }
        }
        float fTranslgateX = translateX - (focusX / zoom);
        log("getTranslateY: " + fTranslgateX + " , fTextureRatio: " + fTextureRatio + " , fSurfaceRatio: " + surfaceRatio, 4);
        return fTranslgateX;
    }

    /**
     * Vertical counterpart of clampTranslateX. Pan is zeroed when surfaceRatio < fTextureRatio /
     * zoom, and otherwise held within ±(zoom-1)·surfaceHeight/4. At zoom 1 that limit is 0, so the
     * returned offset is 0.
     */
    public float clampTranslateY(float fTextureRatio) {

        if (surfaceRatio < (fTextureRatio / zoom)) {
            translateY = 0;
            focusY = 0;
        } else {

            float fTranslgateY = translateY - (focusY / zoom);

            if (fTranslgateY > ((zoom - 1.0f) * surfaceHeight / 4.0f)) {
                translateY = ((zoom - 1.0f) * surfaceHeight / 4.0f) + (focusY / zoom);
            } else if (fTranslgateY < (-(zoom - 1.0f) * surfaceHeight / 4.0f)) {
                translateY = (-(zoom - 1.0f) * surfaceHeight / 4.0f) + (focusY / zoom);
            }
        }
        float fTranslgateY = translateY - (focusY / zoom);
        log("getTranslateY: " + fTranslgateY + " , fTextureRatio: " + fTextureRatio + " , fSurfaceRatio: " + surfaceRatio, 4);
        return fTranslgateY;
    }

    /**
     * Returns all pan, focus and zoom values to their starting state without notifying the
     * listener itself.
     */
    public void resetZoom() {
        zoom = 1.0f;
        focusX = 0.0f;
        focusY = 0.0f;
        translateX = 0.0f;
        translateY = 0.0f;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * 1 is the only drag-mode value. In other modes, drags, pinches, double taps and long presses
     * change nothing.
     */
    private boolean isDragMode(int _mode) {
        return _mode == 1;
    }
}
