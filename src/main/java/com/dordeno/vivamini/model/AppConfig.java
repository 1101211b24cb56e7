/*
 * Plain holder for app-wide remote settings: update info per platform, splash and banner switches,
 * customer service contacts, and nested banner, splash and save-image settings. Field names are
 * snake_case, so under Gson's default naming each field maps to the JSON key with the same
 * spelling. Every nested type is Serializable as well, which Java serialization of the whole
 * object requires. Each reference field stays null and each flag false until it is set.
 */
package com.dordeno.vivamini.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AppConfig implements Serializable {
    private AndroidConfig android;
    private IosConfig ios;
    private String logo;
    private String customer_service;
    /**
     * An int with no unit stated in this class; it is 0 when never set.
     */
    private int waiting_time;
    private boolean show_splash_ad;//控制闪屏广告
    private boolean index_template_h5_show;//控制是否显示首页h5Banner
    private boolean video_share_pop_modal;
    private String template_prenote_h5;
    private String customer_service_wechat;
    /**
     * The search word suggested in an empty search box.
     */
    private String search_recommend;
    /**
     * True sends the mine page's service button to the in-app feedback screens, false to the web
     * help page.
     */
    private boolean middle_service;
    private TodoResponse<HashMap<String, String>> splash;
    /**
     * Banner data kept apart from the index_template_h5_show flag, so the banner can be present
     * while that flag is false.
     */
    private IndexTemplateH5 index_template_h5;
    /**
     * Null unless set; its typeList can also be null.
     */
    private SaveImageConfig save_image_config;
    private String topic;
    private String video_share;
    private boolean show_change_modal;//换一换时是否弹出看广告/开会员的提示

    /**
     * This flag has only a getter, so no code in this class ever sets it. It stays false unless
     * the object is filled by deserialization or reflection.
     */
    public boolean isShow_change_modal() {
        return show_change_modal;
    }

    public String getVideo_share() {
        return video_share;
    }

    public void setVideo_share(String video_share) {
        this.video_share = video_share;
    }

    public String getSearch_recommend() {
        return search_recommend;
    }

    public void setSearch_recommend(String search_recommend) {
        this.search_recommend = search_recommend;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public boolean isIndex_template_h5_show() {
        return index_template_h5_show;
    }

    public void setIndex_template_h5_show(boolean index_template_h5_show) {
        this.index_template_h5_show = index_template_h5_show;
    }

    /**
     * Null when no android block was set; callers reach version, update_content and
     * minimum_version through it.
     */
    public AndroidConfig getAndroid() {
        return android;
    }

    public void setAndroid(AndroidConfig android) {
        this.android = android;
    }

    public IosConfig getIos() {
        return ios;
    }

    public void setIos(IosConfig ios) {
        this.ios = ios;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCustomer_service() {
        return customer_service;
    }

    public void setCustomer_service(String customer_service) {
        this.customer_service = customer_service;
    }

    public int getWaiting_time() {
        return waiting_time;
    }

    public void setWaiting_time(int waiting_time) {
        this.waiting_time = waiting_time;
    }

    public String getTemplate_prenote_h5() {
        return template_prenote_h5;
    }

    public void setTemplate_prenote_h5(String template_prenote_h5) {
        this.template_prenote_h5 = template_prenote_h5;
    }

    public boolean isMiddle_service() {
        return middle_service;
    }

    public void setMiddle_service(boolean middle_service) {
        this.middle_service = middle_service;
    }

    public String getCustomer_service_wechat() {
        return customer_service_wechat;
    }

    public void setCustomer_service_wechat(String customer_service_wechat) {
        this.customer_service_wechat = customer_service_wechat;
    }

    public boolean isShow_splash_ad() {
        return show_splash_ad;
    }

    public void setShow_splash_ad(boolean show_splash_ad) {
        this.show_splash_ad = show_splash_ad;
    }

    public SaveImageConfig getSave_image_config() {
        return save_image_config;
    }

    public void setSave_image_config(SaveImageConfig save_image_config) {
        this.save_image_config = save_image_config;
    }

    public boolean isVideo_share_pop_modal() {
        return video_share_pop_modal;
    }

    public void setVideo_share_pop_modal(boolean video_share_pop_modal) {
        this.video_share_pop_modal = video_share_pop_modal;
    }

    public TodoResponse<HashMap<String, String>> getSplash() {
        return splash;
    }

    public void setSplash(TodoResponse<HashMap<String, String>> splash) {
        this.splash = splash;
    }

    public IndexTemplateH5 getIndex_template_h5() {
        return index_template_h5;
    }

    public void setIndex_template_h5(IndexTemplateH5 index_template_h5) {
        this.index_template_h5 = index_template_h5;
    }

    /**
     * iOS update info; unlike AndroidConfig it carries no minimum version.
     */
    public static class IosConfig implements Serializable {
        private String version;
        private String update_content;//更新内容

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUpdate_content() {
            return update_content;
        }

        public void setUpdate_content(String update_content) {
            this.update_content = update_content;
        }

    }

    /**
     * Android update info. All three values are strings, so any comparison with the installed
     * version happens outside this class.
     */
    public static class AndroidConfig implements Serializable {
        private String version;
        private String update_content;
        private String minimum_version;//最小版本号

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUpdate_content() {
            return update_content;
        }

        public void setUpdate_content(String update_content) {
            this.update_content = update_content;
        }

        public String getMinimum_version() {
            return minimum_version;
        }

        public void setMinimum_version(String minimum_version) {
            this.minimum_version = minimum_version;
        }
    }

    /**
     * Holds a list of integer type codes; the field is package-private and may be null.
     */
    public static class SaveImageConfig implements Serializable {
        List<Integer> typeList;

        public List<Integer> getTypeList() {
            return typeList;
        }

        public void setTypeList(List<Integer> typeList) {
            this.typeList = typeList;
        }
    }

    /**
     * Banner entry made of a title, a cover image, a link and an int index. CoinConfig reuses the
     * same type for its coin banner.
     */
    public static class IndexTemplateH5 implements Serializable {
        private String title;//标题
        private String coverUrl;//图标
        private String url;//链接
        /**
         * An int with no bounds checked here; it is 0 when not set.
         */
        private int index;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
