/*
 * Describes one file upload: local path, remote key, config id, upload credentials and a listener,
 * put together through a Builder. validate checks the local file and returns an int code. The
 * nested OssUploadToken holds the storage endpoint and temporary credentials.
 */
package com.dordeno.mobile.component.oss;

import com.dordeno.mobile.component.oss.listener.UploadListener;
import com.dordeno.mobile.component.oss.util.FileValidator;

public class UploadFileEntity {
    /**
     * 上传文件的本地路径
     */
    public String localFilePath;

    /**
     * 上传文件的目标路径
     */
    public String remoteKey;

    /**
     * 配置ID
     */
    public long configId;

    /**
     * 上传 token
     */
    public volatile OssUploadToken ossUploadToken;

    /**
     * 上传回调监听
     */
    public UploadListener uploadListener;

    /**
     * Copies the builder's values as they are; nothing is checked at build time, and validate is
     * the only check here.
     */
    private UploadFileEntity(Builder builder) {
        localFilePath = builder.localFilePath;
        remoteKey = builder.remoteKey;
        configId = builder.configId;
        ossUploadToken = builder.ossUploadToken;
        uploadListener = builder.uploadListener;
    }

    /**
     * 验证文件的合法性
     *
     * @return 0:合法; 其他:非法
     */
    int validate() {
        // Returns 2001 when FileValidator rejects or cannot check the local path, and 0 otherwise.
        try {
            if (!FileValidator.isValid(localFilePath)) {
                return 2001;
            }
        } catch (Exception e) {
            // The exception is printed and mapped to the same code as a rejected file.
            e.printStackTrace();
            return 2001;
        }
        return 0;
    }

    /**
     * Leaves out remoteKey and uploadListener; the token is printed through
     * OssUploadToken.toString, which includes every token field.
     */
    @Override
    public String toString() {
        return "UploadFileEntity{" +
                "localFilePath='" + localFilePath + '\'' +
                ", configId=" + configId +
                ", ossUploadToken=" + ossUploadToken +
                '}';
    }

    /**
     * Fields start as null and 0 until set, and each setter returns this for chaining.
     */
    public static final class Builder {
        private String localFilePath;
        private String remoteKey;
        private long configId;
        private OssUploadToken ossUploadToken;
        private UploadListener uploadListener;

        public Builder() {
        }

        public Builder setLocalFilePath(String val) {
            localFilePath = val;
            return this;
        }

        public Builder setRemoteKey(String val) {
            remoteKey = val;
            return this;
        }

        public Builder setConfigId(long val) {
            configId = val;
            return this;
        }

        public Builder setOssUploadToken(OssUploadToken val) {
            ossUploadToken = val;
            return this;
        }

        public Builder setListener(UploadListener val) {
            uploadListener = val;
            return this;
        }

        /**
         * May be called more than once; each call makes a new entity that shares the same token
         * and listener objects.
         */
        public UploadFileEntity build() {
            return new UploadFileEntity(this);
        }
    }

    /**
     * Plain holder of the storage endpoint and credentials for an upload; every field is public
     * and mutable.
     */
    public static class OssUploadToken {
        public String ossType;
        public long expirySeconds;
        public String accessKey;
        public String accessSecret;
        public String securityToken;
        public String uploadHost;
        public String filePath;
        public String region;
        public String bucket;
        public String accessUrl;
        /**
         * Not set by the constructor, so it stays true unless assigned afterwards.
         */
        public boolean isUseHttps = true;

        public OssUploadToken(String ossType, long expirySeconds, String accessKey, String accessSecret, String securityToken,
                              String uploadHost, String filePath, String region, String bucket, String accessUrl) {
            this.ossType = ossType;
            this.expirySeconds = expirySeconds;
            this.accessKey = accessKey;
            this.accessSecret = accessSecret;
            this.securityToken = securityToken;
            this.uploadHost = uploadHost;
            this.filePath = filePath;
            this.region = region;
            this.bucket = bucket;
            this.accessUrl = accessUrl;
        }

        @Override
        public String toString() {
            return "OSSUploadToken{" +
                    "ossType='" + ossType + '\'' +
                    ", expirySeconds=" + expirySeconds +
                    ", accessKey='" + accessKey + '\'' +
                    ", accessSecret='" + accessSecret + '\'' +
                    ", securityToken='" + securityToken + '\'' +
                    ", uploadHost='" + uploadHost + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", region='" + region + '\'' +
                    ", bucket='" + bucket + '\'' +
                    ", accessUrl='" + accessUrl + '\'' +
                    ", isUseHttps=" + isUseHttps +
                    '}';
        }
    }
}
