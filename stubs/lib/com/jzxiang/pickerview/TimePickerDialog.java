// Stand-in for the unpublished variant of the TimePickerDialog library (com.jzxiang.pickerview): a bottom
// dialog of NumberPicker columns (per Type) bounded by min/max; "确定" reports the picked millis.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The published com.jzxiang.pickerview TimePickerDialog builds its columns from its own wheel
 * views, and its Builder can also set the current value, cyclic wheels, button and title strings,
 * column suffixes and colours. This stub uses platform NumberPicker columns that never wrap, with
 * fixed Chinese texts and colours. Its Builder has none of those other setters, so the first
 * selection is always the present time, clamped into min..max.
 */
public class TimePickerDialog extends DialogFragment {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** When true, a pick must fall after start_time_long / before end_time_long (each only when set, i.e. > 0). */
    public boolean flag_compare_start_time_long;
    public long start_time_long;
    public long end_time_long;

    private Type type = Type.ALL;
    private long minMillseconds;
    private long maxMillseconds;
    private OnDateSetListener callBack;
    private boolean todayFlag;

    private NumberPicker npYear, npMonth, npDay, npHour, npMinute;
    /** DAY_HOUR_MIN: the start of each day offered in the day column */
    private final List<Long> dayStarts = new ArrayList<>();

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            dialog.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        /** Label the day column "今天"/"明天" instead of a date. */
        public Builder setTodayFlag(boolean todayFlag) {
            dialog.todayFlag = todayFlag;
            return this;
        }

        public TimePickerDialog build() {
            if (dialog.maxMillseconds <= dialog.minMillseconds) {
                dialog.maxMillseconds = dialog.minMillseconds + 10 * 365 * DAY;
            }
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = getActivity();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(ctx);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF0F0F0);
        TextView cancel = barButton(ctx, "取消");
        TextView title = new TextView(ctx);
        title.setText(type == Type.YEAR_MONTH_DAY ? "选择日期" : "选择时间");
        title.setTextSize(16);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        TextView sure = barButton(ctx, "确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bar.addView(sure);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Calendar init = Calendar.getInstance();
        init.setTimeInMillis(clamp(System.currentTimeMillis()));
        Calendar min = calendar(minMillseconds);
        Calendar max = calendar(maxMillseconds);

        if (type == Type.DAY_HOUR_MIN) {
            dayStarts.clear();
            for (long d = startOfDay(minMillseconds); d <= maxMillseconds; d = startOfDay(d + DAY + DAY / 2)) {
                dayStarts.add(d);
            }
            String[] labels = new String[dayStarts.size()];
            long today = startOfDay(System.currentTimeMillis());
            for (int i = 0; i < labels.length; i++) {
                long d = dayStarts.get(i);
                if (todayFlag && d == today) {
                    labels[i] = "今天";
                } else if (todayFlag && d == startOfDay(today + DAY + DAY / 2)) {
                    labels[i] = "明天";
                } else {
                    labels[i] = new SimpleDateFormat("MM月dd日").format(new Date(d));
                }
            }
            npDay = picker(ctx, 0, labels.length - 1);
            npDay.setDisplayedValues(labels);
            npDay.setValue(Math.max(0, dayStarts.indexOf(startOfDay(init.getTimeInMillis()))));
            row.addView(npDay);
        } else {
            npYear = picker(ctx, min.get(Calendar.YEAR), max.get(Calendar.YEAR));
            npMonth = picker(ctx, 1, 12);
            npDay = picker(ctx, 1, 31);
            npYear.setValue(init.get(Calendar.YEAR));
            npMonth.setValue(init.get(Calendar.MONTH) + 1);
            npDay.setValue(init.get(Calendar.DAY_OF_MONTH));
            NumberPicker.OnValueChangeListener l = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateDateRanges();
                }
            };
            npYear.setOnValueChangedListener(l);
            npMonth.setOnValueChangedListener(l);
            updateDateRanges();
            row.addView(npYear);
            row.addView(label(ctx, "年"));
            row.addView(npMonth);
            row.addView(label(ctx, "月"));
            row.addView(npDay);
            row.addView(label(ctx, "日"));
        }
        if (type != Type.YEAR_MONTH_DAY) {
            npHour = picker(ctx, 0, 23);
            npMinute = picker(ctx, 0, 59);
            npHour.setValue(init.get(Calendar.HOUR_OF_DAY));
            npMinute.setValue(init.get(Calendar.MINUTE));
            row.addView(npHour);
            row.addView(label(ctx, "时"));
            row.addView(npMinute);
            row.addView(label(ctx, "分"));
        }

        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureClicked();
            }
        });
        return dialog;
    }

    /** Millis of the columns' current values, kept within min..max. */
    public long getCurrentMillSeconds() {
        Calendar c = Calendar.getInstance();
        if (type == Type.DAY_HOUR_MIN) {
            c.setTimeInMillis(dayStarts.get(npDay.getValue()));
        } else {
            c.clear();
            c.set(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue());
        }
        if (type != Type.YEAR_MONTH_DAY) {
            c.set(Calendar.HOUR_OF_DAY, npHour.getValue());
            c.set(Calendar.MINUTE, npMinute.getValue());
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return clamp(c.getTimeInMillis());
    }

    private void sureClicked() {
        long millseconds = getCurrentMillSeconds();
        if (flag_compare_start_time_long) {
            if (start_time_long > 0 && millseconds <= start_time_long) {
                Toast.makeText(getActivity(), "结束时间要晚于开始时间", Toast.LENGTH_SHORT).show();
                return;
            }
            if (end_time_long > 0 && millseconds >= end_time_long) {
                Toast.makeText(getActivity(), "开始时间要早于结束时间", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        dismiss();
        if (callBack != null) {
            callBack.onDateSet(this, millseconds);
        }
    }

    /** Month and day columns only offer values inside min..max for the chosen year/month. */
    private void updateDateRanges() {
        Calendar min = calendar(minMillseconds);
        Calendar max = calendar(maxMillseconds);
        int y = npYear.getValue();
        setRange(npMonth, y == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) + 1 : 1,
                y == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) + 1 : 12);
        int m = npMonth.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        boolean minMonth = y == min.get(Calendar.YEAR) && m == min.get(Calendar.MONTH) + 1;
        boolean maxMonth = y == max.get(Calendar.YEAR) && m == max.get(Calendar.MONTH) + 1;
        setRange(npDay, minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1,
                maxMonth ? max.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static void setRange(NumberPicker np, int lo, int hi) {
        int v = np.getValue();
        np.setMinValue(lo);
        np.setMaxValue(hi);
        np.setValue(Math.max(lo, Math.min(hi, v)));
    }

    private long clamp(long millseconds) {
        return Math.max(minMillseconds, Math.min(maxMillseconds, millseconds));
    }

    private static Calendar calendar(long millseconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millseconds);
        return c;
    }

    private static long startOfDay(long millseconds) {
        Calendar c = calendar(millseconds);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static NumberPicker picker(Context ctx, int min, int max) {
        NumberPicker np = new NumberPicker(ctx);
        np.setMinValue(min);
        np.setMaxValue(max);
        np.setWrapSelectorWheel(false);
        np.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return np;
    }

    private static TextView label(Context ctx, String text) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(14);
        tv.setTextColor(0xFF333333);
        tv.setPadding(4, 0, 12, 0);
        return tv;
    }

    private static TextView barButton(Context ctx, String text) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xFF1AAD19);
        int p = (int) (12 * ctx.getResources().getDisplayMetrics().density);
        tv.setPadding(p * 2, p, p * 2, p);
        return tv;
    }
}
