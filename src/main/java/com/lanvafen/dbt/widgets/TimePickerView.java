/*
 * Year-month-day picker built on BasePickerView with three WheelViews. The year wheel lists
 * startYear to endYear, so a wheel index is an offset from startYear; the month wheel is fixed at
 * 1–12. The day wheel's adapter is rebuilt by updateDays whenever the year or month selection
 * settles, and after setTime. Submit passes the selected date to the listener, and both buttons
 * dismiss the picker.
 */
package com.lanvafen.dbt.widgets;

import android.content.Context;
import android.view.View;

import com.lanvafen.dbt.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 年月日选择器，点确定回调所选日期
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH_DAY
    }

    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    /**
     * Year wheel index 0 stands for this year, so changing it without rebuilding the year adapter
     * would shift every selection.
     */
    private int startYear = 1900;
    private int endYear = 2100;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        View.inflate(context, R.layout.pickerview_time, contentContainer);
        contentContainer.findViewById(R.id.btnSubmit).setOnClickListener(this);
        contentContainer.findViewById(R.id.btnCancel).setOnClickListener(this);
        wvYear = (WheelView) contentContainer.findViewById(R.id.year);
        wvMonth = (WheelView) contentContainer.findViewById(R.id.month);
        wvDay = (WheelView) contentContainer.findViewById(R.id.day);
        wvYear.setLabel(context.getString(R.string.pickerview_year));
        wvMonth.setLabel(context.getString(R.string.pickerview_month));
        wvDay.setLabel(context.getString(R.string.pickerview_day));
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
        // 年、月变化时更新当月天数
        OnItemSelectedListener dayUpdater = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wvYear.setOnItemSelectedListener(dayUpdater);
        wvMonth.setOnItemSelectedListener(dayUpdater);
        setTime(new Date());
    }

    /**
     * The current selection is read under the old range before the fields change, then reapplied,
     * clamped, under the new offset.
     */
    public void setRange(int startYear, int endYear) {
        Date date = getTime();
        this.startYear = startYear;
        this.endYear = endYear;
        setTime(date);
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A date outside the range selects the nearest end year instead.
        int year = Math.max(startYear, Math.min(endYear, calendar.get(Calendar.YEAR)));
        wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wvYear.setCurrentItem(year - startYear);
        // Calendar.MONTH is zero-based, which matches the wheel index directly: January is index 0
        // and is shown as 1.
        wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        // This can point past the end of a shorter month for a moment; updateDays then clamps it.
        wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        updateDays();
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first, and using day 1, lets getActualMaximum measure the chosen month without
        // leftover fields rolling it into the next month.
        calendar.clear();
        calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        wvDay.setAdapter(new NumericWheelAdapter(1, days));
        // Example: with day 31 selected (index 30), switching to a 30-day month gives days = 30,
        // so the index becomes 29.
        if (wvDay.getCurrentItem() >= days) {
            wvDay.setCurrentItem(days - 1);
        }
    }

    /**
     * Because the calendar is cleared, the returned Date is at midnight of the selected day.
     */
    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(),
                wvDay.getCurrentItem() + 1);
        return calendar.getTime();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
            timeSelectListener.onTimeSelect(getTime());
        }
        // Cancel reaches here too and closes without calling the listener.
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
