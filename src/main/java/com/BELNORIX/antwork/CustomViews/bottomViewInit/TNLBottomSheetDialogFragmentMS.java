/*
 * Shows a list in a bottom-sheet dialog and writes the picked item's label into an outside
 * TextView. Callers set the public fields (list, display field name, colors, callbacks, flags)
 * before the dialog is built, because setupDialog reads them there. A row tap checks an optional
 * isEnabled field by reflection, stores the item in selectedObject, updates the TextView and calls
 * onItemSelected. The clear button resets the pick and the TextView, then dismisses the sheet. The
 * sheet opens fully expanded when an estimated height fits the screen, and otherwise peeks at half
 * the screen height.
 */
package com.BELNORIX.antwork.CustomViews.bottomViewInit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.BottomSheetView.BottomSheetListView;
import com.BELNORIX.base.CustomViews.BottomSheetView.TNLBottomSheetAdapter;
import com.BELNORIX.base.CustomViews.BottomSheetView.TNLBottomSheetDialogFragment;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class TNLBottomSheetDialogFragmentMS extends BottomSheetDialogFragment {

    public String displayName;
    public String idName;
    public TextView textViewDisplayDDl;
    public String notSelectedColor;
    public String selectedColor;
    /**
     * Items are either Strings or objects with a String field named by displayName; the raw type
     * lets any list be passed.
     */
    public ArrayList lstSource;
    public TNLCallable<Void, Object> onItemSelected;
    public Callable<Void> onClearSelection;
    public String enabledColor;
    public String disabledColor;
    public boolean isMandatory;
    public boolean isDone;
    public String title;
    public TNLBottomSheetAdapter bottomSheetAdapter;
    public BottomSheetListView lstViewBottomSheet;
    public TextInputLayout textViewDisplayDdlParent;
    public ImageView btnCloseBottomSheet;
    public TextView btnClear;
    public TextView titleBottomSheet;
    /**
     * Last item picked from the list; set to null when the clear button is pressed.
     */
    public Object selectedObject;
    public TNLBottomSheetViewMS tnlBottomSheetView;
    /**
     * When set, picks and clears still update the views but skip onItemSelected or
     * onClearSelection.
     */
    public boolean pauseOnItemSelected;
    public boolean pauseOnClear;

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet, null);
        dialog.setContentView(contentView);
        // The adapter receives this fragment and the display, id and color settings, so all of
        // them must be set before the dialog is built.
        TNLBottomSheetAdapter adapter = new TNLBottomSheetAdapter(getActivity(), lstSource, R.layout.adapter_tnl_bottom_sheet, TNLBottomSheetDialogFragment.TNLBottomSheetViewHolder.class, this, displayName, idName, enabledColor, disabledColor);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        lstViewBottomSheet = (BottomSheetListView) contentView.findViewById(R.id.lstViewBottomSheet);
        btnClear = (TextView) contentView.findViewById(R.id.btnClear);
        titleBottomSheet = (TextView) contentView.findViewById(R.id.titleBottomSheet);
        btnCloseBottomSheet = (ImageView) contentView.findViewById(R.id.btnCloseBottomSheet);

        lstViewBottomSheet.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        titleBottomSheet.setText(title);
        lstViewBottomSheet.setAdapter(adapter);

        btnCloseBottomSheet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The sheet closes on press rather than release. Returning false leaves the event
                // to other handlers.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    getDialog().dismiss();
                }
                return false;
            }
        });

        // Only optional choices get a working clear button. It nulls the pick, runs the clear
        // callback, resets the outside TextView and the list selection, then closes the sheet.
        if (!isMandatory) {
            btnClear.setVisibility(View.VISIBLE);
            btnClear.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        selectedObject = null;
                        if (onClearSelection != null && !pauseOnClear)
                            try {
                                onClearSelection.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        tnlBottomSheetView.clearSelection();
                        // An input field is emptied; any other TextView shows the sheet title
                        // again, in the not-selected color.
                        if (textViewDisplayDDl instanceof TextInputEditText)
                            textViewDisplayDDl.setText("");
                        else {
                            textViewDisplayDDl.setText(titleBottomSheet.getText());
                            textViewDisplayDDl.setTextColor(Color.parseColor(notSelectedColor));
                        }
                        getDialog().dismiss();
                    }
                    return false;
                }
            });
        }

        // Shows the same button with a new label; it only clears when the non-mandatory block
        // above has attached the touch listener.
        if (isDone) {
            btnClear.setVisibility(View.VISIBLE);
            btnClear.setText("DONE");
        }

        lstViewBottomSheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Items whose "isEnabled" field is false cannot be selected
                try {
                    // If the item's own class declares no isEnabled field, or the field can't be
                    // read, the exception is logged and the pick goes ahead. String items take
                    // this path, so they stay selectable.
                    Field isEnableField = lstSource.get(position).getClass().getDeclaredField("isEnabled");
                    if (isEnableField != null) {
                        if (!(boolean) isEnableField.get(lstSource.get(position))) {
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    selectedObject = lstSource.get(position);
                    if (selectedObject instanceof String)
                        textViewDisplayDDl.setText((String) selectedObject);
                    else {
                        // getDeclaredField sees only fields declared on the item's own class, not
                        // inherited ones. A missing field or a non-String value lands in the catch
                        // after selectedObject is already set, so the text stays unchanged and no
                        // callback runs.
                        Field displayField = selectedObject.getClass().getDeclaredField(displayName);
                        displayField.setAccessible(true);
                        textViewDisplayDDl.setText((String) displayField.get(selectedObject));
                    }

                    // Color.parseColor throws on an unparsable color string; the catch absorbs it,
                    // and onItemSelected is then skipped.
                    textViewDisplayDDl.setTextColor(Color.parseColor(selectedColor));

                    // Nothing here dismisses the dialog, so the sheet stays open after a pick.
                    if (onItemSelected != null && !pauseOnItemSelected)
                        onItemSelected.call(selectedObject);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        // The behavior is installed on the sheet's container, whose layout params must be
        // CoordinatorLayout params or the cast throws.
        BottomSheetBehavior mBottomSheetBehavior = new BottomSheetBehavior();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        params.setBehavior(mBottomSheetBehavior);
        ((View) contentView.getParent()).requestLayout();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int currentScreenHeight = displayMetrics.heightPixels;

        // Estimates a 100 dp header plus 50 dp per row. For example, if these convert to 200 px
        // and 100 px, 10 items give 200 + 1000 = 1200 px, which fits a 1920 px screen, while 40
        // items give 4200 px, which does not.
        int totalViewHeight = AppHelper.dipsToPixels(getContext(), 100) + (lstSource.size() * AppHelper.dipsToPixels(getContext(), 50));

        if (totalViewHeight <= currentScreenHeight) {
            // Fits: the sheet is switched to fully expanded once the dialog is shown.
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });


        } else {
            // Too tall: the sheet first opens to half the screen height, e.g. 960 px on a 1920 px
            // screen.
            mBottomSheetBehavior.setPeekHeight(currentScreenHeight / 2);
            params.setBehavior(mBottomSheetBehavior);
        }
    }

    /**
     * Looks up the row's text view by R.id.displayName. Its displayName field is a view, unlike
     * the fragment's field of the same name, which holds a field name.
     */
    public class TNLBottomSheetViewHolder extends BaseViewHolder {
        public TextView displayName;

        public TNLBottomSheetViewHolder(View view) {
            super(view);
            displayName = (TextView) view.findViewById(R.id.displayName);
        }
    }
}
