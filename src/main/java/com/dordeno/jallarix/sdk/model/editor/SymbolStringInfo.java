package com.dordeno.jallarix.sdk.model.editor;

/**
 * One piece of a template text: either a %symbol% (isSymbolStr true, positions of its two '%'
 * characters) or the plain text between symbols.
 */
public class SymbolStringInfo {
    private int mStartPSPosInOriString;
    private int mEndPSPosInOriString;
    private String mSymbolString;
    private boolean isSymbolStr = true;

    public int getmStartPSPosInOriString() {
        return mStartPSPosInOriString;
    }

    public void setmStartPSPosInOriString(int pos) {
        mStartPSPosInOriString = pos;
    }

    public int getmEndPSPosInOriString() {
        return mEndPSPosInOriString;
    }

    public void setmEndPSPosInOriString(int pos) {
        mEndPSPosInOriString = pos;
    }

    public String getmSymbolString() {
        return mSymbolString;
    }

    public void setmSymbolString(String symbolString) {
        mSymbolString = symbolString;
    }

    public boolean isSymbolStr() {
        return isSymbolStr;
    }

    public void setSymbolStr(boolean symbolStr) {
        isSymbolStr = symbolStr;
    }
}
