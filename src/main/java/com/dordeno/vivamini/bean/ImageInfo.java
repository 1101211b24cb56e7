package com.dordeno.vivamini.bean;

import java.io.Serializable;

/**
 * A picture made on the server (cartoon avatar): status 0 while making, 2 or 4 when done (2 with
 * checkStatus 2 means the result failed review), -3 refused, -1 failed with code 5100 (pick
 * another photo) or 5200 (message for the user).
 */
public class ImageInfo implements Serializable {
    private int id;
    private int status;
    private int checkStatus;
    private int code;
    private String message;
    private String targetImage;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTargetImage() {
        return targetImage;
    }
}
