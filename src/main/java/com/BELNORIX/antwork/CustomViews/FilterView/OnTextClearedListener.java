/*
 * Abstract callback with a single no-argument call method to override.
 */
package com.BELNORIX.antwork.CustomViews.FilterView;

public abstract class OnTextClearedListener {
    public abstract void call();
}
