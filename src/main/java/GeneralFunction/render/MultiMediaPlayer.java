/*
 * Plays video, still images and raw stream chunks into a TextureView it adds to the given parent,
 * drawing them with OpenGL through ViewRenderer and an EglRenderTarget. Source requests and the
 * TextureView, player and gesture callbacks build a Message and post it, wrapped in a
 * MessageHandler, to glHandler, and the switch in MessageHandler.run does the work. A new source
 * is stored as pending in PlayerManager and loaded only while EGL is ready, so a source set before
 * the surface exists is dispatched again once the surface is prepared. Drawing is driven by a
 * Choreographer frame callback that is re-registered on each frame message and draws only when
 * SurfaceState.updateCount holds dirty flags. Detaching the view posts a destroy message that
 * releases everything and shuts the handler down.
 */
package GeneralFunction.render;

import GeneralFunction.gl.GlHandler;
import GeneralFunction.gl.GlLog;
import GeneralFunction.gl.touch.InteractiveController;
import GeneralFunction.media.ByteChunk;
import GeneralFunction.player.ExoVideoPlayer;
import GeneralFunction.player.ImageFrame;
import GeneralFunction.player.ImageLoader;
import GeneralFunction.player.LivePlayer;
import GeneralFunction.player.PlayerContract;
import GeneralFunction.player.PlayerManager;
import GeneralFunction.player.item.ImageItem;
import GeneralFunction.player.item.LiveItem;
import GeneralFunction.player.item.PlayItem;
import GeneralFunction.player.item.VideoItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Message;
import android.view.Choreographer;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.ability.gllib.component.texture.OesSurfaceTexture;

public class MultiMediaPlayer {
    private static final String LOG_TAG = "a";

    ///////// Interface //////////////////////////////
    public interface OnReadyListener {                          // 點擊RenderView時  的Callback
        /**
         * Invoked from the InteractiveController tap callback set up in init; nothing else in this
         * class calls it.
         */
        void onReady();
    }
    ////////////////// Private //////////////////////

    private static void log(String text, int level) {
        GlLog.log(LOG_TAG, text, level);
    }

    private Context context;
    /**
     * Queue for every posted Message; set to null on session destroy, after which
     * postMessageDelayed logs and drops messages and returns -1.
     */
    private GlHandler glHandler = null;
    private TextureView textureView = null;
    /**
     * Holds the pending source (the latest one requested) and the current one (the one loaded);
     * the message cases compare them to drop stale requests.
     */
    private PlayerManager playerSession;
    /**
     * Gesture controller over the TextureView; supplies zoom and clamped pan to each frame and
     * reports taps and changes.
     */
    private InteractiveController renderer;
    private OnReadyListener readyListener;
    private ViewRenderer viewRenderer;
    /**
     * Created on the first surface prepare and rebound with setSurface for later surfaces; null
     * after releaseResources.
     */
    private com.ability.gllib.EglRenderTarget glRenderer;


    /**
     * Render state shared by the message cases, the frame listener and onDoFrame.
     */
    private class SurfaceState {
        private boolean eglReady = false;
        /**
         * Hash of the latest available SurfaceTexture; a prepare message for any other surface is
         * skipped. It is -1 until the first surface arrives.
         */
        private int surfaceHash = -1;
        /**
         * Bitmask of dirty flags (4, 8, 128, 256, 512 and 1024 are ORed in); any nonzero value
         * lets the next frame message draw, and onDoFrame clears it to 0.
         */
        private int updateCount = 0;
        /**
         * True from the start of a source switch until the new source delivers its first bitmap or
         * video frame; frame messages skip drawing meanwhile.
         */
        private boolean sourceChanging = false;
        /**
         * Starts at 1, not 0, so the width / height ratio in onDoFrame does not divide by zero
         * before a real size is reported.
         */
        private int videoWidth = 1;
        private int videoHeight = 1;
    }

    /**
     * Timing totals for onDoFrame, used only for its log line; frameNumber instead counts
     * Choreographer callbacks.
     */
    private class FrameStats {
        private int frameCount = 0;
        private int maxDuration = 0;
        private double totalDuration = 0;
        private int frameNumber = 0;
    }

    private SurfaceState surfaceState = new SurfaceState();
    private FrameStats frameStats = new FrameStats();

    /////////////////////////////////////////////////////
    //////////////////// Public //////////////////////////


    public MultiMediaPlayer(ViewGroup parent) {
        // Builds the view and helpers at once; GL setup waits until the TextureView reports its
        // surface.
        init(parent);
    }


    public void setViewType(int viewType) {

        // Defaults to enabled.
        setViewType(viewType, true);
    }

    public void setViewType(int viewType, boolean enable) {
        applyViewType(viewType, enable);
    }

    public void setVideoSource(String path,
                               boolean autoPlay,
                               boolean enableAudio,
                               PlayerContract.PlayerView playerView) {
        // Only a null path is rejected here; whether the file exists is not checked in this
        // method.
        if (path != null) {
            // videoSizeListener lets the player report the decoded size, which then replaces
            // surfaceState.videoWidth and videoHeight on the handler.
            VideoItem source = new VideoItem(path, autoPlay,
                    enableAudio, playerView, videoSizeListener);
            applyPlayerFormat(source);
        } else {
            throw new IllegalStateException("setPlayerVideoSource fail : file not found! " + path);
        }
    }

    public void setPhotoSourceById(int resId) {
        setPhotoSourceById(resId, null);
    }

    public void setPhotoSourceById(int resId, ImageItem.LoadListener callback) {
        // bitmapListener posts each decoded frame back with a hash that MSG_ON_RECEIVE_BITMAP
        // checks against the current source.
        ImageItem source = new ImageItem(resId, bitmapListener, callback);
        applyPlayerFormat(source);
    }

    public void setPhotoSource(String path) {
        setPhotoSource(path, null);
    }

    public void setPhotoSource(String path, ImageItem.LoadListener callback) {
        if (path != null) {
            ImageItem source = new ImageItem(path, bitmapListener, callback);
            applyPlayerFormat(source);
        } else {
            throw new IllegalStateException("setPlayerPhotoSource fail : file not found! " + path);
        }
    }


    public void setRawVideoSource(ByteChunk chunk,
                                  int codectype,
                                  int width,
                                  int height,
                                  int rotation,
                                  PlayItem.Transform transform,
                                  LiveItem.EventListener eventCallback) {
        // playerListener relays size and render events; events reach eventCallback only while the
        // current source is type 2.
        LiveItem source = new LiveItem(chunk, codectype, width, height, rotation,
                transform, playerListener, eventCallback);
        applyPlayerFormat(source);
    }
    public void setScaleMode(int mode) {
        applyScaleMode(mode);
    }


    public void setReadyListener(OnReadyListener callback) {
        readyListener = callback;
    }

    public void resumeRender() {
        // Only resets the gesture controller's zoom; the frame loop and the player are not
        // touched.
        renderer.resetZoom();
    }


    ////////////////// Private Function ////////////////////////

    private void applyPlayerFormat(PlayItem source) {
        log("setPlayerFormat" + source.type, 4);
        // Storing the source as pending first means a later request overwrites it, and a message
        // still queued for the older one fails the equals check in MSG_PREPARE_SOURCE.
        playerSession.setPending(source);
        dispatchPendingSource();
    }

    private void dispatchPendingSource() {
        // Called on each new source and again once EGL becomes ready, so a source set before the
        // surface exists still gets loaded.
        sendSourceMessage(playerSession.getPending());
    }

    private void sendSourceMessage(final PlayItem sessionSource) {
        Message m = Message.obtain();
        // Type 2 takes the MJPG path, which loads without the pending/current comparison and
        // without setting sourceChanging; every other type goes through MSG_PREPARE_SOURCE.
        if (sessionSource.type == 2) {
            m.what = MSG_PREPARE_MJPG;
        } else {
            m.what = MSG_PREPARE_SOURCE;
        }
        m.arg1 = sessionSource.type;
        m.obj = sessionSource;
        postMessage(m);
    }


    private void applyScaleMode(int action) {
        renderer.setMode(action);
    }

    private void applyViewType(int viewType, boolean enable) {
        log("setViewType" + viewType, 2);
        // ViewRenderer.isReady and applyLayers accept only render type 1, and this is the only
        // place this class sets it, so a draw before any setViewType call throws.
        viewRenderer.setRenderType(1);
        // Flag 1024 marks the canvas dirty so the change shows on the next frame.
        addDirtyFlags(1024);
    }

    /////////////////////////////// Init /////////////////////////////////////////

    private void init(ViewGroup parent) {
        log("------MultiMediaPlayer init-----", 1);
        context = parent.getContext();
        textureView = new TextureView(context);
        // The TextureView is added at once; its surfaceListener callbacks start GL setup later.
        parent.addView(textureView);
        textureView.addOnAttachStateChangeListener(attachListener);
        textureView.setSurfaceTextureListener(surfaceListener);
        viewRenderer = new ViewRenderer();
        playerSession = new PlayerManager();
        playerSession.setContext(context);
        glHandler = new GlHandler();
        renderer = new InteractiveController(context, textureView);
        renderer.setListener(new InteractiveController.InteractiveListener() {
            @Override
            public void onTap() {
                if (readyListener != null) {
                    readyListener.onReady();
                }
            }

            @Override
            public void onChanged() {
                // A zoom or pan change only marks the canvas dirty (flag 4) on the handler; the
                // new values are read from the controller in onDoFrame.
                Message m = Message.obtain();
                m.what = MSG_CANVAS_TRANSLATE;
                postMessage(m);
            }

            @Override
            public void onLongPress(int x, int y) {

            }
        });
    }


    private void addDirtyFlags(int index) {
        // OR keeps earlier flags; the frame loop only tests the mask against zero, so the bit
        // values serve to tell the sources apart.
        surfaceState.updateCount = surfaceState.updateCount | index;
    }


    private int postMessage(Message m) {
        return postMessageDelayed(m, 0);
    }

    private int postMessageDelayed(Message m, long delay) {
        // Returns 0 when queued and -1 once the handler has been shut down, in which case the
        // message is logged and dropped.
        if (glHandler != null) {
            // Each message is wrapped in a new MessageHandler Runnable rather than sent as a
            // Message.
            glHandler.postDelayed(new MessageHandler(m), delay);
            return 0;
        } else {
            log("glHandler is null! " + m.what, 4);
            return -1;
        }
    }



    ///////////////////////////////////////////////
    ////////////////// Render Thread /////////////////
    /////////////////////////////////////////////


    /////////////// MultiMedia Player Session Listener ////////////////////
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Recorded before posting, so only the newest surface's prepare message passes the
            // hash check; a message still queued for an older surface is skipped.
            surfaceState.surfaceHash = surface.hashCode();
            log("------onSurfaceTextureAvailable:" + width + "x" + height + ", hashCode:" + surfaceState.surfaceHash, 3);
            Message m = Message.obtain();
            m.what = MSG_SURFACE_PREPARE;
            m.obj = surface;
            m.arg1 = width;
            m.arg2 = height;
            postMessage(m);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            log("onSurfaceTextureSizeChanged:" + width + "x" + height, 3);
            Message m = Message.obtain();
            m.obj = surface;
            m.arg1 = width;
            m.arg2 = height;
            m.what = MSG_SURFACE_UPDATE;
            postMessage(m);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

            log("++++++onSurfaceTextureDestroyed+++++ " + surface.hashCode(), 1);
            Message m = new Message();
            m.what = MSG_SURFACE_DESTROY;
            postMessage(m);
            // Returning false tells TextureView not to release the SurfaceTexture itself;
            // MSG_SURFACE_DESTROY only clears eglReady and the dirty flags.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };


    private ExoVideoPlayer.VideoSizeListener videoSizeListener = new ExoVideoPlayer.VideoSizeListener() {
        @Override
        public void onVideoSizeChanged2(int width, int height) {
            // Same message as playerListener.onVideoSizeChanged, so both player kinds feed the
            // same size fields.
            Message m = Message.obtain();
            m.arg1 = width;
            m.arg2 = height;
            m.what = MSG_ON_VIDEO_SIZE_CHANGED;
            postMessage(m);
        }
    };

    private ImageLoader.FrameCallback bitmapListener = new ImageLoader.FrameCallback() {
        @Override
        public void onFrame(ImageFrame bitmapInformation, int currentHash) {
            if (bitmapInformation != null) {
                Message m = Message.obtain();
                m.what = MSG_ON_RECEIVE_BITMAP;
                // currentHash identifies the load that produced the frame; the handler drops the
                // frame if the current source has changed since.
                m.arg1 = currentHash;
                m.obj = bitmapInformation;
                postMessage(m);
            } else {
                log("mjpgSendBitmap fail: bitmap null or recycled", 1);
            }
        }
    };

    private LivePlayer.RenderTarget playerListener = new LivePlayer.RenderTarget() {
        @Override
        public void onVideoSizeChanged(int width, int height) {
            Message m = Message.obtain();
            m.arg1 = width;
            m.arg2 = height;
            m.what = MSG_ON_VIDEO_SIZE_CHANGED;
            postMessage(m);
        }

        @Override
        public void onRenderEvent(int playEvent) {
            // Events are forwarded only while the current source is type 2, the type that is cast
            // to LiveItem here.
            if (playerSession.getCurrent().type == 2) {
                LiveItem format = (LiveItem) playerSession.getCurrent();
                if (format.callback != null) {
                    format.callback.onEvent(playEvent);
                }
            }
        }
    };

    /**
     * Message codes switched on in MessageHandler.run; each value must stay distinct from the
     * others.
     */
    private final int MSG_SURFACE_PREPARE = 1;
    private final int MSG_SURFACE_DESTROY = 3;
    private final int MSG_SURFACE_UPDATE = 6;
    private final int MSG_PREPARE_SOURCE = 9;
    private final int MSG_PREPARE_MJPG = 8;
    private final int MSG_SESSION_DESTROY = 10;
    private final int MSG_CANVAS_TRANSLATE = 7;
    private final int MSG_EXOPLAYER_FRAME = 2;

    private final int MSG_ON_RECEIVE_BITMAP = 4;
    private final int MSG_ON_VIDEO_SIZE_CHANGED = 5;

    private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {

        @Override
        public void doFrame(long frameTimeNanos) {

            // Counts every Choreographer callback, whether or not a draw follows.
            frameStats.frameNumber++;

            log("doFrame Callback: " + String.valueOf(frameStats.frameNumber), 4);

            Message m = Message.obtain();
            // The callback does no drawing itself; the handler re-registers it and decides whether
            // to draw.
            m.what = MSG_EXOPLAYER_FRAME;
            postMessage(m);

        }

    };

    /**
     * Runs one posted Message through the switch below; codes with no case do nothing.
     */
    private class MessageHandler implements Runnable {
        private Message message = null;

        MessageHandler(Message msg) {
            this.message = msg;
        }

        @Override
        public void run() {
            if (message.what != MSG_EXOPLAYER_FRAME &&      // remove log
                    message.what != MSG_PREPARE_MJPG &&
                    message.what != 12) {

                log("RenderThread handleMessage: 0x" + Integer.toHexString(message.what), 3);
            }
            switch (message.what) {

                case MSG_SURFACE_PREPARE:
                    if (message.obj.hashCode() == surfaceState.surfaceHash) {
                        // A second prepare while EGL is ready is ignored; after
                        // MSG_SURFACE_DESTROY clears eglReady, the next prepare rebinds glRenderer
                        // to the new surface.
                        if (!surfaceState.eglReady) {
                            SurfaceTexture currentSurface = (SurfaceTexture) message.obj;
                            onSurfacePrepare(currentSurface, message.arg1, message.arg2);
                            // eglReady is set before dispatching, so the re-sent source message
                            // passes its own eglReady check.
                            surfaceState.eglReady = true;
                            if (playerSession.getPending() != null) {
                                dispatchPendingSource();
                            }
                        } else {
                            log("skip this prepare: EGL is Available", 2);
                        }
                    } else {
                        log("skip this prepare: Surface HashCode not equal", 2);
                    }
                    break;
                case MSG_SURFACE_UPDATE:
                    // Size changes before the first prepare are ignored; the initial size comes
                    // with MSG_SURFACE_PREPARE.
                    if (viewRenderer.isInitialized()) {
                        onSurfaceUpdate((SurfaceTexture) message.obj, message.arg1, message.arg2);
                        renderer.resetZoom();
                    }
                    break;

                case MSG_SURFACE_DESTROY:
                    // Only clears eglReady and the dirty flags; glRenderer and viewRenderer stay
                    // alive for the next surface.
                    if (surfaceState.eglReady) {

                        resetState();

                    } else {
                        log("skip this destory: EGL is not Available", 2);
                    }

                    break;
                case MSG_CANVAS_TRANSLATE:
                    addDirtyFlags(4);
                    break;
                case MSG_EXOPLAYER_FRAME:
                    // keep the frame callback running while the renderer is alive
                    if (viewRenderer.isInitialized()) {
                        Choreographer.getInstance().postFrameCallback(frameCallback);
                    }
                    // Checks run in order: no current source also discards pending flags, while a
                    // missing EGL, a source switch or an empty mask each skip the draw and keep
                    // the flags.
                    if (glRenderer != null && glRenderer.isInitialized()) {
                        if (playerSession.getCurrentType() == 0) {
                            log("onDoFrame skip: current format none", 4);
                            surfaceState.updateCount = 0;
                        } else if (!surfaceState.eglReady) {
                            log("onDoFrame skip: EGL unavailable", 4);
                        } else if (surfaceState.sourceChanging) {
                            log("onDoFrame skip: Changing Source", 4);
                        } else if (surfaceState.updateCount == 0) {
                            log("onDoFrame skip: no update", 4);
                        } else {
                            onDoFrame();
                        }
                    } else {
                        log("onDoFrame skip: eglRenderTarget not initial", 4);
                    }
                    break;

                case MSG_PREPARE_MJPG:
                    // Unlike MSG_PREPARE_SOURCE, this path neither compares with the current
                    // source nor sets sourceChanging, so each such message calls loadSource.
                    if (surfaceState.eglReady) {
                        loadSource((PlayItem) message.obj);
                        viewRenderer.setViewType(ViewRenderer.SCREEN_TEXTURE_FILTERED);

                    } else {
                        log("EGL is not available", 1);
                    }
                    break;


                case MSG_PREPARE_SOURCE:
                    // currentSource is the item carried by this message; pendingSource is the
                    // newest one requested.
                    PlayItem currentSource = (PlayItem) message.obj;
                    PlayItem pendingSource = playerSession.getPending();
                    if (surfaceState.eglReady) {
                        // A message for an older request fails equals and is skipped; for example,
                        // setting A then B before A's message runs loads only B.
                        if (message.obj != null && message.obj.equals(pendingSource)) {
                            // Requesting again what is already current is skipped when isSameAs
                            // holds.
                            if (playerSession.getCurrent() == null || !playerSession.getCurrent().isSameAs(pendingSource)) {
                                // Set before loading, so frames are skipped until the new source
                                // reports its first bitmap (updateBitmap) or video frame
                                // (onFrameAvailable).
                                surfaceState.sourceChanging = true;
                                // Type 3 shows the bitmap layer; types 1 and 4 show the OES video
                                // layer.
                                if (currentSource.type == 3) {
                                    loadSource(currentSource);
                                    viewRenderer.setViewType(ViewRenderer.SCREEN_BITMAP);
                                } else if (currentSource.type == 1) {

                                    loadSource(currentSource);
                                    viewRenderer.setViewType(ViewRenderer.SCREEN_TEXTURE_FILTERED);
                                } else if (currentSource.type == 4) {

                                    // Type 4 takes its frame size from the item and also sizes the
                                    // OES surface buffer to it.
                                    surfaceState.videoWidth = currentSource.width;
                                    surfaceState.videoHeight = currentSource.height;

                                    loadSource(currentSource);
                                    viewRenderer.setViewType(ViewRenderer.SCREEN_TEXTURE_FILTERED);
                                    viewRenderer.setSurfaceBufferSize(currentSource.width, currentSource.height);
                                } else {
                                    throw new RuntimeException("Unknow Play Format! " + currentSource.type);
                                }
                            } else {
                                log("Source prepare skip: CurrentSource equals TargetSource", 1);
                            }
                        } else {
                            log("Source prepare skip: Source not equals TargetSource", 1);
                        }
                    } else {
                        log("EGL is not available", 1);
                    }
                    break;

                case MSG_ON_RECEIVE_BITMAP:
                    log("MSG_ON_RECEIVE_BITMAP", 3);
                    ImageFrame frameSource = (ImageFrame) message.obj;

                    // A bitmap is used only while an image (type 3) is current and the hash from
                    // bitmapListener matches the current one.
                    if (playerSession.getCurrentType() == 3) {
                        if (frameSource != null && message.arg1 == playerSession.getCurrentHash()) {
                            if (frameSource.bitmap != null) {
                                // The bitmap size becomes the frame size for the aspect ratio in
                                // onDoFrame.
                                surfaceState.videoWidth = frameSource.bitmap.getWidth();
                                surfaceState.videoHeight = frameSource.bitmap.getHeight();
                                updateBitmap(frameSource.bitmap);
                                ImageItem current = (ImageItem) playerSession.getCurrent();
                                // The load listener hears success with its source; a null bitmap
                                // reports false instead.
                                if (current.callback != null) {
                                    current.callback.onLoaded(current.source, true);
                                }
                            } else {
                                log("updateBitmap fail: bitmap decode fail", 1);
                                ImageItem current = (ImageItem) playerSession.getCurrent();
                                if (current.callback != null) {
                                    current.callback.onLoaded(current.source, false);
                                }
                            }
                        } else {
                            log("updateBitmap fail: bitmapInformation not equals CurrentSource", 1);
                        }
                    } else {
                        log("updateBitmap fail: current format not jpeg", 1);
                    }
                    // The frame is recycled on every path, including the skipped ones, once this
                    // case is done with it.
                    if (frameSource != null) {
                        frameSource.recycle();
                    }
                    break;
                case MSG_ON_VIDEO_SIZE_CHANGED:
                    // Sizes from either player listener overwrite the last ones; onDoFrame reads
                    // them on the next draw.
                    surfaceState.videoWidth = message.arg1;
                    surfaceState.videoHeight = message.arg2;
                    break;

                case MSG_SESSION_DESTROY:
                    releaseResources();
                    if (glHandler != null) {
                        // glHandler is nulled before shutdown, so any message posted afterwards is
                        // refused by postMessageDelayed instead of reaching a stopped handler.
                        GlHandler hold = glHandler;
                        glHandler = null;
                        hold.shutdown();
                    }
                    break;
            }
        }
    }

    private void updateBitmap(Bitmap bitmap) {
        log("updateBitmap", 3);
        // A null or recycled bitmap is not uploaded and sourceChanging stays set, but the dirty
        // flag is still raised.
        if (bitmap != null && !bitmap.isRecycled()) {
            viewRenderer.uploadBitmap(bitmap);
            surfaceState.sourceChanging = false;
        } else {
            log("updateBitmap with recycle bitmap!", 1);
        }
        addDirtyFlags(128);
    }

    //=================== Render Process ===========================

    private void bindFrameAvailableListener() {
        viewRenderer.setFrameListener(new OesSurfaceTexture.FrameListener() {

            // Per-listener flag, so only the first frame is logged.
            boolean loggedFirstFrame = false;

            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                if (!loggedFirstFrame) {
                    log("+++++++onFrameAvailable", 3);
                    loggedFirstFrame = true;
                }
                // The first frame of a new video source ends the sourceChanging skip.
                surfaceState.sourceChanging = false;
                // updateTexImage latches the newest frame into the OES texture; flag 8 then lets
                // the next frame message draw it.
                surfaceTexture.updateTexImage();
                addDirtyFlags(8);
            }
        });
    }

    private void onSurfaceUpdate(SurfaceTexture surface, int width, int height) {      // Render Thread
        log("surfaceUpdate w: " + width + " h: " + height + " surfaceTexture: " + surface.hashCode(), 3);
        viewRenderer.setViewport(width, height);
        // Draws at once with the last layout if one exists; the buffers are swapped either way.
        if (viewRenderer.isReady()) {
            this.viewRenderer.draw();
        }
        glRenderer.swapBuffers();
        addDirtyFlags(256);
    }

    private void onSurfacePrepare(SurfaceTexture surface, int width, int height) {   // Render Thread
        log("surfacePrepare w: " + width + " h: "
                + height + " surfaceTexture: " + surface.hashCode() + " " + glRenderer, 3);

        // The first surface creates the EGL target; later surfaces, after a destroy, reuse it
        // through setSurface and mark the canvas dirty (512).
        if (glRenderer == null) {
            glRenderer = new com.ability.gllib.EglRenderTarget(surface);
        } else {
            viewRenderer.setViewport(width, height);
            glRenderer.setSurface(surface);
            addDirtyFlags(512);
        }

        // viewRenderer is set up only on the first prepare, which also binds the frame listener
        // and starts the frame callback loop.
        if (!viewRenderer.isInitialized()) {
            viewRenderer.initialize(width, height, context);
            bindFrameAvailableListener();
            Choreographer.getInstance().postFrameCallback(frameCallback);// 啟動持續的 frameScall
        }
    }

    private void loadSource(PlayItem source) {
        // The renderer's OES Surface and the bitmap texture version are passed with the source to
        // PlayerManager.play.
        playerSession.play(source, viewRenderer.getSurface(), viewRenderer.getTextureVersion());
    }


    protected void onDoFrame() {  // RenderThread

        long start = System.currentTimeMillis();

        PlayItem source = playerSession.getCurrent();
        // The frame size normally comes from the last reported video or bitmap size.
        int w = surfaceState.videoWidth;
        int h = surfaceState.videoHeight;
        int degree = source.rotation;
        // For type 1 at 90 or 270 the item's own size is used swapped, e.g. 1920x1080 at 90
        // becomes 1080x1920 with degree 0; 180 just becomes degree 0; other degrees and types pass
        // through.
        if (source.type == 1) {
            if (degree == 90 || degree == 270) {
                w = source.height;
                h = source.width;
                degree = 0;
            } else if (degree == 180) {
                degree = 0;
            }
        }
        // For example 1080x1920 gives 0.5625, which the controller uses to clamp the pan.
        float aspectRatio = ((float) w) / h;
        viewRenderer.updateLayout(w, h, degree,
                source.transform,
                renderer.getZoom(),
                renderer.clampTranslateX(aspectRatio),
                renderer.clampTranslateY(aspectRatio));
        this.viewRenderer.draw();

        glRenderer.swapBuffers();

        // For example, draws of 10 ms then 20 ms give avg 15 and max 20.
        int duration = (int) (System.currentTimeMillis() - start);
        frameStats.frameCount++;
        if (duration > frameStats.maxDuration) {
            frameStats.maxDuration = duration;
        }
        frameStats.totalDuration += duration;
        float average = (float) frameStats.totalDuration / (float) frameStats.frameCount;
        log("onDoFrame done, duration: " + duration + " , avg: " + average + " , max: " + frameStats.maxDuration, 4);

        // Clearing the flags makes later frame messages skip drawing until something marks the
        // canvas dirty again.
        surfaceState.updateCount = 0;
    }


    ///////////////////////// in Render Thread ///////////////////////////

    private void resetState() {
        surfaceState.updateCount = 0;
        surfaceState.eglReady = false;
    }

    private void releaseResources() {
        // The frame callback is removed first, so it is not registered again while resources are
        // torn down.
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        playerSession.reset();
        playerSession.resetCurrent();
        renderer.release();

        if (viewRenderer != null) {
            viewRenderer.release();
            viewRenderer = null;
        }
        if (glRenderer != null) {
            glRenderer.release();
            glRenderer = null;
        }

        surfaceState.updateCount = 0;
        surfaceState.eglReady = false;
    }

    ////////////// Activity 有關的 Callback ///////////////////////////////////

    private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            log("------onAttachedToWindow-----", 1);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            log("------onDetachedFromWindow-----", 1);
            // Detaching from the window ends the session: everything is released on the handler
            // and the handler is shut down.
            Message m = new Message();
            m.what = MSG_SESSION_DESTROY;
            postMessage(m);
        }
    };


}
