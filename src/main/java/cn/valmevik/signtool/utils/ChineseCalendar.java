/*
 * Extends GregorianCalendar with three cached lunar fields that each constructor fills once,
 * either by converting the Gregorian date through ICU or by taking lunar values and deriving the
 * Gregorian date from them; get and getFieldText serve the cache afterwards. Both directions pass
 * through midnight UTC of a date, so the time of day does not shift the lunar result.
 */
package cn.valmevik.signtool.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历与农历互相转换的日历。
 * get(Calendar.YEAR/MONTH/DATE...) 仍为公历；get(801/802/803) 为农历年/月/日，
 * 农历月为负数时表示闰月（如 -2 为闰二月）。
 * 农历的推算交给平台的 android.icu.util.ChineseCalendar。
 */
public class ChineseCalendar extends GregorianCalendar {

    /** 农历年（以正月初一所在的公历年计） **/
    public static final int CHINESE_YEAR = 801;
    /** 农历月（1-12，闰月为负数） **/
    public static final int CHINESE_MONTH = 802;
    /** 农历日（1-30） **/
    public static final int CHINESE_DATE = 803;

    /** 农历纪年 EXTENDED_YEAR 与公历年份之差 **/
    private static final int EXTENDED_YEAR_OFFSET = 2637;
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private int chineseYear;
    private int chineseMonth;
    private int chineseDate;

    /**
     * @param calendar 公历日期
     */
    public ChineseCalendar(Calendar calendar) {
        setTimeInMillis(calendar.getTimeInMillis());
        computeChineseFields();
    }

    /**
     * @param isChinese 调用方只传 true：参数为农历年月日（月为负数表示闰月）
     */
    public ChineseCalendar(boolean isChinese, int year, int month, int date) {
        // clear resets every field, so set leaves the time fields at zero and the result is local
        // midnight of the derived date.
        clear();
        chineseYear = year;
        chineseMonth = month;
        chineseDate = date;
        Calendar solar = new GregorianCalendar(UTC);
        // lunarToMillis gives midnight UTC, so a UTC calendar reads back the same civil date.
        solar.setTimeInMillis(lunarToMillis(year, month, date));
        set(solar.get(YEAR), solar.get(MONTH), solar.get(DATE));
    }

    private void computeChineseFields() {
        Calendar solar = new GregorianCalendar(UTC);
        solar.clear();
        // Rebuilds the local date as midnight UTC so the UTC-based ICU calendar sees the same day.
        solar.set(get(YEAR), get(MONTH), get(DATE));
        android.icu.util.ChineseCalendar lunar = newLunar();
        lunar.setTimeInMillis(solar.getTimeInMillis());
        // Example: EXTENDED_YEAR 4660 minus 2637 gives lunar year 2023.
        chineseYear = lunar.get(android.icu.util.Calendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
        // ICU months start at 0 and a leap month keeps the number of the month it repeats, so ICU
        // month 1 with the leap flag becomes -2.
        chineseMonth = lunar.get(android.icu.util.Calendar.MONTH) + 1;
        if (lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1) {
            chineseMonth = -chineseMonth;
        }
        chineseDate = lunar.get(android.icu.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    public int get(int field) {
        switch (field) {
            case CHINESE_YEAR:
                return chineseYear;
            case CHINESE_MONTH:
                return chineseMonth;
            case CHINESE_DATE:
                return chineseDate;
            default:
                return super.get(field);
        }
    }

    /**
     * @return 802: 月名（如 "正月"、"闰二月"）；803: 日名（如 "初一"、"三十"）；其他字段为数字
     */
    public String getFieldText(int field) {
        switch (field) {
            case CHINESE_MONTH:
                return LunarUtil.getMonthName(chineseMonth);
            case CHINESE_DATE:
                return LunarUtil.getDayName(chineseDate);
            default:
                return String.valueOf(get(field));
        }
    }

    static android.icu.util.ChineseCalendar newLunar() {
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(
                android.icu.util.TimeZone.getTimeZone("UTC"));
        // clear drops the current time a new ICU calendar starts with, so only fields set later
        // count and the time fields stay at zero.
        lunar.clear();
        return lunar;
    }

    /**
     * @return 农历日期当天零点（UTC）的毫秒数
     */
    static long lunarToMillis(int year, int month, int date) {
        android.icu.util.ChineseCalendar lunar = newLunar();
        lunar.set(android.icu.util.Calendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        lunar.set(android.icu.util.Calendar.MONTH, Math.abs(month) - 1);
        lunar.set(android.icu.util.ChineseCalendar.IS_LEAP_MONTH, month < 0 ? 1 : 0);
        lunar.set(android.icu.util.Calendar.DAY_OF_MONTH, date);
        return lunar.getTimeInMillis();
    }
}
