/*
 * Describes one cloud composite job: template settings plus local media, each of which later gets
 * a compressed URI and a remote URL. isAllUploaded tells whether every media item has a remote
 * URL. toCloudCompositeMakeRequest copies the settings and the uploaded items into the platform
 * request model. Media setters are package-private, so only this package records upload results.
 */
package com.dordeno.mobile.component.cloudcomposite.core;

import android.net.Uri;

import androidx.annotation.Keep;

import com.dordeno.mobile.component.cloudcomposite.filetype.FileType;
import com.dordeno.mobile.platform.cloudcomposite.model.CloudCompositeMakeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: CompositeRequest
 * <p>
 * Description:云合成请求，用于告诉云端怎么合成
 */
@Keep
public class CompositeRequest {

    private boolean forceMake;

    private FileType fileType;

    private String country;

    private String lang;

    private String templateRule;

    private String templateCode;

    private String templateUrl;

    private List<Media> mLocalMedia;

    /**
     * 
     * @param forceMake 即便是云端已经有了，也要重新合成
     * @param fileType 图片还是视频
     * @param country 国家码
     * @param lang 语言缩写
     * @param templateRule 合成类型 AE
     * @param templateCode 模板码
     * @param templateUrl 模板
     * @param localMedia 图片列表
     */
    public CompositeRequest(boolean forceMake, FileType fileType, String country, String lang
            , String templateRule, String templateCode, String templateUrl, List<Media> localMedia) {
        this.forceMake = forceMake;
        this.fileType = fileType;
        this.country = country;
        this.lang = lang;
        this.templateRule = templateRule;
        this.templateCode = templateCode;
        this.templateUrl = templateUrl;
        this.mLocalMedia = localMedia;
        
    }

    List<Media> getLocalMedia() {
        return mLocalMedia;
    }
    
    /**
     * Returns true for an empty list; a null media list throws NullPointerException here.
     */
    boolean isAllUploaded() {
        for (Media media : mLocalMedia) {
            if (media.remoteUrl == null) {
                return false;
            }
        }
        return true;
    }

    CloudCompositeMakeRequest toCloudCompositeMakeRequest(boolean forceMake) {
        CloudCompositeMakeRequest request = new CloudCompositeMakeRequest();
        // The argument can only turn forcing on. For example, passing false while this.forceMake
        // is true still sends true.
        request.setForceMake(forceMake ? forceMake : this.forceMake);
        request.setFileType(fileType.value());
        request.setCountry(country);
        request.setLang(lang);
        request.setTemplateRule(templateRule);
        request.setTemplateCode(templateCode);
        request.setTemplateUrl(templateUrl);

        List<CloudCompositeMakeRequest.DataList> list = new ArrayList<>();
        for (Media media : mLocalMedia) {
            // Media without a remote URL are skipped, so the data list holds only uploaded items,
            // in their original order.
            if (media.remoteUrl != null) {
                list.add(request.new DataList(media.remoteUrl, media.titles));
            }
        }
        request.setDataList(list);

        return request;
    }

    @Keep
    public static class Media {

        private FileType mediaType;

        private Uri uri;

        private String remoteUrl;

        private Uri compressUrl;

        private List<String> titles;

        public Media(FileType fileType, Uri uri) {
            this.mediaType = fileType;
            this.uri = uri;
        }

        public Media(FileType fileType, Uri uri, List<String> titles) {
            this.mediaType = fileType;
            this.uri = uri;
            // A null or empty titles list leaves titles null. Otherwise the list is copied, so
            // later changes to the caller's list do not reach this media.
            if (titles != null && !titles.isEmpty()) {
                this.titles = new ArrayList<>();
                this.titles.addAll(titles);
            }
        }

        FileType getMediaType() {
            return mediaType;
        }

        Uri getUri() {
            return uri;
        }

        void setRemoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
        }

        Uri getCompressUrl() {
            return compressUrl;
        }

        void setCompressUrl(Uri compressUrl) {
            this.compressUrl = compressUrl;
        }
    }

}
