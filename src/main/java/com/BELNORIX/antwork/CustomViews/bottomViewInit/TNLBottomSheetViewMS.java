/*
 * Turns a TextView into a drop-down style picker whose choices open in a bottom sheet dialog
 * fragment. The wrapper creates one TNLBottomSheetDialogFragmentMS and links itself and the
 * display view to it. It keeps nearly all state in that fragment's fields, so most accessors here
 * just forward: source list, field names, colours, title, callbacks and the current selection.
 * Items are read by reflection, with idName and displayName naming the fields that hold each
 * item's id and label. A selection is either set from code as selectedObject or taken from the
 * sheet list view's checked position, and the getters prefer the code-set object. Set idName,
 * displayName, the colours and the source before selecting from code, because those paths read
 * them without checks.
 */
package com.BELNORIX.antwork.CustomViews.bottomViewInit;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.BELNORIX.base.CustomViews.BottomSheetView.BottomSheetListView;
import com.BELNORIX.base.CustomViews.BottomSheetView.TNLBottomSheetDialogFragment;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class TNLBottomSheetViewMS {
    /**
     * The single fragment instance shown on every tap; it holds the state that the accessors below
     * read and write.
     */
    TNLBottomSheetDialogFragmentMS bottomSheetDialogFragment;
    private FragmentActivity fragmentActivity;
    private TNLCallable<Void, ArrayList> onDataLoadedListener;

    public TNLBottomSheetViewMS(FragmentActivity fragmentActivity, TextView textViewDisplayDDl) {
        this.fragmentActivity = fragmentActivity;
        bottomSheetDialogFragment = new TNLBottomSheetDialogFragmentMS();
        bottomSheetDialogFragment.tnlBottomSheetView = this;
        bottomSheetDialogFragment.textViewDisplayDDl = textViewDisplayDDl;

        // A TextInputEditText is taken to sit two levels below its TextInputLayout; any other
        // nesting makes the cast throw ClassCastException. With focus, long click and cursor
        // turned off, the field cannot be typed into, so a tap only opens the sheet.
        if (bottomSheetDialogFragment.textViewDisplayDDl instanceof TextInputEditText) {
            bottomSheetDialogFragment.textViewDisplayDdlParent = (TextInputLayout) textViewDisplayDDl.getParent().getParent();
            bottomSheetDialogFragment.textViewDisplayDDl.setFocusable(false);
            bottomSheetDialogFragment.textViewDisplayDDl.setLongClickable(false);
            bottomSheetDialogFragment.textViewDisplayDDl.setCursorVisible(false);
        }

        initOnTouchListener(textViewDisplayDDl);
    }

    public BottomSheetListView getLstViewBottomSheet() {
        return this.bottomSheetDialogFragment.lstViewBottomSheet;
    }

    public boolean isMandatory() {
        return this.bottomSheetDialogFragment.isMandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.bottomSheetDialogFragment.isMandatory = mandatory;
    }

    public void setDoneButton(boolean isDone) {
        this.bottomSheetDialogFragment.isDone = isDone;
    }

    public String getDisplayName() {
        return this.bottomSheetDialogFragment.displayName;
    }

    public void setDisplayName(String displayName) {
        this.bottomSheetDialogFragment.displayName = displayName;
    }

    public String getIdName() {
        return this.bottomSheetDialogFragment.idName;
    }

    public void setIdName(String idName) {
        this.bottomSheetDialogFragment.idName = idName;
    }

    public String getTitle() {
        return this.bottomSheetDialogFragment.title;
    }

    public void setTitle(String title) {
        this.bottomSheetDialogFragment.title = title;
        // In a TextInputLayout the title becomes the floating hint. On a plain TextView the title
        // is written as the text itself and serves as the placeholder that clearSelection
        // restores.
        if (this.bottomSheetDialogFragment.textViewDisplayDDl instanceof TextInputEditText) {
            this.bottomSheetDialogFragment.textViewDisplayDdlParent.setHint(title);
        } else {
            this.bottomSheetDialogFragment.textViewDisplayDDl.setText(title);
        }
    }

    public String getSelectedColor() {
        return this.bottomSheetDialogFragment.selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.bottomSheetDialogFragment.selectedColor = selectedColor;
    }

    public String getNotSelectedColor() {
        return this.bottomSheetDialogFragment.notSelectedColor;
    }

    public void setNotSelectedColor(String notSelectedColor) {
        this.bottomSheetDialogFragment.notSelectedColor = notSelectedColor;
        // The string is stored before parsing, so an unparseable colour is kept even though
        // parseColor throws IllegalArgumentException here. The colour is applied only while
        // nothing has been selected from code.
        int notSelectedColorValue = Color.parseColor(notSelectedColor);
        if (this.bottomSheetDialogFragment.selectedObject == null) {
            this.bottomSheetDialogFragment.textViewDisplayDDl.setTextColor(notSelectedColorValue);
        }

    }

    public void setEnabledColor(String enabledColor) {
        this.bottomSheetDialogFragment.enabledColor = enabledColor;
    }

    public void setDisabledColor(String disabledColor) {
        this.bottomSheetDialogFragment.disabledColor = disabledColor;
    }

    public void setClickable(int id, boolean clickable) {
        try {
            // lstSource must be set first. The catch blocks sit outside the loop, so an item
            // lacking the public id field ends the whole search, not just that item.
            for (Object o : this.bottomSheetDialogFragment.lstSource) {
                Field itemIdField = o.getClass().getField(this.bottomSheetDialogFragment.idName);
                int itemId = (int) itemIdField.get(o);

                if (id == itemId) {
                    // getDeclaredField looks only at the item's own class, not its superclasses.
                    // setBoolean then needs a field that is accessible from here, or it throws
                    // IllegalAccessException, which is caught and printed.
                    Field isEnableField = o.getClass().getDeclaredField("isEnabled");
                    if (isEnableField != null) {
                        isEnableField.setBoolean(o, clickable);
                        if (this.bottomSheetDialogFragment.bottomSheetAdapter != null) {
                            this.bottomSheetDialogFragment.bottomSheetAdapter.notifyDataSetChanged();
                        }
                    }

                    // Stops at the first matching id, so later items that share the id are left
                    // unchanged.
                    return;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }

    public void setOnDataLoadedListener(TNLCallable<Void, ArrayList> onDataLoadedListener) {
        this.onDataLoadedListener = onDataLoadedListener;
    }

    public void clearOnDataLoadedListener() {
        this.onDataLoadedListener = null;
    }

    public <T> void setSource(ArrayList<T> lstSource) {
        // The same list reference is stored, not a copy. The existing selection is not cleared.
        this.bottomSheetDialogFragment.lstSource = lstSource;
        if (this.onDataLoadedListener != null) {
            // The listener runs synchronously on each call, including when the list is null.
            this.onDataLoadedListener.call(lstSource);
        }
    }

    public ArrayList getSource() {
        return this.bottomSheetDialogFragment.lstSource;
    }

    public void setOnItemSelected(TNLCallable<Void, Object> onItemSelected) {
        this.bottomSheetDialogFragment.onItemSelected = onItemSelected;
    }

    /**
     * Returns -1 when nothing is selected or reflection fails, which cannot be told apart from an
     * item whose id really is -1. The cast unboxes the field value, so a non-Integer id throws
     * ClassCastException, which is not caught.
     */
    public int getSelectedItemId() {
        if (this.bottomSheetDialogFragment.selectedObject != null) {
            try {
                // getField finds only public fields but includes inherited ones, here and in the
                // fallback below.
                Field idField = this.bottomSheetDialogFragment.selectedObject.getClass().getField(this.bottomSheetDialogFragment.idName);
                return (int) idField.get(this.bottomSheetDialogFragment.selectedObject);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        } else {
            if (this.bottomSheetDialogFragment.lstViewBottomSheet != null) {
                // getCheckedItemPosition gives -1 when no row is checked. For example, with idName
                // "id" and row 2 checked, the result is lstSource.get(2).id.
                int selectedIndex = this.bottomSheetDialogFragment.lstViewBottomSheet.getCheckedItemPosition();
                if (selectedIndex >= 0) {
                    Object selectedItem = this.bottomSheetDialogFragment.lstSource.get(selectedIndex);
                    try {
                        Field idField = selectedItem.getClass().getField(this.bottomSheetDialogFragment.idName);
                        return (int) idField.get(selectedItem);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same lookup order as getSelectedItemId but converts the value with String.valueOf,
     * so ids of any type work. A null field value comes back as the string "null", while no
     * selection or a reflection failure gives null.
     */
    public String getSelectedItemValue() {
        if (this.bottomSheetDialogFragment.selectedObject != null) {
            try {
                Field idField = this.bottomSheetDialogFragment.selectedObject.getClass().getField(this.bottomSheetDialogFragment.idName);
                return String.valueOf(idField.get(this.bottomSheetDialogFragment.selectedObject));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            if (this.bottomSheetDialogFragment.lstViewBottomSheet != null) {
                int selectedIndex = this.bottomSheetDialogFragment.lstViewBottomSheet.getCheckedItemPosition();
                if (selectedIndex >= 0) {
                    Object selectedItem = this.bottomSheetDialogFragment.lstSource.get(selectedIndex);
                    try {
                        Field idField = selectedItem.getClass().getField(this.bottomSheetDialogFragment.idName);
                        return String.valueOf(idField.get(selectedItem));

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        return null;
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the item itself with no reflection: first the object set from code, then the checked
     * list row, and null if neither exists.
     */
    public Object getSelectedObject() {
        if (this.bottomSheetDialogFragment.selectedObject != null) {
            return this.bottomSheetDialogFragment.selectedObject;
        } else {
            Object selectedObject = null;
            if (this.bottomSheetDialogFragment.lstViewBottomSheet != null) {
                int position = this.bottomSheetDialogFragment.lstViewBottomSheet.getCheckedItemPosition();
                if (position >= 0) {
                    selectedObject = this.bottomSheetDialogFragment.lstSource.get(position);
                }
            }

            return selectedObject;
        }
    }

    public void pauseOnClear() {
        this.bottomSheetDialogFragment.pauseOnClear = true;
    }

    public void resumeOnClear() {
        this.bottomSheetDialogFragment.pauseOnClear = false;
    }

    /**
     * While paused, setSelectedObjectById and setSelectedObjectByValue still change the selection
     * and the text but skip the onItemSelected callback.
     */
    public void pauseOnItemSelected() {
        this.bottomSheetDialogFragment.pauseOnItemSelected = true;
    }

    public void resumeOnItemSelected() {
        this.bottomSheetDialogFragment.pauseOnItemSelected = false;
    }

    public void setOnClearSelection(Callable<Void> onClearSelection) {
        this.bottomSheetDialogFragment.onClearSelection = onClearSelection;
    }

    /**
     * The display text is reset once the sheet has built its list view or a selection was set in
     * code. selectedObject is cleared in every case, and onClearSelection is not called from here.
     */
    public void clearSelection() {
        if (this.bottomSheetDialogFragment.lstViewBottomSheet != null) {
            this.bottomSheetDialogFragment.lstViewBottomSheet.clearChoices();
        }
        if (this.bottomSheetDialogFragment.lstViewBottomSheet != null || this.bottomSheetDialogFragment.selectedObject != null) {
            // Empty text lets the layout's hint, the title, show again. A plain TextView gets the
            // title back in the not-selected colour.
            if (this.bottomSheetDialogFragment.textViewDisplayDDl instanceof TextInputEditText) {
                this.bottomSheetDialogFragment.textViewDisplayDDl.setText("");
            } else {
                this.bottomSheetDialogFragment.textViewDisplayDDl.setText(this.bottomSheetDialogFragment.title);
                this.bottomSheetDialogFragment.textViewDisplayDDl.setTextColor(Color.parseColor(this.bottomSheetDialogFragment.notSelectedColor));
            }

        }

        this.bottomSheetDialogFragment.selectedObject = null;
    }

    /**
     * Uses getDeclaredField, so the id and display fields must be declared on the item's own
     * class, unlike the getField lookups in the getters. The list view's checked row is not
     * changed, and an id with no match leaves the previous selection in place.
     */
    public void setSelectedObjectById(int id) {
        for (int i = 0; i < this.bottomSheetDialogFragment.lstSource.size(); i++) {
            Object item = this.bottomSheetDialogFragment.lstSource.get(i);

            try {
                // Exceptions are caught inside the loop, so an item that fails here is skipped and
                // the search moves on to the next one.
                Field idField = item.getClass().getDeclaredField(this.bottomSheetDialogFragment.idName);
                int itemId = (int) idField.get(item);

                // The loop does not break after a match. Every item with this id is applied in
                // turn and fires the callback, and the last one stays selected.
                if (itemId == id) {
                    Field displayNameField = item.getClass().getDeclaredField(this.bottomSheetDialogFragment.displayName);
                    String displayName = String.valueOf(displayNameField.get(item));
                    this.bottomSheetDialogFragment.textViewDisplayDDl.setText(displayName);
                    this.bottomSheetDialogFragment.textViewDisplayDDl.setTextColor(Color.parseColor(this.bottomSheetDialogFragment.selectedColor));
                    this.bottomSheetDialogFragment.selectedObject = item;

                    if (this.bottomSheetDialogFragment.onItemSelected != null && !this.bottomSheetDialogFragment.pauseOnItemSelected) {
                        this.bottomSheetDialogFragment.onItemSelected.call(item);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    public void setSelectedObjectByValue(Object value) {
        for (int i = 0; i < this.bottomSheetDialogFragment.lstSource.size(); i++) {
            Object item = this.bottomSheetDialogFragment.lstSource.get(i);
            if (item instanceof String) {
                // value is cast to String only when the item is a String, so a non-String value
                // throws ClassCastException on the first String item.
                String stringValue = (String) value;
                if (item.equals(stringValue)) {
                    this.bottomSheetDialogFragment.textViewDisplayDDl.setText(stringValue);
                    this.bottomSheetDialogFragment.textViewDisplayDDl.setTextColor(Color.parseColor(this.bottomSheetDialogFragment.selectedColor));
                    this.bottomSheetDialogFragment.selectedObject = item;

                    if (this.bottomSheetDialogFragment.onItemSelected != null && !this.bottomSheetDialogFragment.pauseOnItemSelected) {
                        this.bottomSheetDialogFragment.onItemSelected.call(item);
                    }
                }
            } else {
                try {
                    Field idField = item.getClass().getDeclaredField(this.bottomSheetDialogFragment.idName);
                    Integer itemId = (Integer) idField.get(item);
                    // value must be an Integer here, or the cast throws ClassCastException, which
                    // is not caught.
                    Integer valueId = (Integer) value;

                    // equals compares boxed values, while == would compare object identity. For
                    // example, two separately boxed 200s differ under == but are equal here. The
                    // null check also lets a null id match a null value.
                    if (itemId == null ? valueId == null : itemId.equals(valueId)) {
                        Field displayNameField = item.getClass().getDeclaredField(this.bottomSheetDialogFragment.displayName);
                        String displayName = String.valueOf(displayNameField.get(item));
                        this.bottomSheetDialogFragment.textViewDisplayDDl.setText(displayName);
                        this.bottomSheetDialogFragment.textViewDisplayDDl.setTextColor(Color.parseColor(this.bottomSheetDialogFragment.selectedColor));
                        this.bottomSheetDialogFragment.selectedObject = item;

                        if (this.bottomSheetDialogFragment.onItemSelected != null && !this.bottomSheetDialogFragment.pauseOnItemSelected) {
                            this.bottomSheetDialogFragment.onItemSelected.call(item);
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initOnTouchListener(final TextView textViewDisplayDDl) {
        textViewDisplayDDl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the view for 1000 ms blocks a second tap from opening the sheet again
                // before the first opening finishes. The Handler posts to the looper of the thread
                // running onClick.
                textViewDisplayDDl.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textViewDisplayDDl.setEnabled(true);
                    }
                }, 1000);
                if (TNLBottomSheetViewMS.this.fragmentActivity != null) {
                    InputMethodManager imm = (InputMethodManager) fragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden first so that it does not stay open over the sheet.
                    if (imm.isAcceptingText()) {
                        AppHelper.hideSoftKeyboard(fragmentActivity);
                    }
                    // With a null or empty source the tap does nothing beyond the short disable.
                    // The tag passed to show is the base TNLBottomSheetDialogFragment class name.
                    if (TNLBottomSheetViewMS.this.bottomSheetDialogFragment.lstSource != null && TNLBottomSheetViewMS.this.bottomSheetDialogFragment.lstSource.size() > 0) {
                        TNLBottomSheetViewMS.this.bottomSheetDialogFragment.show(fragmentActivity.getSupportFragmentManager(), TNLBottomSheetDialogFragment.class.getName());
                    }
                } else {
                    // fragmentActivity is assigned only in the constructor, so this branch runs
                    // only when the wrapper was built with a null activity.
                    System.out.println("PLEASE SET A FRAGMENT ACTIVITY FOR BOTTOM SHEET");
                }

            }
        });
    }

    /**
     * Always returns the same constant string and touches no state.
     */
    public String Test() {
        return "test";
    }
}
