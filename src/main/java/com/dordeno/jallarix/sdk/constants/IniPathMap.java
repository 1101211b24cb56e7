/*
 * Maps old ini asset paths to new ones. The static block fills iniPathMap when the class loads.
 * Each key is an old path under jallarix/ini/, and its value is the same path with the leading
 * jallarix/ removed.
 */
package com.dordeno.jallarix.sdk.constants;

import android.content.ContentValues;

import java.util.ArrayList;

/*
 * 旧ini文件路径到新ini文件路径的映射表
 * */
public class IniPathMap {
    public static ArrayList<String> paths = new ArrayList<>();

    /**
     * Look up entries by old path to get the new path.
     */
    public static ContentValues iniPathMap = new ContentValues(); //此列表中的路径是key->value的形式，

    static {
        //key是旧路径，value是新路径
        iniPathMap.put("jallarix/ini/hw_codec_cap.xml", "ini/hw_codec_cap.xml");
        iniPathMap.put("jallarix/ini/elnerex_default_corrupt_image.png", "ini/elnerex_default_corrupt_image.png");
        iniPathMap.put("jallarix/ini/elnerex_default_funny_source_img.jpg", "ini/elnerex_default_funny_source_img.jpg");
        iniPathMap.put("jallarix/ini/elnerex_default_slide_source_img.jpg", "ini/elnerex_default_slide_source_img.jpg");
    }

    public static final Long serialVersionUid = 5404319552845119490L;
}
