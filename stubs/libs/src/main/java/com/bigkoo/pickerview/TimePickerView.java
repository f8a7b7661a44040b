// Stand-in for the unserved library Android-PickerView 3.x (com.bigkoo.pickerview), written from the project's call sites.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Wheels for year, month, day, hours, minutes and seconds (each shown or not by the type flags),
 * limited to the range dates, starting at the set date. Submit reports the picked Date.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener timeSelectListener;
    private final boolean[] type;
    private final Calendar startDate;
    private final Calendar endDate;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar current = Calendar.getInstance();

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean centerLabel = true;
        private int dividerColor = 0xFFD5D5D5;
        private boolean dividerColorSet;
        private int textSizeContent = 18;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private ViewGroup decorView;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /** Which of year, month, day, hours, minutes, seconds are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String label_year, String label_month, String label_day,
                                String label_hours, String label_mins, String label_seconds) {
            this.labels = new String[]{label_year, label_month, label_day, label_hours, label_mins, label_seconds};
            return this;
        }

        /** Labels once beside each wheel (true) or after every entry (false). */
        public Builder isCenterLabel(boolean isCenterLabel) {
            this.centerLabel = isCenterLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            this.dividerColorSet = true;
            return this;
        }

        public Builder setContentSize(int textSizeContent) {
            this.textSizeContent = textSizeContent;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private TimePickerView(Builder builder) {
        super(builder.context);
        timeSelectListener = builder.timeSelectListener;
        contentTextSize = builder.textSizeContent;
        setDecorView(builder.decorView);
        type = builder.type != null && builder.type.length == 6 ? builder.type : new boolean[]{true, true, true, true, true, true};
        startDate = builder.startDate;
        endDate = builder.endDate;
        if (builder.dividerColorSet) divider.setBackgroundColor(builder.dividerColor);
        if (builder.date != null) current.setTimeInMillis(builder.date.getTimeInMillis());
        clampToRange();
        final String[] labels = builder.labels;
        final boolean centerLabel = builder.centerLabel;
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = newWheel();
            wheels[i] = wheel;
            final String label = labels != null && i < labels.length && labels[i] != null ? labels[i] : "";
            final int index = i;
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    // Months are 0-based in Calendar and shown 1-based.
                    return (index == 1 ? value + 1 : value) + (centerLabel ? "" : label);
                }
            });
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    readWheels();
                    refreshWheels();
                }
            });
            if (type[i]) {
                wheelsRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                if (centerLabel && !label.isEmpty()) {
                    TextView labelView = new TextView(builder.context);
                    labelView.setText(label);
                    wheelsRow.addView(labelView);
                }
            }
        }
        refreshWheels();
    }

    private void clampToRange() {
        if (startDate != null && current.before(startDate)) current.setTimeInMillis(startDate.getTimeInMillis());
        if (endDate != null && current.after(endDate)) current.setTimeInMillis(endDate.getTimeInMillis());
    }

    /** Reads the wheels into the current date, day clamped to the month's length. */
    private void readWheels() {
        int year = wheels[0].getValue();
        int month = wheels[1].getValue();
        Calendar probe = Calendar.getInstance();
        probe.clear();
        probe.set(year, month, 1);
        int day = Math.min(wheels[2].getValue(), probe.getActualMaximum(Calendar.DAY_OF_MONTH));
        current.set(year, month, day, wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        clampToRange();
    }

    private void refreshWheels() {
        int minYear = startDate != null ? startDate.get(Calendar.YEAR) : 1900;
        int maxYear = endDate != null ? endDate.get(Calendar.YEAR) : 2100;
        setRange(wheels[0], minYear, maxYear, current.get(Calendar.YEAR));
        setRange(wheels[1], 0, 11, current.get(Calendar.MONTH));
        setRange(wheels[2], 1, current.getActualMaximum(Calendar.DAY_OF_MONTH), current.get(Calendar.DAY_OF_MONTH));
        setRange(wheels[3], 0, 23, current.get(Calendar.HOUR_OF_DAY));
        setRange(wheels[4], 0, 59, current.get(Calendar.MINUTE));
        setRange(wheels[5], 0, 59, current.get(Calendar.SECOND));
    }

    private static void setRange(NumberPicker wheel, int min, int max, int value) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }

    /** Moves the wheels to this date. */
    public void setDate(Calendar date) {
        current.setTimeInMillis(date.getTimeInMillis());
        clampToRange();
        refreshWheels();
    }

    @Override
    protected void onSubmit(View clickView) {
        readWheels();
        Calendar picked = (Calendar) current.clone();
        for (int i = 0; i < 6; i++) {
            // Hidden fields keep their start value, as the wheels were never shown.
            if (!type[i] && i >= 3) picked.set(FIELDS[i], 0);
        }
        picked.set(Calendar.MILLISECOND, 0);
        if (timeSelectListener != null) timeSelectListener.onTimeSelect(picked.getTime(), clickView);
    }
}
