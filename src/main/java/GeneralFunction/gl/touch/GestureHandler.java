/*
 * Turns raw touch events into higher-level gestures and reports them through a GestureCallback.
 * handleTouch first records whether a second pointer has gone down. It then routes the event to
 * the scale detector when two or more pointers are down, and to the plain gesture detector when
 * exactly one is. The single-pointer listener drops drag, long press, fling and tap reports while
 * touchState marks a multi-pointer touch, so a pinch does not also drag. That flag clears only on
 * the final up or cancel. A callback must be set before touches arrive, since most paths call it
 * without a null check.
 */
package GeneralFunction.gl.touch;

import GeneralFunction.gl.GlLog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureHandler {

    //////////////////// Interface //////////////////////////////////////////////////////////////////
    public interface GestureCallback {
        /**
         * Called on every ACTION_DOWN, before the event reaches either detector.
         */
        void onTouchDown();
        void onDrag(float distanceX, float distanceY);
        /**
         * bIsBegin is true only for the call made as a scale gesture starts. scaleFactor is the
         * step ratio reported by ScaleGestureDetector.
         */
        void onPinch(float scaleFactor, float focusX, float focusY, boolean bIsBegin);
        void onFling(float velocityX, float velocityY);
        void onSingleTap();
        void onDoubleTap();
        /**
         * Coordinates are the event position in the view, truncated to int.
         */
        void onLongPress(int x, int y);
    }

    //////////////////// Global variable ///////////////////////////////////////////////////////////
    private static final String TAG = GestureHandler.class.getSimpleName();
    static private void log(String logString, int level){
        GlLog.log(TAG, logString, level);
    }

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private GestureCallback callback;
    private int mode = -1;
    // 0: no touch, 1: more than one pointer down
    private int touchState = 0;

    //////////////////// Constructor ///////////////////////////////////////////////////////////////
    public GestureHandler(Context context) {
        // gestureListener is declared further down, but field initializers run before the
        // constructor body, so it is already set here.
        gestureDetector = new GestureDetector(context, gestureListener);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    //////////////////// Public Function ///////////////////////////////////////////////////////////
    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    public void setMode(int newMode) {
        mode = newMode;
    }

    /**
     * Always returns true, so the view keeps receiving the rest of each gesture's events.
     */
    public boolean handleTouch(MotionEvent event) {

        int eventAction = event.getAction();
        // Masking strips the pointer index bits carried by ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP, so those cases match for any pointer.
        switch (eventAction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                callback.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Stays 1 until the last finger lifts. ACTION_POINTER_UP leaves it set, so going
                // back to one finger still blocks drags and taps for the rest of that touch.
                touchState = 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = 0;
                break;
        }

        // The detector is chosen per event. A two-finger move goes only to scaleDetector, while
        // the last finger's ACTION_UP (pointer count 1) goes to gestureDetector.
        if (event.getPointerCount() >= 2) {
            scaleDetector.onTouchEvent(event);
        } else if (event.getPointerCount() == 1) {
            gestureDetector.onTouchEvent(event);
        }

        return true;
    }

    //////////////////// Private Class Global variable ///////////////////////////////////////////////////////////
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Returning true from onDown lets GestureDetector go on to report scroll, fling and tap
        // events for this touch.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (touchState == 1) {
                return false;
            }
            // GestureDetector reports distances as last position minus new position, so dragging a
            // finger right gives a negative distanceX.
            callback.onDrag(distanceX, distanceY);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

            if (touchState == 1) {
                return;
            }
            callback.onLongPress((int) e.getX(), (int) e.getY());
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (touchState == 1) {
                return false;
            }

            log("onFling velocityX: " + velocityX + ", velocityY: " + velocityY, 3);
            callback.onFling(velocityX, velocityY);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            if (touchState == 1) {
                return false;
            }

            callback.onDoubleTap();
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // GestureDetector sends this only after ruling out a double tap, so one pair of taps
            // is not reported as both single and double.
            if (touchState == 1) {
                return false;
            }

            if (callback != null) {
                callback.onSingleTap();
            }
            return true;
        }
    };

    // private Class
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // getScaleFactor is the change since the previous scale event, not since the pinch
            // began, so receivers multiply it into a running value.
            callback.onPinch(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), false);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            // Reports the pinch start with its focus point, letting the receiver re-anchor before
            // the scale steps arrive.
            callback.onPinch(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }
}
