package com.dordeno.vivamini.bean;

import java.io.Serializable;

/**
 * A template category as the server lists it.
 */
public class TemplateGroup implements Serializable {

    private String id;
    private String name;
    private String imageUrl;
    /**
     * Hot words (groups listed for search) carry a heat label: empty for none, "-1" for the hot
     * mark only.
     */
    private String hotCount = "";
    private boolean isSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHotCount() {
        return hotCount;
    }

    public void setHotCount(String hotCount) {
        this.hotCount = hotCount;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
