/*
 * Four positions, NONE, FIRST, MIDDLE and LAST, relative to a range.
 */
package com.BELNORIX.antwork.CustomViews.MultipleDatePicker;

public enum RangeState {
    NONE,
    FIRST,
    MIDDLE,
    LAST
}
