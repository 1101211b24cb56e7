package com.dordeno.jallarix.sdk.utils;

import com.dordeno.mobile.component.utils.Md5Utils;

/**
 * Turns a resource URL or path into a name usable as one directory: the MD5 of the string.
 */
public class PathHashUtil {

    public static String getHash(String str) {
        return Md5Utils.md5(str);
    }
}
