/*
 * Builds a pinyin string for its input from the tokens XYHanziToPinyin returns. Each result is
 * memoised in a static map keyed by the input string, so repeated names skip tokenising.
 */
package com.dordeno.jallarix.sdk.utils.commom;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UtilsText {

    private static final Map<String, String> pinyingMap = new HashMap<>();
    private static final ArrayList<String> filterStrs = new ArrayList<>();

    static {
        // Administrative suffixes (province, city, county, township, village) whose pinyin is
        // dropped from longer inputs.
        filterStrs.add("省");
        filterStrs.add("市");
        filterStrs.add("县");
        filterStrs.add("乡");
        filterStrs.add("村");
    }

    public static String getPinYinFromHanzi(String str) {
        StringBuilder pinTarget = new StringBuilder();
        if (TextUtils.isEmpty(str)) {
            return pinTarget.toString();
        }
        if (pinyingMap.containsKey(str)) {
            return pinyingMap.get(str);
        } else {
            int length = str.length();
            ArrayList<XYHanziToPinyin.Token> tokenArrayList = XYHanziToPinyin.getInstance().get(str);
            if (tokenArrayList != null) {
                int count = tokenArrayList.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        XYHanziToPinyin.Token token = tokenArrayList.get(i);
                        if (token != null) {
                            // type 2: pinyin token
                            if (token.type == 2) {
                                // The suffix filter only applies to inputs longer than two
                                // characters. A two-character input ending in 市 keeps that
                                // syllable, while a three-character one loses it.
                                if (!filterStrs.contains(token.source) || length <= 2) {
                                    pinTarget.append(token.target);
                                }
                            }
                        }
                    }
                    // Caching happens only when a non-empty token list came back. A null or empty
                    // list returns "" and is tokenised again on the next call.
                    pinyingMap.put(str, pinTarget.toString());
                }
            }
            return pinTarget.toString();
        }
    }

}
