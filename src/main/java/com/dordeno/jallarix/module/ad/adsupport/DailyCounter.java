/*
 * Keeps a per-key count of ad displays that counts only for the current local date. Each stored
 * value is a one-entry JSON object keyed by the yyyy-MM-dd date. A read on a later day finds no
 * entry for its date and yields 0.
 */
package com.dordeno.jallarix.module.ad.adsupport;

import com.dordeno.jallarix.common.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 展示次数存储
 */

public class DailyCounter {

    private static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * 广告展示次数存储
     */
    public static void saveDailyTimes(String key, int shows) {
        // This overwrites the stored value rather than merging into it, so only the entry for the
        // day of the save survives.
        IapAdPrefs.getInstance().putString(key, "{\"" + getTodayDate() + "\":" + shows + "}");
    }

    /**
     * 广告展示次数获取
     */
    public static int getDailyTimes(String key) {
        try {
            String dayTimesJson = IapAdPrefs.getInstance().getString(key, "{}");
            LogUtils.e("dayTimesJson",  dayTimesJson);
            JSONObject object = new JSONObject(dayTimesJson);
            return object.optInt(getTodayDate(), 0);
        } catch (Exception e) {
            // If the lookup or parse fails, for example because the stored text is not JSON, null
            // is written for the key and the count reads as 0.
            IapAdPrefs.getInstance().putString(key, null);
            e.printStackTrace();
        }
        return 0;
    }
}
