/*
 * Turns a template symbol's text into display text. transform first tries selfDefTrans and returns
 * its result when non-null. Otherwise it treats the symbol as a SimpleDateFormat pattern and
 * formats the current time, optionally passing the result through the number transform. For
 * example, "yyyy" yields the current year.
 */
package com.dordeno.jallarix.sdk.utils.editor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TemplateSymbolTransformer {

    public static final String STR_PS = "%";
    public static final String STR_NUMBER_TRANS_TAG = "locN ";

    public static String transform(String symbolText, Locale locale, boolean needTransNumber) {
        if (symbolText == null) {
            return null;
        }

        String selfDefTransStr = selfDefTrans(symbolText, locale);
        if (selfDefTransStr != null) {
            return selfDefTransStr;
        }

        // SimpleDateFormat throws IllegalArgumentException for an invalid pattern, and transform
        // does not catch it.
        String sysTransStr = systemDefTrans(symbolText, locale);
        if (needTransNumber) {
            if (sysTransStr != null) {
                sysTransStr = transArabicNumToLocalLiteralWords(sysTransStr, locale);
            }
        }
        return sysTransStr;
    }

    private static String systemDefTrans(String symbolText, Locale locale) {
        String symStr = null;
        if (symbolText != null) {
            if (isSystemTransSupported(symbolText)) {
                SimpleDateFormat formatter = null;
                // A null locale falls back to SimpleDateFormat's default-locale constructor.
                if (locale != null) {
                    formatter = new SimpleDateFormat(symbolText, locale);
                } else {
                    formatter = new SimpleDateFormat(symbolText);
                }
                // The current time comes from a fresh Calendar, so each call reflects the moment
                // it runs.
                Calendar calendar = Calendar.getInstance();
                formatter.setCalendar(calendar);
                symStr = formatter.format(calendar.getTime());
            }
        }
        return symStr;
    }

    private static String selfDefTrans(String symbolText, Locale locale) {
        if (symbolText == null) {
            return null;
        }

        String symStr = null;
        if ((symbolText.equals("location")) || (symbolText.equals("nickname")) ||
                (symbolText.equals("filmname")) || (symbolText.equals("weather")) ||
                (symbolText.equals("selfdef"))) {
        }

        return symStr;
    }

    private static boolean isSelfTransSupported(String symbolText) {
        return false;
    }

    private static boolean isSystemTransSupported(String symbolText) {
        return true;
    }

    private static String transArabicNumToLocalLiteralWords(String oriNum, Locale locale) {
        return oriNum;
    }
}
