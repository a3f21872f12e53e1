// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory:
// local files, content Uris and HTTP all open in android.media.MediaPlayer, with the user agent as
// the HTTP header.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Map<String, String> headers;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        headers = Collections.singletonMap("User-Agent", userAgent);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
