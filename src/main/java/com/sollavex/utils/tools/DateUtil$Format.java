/*
 * Named date and time patterns, ranging from a full timestamp down to year-month and clock time.
 */
package com.sollavex.utils.tools;

/**
 * 日期格式枚举值
 */
public enum DateUtil$Format {

    SECOND("yyyy-MM-dd HH:mm:ss"),

    MINUTE("yyyy-MM-dd HH:mm"),

    DATE("yyyy-MM-dd"),

    MONTH("yyyy-MM"),

    MONTH_CHINA("yyyy年MM月"),

    TIME("HH:mm:ss");

    DateUtil$Format(String format) {

    }
}
