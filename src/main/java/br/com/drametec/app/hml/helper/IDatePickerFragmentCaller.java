package br.com.drametec.app.hml.helper;

import java.util.Calendar;

/**
 * Receives the date picked in DatePickerFragment with the object and tag it was opened with.
 */
public interface IDatePickerFragmentCaller {
    void onDatePickerSelect(Calendar calendar, Object obj, int tag);
}
