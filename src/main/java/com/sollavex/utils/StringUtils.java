package com.sollavex.utils;

/**
 * Another name for StringUtil's isEmpty and nullToEmpty.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return StringUtil.isEmpty(text);
    }

    public static String nullToEmpty(String s) {
        return StringUtil.nullToEmpty(s);
    }
}
