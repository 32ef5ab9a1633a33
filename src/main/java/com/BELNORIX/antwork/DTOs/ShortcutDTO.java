/*
 * Describes one shortcut entry: an icon drawable id, a title, a fragment class with a Bundle of
 * arguments, a disabled flag and an unseen-events count. Both constructors set the drawable,
 * title, class and bundle. The five-argument one also takes the disabled flag, while the
 * four-argument one sets it to false. The count starts at zero and changes only through its
 * setter.
 */
package com.BELNORIX.antwork.DTOs;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

public class ShortcutDTO {
    /**
     * Starts as false, and each constructor assigns it again.
     */
    @SerializedName("isDisabled") private boolean isDisabled = false;
    @SerializedName("drawableId") private int drawableId;
    @SerializedName("Name") private String title;
    @SerializedName("fragmentClass") private Class fragmentClass;
    @SerializedName("bundle") private Bundle bundle;
    /**
     * Starts at 0; neither constructor sets it, so only setUnseenEventsCount changes it.
     */
    @SerializedName("unseenEventsCount") private int unseenEventsCount = 0;

    public ShortcutDTO(int drawableId, String title, Class fragmentClass, Bundle bundle) {
        this.drawableId = drawableId;
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.bundle = bundle;
        this.isDisabled = false;
    }

    /**
     * Matches the four-argument constructor, except that the disabled state comes from the caller.
     */
    public ShortcutDTO(int drawableId, String title, Class fragmentClass, Bundle bundle, boolean isDisabled) {
        this.drawableId = drawableId;
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.bundle = bundle;
        this.isDisabled = isDisabled;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(Class fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public int getUnseenEventsCount() {
        return unseenEventsCount;
    }

    public void setUnseenEventsCount(int unseenEventsCount) {
        this.unseenEventsCount = unseenEventsCount;
    }
}
