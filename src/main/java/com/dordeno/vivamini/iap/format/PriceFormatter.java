/*
 * Turns integer prices into display text. formatCurrency converts hundredths into a China-locale
 * currency string, and formatCountText divides a price by a count and by one million, then puts
 * the result into a template; trimTrailingZeros strips fractional zeros from both results.
 */
package com.dordeno.vivamini.iap.format;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public final class PriceFormatter {

    private static NumberFormat currencyFormat;

    //格式化货币，去掉多余0
    public static String trimTrailingZeros(String number) {
        // Null or empty input gives null; "100" is only trimmed, while "12.50" becomes "12.5" and
        // "3.00" becomes "3".
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // 没有小数部分时不去 0，否则整数末尾的 0 会被去掉
        if (!number.contains(".")) {
            return number.trim();
        }
        // 去掉多余0
        return number.replaceAll("0+?$", "").replaceAll("[.]$", "").trim();
    }

    public static BigDecimal multiplyPrice(double price, double rate) {
        // new BigDecimal(double) keeps the double's exact binary value, and ROUND_DOWN truncates
        // toward zero at two places.
        return new BigDecimal(price).multiply(new BigDecimal(rate)).setScale(2,BigDecimal.ROUND_DOWN);
    }

    public static String formatCurrency(long price){
        if(currencyFormat==null){
            currencyFormat = NumberFormat.getCurrencyInstance(Locale.CHINA);
        }
        // Example: 1990 becomes 19.90, is formatted with the currency sign, and is trimmed to
        // 19.9.
        return trimTrailingZeros(currencyFormat.format(multiplyPrice(price,0.01).doubleValue()));
    }

    public static String formatCountText(final String countTextTemplate, final long intPriceValue, final int countDecimalSize) {
        if (countDecimalSize <= 0) {
            return "";
        }
        if (TextUtils.isEmpty(countTextTemplate)) {
            return null;
        }
        int decimalLength = 2; // 2 decimal place
        // Integer division: a value above 1,000,999,999 gets no decimal places. Otherwise
        // 12,000,000 with count 3 gives 4000000.00, then 4.00, and is trimmed to "4".
        if (intPriceValue / 1000000 > 1000) {
            decimalLength = 0;
        }
        String price = trimTrailingZeros(BigDecimal.valueOf(intPriceValue).divide(BigDecimal.valueOf(countDecimalSize), 2, BigDecimal.ROUND_DOWN).divide(BigDecimal.valueOf(1000000), decimalLength, BigDecimal.ROUND_DOWN).toString());
        if (TextUtils.isEmpty(price)) {
            return null;
        }
        // Every digit run, including any comma, pipe or dot groups that follow it, is replaced, so
        // "0.00/月" becomes "4/月".
        return countTextTemplate.replaceAll("\\d+([,|.]*\\d*)*", price);
    }


}
