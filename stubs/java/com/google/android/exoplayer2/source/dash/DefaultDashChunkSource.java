/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the segment loader of a DASH stream (see DashMediaSource).
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {

    private DefaultDashChunkSource() {
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
