/*
 * Shows the TimePicker dialog inside a Robolectric MainActivity, taps its wheels like a user, and
 * checks the calendar and mode that each change hands to the date-change listener. The listener
 * only stores into the two fields. Every check reads those fields after the main looper has been
 * idled, so work the dialog posts has already run. One test covers a lunar leap month, a change of
 * year and the switch to Gregorian; the other covers a Gregorian February 29 in a year that lacks
 * it.
 */
package cn.valmevik.signtool.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.ui.MainActivity;
import cn.valmevik.signtool.utils.JCalendar;

@RunWith(RobolectricTestRunner.class)
public class TimePickerTest {

    private JCalendar reported;
    private boolean reportedGregorian;

    /**
     * Fires the wheel's item-click listener with the adapter's own row view, as a tap would, then
     * idles the main looper so the dialog has reacted and reported before the caller asserts.
     */
    private static void pick(View dialog, int wheelId, int position) {
        WheelPicker wheel = (WheelPicker) dialog.findViewById(wheelId);
        wheel.performItemClick(wheel.getAdapter().getView(position, null, wheel), position, position);
        ShadowLooper.idleMainLooper();
    }

    private void assertReported(String date) {
        // reported stays null until the listener first fires, so call this only after show and an
        // idled looper.
        assertEquals(date, reported.format("yyyy-MM-dd HH:mm"));
    }

    @Test
    public void lunarWheelsReportGregorianDates() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JCalendar start = new JCalendar(2023, 3, 1).setHour(8);
        start.setMinute(30);
        TimePicker picker = TimePicker.newInstance(start, false);
        picker.setOnDateChangeListener((calendar, isGregorian) -> {
            reported = calendar;
            reportedGregorian = isGregorian;
        });
        picker.show(main.getSupportFragmentManager(), "timePicker");
        ShadowLooper.idleMainLooper();
        View dialog = picker.getView();
        // 2023-03-01 is 二月初十; the month wheel holds 闰二月 after 二月.
        assertReported("2023-03-01 08:30");
        assertFalse(reportedGregorian);
        // Twelve months plus the leap month.
        assertEquals(13, ((WheelPicker) dialog.findViewById(R.id.dialog_month_picker)).getCount());
        assertEquals("闰二月", ((WheelPicker) dialog.findViewById(R.id.dialog_month_picker)).getItemAtPosition(2));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_unit_date).getVisibility());

        // Index 2 is 闰二月 and the day 初十 is kept: 闰二月初一 is 2023-03-22, so 初十 gives 03-31, and the
        // next tap on day index 0 (初一) gives 03-22.
        pick(dialog, R.id.dialog_month_picker, 2);
        assertReported("2023-03-31 08:30");
        pick(dialog, R.id.dialog_date_picker, 0);
        assertReported("2023-03-22 08:30");
        // Leaving a leap year from 闰二月 lands on 二月 of the next year.
        pick(dialog, R.id.dialog_year_picker, 2024 - 1900);
        assertReported("2024-03-10 08:30");
        // 2024 has no leap month, so only twelve months remain.
        assertEquals(12, ((WheelPicker) dialog.findViewById(R.id.dialog_month_picker)).getCount());

        ((android.widget.RadioButton) dialog.findViewById(R.id.button_gregorian)).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_unit_date).getVisibility());
        pick(dialog, R.id.dialog_hour_picker, 23);
        assertReported("2024-03-10 23:30");
        assertTrue(reportedGregorian);

        // A tap on the dialog_time_frame view closes the dialog; isAdded turns false once the
        // looper has run the removal.
        dialog.findViewById(R.id.dialog_time_frame).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(picker.isAdded());
    }

    @Test
    public void gregorianFebruary29MovesToThe28thInANonLeapYear() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JCalendar start = new JCalendar(2024, 2, 29).setHour(8);
        start.setMinute(0);
        TimePicker picker = TimePicker.newInstance(start, true);
        picker.setOnDateChangeListener((calendar, isGregorian) -> reported = calendar);
        picker.show(main.getSupportFragmentManager(), "timePicker");
        ShadowLooper.idleMainLooper();
        View dialog = picker.getView();
        assertEquals(29, ((WheelPicker) dialog.findViewById(R.id.dialog_date_picker)).getCount());

        // Index 123 is 2023, whose February has 28 days, so the day wheel shrinks and the selected
        // 29th drops to the 28th.
        pick(dialog, R.id.dialog_year_picker, 2023 - 1900);
        assertEquals(28, ((WheelPicker) dialog.findViewById(R.id.dialog_date_picker)).getCount());
        assertReported("2023-02-28 08:00");
    }
}
