/*
 * A dialog fragment with five wheel pickers (year, month, day, hour, minute) for choosing a date
 * and time in Gregorian or lunar terms, which writes the result back as Gregorian fields of a
 * JCalendar. onViewCreated reads the start date and mode from the arguments, wires the segmented
 * switch and calls setupPickers, which fills the wheels and sets the index fields. Each wheel
 * listener updates one index. Year and month changes also rebuild the day list through updateDays,
 * and every change ends in updateCalendar, which turns the indices back into the shared calendar
 * and notifies the listener. The lists and indices are shared state, so setupPickers must run
 * before any listener or onResume reads them.
 */
package cn.valmevik.signtool.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valmevik.signtool.App;
import cn.valmevik.signtool.R;
import cn.valmevik.signtool.utils.ChineseCalendar;
import cn.valmevik.signtool.utils.JCalendar;
import cn.valmevik.signtool.utils.JCalendarUtil;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.LunarUtil;

import com.aigestudio.wheelpicker.WheelPicker;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/*
 * 自定义三方控件WheelPicker, 实现日期与时间的选择。
 *        - 默认返回公历时间
 */
public class TimePicker extends BaseFragmentDialog {

    /**
     * Called after each selection change with calendar.copy() and the mode that was active when
     * the change was made.
     */
    public interface OnDateChangeListener {
        public void onDateChanged(JCalendar calendar, boolean isGregorian);
    }

    /**
     * Starts from the "isGregorian" argument and is overwritten by every setupPickers call,
     * including the ones made when the segmented switch changes.
     */
    private boolean gregorian; //是否为公历
    /**
     * All five indices are zero-based positions in the matching lists. In lunar mode monthIndex is
     * a position in the month-name list, which can hold an extra leap month.
     */
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;
    private int hourIndex;
    private int minuteIndex;

    /**
     * Wheel contents as strings; years and months are parsed back with Integer.parseInt, so their
     * entries must stay numeric wherever they are parsed.
     */
    private List<String> years = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private List<String> days = new ArrayList<>();
    private List<String> hours = new ArrayList<>();
    private List<String> minutes = new ArrayList<>();
    private OnDateChangeListener dateChangeListener;
    /**
     * Updated in place by updateCalendar, so the switch listener rebuilds the wheels from the
     * latest selection, not from the original argument.
     */
    private JCalendar calendar;

    @Bind(R.id.dialog_year_picker) WheelPicker dialog_year_picker;
    @Bind(R.id.dialog_month_picker) WheelPicker dialog_month_picker;
    @Bind(R.id.dialog_date_picker) WheelPicker dialog_date_picker;
    @Bind(R.id.dialog_hour_picker) WheelPicker dialog_hour_picker;
    @Bind(R.id.dialog_min_picker) WheelPicker dialog_min_picker;
    @Bind(R.id.tv_unit_date) TextView tvUnitDate;
    @Bind(R.id.layout_switch) LinearLayout layoutSwitch;
    @Bind(R.id.segmented) SegmentedGroup segmented;

    @OnClick(R.id.dialog_time_frame)
    public void closeDialog(View view) {
        dismiss();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        dateChangeListener = listener;
    }

    public static TimePicker newInstance(JCalendar calendar, boolean isGregorian) {
        TimePicker timePicker = new TimePicker();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onViewCreated(View, Bundle).
        bundle.putSerializable("date", calendar);
        bundle.putBoolean("isGregorian", isGregorian);
        timePicker.setArguments(bundle);
        return timePicker;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window to App.screenWidth and the full height each time the dialog starts.
        getDialog().getWindow().setLayout(App.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the current selection to the listener on every resume; this relies on
        // onViewCreated having set calendar and the indices.
        updateCalendar();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_time, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        calendar = (JCalendar) bundle.getSerializable("date");
        // A missing flag defaults to Gregorian, and a missing date falls back to JCalendar.now()
        // just below.
        gregorian = bundle.getBoolean("isGregorian", true);

        if (calendar == null) calendar = JCalendar.now();

        // Both buttons rebuild the wheels from the same calendar and only switch the calendar
        // system used to show it.
        segmented.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.button_gregorian:
                        setupPickers(calendar, true);
                        break;
                    case R.id.button_lunar:
                        setupPickers(calendar, false);
                        break;
                }
            }
        });
        // A RadioGroup fires its change listener when check() changes the selection, so
        // setupPickers can run here and again on the next line.
        segmented.check(gregorian ? R.id.button_gregorian : R.id.button_lunar);

        setupPickers(calendar, gregorian);
    }


    /**
     * 根据日历类型加载日历选择控件
     *
     * @param calendar
     * @param isGregorian
     */
    private void setupPickers(JCalendar calendar, boolean isGregorian) {
        gregorian = isGregorian; //日历类型设置

        //更新单位
        tvUnitDate.setVisibility(gregorian? View.VISIBLE : View.GONE);

        // Years are fixed to 1900–2099 and are looked up by string with indexOf.
        years = JCalendarUtil.getRange(1900, 2099);
        hours = JCalendarUtil.getHours(false);
        minutes = JCalendarUtil.getMinutes();

        //设置默认选中值
        yearIndex = years.indexOf(calendar.getYear() + "");
        // Months and days are one-based in the calendar, so 3 becomes index 2. Hours and minutes
        // map directly, so hour 14 is index 14.
        monthIndex = calendar.getMonth() - 1;
        dayIndex = calendar.getDay() - 1;
        hourIndex = calendar.getHour();
        minuteIndex = calendar.getMinute();

        if (gregorian) {
            months = JCalendarUtil.getRange(1, 12);
            // The Gregorian day list depends on both year and month, for example 29 entries for
            // February 2024.
            days = JCalendarUtil.getDays(calendar.getYear(), calendar.getMonth());

        } else {
            //农历 (801: 农历年, 802: 农历月, 803: 农历日)
            ChineseCalendar chineseCalendar = new ChineseCalendar(calendar);
            // The lunar year can differ from the Gregorian one. For example, 2020-01-10 falls
            // before the lunar new year, so it is in lunar year 2019, and yearIndex is taken again
            // from the lunar year.
            int leapMonth = LunarUtil.getLeapMonth(chineseCalendar.get(ChineseCalendar.CHINESE_YEAR));
            months = Arrays.asList(LunarUtil.getMonthNames(leapMonth)); //设置闰月
            yearIndex = years.indexOf(chineseCalendar.get(ChineseCalendar.CHINESE_YEAR) + "");

            //设置农历月份
            if (leapMonth == 0) {
                // Without a leap month the month list has one entry per month, so the lunar month
                // number minus one is the position.
                monthIndex = chineseCalendar.get(ChineseCalendar.CHINESE_MONTH) - 1;
            } else {
                // With a leap month, getMonthPosition maps the month number to its slot in the
                // longer list, and the -1 makes that slot zero-based.
                monthIndex = LunarUtil.getMonthPosition(chineseCalendar.get(ChineseCalendar.CHINESE_MONTH), leapMonth) - 1;
            }
            dayIndex = chineseCalendar.get(ChineseCalendar.CHINESE_DATE) - 1; //天

            int daysInMonth = LunarUtil.getDaysInMonth(chineseCalendar.get(ChineseCalendar.CHINESE_YEAR), chineseCalendar.get(ChineseCalendar.CHINESE_MONTH));
            // The day list is refilled in place with lunar day names, one per day of that lunar
            // month.
            days.clear();
            for (int i = 0; i < daysInMonth; i++) {
                days.add(LunarUtil.getDayName(i + 1));
            }
        }

        // Data is set before the selections below, so each setSelectedItemPosition refers to the
        // new lists.
        dialog_year_picker.setData(years);
        dialog_month_picker.setData(months);
        dialog_date_picker.setData(days);
        dialog_hour_picker.setData(hours);
        dialog_min_picker.setData(minutes);

        dialog_year_picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // tempMonth is taken from the old year's leap month before yearIndex changes. If
                // oldLeapMonth is negative and monthIndex + 1 exceeds its size, tempMonth is
                // monthIndex; otherwise it is monthIndex + 1. With oldLeapMonth -4, monthIndex 5
                // gives 5 and monthIndex 2 gives 3.
                int oldLeapMonth = LunarUtil.getLeapMonth(Integer.parseInt(years.get(yearIndex)));
                int tempMonth = monthIndex + 1 + oldLeapMonth > 0 && oldLeapMonth < 0 ? monthIndex : monthIndex + 1;

                yearIndex = position;

                if (!gregorian) {
                    int year = Integer.parseInt(years.get(yearIndex));
                    int leapMonth = LunarUtil.getLeapMonth(year);
                    months = Arrays.asList(LunarUtil.getMonthNames(leapMonth)); //设置闰月
                    // This maps tempMonth back to a position under the new year's leap month. With
                    // leapMonth -4, tempMonth 5 gives 5 and tempMonth 3 gives 2. For a zero or
                    // positive leapMonth the result is tempMonth - 1.
                    monthIndex = (tempMonth + leapMonth) > 0 && leapMonth < 0 ? tempMonth : tempMonth - 1;
                    dialog_month_picker.setData(months);
                    dialog_month_picker.setSelectedItemPosition(monthIndex);
                }
                // Days are rebuilt in both modes, since a month's length can depend on the year.
                updateDays();
                updateCalendar();
            }
        });
        dialog_month_picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // updateDays runs before updateCalendar so that dayIndex is already clamped to the
                // new month's length.
                monthIndex = position;
                updateDays();
                updateCalendar();
            }
        });
        dialog_date_picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                dayIndex = position;
                updateCalendar();
            }
        });
        dialog_hour_picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                hourIndex = position;
                updateCalendar();
            }
        });
        dialog_min_picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                minuteIndex = position;
                updateCalendar();
            }
        });

        // Selections are applied after the listeners are registered, from the indices computed
        // above.
        dialog_year_picker.setSelectedItemPosition(yearIndex);
        dialog_month_picker.setSelectedItemPosition(monthIndex);
        dialog_date_picker.setSelectedItemPosition(dayIndex);
        dialog_hour_picker.setSelectedItemPosition(hourIndex);
        dialog_min_picker.setSelectedItemPosition(minuteIndex);
    }

    /**
     * 更新天
     */
    private void updateDays() {
        if (gregorian) {
            // The new day list comes from the chosen year and month strings, parsed back to
            // numbers.
            days = JCalendarUtil.getDays(Integer.parseInt(years.get(yearIndex)), Integer.parseInt(months.get(monthIndex)));
        } else {
            //农历
            int leapMonth = LunarUtil.getLeapMonth(Integer.parseInt(years.get(yearIndex)));
            //判断当前年份是否有闰月并且大于闰月
            int tempMonth = monthIndex + 1 + leapMonth > 0 && leapMonth < 0 ? monthIndex : monthIndex + 1;
            Logger.log("lunar", tempMonth + "");
            int daysInMonth = LunarUtil.getDaysInMonth(Integer.parseInt(years.get(yearIndex)), tempMonth);
            days.clear();
            for (int i = 0; i < daysInMonth; i++) {
                days.add(LunarUtil.getDayName(i + 1));
            }
        }
        dialog_date_picker.setData(days);
        // A day past the end of the new month is clamped to the last day; for example, index 30
        // (day 31) becomes index 29 in a 30-day month.
        dayIndex = dayIndex >= days.size() ? days.size() - 1 : dayIndex;
        dialog_date_picker.setSelectedItemPosition(dayIndex);
    }

    /**
     * 当前选择的日期
     */
    private void updateCalendar() {
        // The Gregorian branch copies the indices straight into the calendar, adding one to month
        // and day.
        int year = Integer.parseInt(years.get(yearIndex));
        if (gregorian) {
            calendar.setYear(year);
            calendar.setMonth(monthIndex + 1);
            calendar.setDay(dayIndex + 1);
            calendar.setHour(hourIndex);
            calendar.setMinute(minuteIndex);

        } else {
            //农历
            ChineseCalendar lunar = new ChineseCalendar(true, year,
                    LunarUtil.getMonthByPosition(monthIndex + 1, year), dayIndex + 1);
            calendar.setYear(lunar.get(Calendar.YEAR));
            calendar.setMonth(lunar.get(Calendar.MONTH) + 1);
            calendar.setDay(lunar.get(Calendar.DATE));
            calendar.setHour(hourIndex);
            calendar.setMinute(minuteIndex);
        }
        if (dateChangeListener != null) {
            // The listener gets the result of calendar.copy(), not the field that later changes
            // keep updating.
            dateChangeListener.onDateChanged(calendar.copy(), gregorian);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding runs through the generated binder and sets the bound view fields to null.
        ButterKnife.unbind(this);
    }
}
