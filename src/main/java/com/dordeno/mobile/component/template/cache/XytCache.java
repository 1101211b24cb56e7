/*
 * Record store for templates: lookup by ttid or path, a copy of all records, and batch insert and
 * delete.
 */
package com.dordeno.mobile.component.template.cache;

import com.dordeno.mobile.component.template.model.XytInfo;

import java.util.HashMap;
import java.util.List;

public interface XytCache {

    XytInfo findById(long templateId);

    XytInfo findByPath(String sdCardPath);

    HashMap<Long, XytInfo> snapshot();

    void insertAll(List<XytInfo> list);

    void deleteAll(List<XytInfo> list);
}
