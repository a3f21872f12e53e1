// Stand-in for ExoPlayer 2's com.google.android.exoplayer2.source.ExtractorMediaSource: a plain
// media file (MP4…) that android.media.MediaPlayer opens itself.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Map;

public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final Map<String, String> headers;

    ExtractorMediaSource(Uri uri, Map<String, String> headers) {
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
            return new ExtractorMediaSource(uri, dataSourceFactory.getHeaders());
        }
    }
}
