/*
 * Converts between text and Calendar values in the CHINA locale, resets a Calendar to midnight,
 * and measures the gap between two times in seconds. parseDate starts from getTodayStart, and
 * getTodayStart relies on clearTimeOfDay, so a failed parse still returns a usable Calendar.
 */
package com.sollavex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间操作辅助类
 */
public class DateUtil {
    /**
     * Every formatter and Calendar in this class uses this locale, so any month or weekday names
     * in a pattern come out in Chinese.
     */
    public static final Locale locale = Locale.CHINA;

    // 按pattern指定格式解析时间字符串，解析失败时返回今天凌晨0点
    public static Calendar parseDate(String pattern, String timeStr) {
        // Each call builds its own formatter, so threads never share a SimpleDateFormat instance.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, locale);
        Calendar c_date = getTodayStart();
        try {
            Date d_date = dateFormat.parse(timeStr);
            c_date.setTime(d_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c_date;
    }

    public static Calendar getNow() {
        return Calendar.getInstance(locale);
    }

    // 得到今天凌晨0点的时间
    public static Calendar getTodayStart() {
        Calendar c = Calendar.getInstance(locale);
        clearTimeOfDay(c);
        return c;
    }

    // 时间转文本
    public static String formatDate(String pattern, Calendar c) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, locale);
        Date d_date = c.getTime();
        String timeStr = dateFormat.format(d_date);
        return timeStr;
    }

    // 设为当天凌晨0点
    public static void clearTimeOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    // 计算时间差（秒），结束时间不晚于开始时间时返回0
    public static long secondsBetween(Calendar beginCal, Calendar endCal) {
        long ret = 0;
        Date beginDate = beginCal.getTime();
        long beginLong = beginDate.getTime();
        Date endDate = endCal.getTime();
        long endLong = endDate.getTime();
        if ((endLong - beginLong) > 0) {
            // Integer division truncates. A begin of 10:00:00.000 and an end of 10:00:01.999 are
            // 1999 ms apart, which gives 1.
            ret = (endLong - beginLong) / 1000;
        }
        return ret;
    }
}
