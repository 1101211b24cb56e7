/*
 * Maps each media kind to the lowercase file extensions that belong to it, for use in face
 * scanning.
 */
package com.dordeno.mobile.component.facecache;

import java.util.HashSet;
import java.util.Set;

/**
 * Title: 媒体类型，暂时用于人脸扫描
 */
public enum MediaType {

    IMAGE(new HashSet<String>() {
        {
            add("jpg");
            add("jpeg");
            add("gif");
            add("png");
            add("bmp");
            add("webp");
        }
    }),

    VIDEO(new HashSet<String>() {
        {
            add("mp4");
        }
    }),

    MUSIC(new HashSet<String>() {
        {
            add("mp3");
        }
    });

    /**
     * The patterns initializer runs before this body despite appearing below it. Extensions are
     * stored lowercased, so lookups must pass a lowercase extension to match.
     */
    MediaType(HashSet<String> pattern) {
        for (String p : pattern) {
            this.patterns.add(p.toLowerCase());
        }
    }

    private Set<String> patterns = new HashSet<>();

    public Set<String> getPatterns() {
        return patterns;
    }

}
