package com.elnerex.mobile.component.sharedpref;

public interface PrefStore {

    /**
     * Put string.
     *
     * @param key   the key
     * @param value the value
     */
    void putString(String key, String value);

    /**
     * Put int.
     *
     * @param key   the key
     * @param value the value
     */
    void putInt(String key, int value);

    /**
     * Put long.
     *
     * @param key   the key
     * @param value the value
     */
    void putLong(String key, long value);

    /**
     * Put boolean.
     *
     * @param key   the key
     * @param value the value
     */
    void putBoolean(String key, boolean value);

    /**
     * Get string.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the string
     */
    String getString(String key, String defaultValue);

    /**
     * Get int.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the int
     */
    int getInt(String key, int defaultValue);

    /**
     * Get long.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the long
     */
    long getLong(String key, long defaultValue);

    /**
     * Get boolean.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the boolean
     */
    boolean getBoolean(String key, boolean defaultValue);

    /**
     * Remove.
     *
     * @param key the key
     */
    void remove(String key);

    /**
     * 添加加密键值
     *
     * @param key   the key
     * @param value the value
     */
    void putSecureString(String key, String value);

    /**
     * 获取加密值
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the string
     */
    String getSecureString(String key, String defaultValue);

    /**
     * 移除加密键
     *
     * @param key the key
     */
    void removeSecure(String key);

    /**
     * Checks if contains key
     *
     * @param key the key
     * @return true if this key exists.
     */
    boolean contains(String key);

    /**
     * Checks if contains secure key
     *
     * @param key the key
     * @return true if this key exists.
     */
    boolean containsSecure(String key);

}
