package de.evlabex.paymentsdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * <p>A DatePicker with the ability to hide CalendarView.</p>
 *
 */
public class BetterDatePicker extends DatePicker {

    private static final String logTag = BetterDatePicker.class.getSimpleName();
    private DatePicker.OnDateChangedListener externalDateListener;
    // temporary limits used while restoring the current date in setMinimumDate / setMaximumDate.
    private static final long minDateMillis;
    private static final long maxDateMillis;

    static {
        Calendar c = Calendar.getInstance();
        // Day 0 rolls back under the lenient default Calendar, so these limits are 31 Dec 1899 and
        // 31 Dec 2098 in the default time zone. The millisecond field keeps its current value.
        c.set(1900, 0, 0, 0, 0, 0);
        minDateMillis = c.getTimeInMillis();
        c.set(2099, 0, 0, 0, 0, 0);
        maxDateMillis = c.getTimeInMillis();
    }

    private Calendar maxCalendar;
    private Calendar minCalendar;

    public BetterDatePicker(Context context) {
        super(context);
        hideCalendarView();
    }

    @SuppressWarnings("unused")
    public BetterDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideCalendarView();
    }

    @SuppressWarnings("unused")
    public BetterDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hideCalendarView();
    }

    private void hideCalendarView() {
        showCalendarView(false);
    }

    /**
     * Initialise the year, month and day properties.
     * The given listener is kept and notified through an internal listener.
     *
     * @param year      to set
     * @param month     to set
     * @param day       to set
     * @param onChange as callback for eventually date changes.
     */
    @Override
    public void init(int year, int month, int day, OnDateChangedListener onChange) {
        // Stored before super.init so the internal listener can forward to it; null means nothing
        // is forwarded.
        this.externalDateListener = onChange;
        super.init(year, month, day, dateChangedListener);
    }

    /**
     * The picker always holds this wrapper, so init can be called again with a different or null
     * listener.
     */
    private OnDateChangedListener dateChangedListener = new OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (externalDateListener != null) {
                externalDateListener.onDateChanged(view, year, monthOfYear, dayOfMonth);
            }
        }
    };

    public void setMinimumDate(long minDate) {
        // The current date is captured before any limit changes, because it is written back
        // afterwards.
        int year = getYear();
        int month = getMonth();
        int day = getDayOfMonth();
        // Here the maximum is raised to minDate itself, so afterwards only that one day is
        // selectable.
        if (minDate > getMaxDate()) {
            setMaxDate(minDate); // sets max date up, it has to be over minDate!
        }
        super.setMinDate(minDateMillis); // temporarily lowers the minimal date so the current date can be restored.
        // Restoring works only for dates within the temporary 1899–2098 range.
        updateDate(year, month, day);
        super.setMinDate(minDate); // sets minimal date to desired date.
    }

    public long getMinimumDate() {
        return super.getMinDate();
    }

    public long getMaximumDate() {
        return super.getMaxDate();
    }

    public void setMaximumDate(long maxDate) {
        int year = getYear();
        int month = getMonth();
        int day = getDayOfMonth();
        // Mirrors setMinimumDate: a maxDate below the minimum collapses the range to that single
        // day.
        if (maxDate < getMinDate()) {
            setMinDate(maxDate); // sets min date down, it has to be under maxDate!
        }
        super.setMaxDate(maxDateMillis); // temporarily raises the maximal date so the current date can be restored.
        updateDate(year, month, day);
        super.setMaxDate(maxDate); // sets maximal date to desired date.

    }

    public void showCalendarView(boolean isVisible) {
        setCalendarViewShown(isVisible);
    }

    /**
     * Hide day spinner from DatePicker, falling back to the picker's delegate.
     */
    public void removeDaySpinner() {
        // Reads DatePicker's private field by name. Any failure, including a missing field, falls
        // back to the delegate. A field that exists but is null hides nothing and does not trigger
        // the fallback.
        try {
            Field daySpinnerField = DatePicker.class.getDeclaredField("mDaySpinner");
            daySpinnerField.setAccessible(true);
            View daySpinner = (View) daySpinnerField.get(this);
            if (daySpinner != null) {
                daySpinner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            hideDaySpinnerFromDelegate();
        }
    }

    private void hideDaySpinnerFromDelegate() {
        try {
            Field delegateField = DatePicker.class.getDeclaredField("mDelegate");
            delegateField.setAccessible(true);
            Object delegate = delegateField.get(this);

            Field delegateDaySpinnerField;
            // getDeclaredField searches only the delegate's own class, not its superclasses.
            delegateDaySpinnerField = delegate.getClass().getDeclaredField("mDaySpinner");

            delegateDaySpinnerField.setAccessible(true);
            View daySpinner = (View) delegateDaySpinnerField.get(delegate);
            if (daySpinner != null) {
                daySpinner.setVisibility(View.GONE);
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

}
