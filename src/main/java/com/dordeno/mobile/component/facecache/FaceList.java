/*
 * Growable list of face images. getItems returns the live backing list rather than a copy, and
 * addItem appends in call order.
 */
package com.dordeno.mobile.component.facecache;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: FaceList
 * <p>
 * Description:标记了人脸的图片列表
 */
public class FaceList {

    private List<FaceItem> items = new ArrayList<>();

    public List<FaceItem> getItems() {
        return items;
    }

    public void addItem(FaceItem item) {
        items.add(item);
    }
}
