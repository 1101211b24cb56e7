/*
 * Media kind of a composite job; value() gives the integer sent in the cloud request, 1 for VIDEO
 * and 2 for IMAGE.
 */
package com.dordeno.mobile.component.cloudcomposite.filetype;

/**
 * Title: FileType
 */
public enum FileType {

    VIDEO(1),IMAGE(2);
    
    private int value;

    FileType(int value) {
        this.value=value;
    }
    
    public int value(){
        return value;
    }

}
