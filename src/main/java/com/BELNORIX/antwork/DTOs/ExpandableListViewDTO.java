/*
 * Groups a display label, an icon Drawable, a Class and an argument Bundle for one row of an
 * expandable list. All values are set once in the constructor and read only through getters.
 */
package com.BELNORIX.antwork.DTOs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

public class ExpandableListViewDTO
{
    /**
     * Bundle key string shared with callers that store or read an event-count object under this
     * name.
     */
    public static final String EXTRA_EVENT_COUNT_OBJECT = "EXTRA_EVENT_COUNT_OBJECT";
    private String displayText;
    private Drawable iconDrawable;
    /**
     * Raw Class, so no type check ties it to any particular kind of class.
     */
    private Class fragment;
    private Bundle bundle;

    public ExpandableListViewDTO(String displayText, Drawable iconDrawable, Class fragment, Bundle bundle)
    {
        this.displayText = displayText;
        this.iconDrawable = iconDrawable;
        this.fragment = fragment;
        this.bundle = bundle;
    }

    public String getDisplayText()
    {
        return displayText;
    }

    public Drawable getIconDrawable()
    {
        return iconDrawable;
    }

    public Class getFragment()
    {
        return fragment;
    }

    public Bundle getBundle()
    {
        return bundle;
    }
}
