/*
 * Turns a TextView into a drop-down whose choices open in a bottom-sheet dialog fragment, and
 * routes every setting through getters and setters on this wrapper. All state (source list,
 * selected object, colours, field names, pause flags and callbacks) lives on the fragment made in
 * the constructor; this class only reads and writes it. Items are read by reflection: idName and
 * displayName name fields on each source object, so they must be set before any selection method
 * runs. A tap hides the keyboard and shows the sheet when the source has items.
 */
package com.BELNORIX.base.CustomViews;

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

public class TNLBottomSheetView {

    /**
     * Created once in the constructor and shown again on every tap, so the source, selection and
     * settings persist between openings.
     */
    TNLBottomSheetDialogFragment bottomSheetDialogFragment;
    private FragmentActivity fragmentActivity = null;
    /**
     * setSource calls this synchronously with the new list; null means no notification.
     */
    private TNLCallable<Void, ArrayList> onDataLoadedListener;

    public void setOnDataLoadedListener(TNLCallable<Void, ArrayList> onDataLoadedListener) {
        this.onDataLoadedListener = onDataLoadedListener;
    }

    public void clearOnDataLoadedListener() {
        this.onDataLoadedListener = null;
    }

    /**
     * The fragment gets back-references to this wrapper and the display view before any setter
     * runs, because every setter writes straight into the fragment.
     */
    public TNLBottomSheetView(FragmentActivity fragmentActivity, final TextView textViewDisplayDDl) {

        this.fragmentActivity = fragmentActivity;

        bottomSheetDialogFragment = new TNLBottomSheetDialogFragment();
        bottomSheetDialogFragment.tnlBottomSheetView = this;
        bottomSheetDialogFragment.textViewDisplayDDl = textViewDisplayDDl;

        if (bottomSheetDialogFragment.textViewDisplayDDl instanceof TextInputEditText) {
            // Precondition: a TextInputEditText must sit exactly one container below its
            // TextInputLayout, or this cast throws ClassCastException.
            bottomSheetDialogFragment.textViewDisplayDdlParent = (TextInputLayout) textViewDisplayDDl.getParent().getParent();
            // With focus, long click and cursor turned off, a tap reaches the click listener
            // instead of opening the keyboard or starting text selection.
            bottomSheetDialogFragment.textViewDisplayDDl.setFocusable(false);
            bottomSheetDialogFragment.textViewDisplayDDl.setLongClickable(false);
            bottomSheetDialogFragment.textViewDisplayDDl.setCursorVisible(false);
        }

        initOnTouchListener(textViewDisplayDDl);

    }

    public BottomSheetListView getLstViewBottomSheet() {
        return bottomSheetDialogFragment.lstViewBottomSheet;
    }

    public boolean isMandatory() {
        return bottomSheetDialogFragment.isMandatory;
    }

    public void setMandatory(boolean mandatory) {
        bottomSheetDialogFragment.isMandatory = mandatory;
    }

    public String getDisplayName() {
        return bottomSheetDialogFragment.displayName;
    }

    public void setDisplayName(String displayName) {
        bottomSheetDialogFragment.displayName = displayName;
    }

    public String getIdName() {
        return bottomSheetDialogFragment.idName;
    }

    public void setIdName(String idName) {
        bottomSheetDialogFragment.idName = idName;
    }

    public String getTitle() {
        return bottomSheetDialogFragment.title;
    }

    public void setTitle(String title) {
        bottomSheetDialogFragment.title = title;

        // For text inputs the title becomes the TextInputLayout hint; other views show it as their
        // text until a choice replaces it.
        if (bottomSheetDialogFragment.textViewDisplayDDl instanceof TextInputEditText)
            bottomSheetDialogFragment.textViewDisplayDdlParent.setHint(title);
        else
            bottomSheetDialogFragment.textViewDisplayDDl.setText(title);
    }

    public String getSelectedColor() {
        return bottomSheetDialogFragment.selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        bottomSheetDialogFragment.selectedColor = selectedColor;
    }

    public String getNotSelectedColor() {
        return bottomSheetDialogFragment.notSelectedColor;
    }

    public void setNotSelectedColor(String notSelectedColor) {
        bottomSheetDialogFragment.notSelectedColor = notSelectedColor;
        // Recolours only while nothing is selected, so a shown selection keeps the selected
        // colour. The string must be a format Color.parseColor accepts, such as "#RRGGBB", or it
        // throws IllegalArgumentException.
        if (bottomSheetDialogFragment.selectedObject == null) {
            bottomSheetDialogFragment.textViewDisplayDDl.setTextColor(Color.parseColor(notSelectedColor));
        }
    }

    public void setEnabledColor(String enabledColor) {
        bottomSheetDialogFragment.enabledColor = enabledColor;
    }

    public void setDisabledColor(String disabledColor) {
        bottomSheetDialogFragment.disabledColor = disabledColor;
    }

    /**
     * Finds the first source item whose public idName field equals id, sets its isEnabled flag,
     * refreshes the adapter if one exists, and stops. Later items with the same id are left
     * unchanged. Reflection errors are printed and ignored, and a null source throws
     * NullPointerException.
     */
    public void setClickable(int id, boolean isEnabled) {
        try {
            for (Object obj : bottomSheetDialogFragment.lstSource) {
                if (id == (int) obj.getClass().getField(bottomSheetDialogFragment.idName).get(obj)) {
                    // getDeclaredField looks only at the item's own class, so isEnabled must be
                    // declared there, not inherited.
                    Field field = obj.getClass().getDeclaredField("isEnabled");
                    if (field != null) {
                        field.setBoolean(obj, isEnabled);

                        if (bottomSheetDialogFragment.bottomSheetAdapter != null) {
                            bottomSheetDialogFragment.bottomSheetAdapter.notifyDataSetChanged();
                        }
                    }
                    return;
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only replaces the list: the adapter is not refreshed and any stored selection stays, even if
     * it is no longer in the list.
     */
    public <T> void setSource(ArrayList<T> source) {
        bottomSheetDialogFragment.lstSource = source;

        if (onDataLoadedListener != null)
            onDataLoadedListener.call(source);
    }

    public ArrayList getSource() {
        return bottomSheetDialogFragment.lstSource;
    }

    public void setOnItemSelected(TNLCallable<Void, Object> onItemSelected) {
        bottomSheetDialogFragment.onItemSelected = onItemSelected;
    }

    /**
     * A selection set in code wins; otherwise the list view's checked position indexes lstSource.
     * Example: checked position 2 whose item has idName field 17 returns 17. The result is -1 when
     * nothing is checked, before the list view exists, or when reflection fails, so an item whose
     * id is -1 cannot be told apart.
     */
    public int getSelectedItemId() {
        if (bottomSheetDialogFragment.selectedObject != null) {
            try {
                return (int) bottomSheetDialogFragment.selectedObject.getClass()
                        .getField(bottomSheetDialogFragment.idName)
                        .get(bottomSheetDialogFragment.selectedObject);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        } else if (bottomSheetDialogFragment.lstViewBottomSheet != null) {
            int checkedItemPos = bottomSheetDialogFragment.lstViewBottomSheet.getCheckedItemPosition();
            if (checkedItemPos < 0)
                return -1;
            // The checked position is used directly as an index, so the list view must show
            // lstSource in the same order.
            Object selectedItem = bottomSheetDialogFragment.lstSource.get(checkedItemPos);
            try {
                return (int) selectedItem.getClass()
                        .getField(bottomSheetDialogFragment.idName)
                        .get(selectedItem);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same precedence as getSelectedItemId, but the idName field comes back as text through
     * String.valueOf, so non-int ids work too. For example, id 17 gives "17". Returns null where
     * the int version returns -1.
     */
    public String getSelectedItemValue() {
        if (bottomSheetDialogFragment.selectedObject != null) {
            try {
                return String.valueOf(bottomSheetDialogFragment.selectedObject.getClass()
                        .getField(bottomSheetDialogFragment.idName)
                        .get(bottomSheetDialogFragment.selectedObject));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        } else if (bottomSheetDialogFragment.lstViewBottomSheet != null) {
            int checkedItemPos = bottomSheetDialogFragment.lstViewBottomSheet.getCheckedItemPosition();
            if (checkedItemPos < 0)
                return null;
            Object selectedItem = bottomSheetDialogFragment.lstSource.get(checkedItemPos);
            try {
                return String.valueOf(selectedItem.getClass()
                        .getField(bottomSheetDialogFragment.idName)
                        .get(selectedItem));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * No reflection, so this also works for sources of plain Strings.
     */
    public Object getSelectedObject() {
        if (bottomSheetDialogFragment.selectedObject != null) {
            return bottomSheetDialogFragment.selectedObject;
        } else if (bottomSheetDialogFragment.lstViewBottomSheet != null) {
            int checkedItemPos = bottomSheetDialogFragment.lstViewBottomSheet.getCheckedItemPosition();
            if (checkedItemPos < 0)
                return null;
            return bottomSheetDialogFragment.lstSource.get(checkedItemPos);
        }

        return null;
    }

    /**
     * pauseOnClear is only stored on the fragment; nothing in this class reads it.
     */
    public void pauseOnClear() {
        bottomSheetDialogFragment.pauseOnClear = true;
    }

    public void resumeOnClear() {
        bottomSheetDialogFragment.pauseOnClear = false;
    }

    /**
     * While paused, setSelectedObjectById and setSelectedObjectByValue still update the text,
     * colour and selection but skip onItemSelected.
     */
    public void pauseOnItemSelected() {
        bottomSheetDialogFragment.pauseOnItemSelected = true;
    }

    public void resumeOnItemSelected() {
        bottomSheetDialogFragment.pauseOnItemSelected = false;
    }

    /**
     * Stored on the fragment only; nothing in this class invokes it.
     */
    public void setOnClearSelection(Callable<Void> clearAction) {
        bottomSheetDialogFragment.onClearSelection = clearAction;
    }

    /**
     * The choices reset only once the list view exists; the display resets then or when a selection
     * was set in code, and selectedObject is cleared either way. Text inputs are emptied so the hint shows again. Other views go back to
     * the title in the not-selected colour. onClearSelection is not called from here.
     */
    public void clearSelection() {
        if (bottomSheetDialogFragment.lstViewBottomSheet != null) {
            bottomSheetDialogFragment.lstViewBottomSheet.clearChoices();
        }
        if (bottomSheetDialogFragment.lstViewBottomSheet != null || bottomSheetDialogFragment.selectedObject != null) {
            if (bottomSheetDialogFragment.textViewDisplayDDl instanceof TextInputEditText) {
                bottomSheetDialogFragment.textViewDisplayDDl.setText("");
            } else {
                bottomSheetDialogFragment.textViewDisplayDDl.setText(bottomSheetDialogFragment.title);
                bottomSheetDialogFragment.textViewDisplayDDl.setTextColor(Color.parseColor(bottomSheetDialogFragment.notSelectedColor));
            }
        }
        bottomSheetDialogFragment.selectedObject = null;
    }

    /**
     * Every item is scanned without stopping, so with ids 3, 5, 5 and id 5 the third item ends
     * selected and onItemSelected fires twice. If nothing matches, the previous text and selection
     * stay. A reflection error on one item is printed and the scan goes on.
     */
    public void setSelectedObjectById(int id) {
        for (int i = 0; i < bottomSheetDialogFragment.lstSource.size(); i++) {
            Object obj = bottomSheetDialogFragment.lstSource.get(i);
            try {
                // Uses getDeclaredField, unlike the getters, so idName and displayName must be
                // declared on the item's own class.
                if ((int) (obj.getClass().getDeclaredField(bottomSheetDialogFragment.idName).get(obj)) == id) {
                    bottomSheetDialogFragment.textViewDisplayDDl.setText(String.valueOf(obj.getClass()
                            .getDeclaredField(bottomSheetDialogFragment.displayName)
                            .get(obj)));
                    bottomSheetDialogFragment.textViewDisplayDDl.setTextColor(Color.parseColor(bottomSheetDialogFragment.selectedColor));
                    bottomSheetDialogFragment.selectedObject = obj;
                    if (bottomSheetDialogFragment.onItemSelected != null && !bottomSheetDialogFragment.pauseOnItemSelected)
                        bottomSheetDialogFragment.onItemSelected.call(obj);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * String items are compared to value with equals and shown as is; for example, source
     * ["A","B"] with value "B" shows "B". Other items compare their idName field to value cast to
     * int, so value must then be an Integer. Like setSelectedObjectById, every match is applied in
     * turn.
     */
    public void setSelectedObjectByValue(Object value) {
        for (int i = 0; i < bottomSheetDialogFragment.lstSource.size(); i++) {
            Object obj = bottomSheetDialogFragment.lstSource.get(i);
            if (obj instanceof String) {
                // The cast means a non-String value throws ClassCastException as soon as a String
                // item is reached.
                if (obj.equals((String) value)) {
                    bottomSheetDialogFragment.textViewDisplayDDl.setText((String) value);
                    bottomSheetDialogFragment.textViewDisplayDDl.setTextColor(Color.parseColor(bottomSheetDialogFragment.selectedColor));
                    bottomSheetDialogFragment.selectedObject = obj;
                    if (bottomSheetDialogFragment.onItemSelected != null && !bottomSheetDialogFragment.pauseOnItemSelected)
                        bottomSheetDialogFragment.onItemSelected.call(obj);
                }
            } else {
                try {
                    if ((int) (obj.getClass().getDeclaredField(bottomSheetDialogFragment.idName).get(obj)) == (int) value) {
                        bottomSheetDialogFragment.textViewDisplayDDl.setText(String.valueOf(obj.getClass()
                                .getDeclaredField(bottomSheetDialogFragment.displayName)
                                .get(obj)));
                        bottomSheetDialogFragment.textViewDisplayDDl.setTextColor(Color.parseColor(bottomSheetDialogFragment.selectedColor));
                        bottomSheetDialogFragment.selectedObject = obj;
                        if (bottomSheetDialogFragment.onItemSelected != null && !bottomSheetDialogFragment.pauseOnItemSelected)
                            bottomSheetDialogFragment.onItemSelected.call(obj);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Despite the name, this installs a click listener, not a touch listener.
     */
    private void initOnTouchListener(final TextView textViewDisplayDDl) {
        textViewDisplayDDl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // block repeated taps for a second
                textViewDisplayDDl.setEnabled(false);
                // A Handler built with no arguments uses the current thread's looper, which is the
                // main thread inside a click callback. The view is re-enabled after 1000 ms
                // whether or not the sheet is still open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textViewDisplayDDl.setEnabled(true);
                    }
                }, 1000);
                if (fragmentActivity != null) {
                    InputMethodManager imm = (InputMethodManager) fragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden only when an input method is taking text at that
                    // moment.
                    if (imm.isAcceptingText()) {
                        AppHelper.hideSoftKeyboard(fragmentActivity);
                    }

                    // With a null or empty source the tap does nothing beyond the one-second
                    // disable. The fragment's class name is used as the tag.
                    if (bottomSheetDialogFragment.lstSource != null && bottomSheetDialogFragment.lstSource.size() > 0) {
                        bottomSheetDialogFragment.show(fragmentActivity.getSupportFragmentManager(), TNLBottomSheetDialogFragment.class.getName());
                    }
                } else {
                    // fragmentActivity is null only if the constructor was given null; then the
                    // tap just prints this line.
                    System.out.println("PLEASE SET A FRAGMENT ACTIVITY FOR BOTTOM SHEET");
                }
            }
        });

    }

    public String Test() {
        return "test";
    }


}
