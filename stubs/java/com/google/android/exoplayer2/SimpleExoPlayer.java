// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.SimpleExoPlayer (ExoPlayer 2 is served
// by no Maven repository this build can use): the calls ExoVideoPlayer makes, carried out by an
// android.media.MediaPlayer that plays onto the given Surface and reports back as ExoPlayer would
// (state changes, video size, first rendered frame, seek discontinuities).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {
    private final Context context;
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private int repeatMode = Player.REPEAT_MODE_OFF;
    private SeekParameters seekParameters = SeekParameters.EXACT;
    private boolean playWhenReady = false;
    private boolean prepared = false;
    private int playbackState = Player.STATE_IDLE;
    private long pendingSeekMs = -1;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(repeatMode == Player.REPEAT_MODE_ALL);
        }
    }

    public void setSeekParameters(SeekParameters seekParameters) {
        this.seekParameters = seekParameters;
    }

    /** Opens the source from its start in a new MediaPlayer; playback begins once it is prepared if playWhenReady. */
    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) return;
            prepared = true;
            if (pendingSeekMs >= 0) {
                seekPlayer(pendingSeekMs);
                pendingSeekMs = -1;
            }
            if (playWhenReady) {
                mp.start();
            }
            setPlaybackState(Player.STATE_READY);
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer && !mp.isLooping()) {
                setPlaybackState(Player.STATE_ENDED);
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) {
                prepared = false;
                setPlaybackState(Player.STATE_IDLE);
            }
            return true;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            for (VideoListener l : videoListeners) {
                l.onVideoSizeChanged(width, height, 0, 1f);
            }
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (VideoListener l : videoListeners) {
                    l.onRenderedFirstFrame();
                }
            }
            return false;
        });
        player.setOnSeekCompleteListener(mp -> {
            for (Player.EventListener l : listeners) {
                l.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_SEEK);
            }
        });
        try {
            player.setDataSource(context, mediaSource.getUri(), mediaSource.getHeaders());
            player.setSurface(surface);
            player.setLooping(repeatMode == Player.REPEAT_MODE_ALL);
            setPlaybackState(Player.STATE_BUFFERING);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            setPlaybackState(Player.STATE_IDLE);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        boolean changed = this.playWhenReady != playWhenReady;
        this.playWhenReady = playWhenReady;
        if (prepared && playbackState == Player.STATE_READY) {
            if (playWhenReady && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else if (!playWhenReady && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        if (changed) {
            notifyState();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** In milliseconds; -1 while no source is prepared. */
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long positionMs) {
        if (!prepared) {
            pendingSeekMs = positionMs;
            return;
        }
        seekPlayer(positionMs);
        if (playbackState == Player.STATE_ENDED) {
            // A seek after the end makes the source playable again, as ExoPlayer does.
            if (playWhenReady) {
                mediaPlayer.start();
            }
            setPlaybackState(Player.STATE_READY);
        }
    }

    public void release() {
        releasePlayer();
        listeners.clear();
        videoListeners.clear();
        playbackState = Player.STATE_IDLE;
    }

    private void seekPlayer(long positionMs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(positionMs, seekParameters.mediaPlayerMode);
        } else {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    private void releasePlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            mediaPlayer = null;
            old.release();
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        for (Player.EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
