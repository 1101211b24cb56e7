/*
 * Holds mutable editor-wide defaults: a scale of 1.0 and the Chinese locale.
 */
package com.dordeno.jallarix.sdk.constants;

import java.util.Locale;

public class EditorDefaults {
    private static Integer cachedValue = null;
    public static float defaultScale = 1.0f;
    public static Locale locale = Locale.CHINESE;
}
