/*
 * Extends GregorianCalendar with 1-based month accessors, day-level equality and parsing through
 * cached formatters. The constructors and setMonth subtract one from the month, so callers work
 * with 1 to 12 while the superclass stores 0 to 11, and getMonth adds the one back. equals and
 * hashCode use only year, month and day, so two instances at different times on the same day are
 * equal and hash alike.
 */
package cn.valmevik.signtool.utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class JCalendar extends GregorianCalendar implements Serializable {
    /**
     * Seven names starting at Sunday, so Calendar.DAY_OF_WEEK minus one indexes it.
     */
    public static final String[] WEEK_NAMES = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    public static final String[] CHINESE_NUMBERS = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Formatters keyed by pattern string. They use the default locale, unlike format(), which uses
     * Locale.CHINA.
     */
    private static ConcurrentHashMap<String, SimpleDateFormat> formatCache = new ConcurrentHashMap<>();

    private static final JCalendar INSTANCE = new JCalendar();

    public JCalendar() {
    }

    /**
     * The month is 1-based: month 3 is stored as Calendar.MONTH 2. Hour, minute and second keep
     * the current time, because set does not clear them.
     */
    public JCalendar(int year, int month, int day) {
        this();
        this.set(year, month - 1, day);
    }

    public JCalendar(long time) {
        this();
        this.setTimeInMillis(time);
    }

    @Override
    public void set(int field, int value) {
        super.set(field, value);
    }

    /**
     * The clone is rebuilt from the millisecond time only, so it gets the default time zone rather
     * than this instance's settings.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public static JCalendar now() {
        return new JCalendar();
    }

    /**
     * If two threads miss the cache at the same time, each builds a formatter and the later put
     * replaces the earlier one.
     */
    public static JCalendar parse(String date, String format) throws ParseException {
        SimpleDateFormat df;
        if (null == (df = formatCache.get(format))) {
            df = new SimpleDateFormat(format);
            formatCache.put(format, df);
        }
        // A cached formatter is shared by every thread that parses the same format.
        long time;
        // SimpleDateFormat keeps state while it parses, so the lock makes concurrent callers of
        // the same cached formatter take turns.
        synchronized (df) {
            time = df.parse(date).getTime();
        }
        return new JCalendar(time);
    }

    public int getDay() {
        return this.get(Calendar.DAY_OF_MONTH);
    }

    public void setDay(int day) {
        this.set(Calendar.DAY_OF_MONTH, day);
    }

    public JCalendar copy() {
        return new JCalendar(this.getTimeInMillis());
    }

    /**
     * @param other 其他日历
     * @return 是否为同一年
     */
    public boolean isSameYear(JCalendar other) {
        return this.getYear() == (other.getYear());
    }

    /**
     * @param other 其他日历
     * @return 是否为同一月
     */
    public boolean isSameMonth(JCalendar other) {
        return this.isSameYear(other) && this.getMonth() == (other.getMonth());
    }

    /**
     * @param other 其他日历
     * @return 是否为同一天
     */
    public boolean isSameDay(JCalendar other) {
        return this.isSameMonth(other) && this.getDay() == (other.getDay());
    }

    /**
     * @return 当前月有多少天
     */
    public int getDaysInMonth() {
        // Gives the true length of the current month, for example 28 or 29 for February depending
        // on the year.
        return this.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Converts the superclass's 0-based month to 1 to 12, so January gives 1.
     */
    public int getMonth() {
        return this.get(Calendar.MONTH) + 1;
    }

    public void setMonth(int month) {
        this.set(Calendar.MONTH, month - 1);
    }

    public int getYear() {
        return this.get(Calendar.YEAR);
    }

    public void setYear(int year) {
        this.set(Calendar.YEAR, year);
    }

    public int getMinute() {
        return this.get(Calendar.MINUTE);
    }

    public void setMinute(int minute) {
        this.set(Calendar.MINUTE, minute);
    }

    public int getHour() {
        return this.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Unlike the other setters, this one returns this, so calls can be chained.
     */
    public JCalendar setHour(int hour) {
        this.set(Calendar.HOUR_OF_DAY, hour);
        return this;
    }

    /**
     * Two calendars are equal when they fall on the same day; anything but a JCalendar is not.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JCalendar)) {
            return false;
        }
        JCalendar other = (JCalendar) o;
        return this.isSameDay(other);
    }

    @Override
    public int hashCode() {
        // Packs the date as year * 10000 + month * 100 + day, so month 3 and day 7 add 307. Equal
        // days therefore give equal hashes, as equals requires.
        return (this.getYear() * 100 + this.getMonth()) * 100 + this.getDay();
    }

    /**
     * Creates a new Locale.CHINA formatter on every call; formatCache is not used here.
     */
    public String format(String dateFormatStr) {
        Date date = new Date(this.getTimeInMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatStr, Locale.CHINA);
        return dateFormat.format(date);
    }
}
