/*
 * Lays out a lunar year for selection lists: a year's leap month, found through ICU via
 * ChineseCalendar's helpers, decides a list of month names in which the leap month follows its
 * namesake, and the position helpers convert between that list's 1-based positions and signed
 * month numbers. Day counts also come from ICU, while month and day names are built from the fixed
 * tables.
 */
package cn.valmevik.signtool.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 农历辅助类：闰月、月名、月份在选择列表中的位置、每月天数、日名。
 * 月份从 1 开始，闰月以负数表示（如 -2 为闰二月）。
 */
public class LunarUtil {

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * @param year 农历年
     * @return 该年闰月的月份取负（如 2023 年闰二月返回 -2），无闰月返回 0
     */
    public static int getLeapMonth(int year) {
        android.icu.util.ChineseCalendar lunar = ChineseCalendar.newLunar();
        lunar.setTimeInMillis(ChineseCalendar.lunarToMillis(year, 1, 1));
        // A lunar year has at most 13 months, so 13 steps from the first month cover it; for a
        // leap second month the third check finds the flag and returns -(1 + 1) = -2.
        for (int i = 0; i < 13; i++) {
            if (lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return -(lunar.get(android.icu.util.Calendar.MONTH) + 1);
            }
            lunar.add(android.icu.util.Calendar.MONTH, 1);
        }
        return 0;
    }

    /**
     * @param leapMonth getLeapMonth 的结果
     * @return 一年的月名，有闰月时闰月排在同名月之后
     */
    public static String[] getMonthNames(int leapMonth) {
        int leap = Math.abs(leapMonth);
        List<String> names = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            names.add(getMonthName(month));
            // With leapMonth -2 the list runs 正月, 二月, 闰二月, 三月 and on to 十二月, 13 names; 0 gives 12.
            if (month == leap) {
                names.add(getMonthName(-month));
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * @param month 农历月，负数为闰月
     * @return 月名，如 "正月"、"闰二月"
     */
    static String getMonthName(int month) {
        return (month < 0 ? "闰" : "") + MONTH_NAMES[Math.abs(month) - 1] + "月";
    }

    /**
     * @param month     农历月，负数为闰月
     * @param leapMonth getLeapMonth 的结果
     * @return 该月在月名列表中的位置（从 1 开始）
     */
    public static int getMonthPosition(int month, int leapMonth) {
        int leap = Math.abs(leapMonth);
        if (month < 0) {
            return -month + 1;
        }
        // With leap 2: month -2 maps to 3, month 3 to 4, and month 2 stays 2; getMonthByPosition
        // inverts this.
        return leap != 0 && month > leap ? month + 1 : month;
    }

    /**
     * @param position 月名列表中的位置（从 1 开始）
     * @param year     农历年
     * @return 农历月，闰月为负数
     */
    public static int getMonthByPosition(int position, int year) {
        int leap = Math.abs(getLeapMonth(year));
        if (leap == 0 || position <= leap) {
            return position;
        }
        // With leap 2, position 3 gives -2 and position 4 gives 3; the leap month is recomputed
        // through ICU on each call.
        return position == leap + 1 ? -leap : position - 1;
    }

    /**
     * @param year  农历年
     * @param month 农历月，负数为闰月
     * @return 该月天数（29 或 30）
     */
    public static int getDaysInMonth(int year, int month) {
        android.icu.util.ChineseCalendar lunar = ChineseCalendar.newLunar();
        lunar.setTimeInMillis(ChineseCalendar.lunarToMillis(year, month, 1));
        // 初一之后第 29 天仍在本月即为大月
        lunar.add(android.icu.util.Calendar.DATE, 29);
        // A 30-day month lands on day 30, while a 29-day month rolls over to day 1 of the next
        // month.
        return lunar.get(android.icu.util.Calendar.DAY_OF_MONTH) == 30 ? 30 : 29;
    }

    /**
     * @param day 农历日（1-30）
     * @return 日名，如 "初一"、"十五"、"二十"、"廿一"、"三十"
     */
    public static String getDayName(int day) {
        // The general rule below would give 十十 and 廿十 for 10 and 20, hence these cases.
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        // The tens prefix is picked by day / 10 and the unit by (day - 1) % 10: 15 gives 十五 and 21
        // gives 廿一.
        return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
    }
}
