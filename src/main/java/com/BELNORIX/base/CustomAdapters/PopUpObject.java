/*
 * Plain holder for one popup option: its label, a spacing value in dp that ListPopUpAdapter uses
 * for both spacers, and a drawable resource ID for the left icon, where -1 means no icon.
 */
package com.BELNORIX.base.CustomAdapters;

public class PopUpObject {


    private String displayName;


    private int marginTop;

    private int leftIcon;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(int leftIcon) {
        this.leftIcon = leftIcon;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }
}
