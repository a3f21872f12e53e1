// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.SeekParameters: how a seek snaps to
// sync frames, mapped onto android.media.MediaPlayer's seek modes.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;

public final class SeekParameters {
    public static final SeekParameters EXACT = new SeekParameters(MediaPlayer.SEEK_CLOSEST);
    public static final SeekParameters PREVIOUS_SYNC = new SeekParameters(MediaPlayer.SEEK_PREVIOUS_SYNC);

    final int mediaPlayerMode;

    private SeekParameters(int mediaPlayerMode) {
        this.mediaPlayerMode = mediaPlayerMode;
    }
}
