/*
 * Describes one navigation drawer entry: its label, controller ID, icon names, profile image, font
 * settings and the class name of a fragment. Identity rests on nameFragment alone, since equals
 * and hashCode compare only that string, so two entries built for the same fragment class count as
 * equal in lookups such as contains or indexOf. Extra values are kept as a map of Serializable
 * objects and handed out as a newly built Bundle.
 */
package com.BELNORIX.base.CustomAdapters;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LeftDrawerObject implements Serializable {

    public String displayName;
    public String controllerID;
    public String leftIcon;
    public String rightIcon;
    public String profileImage;

    public boolean defaultView;
    /**
     * Holds the fully qualified name from Class.getName, not the class itself, which keeps the
     * object serializable.
     */
    public String nameFragment = null;
    /**
     * Entries start enabled, while isVisible and profileVisibility start false unless a
     * constructor or setter changes them.
     */
    public boolean isEnabled = true;
    public boolean isVisible;
    public boolean profileVisibility;
    private String fontName;
    /**
     * Default size in scaled pixels, applied by the drawer adapter whenever it binds this entry.
     */
    private int fontSize = 14;
    private int index;
    /**
     * Values are Serializable so each one can go into a Bundle with putSerializable.
     */
    private HashMap<String, Serializable> extraData;

    public LeftDrawerObject() {

    }

    /**
     * The class must not be null, since getName is called on it; all other fields keep their
     * defaults.
     */
    public LeftDrawerObject(Class<?> _nameFragment) {
        nameFragment = _nameFragment.getName();

    }

    /**
     * Same as the next constructor with the default-view flag fixed to false.
     */
    public LeftDrawerObject(String _displayName, String _controllerID, String _leftIcon, String _rightIcon, String _profileImage, boolean profileVisibility, Class<?> _nameFragment) {
        this.displayName = _displayName;
        this.controllerID = _controllerID;
        this.leftIcon = _leftIcon;
        this.rightIcon = _rightIcon;
        this.profileImage = _profileImage;
        this.profileVisibility = profileVisibility;
        this.nameFragment = _nameFragment.getName();
        this.defaultView = false;
    }


    public LeftDrawerObject(String _displayName, String _controllerID, String _leftIcon, String _rightIcon, String _profileImage, boolean profileVisibility, Class<?> _nameFragment, boolean isDefaultView) {
        this.displayName = _displayName;
        this.controllerID = _controllerID;
        this.leftIcon = _leftIcon;
        this.rightIcon = _rightIcon;
        this.profileImage = _profileImage;
        this.profileVisibility = profileVisibility;
        this.nameFragment = _nameFragment.getName();
        this.defaultView = isDefaultView;
    }

    /**
     * Writes the same field as setIsEnabled.
     */
    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }


    /**
     * Returns the same field as getFonName, which the drawer adapter calls.
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * A new Bundle is built on every call, so changes to it do not reach the stored map; with no
     * map or an empty one the Bundle is empty. Each entry is also printed to standard output.
     */
    public Bundle getExtraData() {
        Bundle data = new Bundle();

        if (extraData != null && !extraData.isEmpty()) {
            for (Map.Entry mapEntry : extraData.entrySet()) {
                data.putSerializable((String) mapEntry.getKey(), (Serializable) mapEntry.getValue());
                System.out.println((String) mapEntry.getKey() + "/" + mapEntry.getValue());
            }
        }
        return data;
    }

    /**
     * Stores the caller's map as given, so later changes to that map appear in the next
     * getExtraData result.
     */
    public void setExtraData(HashMap<String, Serializable> extras) {
        this.extraData = extras;
    }


    /**
     * Label, icons, flags and extras play no part in equality, only nameFragment does.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LeftDrawerObject)) {
            return false;
        }
        LeftDrawerObject rhs = (LeftDrawerObject) obj;
        // A null nameFragment, for example from the no-argument constructor, equals only
        // another null nameFragment.
        if (rhs.getNameFragment() == null) {
            return this.getNameFragment() == null;
        }
        return rhs.getNameFragment().equals(this.getNameFragment());
    }

    /**
     * Matches equals: 0 for a null nameFragment, otherwise the string's hash, so equal entries
     * always share a hash code.
     */
    public int hashCode() {
        return nameFragment == null ? 0 : nameFragment.hashCode();
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }


    public String getFonName() {
        return this.fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }


    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getControllerID() {
        return controllerID;
    }

    public void setControllerID(String controllerID) {
        this.controllerID = controllerID;
    }

    public String getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(String leftIcon) {
        this.leftIcon = leftIcon;
    }

    public String getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }


    /**
     * Returns the same field as isProfileVisibility.
     */
    public boolean getProfileVisibility() {
        return this.profileVisibility;
    }

    public void setProfileVisibility(boolean profileVisibility) {
        this.profileVisibility = profileVisibility;
    }

    public boolean isProfileVisibility() {
        return profileVisibility;
    }

    /**
     * getmFragment and setmFragment read and write nameFragment, the same field as getNameFragment
     * and setNameFragment.
     */
    public String getmFragment() {
        return this.nameFragment;
    }

    public void setmFragment(String mFragment) {
        this.nameFragment = mFragment;
    }

    public String getNameFragment() {
        return nameFragment;
    }

    public void setNameFragment(String nameFragment) {
        this.nameFragment = nameFragment;
    }

    public boolean isDefaultView() {
        return defaultView;
    }

    public void setDefaultView(boolean defaultView) {
        this.defaultView = defaultView;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean status) {
        this.isVisible = status;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
