package com.dordeno.mobile.component.template;

/**
 * Returning null makes the manager skip that file instead of storing it.
 */
public interface TemplateInfoProvider {

    /**
     * According to filePath resolve the TemplateInfo
     *
     * @param filePath filePath is the full path of the file
     * @return templateInfo
     */
    TemplateInfo resolveInfo(String filePath);

}
