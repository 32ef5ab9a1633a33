package com.BELNORIX.antwork.CustomViews.MultipleDatePicker;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One day cell of the month grid. A DayViewAdapter puts the day-of-month text view in it; that
 * view copies the cell's states, so its style colours a selected day and greys a day that cannot
 * be picked. Days of the neighbouring months stay blank and today is bold.
 */
public class CalendarCellView extends FrameLayout {

    private TextView dayOfMonthTextView;

    public CalendarCellView(Context context) {
        super(context);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getDayOfMonthTextView() {
        return dayOfMonthTextView;
    }

    public void setDayOfMonthTextView(TextView dayOfMonthTextView) {
        this.dayOfMonthTextView = dayOfMonthTextView;
    }

    /**
     * Shows the descriptor's day in the given typeface and sets the selected and enabled states;
     * a disabled cell takes no taps. The strike-through is cleared, so a decorator starts from a
     * plain cell.
     */
    void applyState(MonthCellDescriptor cell, Typeface typeface) {
        dayOfMonthTextView.setText(String.valueOf(cell.getValue()));
        dayOfMonthTextView.setVisibility(cell.isCurrentMonth() ? View.VISIBLE : View.INVISIBLE);
        dayOfMonthTextView.setPaintFlags(dayOfMonthTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        dayOfMonthTextView.setTypeface(typeface, cell.isToday() ? Typeface.BOLD : Typeface.NORMAL);
        setSelected(cell.isSelected());
        setEnabled(cell.isCurrentMonth() && cell.isSelectable());
    }
}
