/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): a piece of media a player is prepared with. In the stand-in a source is its address and
 * the DataSource.Factory that opens its bytes.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public interface MediaSource {

    Uri getUri();

    DataSource.Factory getDataSourceFactory();
}
