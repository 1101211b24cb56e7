/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): reads an http(s) address with HttpURLConnection, with a user agent, timeouts and, when
 * allowed, redirects that switch between http and https.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSource implements DataSource {

    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8 * 1000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8 * 1000;
    private static final int MAX_REDIRECTS = 20;

    private final String userAgent;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    public DefaultHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
                                 boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        URL url = new URL(uri.toString());
        for (int redirects = 0; redirects <= MAX_REDIRECTS; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            connection.setInstanceFollowRedirects(!allowCrossProtocolRedirects);
            int code = connection.getResponseCode();
            if (allowCrossProtocolRedirects && (code == 300 || code == 301 || code == 302 || code == 303
                    || code == 307 || code == 308)) {
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (location == null) {
                    throw new IOException("redirect without a location from " + url);
                }
                url = new URL(url, location);
                continue;
            }
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + url);
            }
            return connection.getInputStream();
        }
        throw new IOException("too many redirects for " + uri);
    }
}
