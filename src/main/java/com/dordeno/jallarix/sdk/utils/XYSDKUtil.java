package com.dordeno.jallarix.sdk.utils;

/**
 * The codec choices the editor hands the engine for an export.
 */
public class XYSDKUtil {
    /** Hardware decoding. */
    public static final int DECODE_TYPE_HW = 2;
    /** Hardware encoding. */
    public static final int ENCODE_TYPE_HW = 2;
    /** Software encoding, used again after the hardware encoder failed. */
    public static final int ENCODE_TYPE_SW = 4;

    public static int getDeCodeType() {
        return DECODE_TYPE_HW;
    }

    public static int getEnCodeType() {
        return ENCODE_TYPE_HW;
    }

    public static int getSWEncodeType() {
        return ENCODE_TYPE_SW;
    }
}
