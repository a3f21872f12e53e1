// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.MediaSource: here a media
// source is the Uri and request headers that android.media.MediaPlayer opens.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.Map;

public interface MediaSource {
    Uri getUri();

    Map<String, String> getHeaders();
}
