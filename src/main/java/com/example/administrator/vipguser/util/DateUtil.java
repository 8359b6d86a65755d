/*
 * Formats and parses date strings with SimpleDateFormat in Locale.CHINA and turns timestamps into
 * relative Chinese descriptions. Parsing returns null on failure, and the description methods then
 * return the input unchanged. dayDiff counts calendar days by zeroing the time fields of both
 * dates, and both description methods choose their wording from that count.
 */
package com.example.administrator.vipguser.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。
 */
public class DateUtil {

    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatHM = "HH:mm";

    /** 毫秒时间 -> 指定格式的文字 */
    public static String getStringByFormat(long milliseconds, String format) {
        // A new formatter each call, so no SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(milliseconds));
    }

    /** 当前时间 -> 指定格式的文字 */
    public static String getCurrentDate(String format) {
        return getStringByFormat(System.currentTimeMillis(), format);
    }

    /** dateStr（format 格式）是否是今天 */
    public static boolean isToday(String dateStr, String format) {
        Date date = parse(dateStr, format);
        if (date == null) {
            return false;
        }
        // Only a day difference of exactly 0 counts, so a later date on another day gives false.
        return dayDiff(date) == 0;
    }

    /**
     * 列表 / 聊天的时间描述：1 分钟内为 "1分钟前"，1 小时内 "x分钟前"，今天 "x小时前"，
     * 昨天 "昨天 HH:mm"，前天 "前天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd"。
     * 无法解析时原样返回。
     */
    public static String formatDateStr2Desc(String dateStr, String format) {
        Date date = parse(dateStr, format);
        if (date == null) {
            return dateStr;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        int days = dayDiff(date);
        // Covers today and any later day. A future time gives negative minutes and falls into the
        // first branch.
        if (days <= 0) {
            long minutes = diff / (60 * 1000);
            if (minutes <= 1) {
                return "1分钟前";
            }
            if (minutes < 60) {
                return minutes + "分钟前";
            }
            // Integer division: 150 minutes gives "2小时前".
            return (minutes / 60) + "小时前";
        }
        // Hour and minute text shared by the yesterday and day-before branches.
        String hm = getStringByFormat(date.getTime(), dateFormatHM);
        if (days == 1) {
            return "昨天 " + hm;
        }
        if (days == 2) {
            return "前天 " + hm;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Three or more days back, a date in the same calendar year keeps month, day and time, and
        // one from an earlier year shows only the date.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return getStringByFormat(date.getTime(), "MM-dd HH:mm");
        }
        return getStringByFormat(date.getTime(), dateFormatYMD);
    }

    /**
     * 按天的描述（dateStr 为 yyyy-MM-dd HH:mm:ss）："今天"、"昨天"，其他为 "M月dd日"（如 "3月05日"）。
     * 无法解析时原样返回。
     */
    public static String formatDateStr2Desc(String dateStr) {
        // Tries the full date-time format first, then the date-only one.
        Date date = parse(dateStr, dateFormatYMDHMS);
        if (date == null) {
            date = parse(dateStr, dateFormatYMD);
        }
        if (date == null) {
            return dateStr;
        }
        int days = dayDiff(date);
        if (days == 0) {
            return "今天";
        }
        if (days == 1) {
            return "昨天";
        }
        // Example: a date four days back on 5 March gives "3月05日".
        return getStringByFormat(date.getTime(), "M月dd日");
    }

    private static Date parse(String dateStr, String format) {
        if (dateStr == null || format == null) {
            return null;
        }
        try {
            // parse(String) reads from the start of the text and ignores trailing characters; a
            // mismatch at the start gives ParseException, and null is returned.
            return new SimpleDateFormat(format, Locale.CHINA).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 今天与 date 所在日期相差的天数（date 在今天之前为正） */
    private static int dayDiff(Date date) {
        Calendar today = Calendar.getInstance();
        clearTime(today);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        clearTime(day);
        // Rounding keeps days with 23 or 25 hours from changing the count: 47 hours is 1.96 days,
        // which rounds to 2.
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / (24d * 60 * 60 * 1000));
    }

    /**
     * Sets all four time fields to zero so only the calendar date remains.
     */
    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}
