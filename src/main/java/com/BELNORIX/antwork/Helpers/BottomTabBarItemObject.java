/*
 * Holds the display settings for one entry of the bottom tab bar: its associated class, its icons
 * and text colors for the selected and unselected states, its label, its position and whether it
 * is the default entry. It has no logic of its own. Every field is set by the constructor or a
 * setter and read back unchanged.
 */
package com.BELNORIX.antwork.Helpers;

import android.graphics.drawable.Drawable;

public class BottomTabBarItemObject {

    private Drawable itemSelectedIcon;
    private Drawable itemUnselectedIcon;
    /**
     * Colors are stored as hex text exactly as passed in; nothing here parses or checks them.
     */
    private String itemUnselectedTxtColorHex;
    private String itemSelectedTxtColorHex;
    /**
     * Raw Class associated with this entry; no type bound is enforced.
     */
    private Class itemClass;
    private String itemDisplayName;
    private boolean isDefault;
    private int index;
    /**
     * Not set by the constructor, so it stays null until setItemUnselectedIconWithNotification is
     * called.
     */
    private Drawable itemUnselectedIconWithNotification;

    /**
     * The selected color parameter comes before the unselected one, while the fields above list
     * unselected first; the notification icon is left unset.
     */
    public BottomTabBarItemObject(Class itemClass, Drawable itemSelectedIcon, Drawable itemUnselectedIcon, String itemSelectedTxtColorHex, String itemUnselectedTxtColorHex, String itemDisplayName, boolean isDefault, int index) {
        this.itemClass = itemClass;
        this.itemSelectedIcon = itemSelectedIcon;
        this.itemUnselectedIcon = itemUnselectedIcon;
        this.itemSelectedTxtColorHex = itemSelectedTxtColorHex;
        this.itemUnselectedTxtColorHex = itemUnselectedTxtColorHex;
        this.itemDisplayName = itemDisplayName;
        this.isDefault = isDefault;
        this.index = index;
    }

    public Class getItemClass() {
        return itemClass;
    }

    public void setItemClass(Class itemClass) {
        this.itemClass = itemClass;
    }

    public Drawable getItemSelectedIcon() {
        return itemSelectedIcon;
    }

    public void setItemSelectedIcon(Drawable itemSelectedIcon) {
        this.itemSelectedIcon = itemSelectedIcon;
    }

    public Drawable getItemUnselectedIcon() {
        return itemUnselectedIcon;
    }

    public void setItemUnselectedIcon(Drawable itemUnselectedIcon) {
        this.itemUnselectedIcon = itemUnselectedIcon;
    }

    public String getItemSelectedTxtColorHex() {
        return itemSelectedTxtColorHex;
    }

    public void setItemSelectedTxtColorHex(String itemSelectedTxtColor) {
        this.itemSelectedTxtColorHex = itemSelectedTxtColor;
    }

    public String getItemUnselectedTxtColorHex() {
        return itemUnselectedTxtColorHex;
    }

    public void setItemUnselectedTxtColorHex(String itemUnselectedTxtColor) {
        this.itemUnselectedTxtColorHex = itemUnselectedTxtColor;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getItemDisplayName() {
        return itemDisplayName;
    }

    public void setItemDisplayName(String itemDisplayName) {
        this.itemDisplayName = itemDisplayName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Drawable getItemUnselectedIconWithNotification() {
        return itemUnselectedIconWithNotification;
    }

    public void setItemUnselectedIconWithNotification(Drawable itemUnselectedIconWithNotification) {
        this.itemUnselectedIconWithNotification = itemUnselectedIconWithNotification;
    }
}
