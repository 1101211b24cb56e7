package com.dordeno.vivamini.bean;

/**
 * The reply to a picture make request: the id to poll.
 */
public class MakeImageResult {
    private int id;

    public int getId() {
        return id;
    }
}
