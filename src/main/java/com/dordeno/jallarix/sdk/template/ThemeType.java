package com.dordeno.jallarix.sdk.template;

/**
 * The kind of theme a project is made with; a project stores the code as its theme type.
 */
public enum ThemeType {
    /** A project edited clip by clip, without a theme. */
    NONE(0),
    /** A slide-show project made from a story (template) theme. */
    STORY_THEME(1),
    /** A project made from a funny theme; such projects are not listed as drafts. */
    FUNNY_THEME(2);

    public final int code;

    ThemeType(int code) {
        this.code = code;
    }

    public static boolean isFunnyTheme(int themeType) {
        return themeType == FUNNY_THEME.code;
    }

    public static boolean isStoryTheme(int themeType) {
        return themeType == STORY_THEME.code;
    }
}
