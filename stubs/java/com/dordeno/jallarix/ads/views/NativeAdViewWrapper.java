/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: a rendered native ad:
 * its root view, its parts, and the views that take the ad's clicks.
 */
package com.dordeno.jallarix.ads.views;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAdViewWrapper {
    private View adView;
    private View callToActionView;
    private View iconView;
    private View iconContainerView;
    private View titleView;
    private View adChoiceView;
    private View descriptionView;
    private View bgImageView;
    private View mediaView;
    private final List<View> registerViewList = new ArrayList<>();

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public View getAdView() {
        return adView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public void setIconContainerView(View iconContainerView) {
        this.iconContainerView = iconContainerView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setAdChoiceView(View adChoiceView) {
        this.adChoiceView = adChoiceView;
    }

    public void setDescriptionView(View descriptionView) {
        this.descriptionView = descriptionView;
    }

    public void setBgImageView(View bgImageView) {
        this.bgImageView = bgImageView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * Adds a view that takes the ad's clicks. With none registered, the whole ad view does.
     */
    public void asRegisterViewList(View view) {
        if (view != null) {
            registerViewList.add(view);
        }
    }

    public List<View> getRegisterViewList() {
        return registerViewList;
    }
}
