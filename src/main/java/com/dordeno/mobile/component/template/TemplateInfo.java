package com.dordeno.mobile.component.template;

import java.util.List;

/**
 * What a TemplateInfoProvider reads from a template file; ttid is the template id and
 * subPasterId the ids of its sub stickers.
 */
public class TemplateInfo {
    public long ttid;
    public int templateType;
    public String extraInfo;
    public String title;
    public int catagoryID;
    public int version;
    public int layoutFlag;
    public int streamWidth;
    public int streamHeight;
    public boolean needDownload;
    public int configureCount;
    public List<Long> subPasterId;
}
