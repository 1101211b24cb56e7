package com.dordeno.vivamini.bean;

/**
 * The still pictures of a made video; makeupImage is a JSON-like list of their URLs.
 */
public class MakeupInfo {
    private String makeupImage;

    public String getMakeupImage() {
        return makeupImage;
    }
}
