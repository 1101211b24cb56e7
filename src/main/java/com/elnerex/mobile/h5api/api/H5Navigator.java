/*
 * Session contract for navigation: loading URLs, going back, and managing a page stack, the
 * current page, URL and window, and plugin entries.
 */
package com.elnerex.mobile.h5api.api;

import java.util.Stack;

public interface H5Navigator extends H5Session {
    boolean canGoBack();

    void loadUrl(String url);

    Stack<H5Page> getPageStack();

    H5Page getCurrentPage();

    String getCurrentUrl();

    H5Window getCurrentWindow();

    void addEntry(H5PluginEntry entry);

    void setCurrentWindow(H5Window window);

    boolean containsPage(H5Page page);

    boolean removePage(H5Page page);
}
