package com.dordeno.vivamini.bean;

import java.io.Serializable;

/**
 * One picture the user made on the server, as the history list shows it.
 */
public class ImageHistoryItem implements Serializable {
    private int id;
    private String targetImage;
    private Long templateProductId;

    public int getId() {
        return id;
    }

    public String getTargetImage() {
        return targetImage;
    }

    public Long getTemplateProductId() {
        return templateProductId;
    }
}
