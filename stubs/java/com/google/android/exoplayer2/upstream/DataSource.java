// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.upstream.DataSource: a factory here
// supplies the request headers android.media.MediaPlayer sends when it opens a stream.
package com.google.android.exoplayer2.upstream;

import java.util.Map;

public interface DataSource {
    interface Factory {
        Map<String, String> getHeaders();
    }
}
