/*
 * Date helpers built on SimpleDateFormat with the default locale and time zone.
 */
package com.dordeno.base.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static final String[] MONTHS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};

    /**
     * Get the timestamp format is Year.Month.Day.Hour.Minute.Second
     */
    public static String currentTimestamp() {
        // Gives 14 digits: a four-digit year, then two digits each for month, day, 24-hour hour,
        // minute and second.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatDate.format(System.currentTimeMillis());
    }

    /**
     * Converts between patterns. Empty input gives "", equal patterns return the input without
     * parsing, and a parse failure returns the input unchanged.
     */
    public static String formatDate(String date, String fromFormat, String toFormat) {
        if (date == null || "".equals(date)) {
            return "";
        }
        if (fromFormat.equals(toFormat)) {
            return date;
        }
        try {
            SimpleDateFormat df = new SimpleDateFormat(fromFormat);
            Date d = df.parse(date);
            df = new SimpleDateFormat(toFormat);
            return df.format(d);
        }
        catch (Exception e) {
            return date;
        }
    }
}
