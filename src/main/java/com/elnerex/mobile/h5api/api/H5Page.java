package com.elnerex.mobile.h5api.api;

import android.os.Bundle;
import android.view.View;

import com.elnerex.mobile.h5api.webview.H5WebView;

/**
 * A page is a session that also exposes its web view, root view, navigator, bridge and parameters.
 */
public interface H5Page extends H5Session {
    H5WebView getWebView();

    String getUrl();

    String getTitle();

    View getView();

    H5Navigator getNavigator();

    Bundle getParams();

    WebBridge getBridge();

    H5ContextHolder getContextHolder();

    public interface ExitChecker {
        /**
         * check if page is force to exit
         *
         * @return true if page is exiting
         */
        boolean shouldExit();
    }
}
