/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): makes data sources that serve http(s) media from a SimpleCache, downloading it through
 * the upstream factory on first use; other addresses go straight to the upstream factory.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CacheDataSourceFactory implements DataSource.Factory {

    private final SimpleCache cache;
    private final DataSource.Factory upstreamFactory;

    public CacheDataSourceFactory(SimpleCache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        final DataSource upstream = upstreamFactory.createDataSource();
        return new DataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    return upstream.open(uri);
                }
                String key = uri.toString();
                File cached = cache.get(key);
                if (cached == null) {
                    cached = cache.put(key, upstream.open(uri));
                }
                return new FileInputStream(cached);
            }
        };
    }
}
