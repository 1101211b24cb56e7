/*
 * Template description whose getters normalize raw values. URL getters run through
 * UrlUtil.withHttpPrefix, image counts and layout type fall back to fixed defaults, and needPay is
 * also readable as a boolean. The extend string holds JSON from which share text, a candidate URL
 * and the image selection tip are read on demand. getImageSelectTip builds and caches its tip, and
 * if the tip comes out empty it falls back to a localized string built from getLayoutType,
 * getMaxImageNum and getImageNum.
 */
package com.dordeno.vivamini.model;

import android.text.TextUtils;

import com.dordeno.base.tools.AppContext;
import com.dordeno.base.tools.UrlUtil;
import com.dordeno.vivamini.database.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TemplateInfo implements Serializable {

    /**
     * coverStillUrl
     */
    private String coverStillUrl;
    /**
     * coverUrl
     */
    private String coverUrl;
    private String description;
    /**
     * JSON text read by getShareDouyinText, getCandidateUrl and getImageSelectTip; a null or
     * invalid value leaves each of them with its fallback.
     */
    private String extend;
    /**
     * height
     */
    private String height;
    /**
     * id
     */
    private String id;
    //image num
    private int imageNum;
    //layout_type
    private String layoutType;
    private int makeType;
    //max image num
    private int maxImageNum;
    //need_pay
    private String needPay;
    //preview url
    private String previewUrl;
    //price
    private String price;
    //share_image_url
    private String shareImageUrl;
    //share_text
    private String shareText;
    //template_group_id
    private String templateGroupId;
    //template_id
    private String templateId;
    //template_product_id
    private Long templateProductId;
    //template url
    private String templateUrl;
    //num of text
    private String textNum;
    //title
    private String title;
    //type
    private String type;
    //watch_ad
    private String watchAd;
    //width
    private String width;

    private int virtualCurrencyPrice;
    /**
     * Cache for getImageSelectTip: once this is non-empty, extend is no longer parsed for the tip.
     */
    private String imageSelectTip;

    /**
     * The designer who made the template.
     */
    private TemplateUser templateUser;

    /**
     * Setters store the raw URL and only getters apply UrlUtil.withHttpPrefix; the field itself
     * always keeps what was set.
     */
    public String getCoverStillUrl() {
        return UrlUtil.withHttpPrefix(coverStillUrl);
    }

    public void setCoverStillUrl(String coverStillUrl) {
        this.coverStillUrl = coverStillUrl;
    }

    public String getCoverUrl() {
        return UrlUtil.withHttpPrefix(coverUrl);
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Values below 1 are reported as 1, so both 0 and -2 return 1.
     */
    public int getImageNum() {
        if (imageNum < 1) {
            return 1;
        }
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    /**
     * Only "1" and "2" pass through; null, "3" or anything else is read as "1".
     */
    public String getLayoutType() {
        if ("1".equals(layoutType) || "2".equals(layoutType)) {
            return layoutType;
        }
        return "1";
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public int getMakeType() {
        return makeType;
    }

    public void setMakeType(int makeType) {
        this.makeType = makeType;
    }

    /**
     * Never less than getImageNum: imageNum 3 with maxImageNum 0 gives 3, and imageNum 0 with
     * maxImageNum 0 gives 1.
     */
    public int getMaxImageNum() {
        if (maxImageNum < getImageNum()) {
            return getImageNum();
        }
        return maxImageNum;
    }

    public void setMaxImageNum(int maxImageNum) {
        this.maxImageNum = maxImageNum;
    }

    public String getNeedPay() {
        return needPay;
    }

    /**
     * Only the exact string "0" means free; null, empty or "1" all count as needing payment.
     */
    public boolean isNeedPay() {
        if ("0".equals(needPay)) {
            return false;
        }
        return true;
    }

    public void setNeedPay(String needPay) {
        this.needPay = needPay;
    }

    public String getPreviewUrl() {
        return UrlUtil.withHttpPrefix(previewUrl);
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getShareImageUrl() {
        return UrlUtil.withHttpPrefix(shareImageUrl);
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getTemplateGroupId() {
        return templateGroupId;
    }

    public void setTemplateGroupId(String templateGroupId) {
        this.templateGroupId = templateGroupId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Long getTemplateProductId() {
        return templateProductId;
    }

    public void setTemplateProductId(Long templateProductId) {
        this.templateProductId = templateProductId;
    }

    public String getTemplateUrl() {
        return UrlUtil.withHttpPrefix(templateUrl);
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getTextNum() {
        return textNum;
    }

    public void setTextNum(String textNum) {
        this.textNum = textNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWatchAd() {
        return watchAd;
    }

    public void setWatchAd(String watchAd) {
        this.watchAd = watchAd;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public int getVirtualCurrencyPrice() {
        return virtualCurrencyPrice;
    }

    public void setVirtualCurrencyPrice(int virtualCurrencyPrice) {
        this.virtualCurrencyPrice = virtualCurrencyPrice;
    }

    /**
     * A null extend becomes an empty string, which JSONObject rejects, so the catch leaves the
     * result empty. A missing key also gives an empty string through optString.
     */
    public String getShareDouyinText() {
        String shareDouyinText = "";
        try {
            JSONObject jsonObject = new JSONObject(extend == null ? "" : extend);
            shareDouyinText = jsonObject.optString("douyinShareText");
        } catch (JSONException e) {

        }
        return shareDouyinText;
    }

    /**
     * Same parsing as getShareDouyinText, but reads candidateUrl; the result is empty when extend
     * is null, the JSON is bad or the key is missing.
     */
    public String getCandidateUrl() {
        String candidateUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(extend == null ? "" : extend);
            candidateUrl = jsonObject.optString("candidateUrl");
        } catch (JSONException e) {

        }
        return candidateUrl;
    }

    /**
     * Builds the tip on first use and caches it in imageSelectTip. From extend it joins
     * uploadImageText and uploadImageHint with ", ", and an unparseable extend gives ",".
     */
    public String getImageSelectTip() {
        if (TextUtils.isEmpty(imageSelectTip)) {
            try {
                JSONObject jsonObject = new JSONObject(extend == null ? "" : extend);
                String uploadImageText = jsonObject.optString("uploadImageText");
                String uploadImageHint = jsonObject.optString("uploadImageHint");
                imageSelectTip = uploadImageText + ", " + uploadImageHint;
            } catch (JSONException e) {
                imageSelectTip = ",";
            }
        }

        // replace drops every comma in the text, not only the trailing one. Example: text "Pick
        // photos" with an empty hint gives "Pick photos, ", which trims to "Pick photos,", ends
        // with a comma, and becomes "Pick photos". Both parts empty give ", ", which trims to ","
        // and ends up empty.
        String trim = imageSelectTip.trim();
        if (trim.endsWith(",")) {
            imageSelectTip = trim.replace(",", "");
        }

        // This check also tests the trim taken before the first replace, so a leading comma
        // likewise strips all commas: ", Hint" becomes " Hint".
        if (trim.startsWith(",")) {
            imageSelectTip = trim.replace(",", "");
        }

        // An empty result falls back to a resource string filled with "1-" plus getMaxImageNum and
        // with getImageNum. For example, max 9 and num 3 pass "1-9" and "3". The chosen string is
        // stored, so later calls skip the JSON step.
        if (imageSelectTip.trim().equals(",") || TextUtils.isEmpty(imageSelectTip)) {
            if ("1".equals(getLayoutType())) {
                imageSelectTip = AppContext.INSTANCE.getAppContext().getString(R.string.gallery_img_tip, "1-" + getMaxImageNum(), "" + getImageNum());
            } else if ("2".equals(getLayoutType())) {
                imageSelectTip = AppContext.INSTANCE.getAppContext().getString(R.string.gallery_video_tip, "1-" + getMaxImageNum(), "" + getImageNum());
            } else if ("3".equals(getLayoutType())) {
                imageSelectTip = AppContext.INSTANCE.getAppContext().getString(R.string.gallery_file_tip, "1-" + getMaxImageNum(), "" + getImageNum());
            }
        }

        return imageSelectTip;
    }

    public TemplateUser getTemplateUser() {
        return templateUser;
    }

    public void setTemplateUser(TemplateUser templateUser) {
        this.templateUser = templateUser;
    }

    /**
     * A designer: its id names the designer's page of works.
     */
    public static class TemplateUser implements Serializable {
        /**
         * Id, display name and avatar are plain strings; the avatar does not go through UrlUtil
         * the way the template URLs do.
         */
        private String id;
        private String name;
        private String avatar;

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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
