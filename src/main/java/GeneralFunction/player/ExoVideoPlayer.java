/*
 * Plays one video onto a caller-supplied Surface by wrapping an ExoPlayer SimpleExoPlayer behind
 * PlayerContract.Player. startPlayback builds the player only on its first call, attaching the
 * video and state listeners, then turns the path into a media source and prepares it; later calls
 * keep the same player and only swap the source. Play, pause, seek and the position queries do
 * nothing, or return -1, before startPlayback has created the player and after release has cleared
 * it. The callback view is shown on the first rendered frame and hidden at the end, and the state
 * listener reads the shared mediaSource field to reload the same clip.
 */
package GeneralFunction.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import GeneralFunction.parser.FileUtil;
import GeneralFunction.gl.GlLog;

public class ExoVideoPlayer implements PlayerContract.Player {

    private static final String TAG = "d";
    protected Context context;
    private SimpleExoPlayer player;
    /**
     * Built once in the constructor and shared by both the HLS and the extractor source types, so
     * every source created later uses the same user agent.
     */
    private final DataSource.Factory dataSourceFactory;
    private MediaSource mediaSource;

    /**
     * Applied on every prepareAndPlay, so a new source starts by itself only when the constructor
     * received true.
     */
    private boolean playWhenReady = false;
    private boolean looping = false;
    private PlayerContract.PlayerView callback;

    private static void log(String szLog, int iLevelLog) {
        GlLog.log(TAG, szLog, iLevelLog);
    }

    public interface VideoSizeListener {
        void onVideoSizeChanged2(int width, int height);
    }

    @Override
    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);

            player.getPlaybackState();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);

            player.getPlaybackState();
        }
    }

    @Override
    public int getDuration() {
        if (player != null) {
            long x = player.getDuration();
            // The millisecond value is narrowed to int, and an unknown duration is passed through
            // rather than turned into -1, so -1 only ever means there is no player.
            return (int) x;
        }
        return -1;
    }

    @Override
    public int getPosition() {
        if (player != null) {
            long x = player.getCurrentPosition();
            return (int) x;
        }
        return -1;
    }

    @Override
    public void seekTo(int pos) {
        if (player != null) {
            // If the duration is still unknown, no clamping is applied and pos is used as given.
            long totalPos = player.getDuration();
            // Example: with a 10000 ms duration and pos 12000, the seek goes to 9999, so the
            // player stays inside the clip.
            if (totalPos != C.TIME_UNSET && pos >= totalPos) {
                log("pos>=Duration! seekTo: " + pos + " , Total: " + getDuration(), 3);
                // clamp to just before the end
                pos = (int) (totalPos-1);
            }
            player.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        // Buffering and ready states both count as playing when play was requested; ended, idle or
        // no player all give false.
        return player != null && player.getPlaybackState() != Player.STATE_ENDED && player.getPlaybackState() != Player.STATE_IDLE && player.getPlayWhenReady();
    }


    ExoVideoPlayer(Context context, PlayerContract.PlayerView callback, boolean playWhenReady, boolean looping) {
        this.context = context;
        this.playWhenReady = playWhenReady;
        this.looping = looping;
        this.callback = callback;
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "for test"), new DefaultBandwidthMeter());
    }


    private VideoSizeListener videoSizeListener = null;

    void setVideoSizeListener(VideoSizeListener l) {
        videoSizeListener = l;
    }

    public void startPlayback(String szVideoPath, Surface surface) {

        // Because this block runs only once per player, a different surface or looping setting
        // passed on later calls is not applied until release clears the player.
        if (player == null) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            log("init szVideoPath" + szVideoPath, 3);
            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
            player.addListener(new PlayerEventListener());
            player.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    log("onVideoSizeChanged", 3);
                    if (videoSizeListener != null) {
                        videoSizeListener.onVideoSizeChanged2(width, height);
                    }
                }

                @Override
                public void onRenderedFirstFrame() {
                    log("onRenderedFirstFrame", 3);
                    // The view is revealed only once a frame has actually been drawn to the
                    // surface.
                    callback.show();
                }
            });
            player.setVideoSurface(surface);
            if (looping){
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
            }
            else {
                player.setRepeatMode(Player.REPEAT_MODE_OFF);
            }
            // Hands this wrapper to the view so the view can drive play, pause and seek.
            callback.setPlayer(this);
            // Seeks snap to the sync frame at or before the requested position.
            player.setSeekParameters(SeekParameters.PREVIOUS_SYNC);
        }

        Uri uri = Uri.parse(szVideoPath);
        // On Android 10 and later, paths containing DCIM are replaced with the URI that
        // FileUtil.getContentUri returns for the name FileUtil.getDisplayName takes from the path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (szVideoPath.contains("DCIM")) {
                uri = FileUtil.getContentUri(context, FileUtil.getDisplayName(szVideoPath));
            }
        }
        mediaSource = createMediaSource2(uri);
        prepareAndPlay();
    }

    /**
     * Needs a non-null player and mediaSource, which startPlayback sets just before calling this.
     */
    private void prepareAndPlay() {
        player.prepare(mediaSource); // Prepare the player with the source.
        player.setPlayWhenReady(playWhenReady);
    }


    private MediaSource createMediaSource2(Uri uri) {

        return buildMediaSource(uri, null, null);
    }

    private MediaSource buildMediaSource(Uri uri, @Nullable Handler handler, @Nullable MediaSourceEventListener listener) {

        // The type is guessed from the URI, so a path ending in .m3u8 gives HLS, an .mp4 path
        // gives TYPE_OTHER, and DASH or SmoothStreaming URIs reach the exception.
        @C.ContentType int ResId = Util.inferContentType(uri);
        log("buildMediaSource type: " + ResId + " , uri: " + uri, 3);
        switch (ResId) {
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri, handler, listener);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri, handler, listener);
            default:
                throw new IllegalStateException("Unsupported type: " + ResId);

        }
    }

    /**
     * After this, the other methods do nothing until startPlayback builds a fresh player.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }


    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            log("PlayerEventListener onPlayerStateChanged " + playbackState, 3);
            if (playbackState == Player.STATE_ENDED) {
                // The view is hidden before the reload so the last frame is not left on screen.
                callback.hide();
                // After the end is reported, the same source is prepared again and waits at its
                // start, so with looping off an ended clip is reloaded for a replay but not
                // played again.
                player.prepare(mediaSource);
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            log("PlayerEventListener onPositionDiscontinuity " + reason, 3);
        }

    }

}
