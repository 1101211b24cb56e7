/*
 * One page of templates plus a separate list of integers. Nothing in this class ties those
 * integers to indices in templateList, and either list is null until set.
 */
package com.dordeno.vivamini.model;

import java.io.Serializable;
import java.util.List;

public class TemplateListInfo implements Serializable {
    private List<TemplateInfo> templateList;
    private List<Integer> hotTemplatePositionList;

    public List<TemplateInfo> getTemplateList() {
        return templateList;
    }

    public void setTemplateList(List<TemplateInfo> templateList) {
        this.templateList = templateList;
    }

    public List<Integer> getHotTemplatePositionList() {
        return hotTemplatePositionList;
    }

    public void setHotTemplatePositionList(List<Integer> hotTemplatePositionList) {
        this.hotTemplatePositionList = hotTemplatePositionList;
    }
}
