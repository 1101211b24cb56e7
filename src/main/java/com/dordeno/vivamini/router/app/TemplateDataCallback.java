package com.dordeno.vivamini.router.app;

import com.dordeno.vivamini.bean.TemplateInfo;

import java.util.List;

/**
 * Receives the next page of templates that AppService.getMoreTemplateData loads.
 */
public interface TemplateDataCallback {
    void onTemplateData(List<TemplateInfo> templates);
}
