/*
 * Stand-in for FlutterBoost 1.x's BoostFlutterActivity (com.idlefish.flutterboost.containers): the
 * container Activity of a Flutter page opened by URL. It shows a FlutterFragment for the "url" and
 * "params" extras; back goes to that page.
 */
package com.idlefish.flutterboost.containers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BoostFlutterActivity extends FragmentActivity {
    private static final String FRAGMENT_TAG = "flutter_boost_fragment";

    public static Intent createIntent(Context context, String url, Map<String, ?> params) {
        return new Intent(context, BoostFlutterActivity.class)
                .putExtra(FlutterFragment.ARG_URL, url)
                .putExtra(FlutterFragment.ARG_PARAMS, params == null ? new HashMap<String, Object>() : new HashMap<>(params));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            Serializable params = getIntent().getSerializableExtra(FlutterFragment.ARG_PARAMS);
            FlutterFragment fragment = new FlutterFragment.NewEngineFragmentBuilder()
                    .url(getIntent().getStringExtra(FlutterFragment.ARG_URL))
                    .params(params instanceof Map ? (Map<String, ?>) params : null)
                    .build();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commitNow();
        }
    }

    /**
     * No Dart page receives back here, because the fragment just finishes this Activity, while
     * FlutterBoost's own container passes back to the Flutter engine for the page to handle.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof FlutterFragment) {
            ((FlutterFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
