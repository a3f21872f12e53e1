// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.MediaSourceEventListener (only
// passed as null by its caller).
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
