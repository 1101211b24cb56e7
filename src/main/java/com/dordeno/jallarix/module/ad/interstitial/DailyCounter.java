package com.dordeno.jallarix.module.ad.interstitial;

import com.dordeno.mobile.component.utils.ParseUtils;
import com.dordeno.jallarix.module.ad.adsupport.IapAdPrefs;

import java.util.Calendar;
import java.util.Locale;

class DailyCounter extends Counter {

    /**
     * Keeps today's stored remaining count, so a restart does not restore the full limit. A value
     * stored on another day is replaced by the new limit.
     */
    @Override
    void setCount(int count) {
        String defaultValue = buildKey(count);
        String todayFlag = IapAdPrefs.getInstance().getString("key_current_max_show_times", defaultValue);
        if (!todayFlag.contains(todayDate())) {
            todayFlag = buildKey(count);
            IapAdPrefs.getInstance().putString("key_current_max_show_times", todayFlag);
        }
        this.count = parseCount(todayFlag);
    }

    @Override
    protected void onDisplay() {
        // Each display spends one show and saves it at once.
        count--;
        IapAdPrefs.getInstance().putString("key_current_max_show_times", buildKey(count));
    }

    private int parseCount(String str) {
        String[] array = str.split("_");
        return array.length > 1 ? ParseUtils.parseInt(array[1]) : 0;
    }

    // Stored as "<date>_<remaining count>"
    private String buildKey(int count) {
        return todayDate() + "_" + count;
    }

    /**
     * Joins the year, the month (1-12, since Calendar.MONTH starts at 0) and the day, month and day
     * padded to two digits so that no two days share a key.
     */
    private String todayDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }

}
