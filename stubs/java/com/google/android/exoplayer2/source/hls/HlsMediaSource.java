// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.hls.HlsMediaSource: an HLS
// playlist (.m3u8), which android.media.MediaPlayer streams itself.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Map;

public final class HlsMediaSource implements MediaSource {
    private final Uri uri;
    private final Map<String, String> headers;

    private HlsMediaSource(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public MediaSource createMediaSource(Uri uri, Handler handler, MediaSourceEventListener listener) {
            return new HlsMediaSource(uri, dataSourceFactory.getHeaders());
        }
    }
}
