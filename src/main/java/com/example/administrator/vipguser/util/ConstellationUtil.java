/*
 * Maps a birthday string to a zodiac sign name: it takes the month and day from the digit groups
 * and compares the day with that month's cutoff.
 */
package com.example.administrator.vipguser.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 根据生日计算星座。
 */
public class ConstellationUtil {

    /**
     * 13 entries with Capricorn at both ends, so index month covers late-December dates and index
     * month - 1 covers early ones.
     */
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** 每月中换星座的那一天（该日及以后属于下一个星座） */
    private static final int[] EDGE_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * @param birthday 生日文字，如 "1990-03-25"、"1990年3月25日" 或 "03-25"
     * @return 星座名称；无法识别时返回 ""
     */
    public static String calculateConstellation(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        List<Integer> numbers = new ArrayList<Integer>();
        // Collects every digit run in order; "1990年3月25日" gives [1990, 3, 25].
        Matcher m = Pattern.compile("\\d+").matcher(birthday);
        while (m.find()) {
            numbers.add(Integer.parseInt(m.group()));
        }
        int month;
        int day;
        // With three or more numbers the first is taken as the year and skipped; with two, as in
        // "03-25", they are month and day.
        if (numbers.size() >= 3) {
            month = numbers.get(1);
            day = numbers.get(2);
        } else if (numbers.size() == 2) {
            month = numbers.get(0);
            day = numbers.get(1);
        } else {
            return "";
        }
        // Only the general ranges are checked; a day is not compared with its month's length.
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return "";
        }
        // "1990-03-25": month 3, cutoff EDGE_DAYS[2] = 21, and 25 >= 21 gives CONSTELLATIONS[3].
        // "12-25": 25 >= 22 gives index 12.
        return day < EDGE_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }
}
