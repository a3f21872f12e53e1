/*
 * Routes each PlayItem to the backend for its type code: 2 live, 1 video, 3 image, 4 surface. When
 * the new item's type differs from the current one, release tears down every backend first, so
 * only the backend for the new type is then created. Backends are created lazily and reused for
 * consecutive items of the same type. The video and image paths also write rotation, width and
 * height into the item from file metadata. setContext must be called before play, because the
 * image loader, the video player and the metadata lookups all use the context.
 */
package GeneralFunction.player;

import GeneralFunction.ExifOrientationReader;
import GeneralFunction.ExifUtils;
import GeneralFunction.gl.GlLog;
import GeneralFunction.player.item.ImageItem;
import GeneralFunction.player.item.LiveItem;
import GeneralFunction.player.item.PlayItem;
import GeneralFunction.player.item.SurfaceItem;
import GeneralFunction.player.item.VideoItem;
import GeneralFunction.parser.FileUtil;

import android.content.Context;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

public class PlayerManager {

    private static final String    logTag  = "f";

    private static void            log(String aMsg, int type){
        GlLog.log(logTag, aMsg, type);
    }

    private Context context;

    private ExoVideoPlayer videoPlayer;

    private ImageLoader imageLoader;

    private LivePlayer livePlayer;

    /**
     * 0 until the first call, 1 after play, 2 after reset.
     */
    private int state = 0;

    private PlayItem current = null;

    /**
     * Only stored and returned; play neither reads nor clears it.
     */
    private PlayItem pending = null;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * An empty or cleared current counts as type 0. Switching from an image (3) to a video (1)
     * stops the image worker before ExoVideoPlayer is created. If prepareVideo throws, state and
     * current stay unchanged.
     */
    public void play(PlayItem item, Surface surface, int textureId) {
        if (item.type != getCurrentType()) {
            release();
        }

        switch (item.type) {
            case 2:
                LiveItem liveItem = (LiveItem) item;
                // The started flag makes a LiveItem start only once; playing the same item again
                // just records it as current.
                if (!liveItem.started) {
                    startLive(liveItem, surface);
                    liveItem.started = true;
                    playLive(liveItem);
                }
                break;
            case 1:
                prepareVideo((VideoItem) item, surface, context);
                break;
            case 3:
                playImage((ImageItem) item, textureId);
                break;
            case 4:
                prepareSourceSurface((SurfaceItem) item, surface, context);
                break;
        }

        setState(1);
        setCurrent(item);
    }

    private void setCurrent(PlayItem item) {
        current = item;
    }

    public PlayItem getCurrent() {
        return current;
    }

    /**
     * Requires a current item; for image items this equals the arg1 that ImageLoader passes to
     * onFrame.
     */
    public int getCurrentHash() {
        return current.hashCode();
    }

    public void setPending(PlayItem item) {
        pending = item;
    }

    public PlayItem getPending() {
        return pending;
    }

    /**
     * Blanks the current item's type and source but keeps the reference, so getCurrentType then
     * returns 0 and the next play of any nonzero type releases all backends.
     */
    public void resetCurrent() {
        if (current != null) {
            current.clear();
        }
    }

    public int getCurrentType() {
        PlayItem item = getCurrent();
        return item == null ? 0 : item.type;
    }

    public void reset() {
        release();
        setState(2);
    }

    private void playLive(LiveItem item) {
        livePlayer.setSourceId(item.sourceId);
        livePlayer.setFrame(item.frame, item.width, item.height);
    }

    /**
     * Each backend is stopped and dropped so the next play recreates it; the image loader's
     * callback is cleared first, so its worker stops delivering frames.
     */
    public void release() {
        log("++++release+++++++++", 2);
        if (livePlayer != null) {
            livePlayer.release();
            livePlayer = null;
        }

        if (imageLoader != null) {
            imageLoader.setCallback(null);
            imageLoader.stopWorker();
            imageLoader = null;
        }

        if (videoPlayer != null) {
            log("Release player", 3);
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    private void setState(int state2) {
        state = state2;
    }

    /**
     * Creates the live player only once; later live items reuse it and receive only their source
     * id and frame through playLive.
     */
    private void startLive(LiveItem item, Surface surface) {
        if (livePlayer == null) {
            log("livePlay++++", 2);
            livePlayer = new LivePlayer();
            livePlayer.init(surface, item.width, item.height, item.sourceId);
            livePlayer.setRenderTarget(item.renderTarget);
        }
    }

    private void prepareVideo(VideoItem item, Surface surface, Context context) {
        try {
            log("@@@@@@@@@@@@videoPrepare++++", 2);
            if (TextUtils.isEmpty(item.source)) {
                throw new RuntimeException("Cannot begin playback: video path is empty");
            } else {
                // The player is reused across videos, so view, autoPlay and muted take effect only
                // when it is first created, while the size listener is replaced on every call.
                if (videoPlayer == null) {
                    videoPlayer = new ExoVideoPlayer(context, item.view, item.autoPlay, item.muted);
                }

                videoPlayer.setVideoSizeListener(item.listener);
                videoPlayer.startPlayback(item.source, surface);
            }

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Before Android Q, and outside DCIM, the file path is read directly; from Q on a DCIM
            // path is resolved to a content Uri, as ExoVideoPlayer opens it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !item.source.contains("DCIM")) {
                retriever.setDataSource(item.source);
            } else {
                retriever.setDataSource(this.context, FileUtil.getContentUri(this.context, FileUtil.getRelativePath(item.source)));
            }
            // A missing metadata value makes Integer.valueOf throw; the catch below rethrows it
            // out of play.
            item.rotation = Integer.valueOf(retriever.extractMetadata(24));
            item.width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            item.height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            retriever.release();
        } catch (Throwable t) {
            // The original exception, including the RuntimeException for an empty path, is
            // rethrown unwrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * For resource items no EXIF is read, so rotation, width and height keep their current values
     * (0, 1 and 1 for a new item).
     */
    private void playImage(ImageItem item, int textureId) {
        playMjpeg(item.listener);
        if (!item.isResource) {
            ExifOrientationReader reader = new ExifOrientationReader();
            int orientation = reader.readOrientation(item.source);
            if (orientation < 0) {
                orientation = ExifUtils.getOrientation(context, item.source);
            }
            // Only the three pure rotations map to degrees; any other value, such as normal, a
            // mirrored orientation or a failed read, gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    item.rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    item.rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    item.rotation = 270;
                    break;
                default:
                    item.rotation = 0;
            }

            item.width = ExifUtils.getImageWidth(context, item.source);
            item.height = ExifUtils.getImageLength(context, item.source);
        }

        imageLoader.enqueue(item, textureId);
    }

    /**
     * Starts the loader's worker on first use and keeps it for later images; the callback is
     * replaced on every call, even with null.
     */
    private void playMjpeg(ImageLoader.FrameCallback callback) {
        log("MJPGPlay++++", 2);
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context);
            imageLoader.startWorker();
        }

        imageLoader.setCallback(callback);
    }

    /**
     * Only logs; play still records the item as current, but no backend is started for it.
     */
    private void prepareSourceSurface(SurfaceItem item, Surface surface, Context context) {
        log("@@@@@@@@@@@@sourceSurfacePrepare++++", 2);
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is required; the
        // erased cast lets the original throwable propagate unchanged.
        throw (T) thrown;
    }
}
