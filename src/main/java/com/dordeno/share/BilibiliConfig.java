package com.dordeno.share;

/**
 * The key is static and not final, so it can be changed before a share reads it.
 */
public class BilibiliConfig {
    // 读取 bilibili relation_from 参数所用的 key
    public static String relationFromKey = "bilibili_relation_from";
}
