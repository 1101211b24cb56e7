package com.dordeno.vivamini.bean;

import java.io.Serializable;

/**
 * A video the server made or keeps for the user; status 0 makes, 2 and 4 are done, negative values
 * failed.
 */
public class ProjectInfo implements Serializable {

    private Long id;
    private int status;
    private String videoSrc;
    private String posterSrc;

    public Long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public String getPosterSrc() {
        return posterSrc;
    }
}
