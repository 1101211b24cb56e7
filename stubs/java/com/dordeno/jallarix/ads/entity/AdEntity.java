/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the content of one
 * native ad, which an AdViewInflaterSkeleton renders.
 */
package com.dordeno.jallarix.ads.entity;

import android.view.View;

public class AdEntity {
    private final String title;
    private final String description;
    private final String callToAction;
    private final String iconUrl;
    private final String coverUrl;
    private final View iconView;
    private final View adChoicesView;
    private final View mediaView;
    private final int mediaViewWidth;
    private final int mediaViewHeight;

    public AdEntity(String title, String description, String callToAction, String iconUrl, String coverUrl,
                    View iconView, View adChoicesView, View mediaView, int mediaViewWidth, int mediaViewHeight) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
        this.coverUrl = coverUrl;
        this.iconView = iconView;
        this.adChoicesView = adChoicesView;
        this.mediaView = mediaView;
        this.mediaViewWidth = mediaViewWidth;
        this.mediaViewHeight = mediaViewHeight;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public View getIconView() {
        return iconView;
    }

    public View getAdChoicesView() {
        return adChoicesView;
    }

    public View getMediaView() {
        return mediaView;
    }

    public int getMediaViewWidth() {
        return mediaViewWidth;
    }

    public int getMediaViewHeight() {
        return mediaViewHeight;
    }
}
