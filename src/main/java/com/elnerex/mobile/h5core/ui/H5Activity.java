package com.elnerex.mobile.h5core.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elnerex.mobile.h5api.annotation.PluginNames;
import com.elnerex.mobile.h5api.api.H5Event;
import com.elnerex.mobile.h5api.api.H5Plugin;
import com.elnerex.mobile.h5api.util.H5Log;
import com.elnerex.mobile.h5core.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The H5 container's page: shows the "url" extra in a WebView whose page calls native code through
 * the bridge object "H5Bridge": H5Bridge.call(action, paramsJson, callbackId). Each call goes to
 * the app's H5 plugins as an H5Event; its answer reaches the page as
 * window.h5BridgeCallback(callbackId, responseJson). Results of pages a plugin opened go to the
 * pageListener.
 */
public class H5Activity extends FragmentActivity {
    private static final String TAG = "H5Activity";
    static final String BRIDGE_NAME = "H5Bridge";

    /** The app's H5 plugins, by class name; one instance of each per page. */
    private static final String[] PLUGINS = {
            "com.dordeno.plugin.h5bridge.TodoCodeHandler",
    };

    private final List<H5Plugin> plugins = new ArrayList<>();
    private PageListener pageListener;
    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        for (String name : PLUGINS) {
            try {
                plugins.add((H5Plugin) Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                H5Log.w(TAG, "plugin not loaded: " + name + " " + e);
            }
        }
        webView = findViewById(R.id.wvWeb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ((TextView) findViewById(R.id.tvTitle)).setText(title);
            }
        });
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    public PageListener getPageListener() {
        return pageListener;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pageListener != null) {
            pageListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        for (H5Plugin plugin : plugins) {
            plugin.onRelease();
        }
        plugins.clear();
        super.onDestroy();
    }

    /**
     * Gives the call to the plugins; a call no plugin handles, or whose plugin fails, is answered
     * with an error.
     */
    void dispatch(H5Event event) {
        String error = "no plugin for " + event.getAction();
        try {
            for (H5Plugin plugin : plugins) {
                if (plugin.interceptEvent(event)) {
                    return;
                }
            }
            for (H5Plugin plugin : plugins) {
                PluginNames names = plugin.getClass().getAnnotation(PluginNames.class);
                if ((names == null || Arrays.asList(names.names()).contains(event.getAction()))
                        && plugin.handleEvent(event)) {
                    return;
                }
            }
        } catch (JSONException e) {
            error = e.toString();
        }
        try {
            event.sendResponse(new JSONObject().put("error", error));
        } catch (JSONException ignored) {
            // a fixed key and a string value
        }
    }

    /** The page's side of the bridge; its calls come on a WebView thread. */
    private final class Bridge {
        @JavascriptInterface
        public void call(final String action, final String params, final String callbackId) {
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                JSONObject json;
                try {
                    json = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
                } catch (JSONException e) {
                    json = new JSONObject();
                }
                H5Log.debug(TAG, "call " + action);
                dispatch(new H5Event(action, json, H5Activity.this, response -> {
                    if (!isFinishing()) {
                        webView.evaluateJavascript("window.h5BridgeCallback && window.h5BridgeCallback("
                                + JSONObject.quote(callbackId) + "," + response + ")", null);
                    }
                }));
            });
        }
    }

    public interface PageListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
