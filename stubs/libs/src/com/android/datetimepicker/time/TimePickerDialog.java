// Stand-in for the AOSP datetimepicker library's time picker (com.android.datetimepicker, not
// served here): the platform's TimePickerDialog in a DialogFragment.
package com.android.datetimepicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Lets the user pick a time of day and hands it to the listener.
 */
public class TimePickerDialog extends DialogFragment {

    /**
     * Told the picked time (hour 0-23). The platform picker shows no RadialPickerLayout, so the
     * view passed is null.
     */
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;

    private int hourOfDay;

    private int minute;

    private boolean is24HourMode;

    /**
     * Makes a picker that starts at the given time, in 24-hour or 12-hour mode.
     */
    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(getActivity(), (view, pickedHour, pickedMinute) -> {
            if (listener != null) {
                listener.onTimeSet(null, pickedHour, pickedMinute);
            }
        }, hourOfDay, minute, is24HourMode);
    }
}
