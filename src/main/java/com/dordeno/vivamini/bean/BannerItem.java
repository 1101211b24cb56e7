package com.dordeno.vivamini.bean;

/**
 * A home banner: its image and where a tap leads.
 */
public class BannerItem {

    private String images;
    private String redirectInfo;

    public String getImages() {
        return images;
    }

    public String getRedirectInfo() {
        return redirectInfo;
    }
}
