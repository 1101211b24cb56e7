package com.dordeno.jallarix.sdk.utils.formatter;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * date/time formatter
 *
 */
public class DateTimeFormatter extends BaseFormatter {
    /**
     * Local numeric translation tag.
     */
    private String mNumberTransTag = "locN ";

    /**
     * the internal for the subclass initialization, the parameter is deliver from the subclass.
     * @param pattern   date/time pattern.
     * @param loc       the locale info
     */
    public DateTimeFormatter(String pattern, Locale loc) {
        super(pattern, loc);
    }

    /**
     * format the date time.
     */
    @Override
    public String format(Object source) {
        // Returns null for a null pattern, a non-Date source, an empty pattern after the tag, or a
        // tag not at the start.
        if (mPatternStr == null) {
            return null;
        }

        int tagPos = mPatternStr.indexOf(mNumberTransTag);
        if (-1 == tagPos) {
            return systemDateTimeFormatting(mPatternStr, mLoc, (source instanceof Date)? (Date)source : null);
        }

        if (0 == tagPos) {
            // The tag and its trailing space are both stripped, so "locN yyyy-MM-dd" is formatted
            // with "yyyy-MM-dd".
            String systemPatternStr = mPatternStr.substring(mNumberTransTag.length());
            return transArabicNumToLocalLiteralWords(systemDateTimeFormatting(systemPatternStr, mLoc,
                    (source instanceof Date)? (Date)source : null), mLoc);
        }

        return null;
    }

    /**
     * system format the date time.
     *
     * @param patternStr
     * @param loc
     * @param date
     * @return
     */
    private String systemDateTimeFormatting(String patternStr, Locale loc, Date date) {

        if (TextUtils.isEmpty(patternStr) || (null == date) ) {
            return null;
        }

        SimpleDateFormat dateFormat = null;
        // A null locale falls back to the default locale used by SimpleDateFormat.
        if (null == loc) {
            dateFormat = new SimpleDateFormat(patternStr);
        } else {
            dateFormat = new SimpleDateFormat(patternStr, loc);
        }

        return dateFormat.format(date);
    }

    /**
     * transforms arabic numeric to local literal words if necessary.
     * @param source        accept digits to be converted.
     * @param loc           locale info
     * @return the final words in local.
     */
    private static String transArabicNumToLocalLiteralWords(String source, Locale loc) {
        return source;
    }
}
