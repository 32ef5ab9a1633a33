/*
 * Fills a calendar cell with one styled TextView and registers it as the cell's day-of-month view.
 */
package com.BELNORIX.antwork.CustomViews.MultipleDatePicker;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.R;

public class DefaultDayViewAdapter implements DayViewAdapter {

    public DefaultDayViewAdapter() {
    }

    @Override
    public void makeCellView(CalendarCellView parent) {
        // Wrapping the context applies the CalendarCell_CalendarDate style to the TextView built
        // with it.
        Context context = new ContextThemeWrapper(parent.getContext(), R.style.CalendarCell_CalendarDate);
        TextView dayViewText = new TextView(context);
        // The text view takes its drawable state from the parent cell.
        dayViewText.setDuplicateParentStateEnabled(true);
        // The view fills the cell's width, sizes its height to its text and is centered
        // vertically.
        parent.addView(dayViewText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        parent.setDayOfMonthTextView(dayViewText);
    }
}
