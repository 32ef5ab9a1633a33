package com.BELNORIX.antwork.CustomViews.MultipleDatePicker;

/**
 * Builds the content of a single date cell.
 */
public interface DayViewAdapter {

  /**
   * Creates the view that shows a date and adds it to the given cell.
   */
  void makeCellView(CalendarCellView parent);
}
