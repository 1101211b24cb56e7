/*
 * String constants naming the placeholder symbols that templates use for text replacement. They
 * cover the film name, location parts, weather, the back-cover maker, the nickname, a user-defined
 * slot, film credit roles and a percentage symbol. Code that matches or fills template text should
 * use these constants rather than repeat the literals.
 */
package com.dordeno.jallarix.sdk.editor.framework;

/**
 * 保存各个模板替换的类型符号的定义
 */
public class TemplateStrMatchConst {

    public static final String TEMPLATE_TRANS_SYMBOL_FILMNAME = "filmname";
    public static final String TEMPLATE_TRANS_SYMBOL_LOCATION = "location";
    /**
     * The location sub-symbols are capitalized, unlike the lowercase top-level symbols; use them
     * exactly as written.
     */
    public static final String TEMPLATE_TRANS_SYMBOL_LOCATION_POI = "POI";
    public static final String TEMPLATE_TRANS_SYMBOL_LOCATION_ENCITY = "EnCity";
    public static final String TEMPLATE_TRANS_SYMBOL_LOCATION_CITY = "City";
    public static final String TEMPLATE_TRANS_SYMBOL_LOCATION_COUNTRY = "Country";
    public static final String TEMPLATE_TRANS_SYMBOL_LOCATION_PROVINCE = "Province";
    public static final String TEMPLATE_TRANS_SYMBOL_WEATHER = "weather";
    /**
     * The constant is named for the back cover, but its value is "filmmaker".
     */
    public static final String TEMPLATE_TRANS_SYMBOL_BACK_COVER = "filmmaker";
    public static final String TEMPLATE_TRANS_SYMBOL_NICKNAME = "nickname";
    public static final String TEMPLATE_TRANS_SYMBOL_SELFDEF = "selfdef";

    public static final String TEMPLATE_TRANS_SYMBOL_FILM_DIRECTOR = "director";
    public static final String TEMPLATE_TRANS_SYMBOL_FILM_ACTOR = "actor";
    public static final String TEMPLATE_TRANS_SYMBOL_FILM_EDITOR = "editor";
    public static final String TEMPLATE_TRANS_SYMBOL_FILM_PHOTOGRAPHER = "photographer";
    public static final String TEMPLATE_TRANS_SYMBOL_FILM_SCREENWRITER = "screenwriter";

    /**
     * Short two-letter symbol, unlike the spelled-out words above.
     */
    public static final String TEMPLATE_TRANS_SYMBOL_PERCENTAGE = "PS";

}
