/*
 * Holds the initial date in fields, which onCreate copies into the DatePicker. setDate therefore
 * takes effect only if called before the dialog is first created. The OK button reads the picker
 * rather than the fields, passes the date to the listener and dismisses the dialog.
 */
package com.welvaNex.view.pickaddress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.welvaNex.R;

import java.util.Locale;

/**
 * 生日选择对话框：确定后回调 年、月、日（月和日补足两位，如 "1990","05","03"）。
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {
    private DatePicker datePicker;
    private OnBirthListener onBirthListener;
    private int year = 1970;
    private int month = 1;
    private int day = 1;

    public ChangeBirthDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_birth);
        datePicker = findViewById(R.id.birth_date_picker);
        // Days after the moment of creation can't be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        // month 从 1 开始，DatePicker 的月份从 0 开始
        datePicker.updateDate(year, month - 1, day);
        findViewById(R.id.birth_ok).setOnClickListener(this);
    }

    /**
     * 设置初始日期，month 为 1-12
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setBirthdayListener(OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    @Override
    public void onClick(View v) {
        // The listener must be set before OK is tapped. The picker's 0-based month is raised by
        // one and padded, so month 4 becomes "05", and Locale.US keeps the digits ASCII.
        onBirthListener.onClick(String.valueOf(datePicker.getYear()),
                String.format(Locale.US, "%02d", datePicker.getMonth() + 1),
                String.format(Locale.US, "%02d", datePicker.getDayOfMonth()));
        dismiss();
    }

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }
}
