/*
 * Abstract callback taking the same four arguments as TextWatcher.onTextChanged.
 */
package com.BELNORIX.antwork.CustomViews.FilterView;

public abstract class OnTextFoundListener {
    public abstract void onTextChanged(CharSequence s, int start, int before, int count);
}
