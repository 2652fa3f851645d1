/*
 * Checks any CharSequence for null or zero length.
 */
package com.sollavex.utils.tools;

/**
 * 字符串工具类
 */
public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
