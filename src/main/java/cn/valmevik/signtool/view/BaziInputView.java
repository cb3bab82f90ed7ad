/*
 * Builds the birth-details form from a layout and keeps SPUtil as its single store: fields start
 * from the saved bazi_* values, and every edit, gender tap or picked date is written back at once.
 * The birthday is kept as a formatted string plus a bazi_isGregorian flag that decides how the
 * label shows it and is handed to the picker, and the label is redrawn from storage after each
 * pick. The submit tap hands off to the host fragment, which must be a BaziFragment.
 */
package cn.valmevik.signtool.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.ui.Fragment.BaziFragment;
import cn.valmevik.signtool.ui.dialog.TimePicker;
import cn.valmevik.signtool.utils.ChineseCalendar;
import cn.valmevik.signtool.utils.JCalendar;
import cn.valmevik.signtool.utils.SPUtil;

import java.text.ParseException;

/**
 * 八字页输入栏：姓名、性别、生日、邮箱，保存在 bazi_* 中，点击提交由 BaziFragment 下单
 */
public class BaziInputView extends LinearLayout implements View.OnClickListener {

    /** 生日总以公历保存 **/
    private static final String BIRTHDAY_FORMAT = "yyyy年MM月dd日HH时mm分";

    private Fragment fragment;
    private EditText nameEdit;
    private EditText emailEdit;
    private TextView birthdayView;
    private TextView maleView;
    private TextView femaleView;

    public BaziInputView(Context context, Fragment fragment) {
        super(context);
        this.fragment = fragment;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_bazi_input, this);
        nameEdit = (EditText) findViewById(R.id.et_name);
        emailEdit = (EditText) findViewById(R.id.et_email);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        maleView = (TextView) findViewById(R.id.tv_male);
        femaleView = (TextView) findViewById(R.id.tv_female);

        // Texts are restored before the watchers are attached, so filling the fields does not
        // write the same values back.
        nameEdit.setText(SPUtil.getValue(context, "bazi_name", "").toString());
        emailEdit.setText(SPUtil.getValue(context, "bazi_email", "").toString());
        nameEdit.addTextChangedListener(new Saver("bazi_name"));
        emailEdit.addTextChangedListener(new Saver("bazi_email"));
        // Gender 1 is male and is the default; the value is read as an Integer, matching the int
        // stored on taps.
        updateGender((Integer) SPUtil.getValue(context, "bazi_gender", 1));
        updateBirthday();

        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_male:
                SPUtil.putValue(getContext(), "bazi_gender", 1);
                updateGender(1);
                break;
            case R.id.tv_female:
                SPUtil.putValue(getContext(), "bazi_gender", 2);
                updateGender(2);
                break;
            case R.id.tv_birthday:
                showTimePicker();
                break;
            case R.id.tv_submit:
                ((BaziFragment) fragment).submitOrder();
                break;
        }
    }

    private void showTimePicker() {
        JCalendar calendar = JCalendar.now();
        String birthday = SPUtil.getValue(getContext(), "bazi_birthday", "").toString();
        // With no saved birthday, or one that fails to parse, the picker opens at the current
        // time.
        if (!TextUtils.isEmpty(birthday)) {
            try {
                calendar = JCalendar.parse(birthday, BIRTHDAY_FORMAT);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The saved flag, true by default, is handed to the picker together with the date.
        boolean isGregorian = (Boolean) SPUtil.getValue(getContext(), "bazi_isGregorian", true);
        TimePicker timePicker = TimePicker.newInstance(calendar, isGregorian);
        timePicker.setOnDateChangeListener(new TimePicker.OnDateChangeListener() {
            @Override
            public void onDateChanged(JCalendar calendar, boolean isGregorian) {
                // Both values are saved before updateBirthday, which reads them back from storage
                // rather than from the callback.
                SPUtil.putValue(getContext(), "bazi_birthday", calendar.format(BIRTHDAY_FORMAT));
                SPUtil.putValue(getContext(), "bazi_isGregorian", isGregorian);
                updateBirthday();
            }
        });
        timePicker.show(fragment.getFragmentManager(), "timePicker");
    }

    private void updateGender(int gender) {
        maleView.setSelected(gender == 1);
        // Any value other than 1 selects female, so exactly one option is selected.
        femaleView.setSelected(gender != 1);
    }

    /**
     * 公历显示所存的日期，农历显示换算后的农历日期
     */
    private void updateBirthday() {
        String birthday = SPUtil.getValue(getContext(), "bazi_birthday", "").toString();
        if (TextUtils.isEmpty(birthday)) {
            // With nothing saved the label keeps whatever the layout gives it.
            return;
        }
        if ((Boolean) SPUtil.getValue(getContext(), "bazi_isGregorian", true)) {
            birthdayView.setText("公历 " + birthday);
        } else {
            try {
                JCalendar calendar = JCalendar.parse(birthday, BIRTHDAY_FORMAT);
                // Converts the saved Gregorian value, giving text shaped like 农历 2023年闰二月初一08时30分;
                // the hour and minute come from the saved value unchanged.
                ChineseCalendar lunar = new ChineseCalendar(calendar);
                birthdayView.setText("农历 " + lunar.get(ChineseCalendar.CHINESE_YEAR) + "年"
                        + lunar.getFieldText(ChineseCalendar.CHINESE_MONTH)
                        + lunar.getFieldText(ChineseCalendar.CHINESE_DATE) + calendar.format("HH时mm分"));
            } catch (ParseException e) {
                // A string that fails to parse leaves the label as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * One watcher per field, bound to the storage key it writes.
     */
    private class Saver implements TextWatcher {
        private final String key;

        Saver(String key) {
            this.key = key;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Writes the whole current text on every edit, so storage always holds the field's
            // latest content.
            SPUtil.putValue(getContext(), key, s.toString());
        }
    }
}
