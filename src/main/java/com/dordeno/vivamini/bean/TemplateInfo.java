/*
 * Describes one template as delivered in data: a Serializable set of plain fields plus derived
 * accessors that clamp counts, normalise the layout type, interpret the needPay code and add an
 * http prefix to URLs. The extend field is a JSON string that many getters parse afresh with
 * org.json on each call. When it is malformed or lacks the key, they fall back to false, zero, an
 * empty string, an empty list or a fixed default. getImageSelectTip builds on these getters,
 * caches its result in imageSelectTip and otherwise falls back to a localized message built from
 * the layout type and the image counts.
 */
package com.dordeno.vivamini.bean;

import android.text.TextUtils;
import android.util.Pair;

import com.dordeno.base.tools.AppContext;
import com.dordeno.base.tools.UrlUtil;
import com.dordeno.vivamini.database.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateInfo implements Serializable {


    /**
     * URL fields are stored raw; their getters pass them through UrlUtil.withHttpPrefix on every
     * read.
     */
    private String coverStillUrl;
    private String coverUrl;
    private String description;
    private String extend;
    private String height;
    private String id;
    private int imageNum;
    private String layoutType;
    private int makeType;
    private int maxImageNum;
    private int minImageNum;
    private String needPay;
    private String previewUrl;
    private String price;
    private String shareImageUrl;
    private String shareText;
    private String templateGroupId;
    private String templateId;
    /**
     * Boxed, so it stays null when the data carries no product id.
     */
    private Long templateProductId;
    private String templateUrl;
    private String textNum;
    private String title;
    private String type;
    private String watchAd;
    private String width;

    //虚拟币价格
    private int virtualCurrencyPrice;
    private String imageSelectTip;//图片选择提示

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

    public int getImageNum() {
        // Values below one are raised to one, so a stored 0 or a negative value still reports a
        // single image.
        return Math.max(1,this.imageNum);
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public String getLayoutType() {
        // Only "1" and "2" pass through; null or any other code, including "3", comes back as "1".
        return "1".equals(layoutType) ? layoutType : "2".equals(layoutType) ? layoutType : "1";
    }

    //1：图片。2：视频 3:移动端文件
    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public int getMakeType() {
        return makeType;
    }

    public void setMakeType(int makeType) {
        this.makeType = makeType;
    }

    public int getMaxImageNum() {
        // Never smaller than getImageNum: with maxImageNum 2 and imageNum 4 this returns 4, and a
        // stored 0 with imageNum 0 returns 1.
        return maxImageNum < getImageNum() ? getImageNum() : maxImageNum;
    }

    public void setMaxImageNum(int maxImageNum) {
        this.maxImageNum = maxImageNum;
    }

    public String getNeedPay() {
        return needPay;
    }

    public boolean isNeedPay() {
        // True for any needPay other than "0" and "3"; null counts as needing pay because it is
        // not "0".
        return !getMakeAdvance() && !"0".equals(needPay);
    }

    /**
     * Unlike isNeedPay, this also returns true for "3".
     */
    public boolean deservePay() {
        return !"0".equals(needPay);
    }

    public boolean getMakeAdvance() {
        return "3".equals(needPay);
    }

    /**
     * needPay "4" is checked on its own here; isNeedPay and deservePay also return true for it.
     */
    public boolean getOnBuyMadeForever() {
        return "4".equals(needPay);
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

    public int getMinImageNum() {
        return minImageNum;
    }

    public void setMinImageNum(int minImageNum) {
        this.minImageNum = minImageNum;
    }

    public boolean isAllowingVideoCrop() {
        try {
            // A malformed extend makes this parse throw, and a missing videoCrop object makes
            // optJSONObject return null so the chained call throws; either way the catch returns
            // false.
            JSONObject croppingObj = new JSONObject(extend);
            return "1".equals(croppingObj.optJSONObject("videoCrop").optString("open"));
        } catch (Exception e) {
            return false;
        }
    }

    public Long getWaitTime() {
        try {
            JSONObject croppingObj = new JSONObject(extend);
            // optString gives an empty string for a missing key, which parseLong rejects, so a
            // missing or non-numeric delay_second yields 0; a JSON number such as 5 reads as "5"
            // and parses to 5.
            return Long.parseLong(croppingObj.optString("delay_second"));
        } catch (Exception e) {
            return 0L;
        }
    }

    public long getVideoDuration() {
        try {
            JSONObject croppingObj = new JSONObject(extend);
            // Same fallback pattern: no videoCrop object or no parseable duration string gives 0.
            return Long.parseLong(croppingObj.optJSONObject("videoCrop").optString("duration"));
        } catch (Exception e) {
            return 0;
        }
    }

    public String getVideoTipText() {
        try {
            JSONObject croppingObj = new JSONObject(extend);
            return croppingObj.optJSONObject("videoCrop").optString("text");
        } catch (Exception e) {
            return "";
        }
    }

    public float getVideoCropRatio() {
        try {
            JSONObject croppingObj = new JSONObject(extend);
            // cropRatio is read as a string and then parsed, so both "0.75" and the JSON number
            // 0.75 give 0.75f; anything unparseable gives 0.
            return Float.parseFloat(croppingObj.optJSONObject("videoCrop").optString("cropRatio"));
        } catch (Exception e) {
            return 0;
        }
    }

    public String getminiVersion() {
        try {
            JSONObject croppingObj = new JSONObject(extend);
            // Walks extend.versionControl.android.miniVersion; a missing level at any step ends in
            // the empty string.
            return croppingObj.optJSONObject("versionControl").optJSONObject("android").optString("miniVersion");
        } catch (Exception e) {
            return "";
        }
    }

    public String getShareDouyinText() {
        try {
            JSONObject croppingObj = new JSONObject(extend);
            return croppingObj.optString("douyinShareText");
        } catch (Exception e) {
            return "";
        }
    }

    public String getCandidateUrl() {
        try {
            JSONObject croppingObj = new JSONObject(extend);
            return croppingObj.optString("candidateUrl");
        } catch (Exception e) {
            return "";
        }
    }

    public String getImageSelectTip() {
        // The tip is computed once and stored back into the field, so a non-empty tip is not
        // refreshed after later changes to extend or to the image counts.
        if (TextUtils.isEmpty(imageSelectTip)) {
            try {
                JSONObject croppingObj = new JSONObject(extend);
                // Missing keys give empty strings, so the raw tip can be just ", ".
                imageSelectTip = croppingObj.optString("uploadImageText") + ", " + croppingObj.optString("uploadImageHint");
            } catch (Exception e) {
                // A lone comma sends a parse failure into the same cleanup as an empty result.
                imageSelectTip = ",";
            }
        }

        String trimTip = imageSelectTip.trim();
        // A leading or trailing comma strips every comma in the tip, not only the one at the edge:
        // text "Pick photos" with an empty hint gives "Pick photos, ", trimmed to "Pick photos,"
        // and stored as "Pick photos"; a lone "," becomes an empty string.
        if (trimTip.endsWith(",") || trimTip.startsWith(",")) {
            imageSelectTip = trimTip.replace(",", "");
        }

        // An empty tip falls back to a localized string resource, chosen by layout type and filled
        // with a selectable range and getImageNum.
        if (imageSelectTip.trim().equals(",")
                || TextUtils.isEmpty(imageSelectTip)) {
            if ("1".equals(getLayoutType())) {
                // For images the range starts at minImageNum when it is positive and at 1
                // otherwise: with min 2, max 5 and imageNum 3 the arguments are "2-5" and "3".
                imageSelectTip = AppContext.INSTANCE.getAppContext().getString(R.string.gallery_img_tip,
                        getMinImageNum() > 0 ? getMinImageNum() + "-" + getMaxImageNum() : "1-" + getMaxImageNum(), "" + getImageNum());
            } else if ("2".equals(getLayoutType())) {
                // For video the range always starts at 1, whatever minImageNum holds.
                imageSelectTip = AppContext.INSTANCE.getAppContext().getString(R.string.gallery_video_tip, "1-" + getMaxImageNum(), "" + getImageNum());
            } else if ("3".equals(getLayoutType())) {
                imageSelectTip = AppContext.INSTANCE.getAppContext().getString(R.string.gallery_file_tip, "1-" + getMaxImageNum(), "" + getImageNum());
            }
        }
        return imageSelectTip;
    }

    public boolean getAllowCropping() {
        try {
            JSONObject croppingObj = new JSONObject(extend);
            return croppingObj.optBoolean("allowCropping");
        } catch (Exception e) {
            return false;
        }
    }

    public String getCroppingText() {
        try {
            JSONObject croppingObj = new JSONObject(extend);
            return croppingObj.optString("croppingText");
        } catch (Exception e) {
            return "";
        }
    }

    public List<Pair<Integer, String>> getChooseFileText() {
        List<Pair<Integer, String>> textList = new ArrayList<>();
        try {
            JSONObject croppingObj = new JSONObject(extend);
            JSONArray chooseFileTextArray = croppingObj.optJSONArray("chooseFileText");
            // A missing chooseFileText array makes optJSONArray return null and this loop throw,
            // which the empty catch turns into an empty list; a failure partway through keeps the
            // pairs already added.
            for (int i = 0; i < chooseFileTextArray.length(); i++) {
                JSONObject chooseFileObj = (JSONObject) chooseFileTextArray.opt(i);
                // Each pair holds the file index, 0 by default, and its tip text, the empty string
                // by default.
                int fileIndex = chooseFileObj.optInt("fileIndex", 0);
                String tips = chooseFileObj.optString("tips");
                textList.add(Pair.create(fileIndex, tips));
            }
        } catch (Exception e) {
        }
        return textList;
    }

    public List<PasterConfig> getPasterConfig() {
        List<PasterConfig> pasterConfigList = new ArrayList<>();
        try {
            JSONObject croppingObj = new JSONObject(extend);
            JSONArray pasterConfigArray = croppingObj.optJSONArray("pasterConfig");
            // Same recovery as getChooseFileText: no pasterConfig array gives an empty list, and a
            // bad entry stops the loop but keeps the entries added before it.
            for (int i = 0; i < pasterConfigArray.length(); i++) {
                JSONObject chooseFileObj = (JSONObject) pasterConfigArray.opt(i);
                PasterConfig pasterConfig = new PasterConfig();
                pasterConfig.url = chooseFileObj.optString("url");
                // A missing rotationAngle reads as NaN, since optDouble without a default returns
                // NaN.
                pasterConfig.rotationAngle = chooseFileObj.optDouble("rotationAngle");
                // The url is split on literal dots; the last segment containing the marker
                // substring becomes uniqueName, which stays null if no segment matches.
                String[] stringArray = pasterConfig.url.split("\\.");
                for (String str : stringArray) {
                    if (str.contains("0x458")) {
                        pasterConfig.uniqueName = str;
                    }
                }
                pasterConfigList.add(pasterConfig);
            }
        } catch (Exception e) {
        }
        return pasterConfigList;
    }

    /**
     * Whether the photo picker checks for a face; extend.faceOpen, false when missing.
     */
    public boolean getFaceOpen() {
        try {
            return new JSONObject(extend).optBoolean("faceOpen");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The smallest share of the photo a face must cover; extend.faceAreaRatio, 0 when missing.
     */
    public float getFaceAreaRatio() {
        try {
            // The default of 0 covers a missing or non-numeric value; the cast then narrows the
            // double to float.
            return (float) new JSONObject(extend).optDouble("faceAreaRatio", 0);
        } catch (Exception e) {
            return 0f;
        }
    }

    public String getCroppingRatio() {
        try {
            JSONObject croppingObj = new JSONObject(extend);
            double croppingRatioValue = croppingObj.optDouble("croppingRatio");
            // optDouble yields NaN when croppingRatio is missing or not numeric, which maps to the
            // default ratio; a value of 0.5625 returns "0.5625:1".
            if (Double.isNaN(croppingRatioValue)) {
                return "720:1280";
            } else {
                return croppingRatioValue + ":1";
            }
        } catch (Exception e) {
        }
        // Also reached when extend does not parse, since the empty catch falls through to here.
        return "720:1280";
    }

    /**
     * Not derived from extend; because it is not transient, it is serialized along with the other
     * fields.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

}
