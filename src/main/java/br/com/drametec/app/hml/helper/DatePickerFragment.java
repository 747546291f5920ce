/*
 * Shows a DatePickerDialog opened on a given Calendar's date, with optional minimum and maximum
 * dates and a mode that shows only the month column. The chosen date is written into that same
 * Calendar object, which the caller also holds. It is then handed to IDatePickerFragmentCaller
 * together with the caller's object and tag. setMinDate and setMaxDate must be called before the
 * dialog is created, since onCreateDialog reads them once.
 */
package br.com.drametec.app.hml.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private Calendar mCalendar;
    private Object mObj;
    private int mTag;
    private IDatePickerFragmentCaller mCaller;
    private boolean noOfDateCalled;
    private boolean mHidesDay;

    private long mMinDate = 0;
    private long mMaxDate = 0;

    /**
     * No caller is set here, so a selection only updates the internal Calendar, which starts at
     * the current time.
     */
    public DatePickerFragment()
    {
        mCalendar = Calendar.getInstance();
        noOfDateCalled = true;
    }

    public DatePickerFragment(IDatePickerFragmentCaller caller, Calendar calendar, Object obj, int tag)
    {
        mCaller = caller;
        mCalendar = calendar;
        mObj = obj;
        mTag = tag;
        noOfDateCalled = true;
        mHidesDay = false;
    }

    public DatePickerFragment(IDatePickerFragmentCaller caller, Calendar calendar, boolean hidesDay, Object obj, int tag)
    {
        mCaller = caller;
        mCalendar = calendar;
        mObj = obj;
        mTag = tag;
        noOfDateCalled = true;
        mHidesDay = hidesDay;
    }

    public void setMinDate(long minDate) {
        mMinDate = minDate;
    }

    public void setMaxDate(long maxDate) {
        mMaxDate = maxDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = mCalendar;

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

        setMinMaxDate(dialog);

        // Looks up the framework's internal day, month and year ids. getIdentifier returns 0 when
        // an id is missing and findViewById may return null, so each column changes only if found.
        // Day and year are hidden and month is shown.
        if ( mHidesDay ) {

            int resDay = Resources.getSystem().getIdentifier("day", "id", "android");
            int resMonth = Resources.getSystem().getIdentifier("month", "id", "android");
            int resYear = Resources.getSystem().getIdentifier("year", "id", "android");

            if (resDay != 0) {
                View dayPickerView = dialog.findViewById(resDay);
                if (dayPickerView != null) {
                    dayPickerView.setVisibility(View.GONE);
                }
            }

            if (resMonth != 0) {
                View monthPickerView = dialog.findViewById(resMonth);
                if (monthPickerView != null) {
                    monthPickerView.setVisibility(View.VISIBLE);
                }
            }

            if (resYear != 0) {
                View yearPickerView = dialog.findViewById(resYear);
                if (yearPickerView != null) {
                    yearPickerView.setVisibility(View.GONE);
                }
            }
        }
        return dialog;
    }

    private void setMinMaxDate(DatePickerDialog dialog) {


        // Values are epoch milliseconds. Values of 0 or less mean no bound, so a limit at or
        // before the epoch cannot be set.
        if ( mMinDate > 0 ) {
            dialog.getDatePicker().setMinDate(mMinDate);
        }
        if ( mMaxDate > 0 ) {
            dialog.getDatePicker().setMaxDate(mMaxDate);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Only the first selection is delivered to the caller
        if ( noOfDateCalled )
        {

            // Calendar.set keeps the existing time-of-day fields, and month is zero-based as
            // DatePicker gives it, e.g. 0 for January.
            mCalendar.set(year, month, day);

            if ( mCaller != null ) {
                mCaller.onDatePickerSelect(mCalendar, mObj, mTag);
            }

        }

        noOfDateCalled = false;
    }

}
