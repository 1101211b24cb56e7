/*
 * Builds an H5Container page and attaches navigation, tool, font and web-content views to it as
 * registered plugins, returning them together in an H5ViewHolder. Each createPageView call
 * replaces the factory's page and keyboard helper, so the shared keyboard listener reports on the
 * most recently built page. release drops the tool and font bars and detaches the keyboard
 * listener.
 */
package com.elnerex.mobile.h5core.ui;

import android.app.Activity;

import com.elnerex.mobile.h5api.api.H5Page;
import com.elnerex.mobile.h5api.util.H5Log;
import com.elnerex.mobile.h5api.util.KeyboardHelper;
import com.elnerex.mobile.h5core.util.H5JsonUtil;
import com.elnerex.mobile.h5core.param.H5Container;
import com.elnerex.mobile.h5core.view.H5FontBar;
import com.elnerex.mobile.h5core.view.H5NavigationBar;
import com.elnerex.mobile.h5core.view.H5ToolBar;

import org.json.JSONException;
import org.json.JSONObject;

public class H5PageViewFactory {
    private Activity activity;
    private H5Container h5Page;
    private H5NavigationBar navBar;
    private H5ToolBar toolBar;
    private H5FontBar fontBar;
    private H5WebContent webContent;
    private KeyboardHelper keyboardHelper;
    /**
     * Reads the h5Page field at call time, so after a second createPageView it reports the newer
     * page's publicId parameter and URL.
     */
    private KeyboardHelper.KeyboardListener keyboardListener = new KeyboardHelper.KeyboardListener() {
        @Override
        public void onKeyboardVisible(boolean visible) {
            H5Log.debug("H5PageViewFactory", "onKeyboardVisible " + visible);
            if (visible) {
                // Falls back to an empty default when the page params lack publicId.
                String publicId = H5JsonUtil.getString(h5Page.getParams(), "publicId", "");
                String url = h5Page.getUrl();
                JSONObject data = new JSONObject();
                try {
                    data.put("publicId", publicId);
                    data.put("url", url);
                } catch (JSONException e) {
                    H5Log.debug("H5PageViewFactory", "exception", e);
                }
                h5Page.sendEvent("keyboardBecomeVisible", data);
            }
        }
    };

    public H5PageViewFactory(Activity activity) {
        this.activity = activity;
    }

    public H5ViewHolder createPageView() {
        h5Page = new H5Container(activity, null);
        // Lets the page exit unconditionally.
        h5Page.setExitChecker(new H5Page.ExitChecker() {
            @Override
            public boolean shouldExit() {
                return true;
            }
        });
        // When the page has no plugin manager, no views are built and null is returned.
        if (h5Page != null && h5Page.getPluginManager() != null) {
            H5ViewHolder viewHolder = new H5ViewHolder();
            viewHolder.setH5page(h5Page);

            navBar = new H5NavigationBar();
            navBar.setH5Page(h5Page);
            h5Page.getPluginManager().register(navBar);
            viewHolder.setH5NavBar(navBar);

            toolBar = new H5ToolBar(h5Page);
            h5Page.getPluginManager().register(toolBar);
            viewHolder.setH5ToolBar(toolBar);

            fontBar = new H5FontBar(h5Page);
            h5Page.getPluginManager().register(fontBar);
            viewHolder.setH5FontBar(fontBar);

            webContent = new H5WebContent(h5Page);
            h5Page.getPluginManager().register(webContent);
            viewHolder.setH5WebContainer(webContent);

            // Detaches the previous helper's listener so it no longer fires events once a new
            // helper takes over.
            if (keyboardHelper != null) {
                keyboardHelper.setKeyboardListener(null);
            }
            keyboardHelper = new KeyboardHelper(activity);
            keyboardHelper.setKeyboardListener(keyboardListener);

            return viewHolder;
        }
        H5Log.error("H5PageViewFactory", "h5page null,fail create view");
        return null;
    }

    public void release() {
        toolBar = null;
        fontBar = null;
        // Only clears the helper when one exists; the page, navigation bar and web content are
        // kept.
        if (keyboardListener != null && keyboardHelper != null) {
            keyboardHelper.setKeyboardListener(null);
            keyboardHelper = null;
        }
    }
}
