/*
 * Clickable span whose empty updateDrawState drops the default underline and link color.
 */
package com.BELNORIX.antwork.CustomViews;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class DefaultClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
    }
}
