/*
 * Activity that keeps H5Activity's behaviour and only adds a debug log when created.
 */
package com.elnerex.mobile.h5core.ui;

import android.os.Bundle;

import com.elnerex.mobile.h5api.util.H5Log;

public class H5TransActivity extends H5Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        H5Log.debug("H5TransActivity", "onCreate");
    }
}
