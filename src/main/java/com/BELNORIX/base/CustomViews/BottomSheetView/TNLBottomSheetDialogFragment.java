package com.BELNORIX.base.CustomViews.BottomSheetView;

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

import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.BELNORIX.base.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

// TNL bottom sheet dialog fragment
public class TNLBottomSheetDialogFragment extends BottomSheetDialogFragment {


    // title: Title to show on bottom sheet view
    public String title;

    // lstSource: BottomSheetListView list for bind the list
    public ArrayList lstSource;

    // selectedObject: contains the item of list view
    public Object selectedObject;

    // bottomSheetAdapter: custom adapter for bottom sheet list view items
    public TNLBottomSheetAdapter bottomSheetAdapter;

    // lstViewBottomSheet: BottomSheetListView list to show in UI
    public BottomSheetListView lstViewBottomSheet;

    // onItemSelected: used call back when an item is selected
    public TNLCallable<Void, Object> onItemSelected;

    // pauseOnItemSelected: boolean indication if call back is paused ot not
    public boolean pauseOnItemSelected;

    // displayName: Field to bind in view
    public String displayName;

    // idName: Unique key of lstSource
    public String idName;

    // tnlBottomSheetView: Defines custom view for bottom sheet list
    public TNLBottomSheetView tnlBottomSheetView;

    // textViewDisplayDDl: show selection item in UI view
    public TextView textViewDisplayDDl;

    // isMandatory: when true the clear selection button is not shown
    public boolean isMandatory;

    // pauseOnClear: boolean indication if call back is paused ot not
    public boolean pauseOnClear;

    // onClearSelection: used call back when selection is cleared
    public Callable<Void> onClearSelection;

    // btnCloseBottomSheet: close button of bottom sheet
    public ImageView btnCloseBottomSheet;

    // btnClear: clear selection button of bottom sheet
    public TextView btnClear;

    // titleBottomSheet: title of bottom sheet list
    public TextView titleBottomSheet;

    /**
     * Color.parseColor strings applied to textViewDisplayDDl: selectedColor after a pick,
     * notSelectedColor after clearing.
     */
    public String selectedColor;
    public String notSelectedColor;

    // textViewDisplayDdlParent: parent layout of textViewDisplayDDl
    public TextInputLayout textViewDisplayDdlParent;

    // enabledColor: color of text name when item is enabled
    public String enabledColor;

    // disabledColor: is color of text when item is disabled
   public String disabledColor;


    /**
     * This reads title, lstSource, displayName, the colours, textViewDisplayDDl and
     * tnlBottomSheetView, so all of them must be assigned before the sheet is shown.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        final View contentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet, null);
        dialog.setContentView(contentView);

        // This fragment is passed as the controller. Per-row colouring only happens when both
        // enabledColor and disabledColor are non-null.
        final TNLBottomSheetAdapter bottomSheetAdapter
                = new TNLBottomSheetAdapter(getActivity(), lstSource, R.layout.adapter_tnl_bottom_sheet
                , TNLBottomSheetViewHolder.class, this
                , this.displayName, this.idName,enabledColor,disabledColor);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        lstViewBottomSheet = (BottomSheetListView) contentView.findViewById(R.id.lstViewBottomSheet);
        btnClear = contentView.findViewById(R.id.btnClear);
        titleBottomSheet = contentView.findViewById(R.id.titleBottomSheet);
        btnCloseBottomSheet = contentView.findViewById(R.id.btnCloseBottomSheet);

        lstViewBottomSheet.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        titleBottomSheet.setText(title);
        lstViewBottomSheet.setAdapter(bottomSheetAdapter);
        // The sheet is dismissed on ACTION_DOWN. Returning false leaves the touch unconsumed.
        btnCloseBottomSheet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getDialog().dismiss();
                }
                return false;
            }
        });
        // A mandatory field gets no clear button, so the selection can only be replaced, not
        // removed.
        if (!isMandatory) {

            btnClear.setVisibility(View.VISIBLE);

            btnClear.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // selectedObject is set to null before the callback runs, so
                        // onClearSelection already sees the cleared state. An exception in the
                        // callback is only logged, and the clearing continues.
                        selectedObject = null;

                        if (onClearSelection != null && !pauseOnClear) {
                            try {
                                onClearSelection.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        tnlBottomSheetView.clearSelection();
                        // Edit-text targets are emptied. Other text views fall back to showing the
                        // sheet title in notSelectedColor.
                        if (textViewDisplayDDl instanceof TextInputEditText) {
                            textViewDisplayDDl.setText("");
                        } else {
                            textViewDisplayDDl.setText(titleBottomSheet.getText());
                            textViewDisplayDDl.setTextColor(Color.parseColor(notSelectedColor));
                        }
                        getDialog().dismiss();
                    }
                    return false;
                }
            });

        }


        lstViewBottomSheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A disabled item ignores the click and the sheet stays open. Strings and item
                // classes without an isEnabled field throw here; that is logged, and they are
                // treated as enabled.
                try {
                    Field isEnabled = lstSource.get(position).getClass().getDeclaredField("isEnabled");
                    if(isEnabled != null) {
                        if (!(boolean) isEnabled.get(lstSource.get(position))) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    // selectedObject is stored before the display text is set. If the displayName
                    // lookup fails, the item stays selected but onItemSelected is not called.
                    selectedObject = lstSource.get(position);
                    if (selectedObject instanceof String) {
                        textViewDisplayDDl.setText((String) selectedObject);
                    } else {
                        textViewDisplayDDl.setText((String) selectedObject.getClass().getDeclaredField(displayName).get(selectedObject));
                    }
                    textViewDisplayDDl.setTextColor(Color.parseColor(selectedColor));
                    if (onItemSelected != null && !pauseOnItemSelected) {
                        onItemSelected.call(selectedObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every click on an enabled item dismisses the sheet, even when the display or the
                // callback failed.
                getDialog().dismiss();
            }
        });

        // A fresh behavior is attached to the content's parent, which must have CoordinatorLayout
        // params or the cast fails.
        final BottomSheetBehavior mBottomSheetBehavior = new BottomSheetBehavior();

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        layoutParams.setBehavior(mBottomSheetBehavior);
        ((View) contentView.getParent()).requestLayout();

        // This refreshes the metrics just before the height check.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        // expand fully when all items fit on screen, otherwise peek at half the screen height
        if ((AppHelper.dipsToPixels(getContext(), 50) * lstSource.size()) + AppHelper.dipsToPixels(getContext(), 100)
                <= displayMetrics.heightPixels) {
            // Worked example: if dipsToPixels gives 150 for 50 and 300 for 100, then 10 items need
            // 1500 + 300 = 1800 px. That is at most 1920 px, so the sheet opens expanded.
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // The state change is deferred to onShow so that it applies once the dialog is
                    // displayed.
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
        } else {
            // The sheet peeks at half the screen, e.g. 960 px on a 1920 px display, and can be
            // dragged open for the rest.
            mBottomSheetBehavior.setPeekHeight(displayMetrics.heightPixels / 2);
            layoutParams.setBehavior(mBottomSheetBehavior);
        }

    }


    // TNLBottomSheetViewHolder items for Bottom sheet Adapter
    public class TNLBottomSheetViewHolder extends BaseViewHolder {

        public TextView displayName;

        public TNLBottomSheetViewHolder(View view) {
            super(view);
            // The row layout must contain a TextView with id displayName, or setText in the
            // adapter fails.
            displayName = view.findViewById(R.id.displayName);

        }
    }

}
