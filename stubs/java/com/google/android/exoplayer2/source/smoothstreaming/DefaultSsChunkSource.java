/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the segment loader of a SmoothStreaming stream (see SsMediaSource).
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {

    private DefaultSsChunkSource() {
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
