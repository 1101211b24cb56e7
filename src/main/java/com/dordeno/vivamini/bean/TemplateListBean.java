/*
 * Serializable page of templates: a list of TemplateInfo entries plus a separate list of integers,
 * both null until set and returned as the same list objects.
 */
package com.dordeno.vivamini.bean;

import java.io.Serializable;
import java.util.List;

public class TemplateListBean implements Serializable {

    private List<TemplateInfo> templateList;
    /**
     * Kept apart from templateList; nothing here checks its values against that list's size.
     */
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
