// Stand-in for CompactCalendarView (com.github.sundeepk:compact-calendar-view): the served version
// of that library lacks members the app calls (setDayNameTypeface, setDayNumTypeface,
// setDayNameTextSize, setDayNumTextSize), so this plain month view takes the library's place.
package com.github.sundeepk.compactcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows one month as a grid: a row of day names, then the day numbers in week rows starting on
 * the first day of week. Today has a ring, the selected day a filled circle, and a day with events
 * a dot in the colour of its first event. A tap on a day selects it and reaches the listener;
 * showNextMonth/showPreviousMonth move one month and report its first day. Unless the layout gives
 * it a background, the view is dark so that light text and dots show on it.
 */
public class CompactCalendarView extends View {

    private static final int DAYS_PER_WEEK = 7;
    /** The day-name row and up to six week rows. */
    private static final int ROWS = 7;
    private static final int COLOR_BACKGROUND = Color.parseColor("#2F2F2F");
    private static final int COLOR_DAY_NAME = Color.parseColor("#BDBDBD");
    private static final int COLOR_DAY_NUM = Color.WHITE;
    private static final int COLOR_SELECTED = Color.parseColor("#05A86A");
    private static final int COLOR_TODAY = Color.WHITE;

    /**
     * Receives taps on days and month changes.
     */
    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    private final Paint dayNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dayNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Event> lstEvents = new ArrayList<>();
    private final float density;
    /** Midnight of the first day of the month shown. */
    private Calendar shownMonth;
    private Date selectedDate = new Date();
    private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    private boolean useThreeLetterAbbreviation;
    private CompactCalendarViewListener listener;

    public CompactCalendarView(Context context) {
        this(context, null);
    }

    public CompactCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        shownMonth = firstDayOfMonth(selectedDate);
        dayNamePaint.setTextAlign(Paint.Align.CENTER);
        dayNamePaint.setColor(COLOR_DAY_NAME);
        dayNamePaint.setTextSize(12 * density);
        dayNumPaint.setTextAlign(Paint.Align.CENTER);
        dayNumPaint.setColor(COLOR_DAY_NUM);
        dayNumPaint.setTextSize(14 * density);
        if (getBackground() == null) {
            setBackgroundColor(COLOR_BACKGROUND);
        }
    }

    public void setListener(CompactCalendarViewListener listener) {
        this.listener = listener;
    }

    public void setUseThreeLetterAbbreviation(boolean useThreeLetterAbbreviation) {
        this.useThreeLetterAbbreviation = useThreeLetterAbbreviation;
        invalidate();
    }

    /**
     * @param firstDayOfWeek a Calendar day constant such as Calendar.SUNDAY
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        invalidate();
    }

    public void setDayNameTypeface(Typeface typeface) {
        dayNamePaint.setTypeface(typeface);
        invalidate();
    }

    public void setDayNumTypeface(Typeface typeface) {
        dayNumPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * @param size text size of the day names, in pixels
     */
    public void setDayNameTextSize(float size) {
        dayNamePaint.setTextSize(size);
        invalidate();
    }

    /**
     * @param size text size of the day numbers, in pixels
     */
    public void setDayNumTextSize(float size) {
        dayNumPaint.setTextSize(size);
        invalidate();
    }

    /**
     * Selects the day of date and shows its month. The listener is not called.
     */
    public void setCurrentDate(Date date) {
        selectedDate = date;
        shownMonth = firstDayOfMonth(date);
        invalidate();
    }

    public Date getFirstDayOfCurrentMonth() {
        return shownMonth.getTime();
    }

    public void addEvents(List<Event> events) {
        lstEvents.addAll(events);
        invalidate();
    }

    public void showNextMonth() {
        scrollMonth(1);
    }

    public void showPreviousMonth() {
        scrollMonth(-1);
    }

    private void scrollMonth(int months) {
        shownMonth.add(Calendar.MONTH, months);
        invalidate();
        if (listener != null) {
            listener.onMonthScroll(getFirstDayOfCurrentMonth());
        }
    }

    private static Calendar firstDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Column of the month's first day, counted from the first day of week. */
    private int firstColumn() {
        return (shownMonth.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS_PER_WEEK) % DAYS_PER_WEEK;
    }

    /** Day of the shown month that date falls on, or 0 when it lies in another month. */
    private int dayInShownMonth(Date date) {
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (calendar.get(Calendar.YEAR) != shownMonth.get(Calendar.YEAR)
                || calendar.get(Calendar.MONTH) != shownMonth.get(Calendar.MONTH)) {
            return 0;
        }
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DAYS_PER_WEEK;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(ROWS * 40 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        float left = getPaddingLeft();
        float top = getPaddingTop();

        String[] weekdays = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
        float nameBaseline = top + cellHeight / 2 - (dayNamePaint.descent() + dayNamePaint.ascent()) / 2;
        for (int col = 0; col < DAYS_PER_WEEK; col++) {
            String name = weekdays[(firstDayOfWeek - 1 + col) % DAYS_PER_WEEK + 1];
            if (!useThreeLetterAbbreviation && !name.isEmpty()) {
                name = name.substring(0, 1);
            }
            canvas.drawText(name, left + cellWidth * (col + 0.5f), nameBaseline, dayNamePaint);
        }

        // Colour of the first event of each day of the month, by day number.
        Integer[] dotColors = new Integer[32];
        for (Event event : lstEvents) {
            int day = dayInShownMonth(new Date(event.getTimeInMillis()));
            if (day > 0 && dotColors[day] == null) {
                dotColors[day] = event.getColor();
            }
        }

        float dotRadius = 2 * density;
        float circleRadius = Math.max(Math.min(cellWidth, cellHeight) / 2 - 3 * dotRadius, dotRadius);
        int selectedDay = dayInShownMonth(selectedDate);
        int today = dayInShownMonth(new Date());
        int offset = firstColumn();
        int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        float numTextOffset = -(dayNumPaint.descent() + dayNumPaint.ascent()) / 2;

        for (int day = 1; day <= daysInMonth; day++) {
            int cell = offset + day - 1;
            float cx = left + cellWidth * (cell % DAYS_PER_WEEK + 0.5f);
            float cy = top + cellHeight * (cell / DAYS_PER_WEEK + 1.5f);

            if (day == selectedDay) {
                shapePaint.setStyle(Paint.Style.FILL);
                shapePaint.setColor(COLOR_SELECTED);
                canvas.drawCircle(cx, cy, circleRadius, shapePaint);
            } else if (day == today) {
                shapePaint.setStyle(Paint.Style.STROKE);
                shapePaint.setStrokeWidth(density);
                shapePaint.setColor(COLOR_TODAY);
                canvas.drawCircle(cx, cy, circleRadius, shapePaint);
            }
            canvas.drawText(String.valueOf(day), cx, cy + numTextOffset, dayNumPaint);

            if (dotColors[day] != null) {
                shapePaint.setStyle(Paint.Style.FILL);
                shapePaint.setColor(dotColors[day]);
                canvas.drawCircle(cx, cy + cellHeight / 2 - 1.5f * dotRadius, dotRadius, shapePaint);
            }
        }
    }

    /**
     * A tap that ends on a day of the shown month selects that day and reports it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Date date = dateAt(event.getX(), event.getY());
            if (date != null) {
                selectedDate = date;
                invalidate();
                if (listener != null) {
                    listener.onDayClick(date);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Midnight of the day drawn at (x, y), or null when no day of the shown month is there. */
    private Date dateAt(float x, float y) {
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        if (cellWidth <= 0 || cellHeight <= 0 || x < getPaddingLeft() || y < getPaddingTop()) {
            return null;
        }
        int col = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - getPaddingTop()) / cellHeight);
        if (col >= DAYS_PER_WEEK || row < 1 || row >= ROWS) {
            return null;
        }
        int day = (row - 1) * DAYS_PER_WEEK + col - firstColumn() + 1;
        if (day < 1 || day > shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return null;
        }
        Calendar calendar = (Calendar) shownMonth.clone();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }
}
