/*
 * Turns cent and micro amounts into display strings, truncating instead of rounding and dropping
 * trailing zeros.
 */
package com.dordeno.vivamini.iap.price;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public final class PriceFormatter {
    private static NumberFormat currencyFormat = null;

    public static String trimZeros(String price) {
        // Empty input gives null; only strings with a dot lose trailing zeros and then a bare dot,
        // so 12.50 gives 12.5 and 12.00 gives 12.
        return TextUtils.isEmpty(price) ? null : (price.contains(".") ? price.replaceAll("0+?$", "").replaceAll("[.]$", "") : price).trim();
    }



    public static BigDecimal multiplyPrice(double value1, double value2) {
        return new BigDecimal(value1).multiply(new BigDecimal(value2)).setScale(2, RoundingMode.DOWN);
    }

    public static String formatCurrency(long priceByCents) {
        if (currencyFormat == null) {
            currencyFormat = NumberFormat.getCurrencyInstance(Locale.CHINA);
        }
        // 1999 cents becomes 19.99 before the China-locale currency formatter runs; 1000 cents
        // formats with .00, which trimZeros then removes.
        return trimZeros(currencyFormat.format(multiplyPrice(priceByCents, 0.01d).doubleValue()));
    }

    // Price is given in micros; amounts above 1000 are shown without decimals.
    public static String formatScaledNumber(String priceLocale, long priceMicrons, int display) {
        if (display <= 0) {
            return "";
        }
        if (TextUtils.isEmpty(priceLocale)) {
            return null;
        }

        // Splits the price over display units to two places, then converts from micros: 12000000
        // over 12 gives 1.00, then 1. The decimal choice tests the total price, not the per-unit
        // one.
        String price = trimZeros(BigDecimal.valueOf(priceMicrons).divide(BigDecimal.valueOf(display), 2, RoundingMode.DOWN).divide(BigDecimal.valueOf(1000000L), priceMicrons / 1000000L > 1000L ? 0 : 2, RoundingMode.DOWN).toString());
        return TextUtils.isEmpty(price) ? null : priceLocale.replaceAll("\\d+([,|.]*\\d*)*", price);
    }
}
