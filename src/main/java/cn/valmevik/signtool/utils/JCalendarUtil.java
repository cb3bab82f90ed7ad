/*
 * Builds zero-padded string lists for date and time pickers: hours in 12-hour or 24-hour labels,
 * minutes, any numeric range, and the days of a month. The hour and minute lists are filled on
 * first use into static lists, and later calls return those same list objects, so a caller that
 * modifies one changes what every later caller gets. getRange and getDays build a new list on each
 * call. minYear and maxYear are fixed when the class loads, one year either side of the current
 * year.
 */
package cn.valmevik.signtool.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历时间辅助类
 */
public class JCalendarUtil {

	/**
	 * 可选的最小年份
	 */
	public static final int minYear = JCalendar.now().getYear() - 1;

	/**
	 * 可选的最大年份
	 */
	public static final int maxYear = JCalendar.now().getYear() + 1;

	/** 星期名称列表 **/
	private static List<String> dayNames = new ArrayList<>();

	/** 可选的12小时格式的小时列表 **/
	private static List<String> hours12 = new ArrayList<>();

	/** 可选的24小时格式的小时列表 **/
	private static List<String> hours24 = new ArrayList<>();

	/** 可选的分钟列表 **/
	private static List<String> minutes = new ArrayList<>();

	/** 日期格式 **/
	public static String dateFormat = "MM月dd日 EEEE";

	/** 日期+12小时制时间格式 **/
	public static String dateTimeFormat12 = "MM月dd日 EEEE hh:mm a";

	/** 日期+24小时制时间格式 **/
	public static String dateTimeFormat24 = "MM月dd日 EEEE HH:mm";


	/**
	 * 生成时间列表
	 * 
	 * @param is12h 是否是12小时格式
	 * @return 小时列表
	 */
	public static List<String> getHours(boolean is12h) {
		List<String> list = null;
		int i;
		if (is12h) {
			if (hours12.isEmpty()) {
				// 12小时模式
				for (i = 0; i < 24; i++) {
					// Maps the hour of day to a label: 0 gives "上午 12", 1 to 9 give "上午 01" to "上午
					// 09", 10 and 11 stay as is, 12 gives "下午 12", and 13 to 23 are reduced by 12,
					// so 13 gives "下午 01" and 23 gives "下午 11".
					String hour = i == 0 ? "上午 12" : (i < 10 ? "上午 0" + i
							: (i < 12 ? "上午 " + i : (i == 12 ? "下午 12"
									: (i - 12 < 10 ? "下午 0" + (i - 12)
											: "下午 " + (i - 12)))));
					hours12.add(hour);
				}
			}
			list = hours12;
		} else {
			if (hours24.isEmpty()) {
				for (i = 0; i < 24; i++) {
					// 24小时模式
					String hour = i < 10 ? "0" + i : "" + i;
					hours24.add(hour);
				}
			}
			list = hours24;
		}
		return list;
	}

	/**
	 * 生成分钟列表
	 * 
	 * @return 分钟列表
	 */
	public static List<String> getMinutes() {
		// Filled only while empty, with "00" to "59", so the list is built once.
		if (minutes.isEmpty()) {
			for (int i = 0; i < 60; i++) {
				String minute = i < 10 ? "0" + i : "" + i;
				minutes.add(minute);
			}
		}
		return minutes;
	}

	/**
	 * 生成连续范围的列表
	 * 
	 * @param min 开始值
	 * @param max 结束值
	 * @return 列表
	 */
	public static List<String> getRange(int min, int max) {
		List<String> range = new ArrayList<String>();
		for (int i = min; i <= max; i++) {
			// Values below 10 get a leading zero, so 5 gives "05" and 12 gives "12". When min is
			// greater than max the list is empty.
			String str = i < 10 ? "0" + i : "" + i;
			range.add(str);
		}
		return range;
	}

	/**
	 * 生成某个月的天数列表
	 * 
	 * @param year 年
	 * @param month 月
	 * @return 列表
	 */
	public static List<String> getDays(int year, int month) {
		// Day 1 is valid in every month, so the calendar can always be built. The month's length
		// then sets the range; a 30-day month gives "01" to "30".
		JCalendar c = new JCalendar(year, month, 1);
		int maxDaysInMonth = c.getDaysInMonth();
		return getRange(1, maxDaysInMonth);
	}
}
