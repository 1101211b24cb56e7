/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): makes data sources that read local addresses themselves (a file path, file://, the app's
 * assets as asset:/// or file:///android_asset/, content:// and android.resource://) and hand any
 * other address (http, https) to the base factory, or to a DefaultHttpDataSource when there is
 * none.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private static final String ANDROID_ASSET = "/android_asset/";

    private final Context context;
    private final String userAgent;
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
        this.baseDataSourceFactory = null;
    }

    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = null;
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                String path = uri.getPath();
                if (scheme == null || "file".equals(scheme)) {
                    if (path != null && path.startsWith(ANDROID_ASSET)) {
                        return context.getAssets().open(path.substring(ANDROID_ASSET.length()));
                    }
                    return new FileInputStream(path == null ? uri.toString() : path);
                }
                if ("asset".equals(scheme)) {
                    return context.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
                }
                if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                    InputStream in = context.getContentResolver().openInputStream(uri);
                    if (in == null) {
                        throw new FileNotFoundException(uri.toString());
                    }
                    return in;
                }
                if (baseDataSourceFactory != null) {
                    return baseDataSourceFactory.createDataSource().open(uri);
                }
                return new DefaultHttpDataSource(userAgent, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                        DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false).open(uri);
            }
        };
    }
}
