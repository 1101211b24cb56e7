package com.dordeno.jallarix.sdk.utils.formatter;

import java.util.Locale;

/**
 * base formatter
 *
 */
public abstract class BaseFormatter {

    /**
     * Both fields are stored exactly as given and may be null, so subclasses must check them
     * before use.
     */
    Locale mLoc;

    String mPatternStr;

    /**
     * The internal for the subclass initialization, the parameter is deliver from the subclass
     * @param pattern
     * @param loc
     */
    public BaseFormatter(String pattern, Locale loc) {
        mPatternStr = pattern;
        mLoc = loc;
    }

    /**
     * The format function, the subclass MUST implement this function
     * @param source
     * @return
     */
    public abstract String format(Object source);

}
