package cn.valmevik.signtool.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    private static void assertSolar(ChineseCalendar calendar, int year, int month, int day) {
        assertEquals(year, calendar.get(Calendar.YEAR));
        assertEquals(month, calendar.get(Calendar.MONTH) + 1);
        assertEquals(day, calendar.get(Calendar.DATE));
    }

    @Test
    public void knownDateConvertsBothWays() {
        // 2024-01-01 falls before the lunar new year: 2023 年十一月二十.
        ChineseCalendar lunar = new ChineseCalendar(new JCalendar(2024, 1, 1));
        assertEquals(2023, lunar.get(801));
        assertEquals(11, lunar.get(802));
        assertEquals(20, lunar.get(803));
        assertEquals("十一月", lunar.getFieldText(802));
        assertEquals("二十", lunar.getFieldText(803));
        assertSolar(lunar, 2024, 1, 1);

        assertSolar(new ChineseCalendar(true, 2023, 11, 20), 2024, 1, 1);
        assertSolar(new ChineseCalendar(true, 2024, 1, 1), 2024, 2, 10);
    }

    @Test
    public void leapMonthConvertsBothWays() {
        ChineseCalendar lunar = new ChineseCalendar(new JCalendar(2023, 3, 22));
        assertEquals(2023, lunar.get(801));
        assertEquals(-2, lunar.get(802));
        assertEquals(1, lunar.get(803));
        assertEquals("闰二月", lunar.getFieldText(802));
        assertEquals("初一", lunar.getFieldText(803));

        assertSolar(new ChineseCalendar(true, 2023, -2, 1), 2023, 3, 22);
        assertSolar(new ChineseCalendar(true, 2023, 2, 1), 2023, 2, 20);
    }

    @Test
    public void leapYearListsItsLeapMonthInPlace() {
        assertEquals(-2, LunarUtil.getLeapMonth(2023));
        assertEquals(0, LunarUtil.getLeapMonth(2024));
        String[] names = LunarUtil.getMonthNames(-2);
        assertEquals(13, names.length);
        assertArrayEquals(new String[]{"二月", "闰二月", "三月"}, java.util.Arrays.copyOfRange(names, 1, 4));
        assertEquals(3, LunarUtil.getMonthPosition(-2, -2));
        assertEquals(4, LunarUtil.getMonthPosition(3, -2));
        assertEquals(-2, LunarUtil.getMonthByPosition(3, 2023));
        assertEquals(3, LunarUtil.getMonthByPosition(4, 2023));
        assertEquals(12, LunarUtil.getMonthNames(0).length);
        // 2023 闰二月 runs from 03-22 to 04-19, 29 days; 二月 has 30.
        assertEquals(29, LunarUtil.getDaysInMonth(2023, -2));
        assertEquals(30, LunarUtil.getDaysInMonth(2023, 2));
    }
}
