/*
 * Wraps Template so it can serve as a multi-type list entry, with static copies from a Template to
 * a TemplateItem and back. Both copies move the same list of fields through getter and setter
 * pairs, and every item reports a single fixed item type.
 */
package com.dordeno.vivamini.app.homeeffect;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dordeno.vivamini.bean.Template;

/**
 * Adds no fields of its own; the item type comes only from getItemType.
 */
public class TemplateItem extends Template implements MultiItemEntity {

    /**
     * Template转换TemplateItem
     */
    static TemplateItem getMulTemplate(Template template) {
        // Each field is copied one at a time, so any Template field not listed here keeps whatever
        // a new TemplateItem starts with.
        TemplateItem templateItem = new TemplateItem();
        templateItem.setCoverStillUrl(template.getCoverStillUrl());
        templateItem.setCoverUrl(template.getCoverUrl());
        templateItem.setDescription(template.getDescription());
        templateItem.setExtend(template.getExtend());
        templateItem.setHeight(template.getHeight());
        templateItem.setId(template.getId());
        templateItem.setImageNum(template.getImageNum());
        templateItem.setLayoutType(template.getLayoutType());
        templateItem.setMakeType(template.getMakeType());
        templateItem.setMaxImageNum(template.getMaxImageNum());
        templateItem.setNeedPay(template.getNeedPay());
        templateItem.setPreviewUrl(template.getPreviewUrl());
        templateItem.setPrice(template.getPrice());
        templateItem.setShareImageUrl(template.getShareImageUrl());
        templateItem.setShareText(template.getShareText());
        templateItem.setTemplateGroupId(template.getTemplateGroupId());
        templateItem.setTemplateId(template.getTemplateId());
        templateItem.setTemplateProductId(template.getTemplateProductId());
        templateItem.setTemplateUrl(template.getTemplateUrl());
        templateItem.setTextNum(template.getTextNum());
        templateItem.setTitle(template.getTitle());
        templateItem.setType(template.getType());
        templateItem.setWatchAd(template.getWatchAd());
        templateItem.setWidth(template.getWidth());
        templateItem.setVirtualCurrencyPrice(template.getVirtualCurrencyPrice());
        templateItem.setMinImageNum(template.getMinImageNum());
        // The field list here must match the one in getTemplate, or a round trip loses that field.
        templateItem.setTemplateUser(template.getTemplateUser());
        return templateItem;
    }

    /**
     * TemplateItem转换Template
     */
    static Template getTemplate(TemplateItem mulTemplate) {
        // Builds a plain Template, so the result no longer carries an item type and no longer
        // implements MultiItemEntity.
        Template template = new Template();
        template.setCoverStillUrl(mulTemplate.getCoverStillUrl());
        template.setCoverUrl(mulTemplate.getCoverUrl());
        template.setDescription(mulTemplate.getDescription());
        template.setExtend(mulTemplate.getExtend());
        template.setHeight(mulTemplate.getHeight());
        template.setId(mulTemplate.getId());
        template.setImageNum(mulTemplate.getImageNum());
        template.setLayoutType(mulTemplate.getLayoutType());
        template.setMakeType(mulTemplate.getMakeType());
        template.setMaxImageNum(mulTemplate.getMaxImageNum());
        template.setNeedPay(mulTemplate.getNeedPay());
        template.setPreviewUrl(mulTemplate.getPreviewUrl());
        template.setPrice(mulTemplate.getPrice());
        template.setShareImageUrl(mulTemplate.getShareImageUrl());
        template.setShareText(mulTemplate.getShareText());
        template.setTemplateGroupId(mulTemplate.getTemplateGroupId());
        template.setTemplateId(mulTemplate.getTemplateId());
        template.setTemplateProductId(mulTemplate.getTemplateProductId());
        template.setTemplateUrl(mulTemplate.getTemplateUrl());
        template.setTextNum(mulTemplate.getTextNum());
        template.setTitle(mulTemplate.getTitle());
        template.setType(mulTemplate.getType());
        template.setWatchAd(mulTemplate.getWatchAd());
        template.setWidth(mulTemplate.getWidth());
        template.setVirtualCurrencyPrice(mulTemplate.getVirtualCurrencyPrice());
        template.setMinImageNum(mulTemplate.getMinImageNum());
        // Together with getMulTemplate, a round trip keeps only these listed fields.
        template.setTemplateUser(mulTemplate.getTemplateUser());
        return template;
    }

    @Override
    public int getItemType() {
        // Every TemplateItem reports type 1, so an adapter that picks layouts by item type shows
        // all of them with the layout registered for that value.
        return 1;
    }
}
