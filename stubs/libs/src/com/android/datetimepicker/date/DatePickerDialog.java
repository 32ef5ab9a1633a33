// Stand-in for the AOSP datetimepicker library's date picker (com.android.datetimepicker, not
// served here): the platform's DatePickerDialog in a DialogFragment.
package com.android.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Lets the user pick a day, from the given minimum date on, and hands it to the listener.
 */
public class DatePickerDialog extends DialogFragment {

    /**
     * Told the picked day; the month is zero-based, as in {@link Calendar}.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;

    private int year;

    private int monthOfYear;

    private int dayOfMonth;

    private Calendar minDate;

    /**
     * Makes a picker that starts on the given day (month zero-based).
     */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    /**
     * Days before this one can't be picked.
     */
    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                (view, pickedYear, pickedMonth, pickedDay) -> {
                    if (listener != null) {
                        listener.onDateSet(DatePickerDialog.this, pickedYear, pickedMonth, pickedDay);
                    }
                }, year, monthOfYear, dayOfMonth);
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        return dialog;
    }
}
