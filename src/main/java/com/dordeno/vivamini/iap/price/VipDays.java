package com.dordeno.vivamini.iap.price;

import android.text.TextUtils;

/**
 * The label of a VIP goods' length and back: 365 days is "365天".
 */
public final class VipDays {

    private VipDays() {
    }

    public static String format(int days) {
        return days + "天";
    }

    /** The days in a label made by format; 0 for a label without a number. */
    public static int parse(String label) {
        if (TextUtils.isEmpty(label)) {
            return 0;
        }
        String digits = label.replaceAll("\\D+", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
