/*
 * Builds year, month and day wheels from NumericWheelAdapters in a time layout, hides the title
 * and starts at the current date. Wheel positions are indexes: year index 0 is 1900, month index 0
 * is the first month as in Calendar, and day index 0 is the 1st. A selection that settles on the
 * year or month wheel rebuilds the day wheel for that month. Submit turns the three indexes back
 * into a Date at the start of that day in the default time zone.
 */
package cn.welrivel.sdk.ui.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * Year, month and day wheels; the day wheel follows the chosen year and month.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * Inclusive limits of the year wheel, which gives 201 items.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private View btnSubmit;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        LayoutInflater.from(context).inflate(getId("layout", "welrivel_picker_time"), contentContainer);
        wvYear = (WheelView) contentContainer.findViewById(getId("id", "welrivel_picker_year"));
        wvMonth = (WheelView) contentContainer.findViewById(getId("id", "welrivel_picker_month"));
        wvDay = (WheelView) contentContainer.findViewById(getId("id", "welrivel_picker_day"));
        btnSubmit = contentContainer.findViewById(getId("id", "welrivel_picker_submit"));
        btnSubmit.setOnClickListener(this);
        contentContainer.findViewById(getId("id", "welrivel_picker_cancel")).setOnClickListener(this);
        contentContainer.findViewById(getId("id", "welrivel_picker_title")).setVisibility(View.INVISIBLE);
        wvYear.setLabel("年");
        wvMonth.setLabel("月");
        wvDay.setLabel("日");
        wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
        // One listener shared by the year and month wheels, since either can change the month's
        // length.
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

    private int getId(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Keeps the chosen day, or the month's last day when the month is shorter.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear resets the time fields to zero, so only the year, month and day set next count.
        calendar.clear();
        // The 1st of the chosen month is used, so no day can roll over into the next month when
        // the length is computed.
        calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The chosen day index is kept if it fits. Moving from the 31st (index 30) to a 28-day
        // month gives min(30, 27) = 27, the 28th.
        int day = Math.min(wvDay.getCurrentItem(), days - 1);
        // The day was read above, before this call, because setAdapter resets the wheel to item 0.
        wvDay.setAdapter(new NumericWheelAdapter(1, days));
        wvDay.setCurrentItem(day);
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        // Null means now.
        calendar.setTime(date == null ? new Date() : date);
        wvYear.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
        wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        // The day wheel is sized for the given date's own month here, because setCurrentItem on
        // the year and month wheels does not fire their listener.
        wvDay.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit && timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            // Adding 1 to the day index gives the day of the month, and clear leaves the time at
            // 00:00:00. For example, day index 9 gives the 10th.
            calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1);
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
        // Both buttons close the picker.
        dismiss();
    }
}

