/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): opens the bytes of a media address. The stand-in's open takes the address and returns a
 * stream (the library's takes a DataSpec and reads into buffers).
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    InputStream open(Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
