/*
 * Parses template strings in which symbols are wrapped in '%' pairs. isWellFormed checks that the
 * '%' count is even and positive. pickupOneSymbolStrWithoutPS extracts the first pair at or after
 * a position. createSymbolStringInfoList repeatedly calls pickupOneSymbolStrWithoutPS and then
 * fills the gaps with plain-text segments, giving an ordered list of alternating text and symbol
 * pieces.
 */
package com.dordeno.jallarix.sdk.utils.editor;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.model.editor.SymbolStringInfo;

import java.util.ArrayList;

public class TemplateI18NUtil {

    private static final String mNumberTransTag = "locN ";
    private static final String mPS = "%";

    /**
     * Counts every '%' by restarting the search one past each hit. "a%b%c" has two and passes; "%"
     * alone or a string with none fails.
     */
    public static boolean isWellFormed(String str) {
        if (str == null) {
            return false;
        }

        int index = 0;
        int counter = 0;
        index = str.indexOf(mPS, index);
        while (-1 != index) {
            counter++;
            index++;
            index = str.indexOf(mPS, index);
        }

        return ((0 == (counter % 2)) && (counter > 0));
    }

    /**
     * Returns the text between the first '%' at or after startPos and the next '%'. The stored
     * start and end positions are the two '%' indexes themselves. For "ab%yyyy%cd" from 0, the
     * start is 2, the end is 7 and the symbol is "yyyy". It returns null when no opening or no
     * closing '%' exists.
     */
    public static SymbolStringInfo pickupOneSymbolStrWithoutPS(String str, int startPos) {
        if (str == null) {
            return null;
        }

        {
            int OriString_StartPS_Pos = -1;
            int OriString_EndPS_Pos = -1;
            int indexFirstPS = str.indexOf(mPS, startPos);
            if (-1 == indexFirstPS) {
                return null;
            }
            // The closing search starts one past the opening '%', so "%%" yields an empty symbol
            // string rather than reusing the same '%'.
            OriString_StartPS_Pos = indexFirstPS + 1;
            OriString_EndPS_Pos = str.indexOf(mPS, OriString_StartPS_Pos);
            if (-1 != OriString_EndPS_Pos) {
                if (OriString_EndPS_Pos > indexFirstPS) {
                    SymbolStringInfo sInfo = new SymbolStringInfo();
                    sInfo.setmStartPSPosInOriString(indexFirstPS);
                    sInfo.setmEndPSPosInOriString(OriString_EndPS_Pos);
                    String symbolStr = str.substring(OriString_StartPS_Pos, OriString_EndPS_Pos);
                    sInfo.setmSymbolString(symbolStr);
                    return sInfo;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    public static ArrayList<SymbolStringInfo> createSymbolStringInfoList(String str) {

        ArrayList<SymbolStringInfo> sInfoList = new ArrayList<SymbolStringInfo>();
        if (TextUtils.isEmpty(str)) {
            return sInfoList;
        }
        ArrayList<SymbolStringInfo> sInfoListTmp = new ArrayList<SymbolStringInfo>();
        int strLen = str.length();
        int startPos = 0;
        // Resumes one past each closing '%'. An unpaired last '%' stops the loop, so in "a%b%c%d"
        // only "b" is a symbol and "c%d" falls into the trailing plain text.
        while (startPos < strLen) {
            SymbolStringInfo sInfo = pickupOneSymbolStrWithoutPS(str, startPos);
            if (null != sInfo) {
                startPos = sInfo.getmEndPSPosInOriString() + 1;
                sInfoListTmp.add(sInfo);
            } else {
                break;
            }
        }//while
        int sInfoTmpListSize = sInfoListTmp.size();
        if (sInfoTmpListSize > 0) {
            // NormalCharLastPos marks where unconsumed plain text begins, one past the previous
            // closing '%'.
            int NormalCharLastPos = 0;
            for (int i = 0; i < sInfoTmpListSize; i++) {
                SymbolStringInfo sInfo = sInfoListTmp.get(i);
                if (null != sInfo) {
                    // Adds a plain segment only for a non-empty gap. Adjacent symbols like
                    // "%a%%b%" therefore get no empty text piece between them.
                    if (sInfo.getmStartPSPosInOriString() > NormalCharLastPos) {
                        String normalCharStr = str.substring(NormalCharLastPos, sInfo.getmStartPSPosInOriString());
                        SymbolStringInfo normalCharSymbolStringInfo = new SymbolStringInfo();
                        normalCharSymbolStringInfo.setmStartPSPosInOriString(NormalCharLastPos);
                        normalCharSymbolStringInfo.setmEndPSPosInOriString(sInfo.getmStartPSPosInOriString());
                        normalCharSymbolStringInfo.setmSymbolString(normalCharStr);
                        normalCharSymbolStringInfo.setSymbolStr(false);
                        sInfoList.add(normalCharSymbolStringInfo);
                    }
                    sInfoList.add(sInfo);
                    if (i == sInfoTmpListSize - 1) {
                        // After the last symbol, any remaining characters become one trailing
                        // plain segment. For "ab%yyyy%cd", this gives "cd".
                        if (sInfo.getmEndPSPosInOriString() + 1 < strLen) {
                            String normalCharStr = str.substring(sInfo.getmEndPSPosInOriString() + 1, strLen);
                            SymbolStringInfo normalCharSymbolStringInfo = new SymbolStringInfo();
                            normalCharSymbolStringInfo.setmStartPSPosInOriString(sInfo.getmEndPSPosInOriString());
                            normalCharSymbolStringInfo.setmEndPSPosInOriString(strLen);
                            normalCharSymbolStringInfo.setmSymbolString(normalCharStr);
                            normalCharSymbolStringInfo.setSymbolStr(false);
                            sInfoList.add(normalCharSymbolStringInfo);
                        }
                    } else {
                        NormalCharLastPos = sInfo.getmEndPSPosInOriString() + 1;
                    }
                }
            }
        } else {
            // With no complete '%' pair, the whole input becomes a single plain segment spanning 0
            // to its length.
            SymbolStringInfo text = new SymbolStringInfo();
            text.setmStartPSPosInOriString(0);
            text.setmEndPSPosInOriString(strLen);
            text.setmSymbolString(str);
            text.setSymbolStr(false);
            sInfoList.add(text);
        }


        return sInfoList;
    }


}
