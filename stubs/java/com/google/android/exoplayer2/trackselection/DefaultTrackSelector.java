// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.trackselection.DefaultTrackSelector:
// android.media.MediaPlayer picks its own tracks, so this only holds the selection factory.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    final AdaptiveTrackSelection.Factory trackSelectionFactory;

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
