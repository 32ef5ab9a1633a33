/*
 * Turns a list of DdlObject items into a bottom-sheet picker filter. initBottomSheet builds the
 * sheet from the list given to setData. After that, the sheet's current selection drives the
 * request param, the filter label, the display text and clearing. A list is mandatory when no
 * placeholder is set at inflate time; a mandatory list gets an extra first entry with id -3 that
 * starts selected. Call setData, setFragmentActivity and setPlaceHolder, then initBottomSheet,
 * before any method that reads the sheet.
 */
package com.BELNORIX.antwork.CustomViews.FilterView;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.DdlObject;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFilter extends FilterView<DdlObject> implements FilterView.IFilter<DdlObject> {

    /**
     * Optional per-item hook: when set, onEnableItems calls it with each item instead of marking
     * the item enabled.
     */
    private TNLCallable onEnableItems;

    private Callable onClearSelection;

    private TextView textView;

    private TNLBottomSheetView bottomSheetView;

    /**
     * For a mandatory list, initBottomSheet replaces this with a copy that starts with the
     * placeholder entry, so index 0 is that entry from then on.
     */
    private ArrayList<DdlObject> lstItems;

    //region On Item Selected
    private TNLCallable onItemSelected;
    //endregion

    private FragmentActivity fragmentActivity;

    /**
     * Decides isMandatory in onFinishInflate. It also names the id -3 entry and is the display
     * text when nothing is selected.
     */
    private String placeHolder;

    //region Constructor
    public ListFilter(Context context) {
        super(context);

        this.setFilterInterface(this);
    }

    public ListFilter(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setFilterInterface(this);
    }

    public ListFilter(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        this.setFilterInterface(this);
    }
    //endregion

    //region Add To params
    @Override
    public void addToParams(JSONObject jsonObject) throws JSONException {
        // Remove param if nothing valid is selected
        if (bottomSheetView.getSelectedObject() == null) {

            jsonObject.remove(requestParamName);

        } else if (((DdlObject) bottomSheetView.getSelectedObject()).getId() <= 0) {

            // Ids of zero or less, such as the -3 placeholder entry, count as no selection, so
            // that entry never becomes a request value.
            jsonObject.remove(requestParamName);

        } else if (((DdlObject) bottomSheetView.getSelectedObject()).getId() > 0) {

            // Only a positive id is written; e.g. selecting id 5 puts requestParamName: 5.
            jsonObject.put(requestParamName, ((DdlObject) bottomSheetView.getSelectedObject()).getId());

        }
    }
    //endregion

    //region Add as Filter Label
    @Override
    public void addAsFilterLabel(JSONArray jsonArray) throws JSONException {
        // Adds one {label: id} entry, skipped when the label is empty or no item with a positive
        // id is selected, matching addToParams.
        if (AntworkAppHelper.isStringNullOrEmpty(this.getLabel())) {
            return;
        }

        if (this.bottomSheetView.getSelectedObject() == null
                || ((DdlObject) this.bottomSheetView.getSelectedObject()).getId() <= 0) {
            return;
        }

        JSONObject labelParam = new JSONObject();
        labelParam.put(this.getLabel(), ((DdlObject) this.bottomSheetView.getSelectedObject()).getId());
        jsonArray.put(labelParam);
    }
    //endregion

    //region Get Filter Data
    @Override
    public DdlObject getFilterData() {
        // Reads the live selection from the sheet, not the selectedObject field, so
        // initBottomSheet must have run; null means nothing is selected.
        return (DdlObject) this.bottomSheetView.getSelectedObject();
    }
    //endregion

    //region Get Filter Text Display
    @Override
    public String getFilterTextDisplay() {

        if(getFilterData() != null) {
            return getFilterData().name;
        }

        return placeHolder;
    }
    //endregion

    //region Clear Data
    @Override
    public void clearData() {

        // Non-mandatory lists drop the selection. Mandatory ones return to the first item, the id
        // -3 entry after initBottomSheet, so lstItems must not be empty.
        if (!isMandatory) {
            this.bottomSheetView.clearSelection();
        } else if (isMandatory) {
            this.bottomSheetView.setSelectedObjectById(lstItems.get(0).id);
        }

    }
    //endregion

    //region Getter Setter
    //region On Finish Inflate
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.textView = (TextView)this.findViewById(R.id.textView);
        // A null or empty placeholder at the moment inflation finishes makes the list mandatory.
        this.isMandatory = AntworkAppHelper.isStringNullOrEmpty(placeHolder);
    }
    //endregion

    public TextView getTextView() {
        return this.textView;
    }

    public TNLBottomSheetView getBottomSheetView() {
        return this.bottomSheetView;
    }

    //region Set Data
    public void setData(ArrayList<DdlObject> lstItems) {
        this.lstItems = lstItems;
    }
    //endregion

    //region Set On Change
    public void setOnItemSelected(TNLCallable onItemSelected) {
        this.onItemSelected = onItemSelected;
    }
    //endregion

    public void setOnClearSelection(Callable onClearSelection) {
        this.onClearSelection = onClearSelection;
    }

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public ArrayList<DdlObject> getSource() {
        return lstItems;
    }
    //endregion

    public void initBottomSheet() {
        // The sheet is anchored to the text view found in onFinishInflate, so this must run after
        // inflation and after setFragmentActivity.
        bottomSheetView = new TNLBottomSheetView(fragmentActivity, textView);

        if (isMandatory) {
            // Prepends an entry with id -3 named by the placeholder; because its id is not
            // positive, choosing it sends no param and adds no label.
            ArrayList<DdlObject> mandatorySource = new ArrayList<>();

            mandatorySource.add(new DdlObject(-3, placeHolder));
            mandatorySource.addAll(lstItems);

            lstItems = mandatorySource;
        }

        // Runs before setSource so the sheet gets items whose enabled state is already settled.
        onEnableItems(lstItems);

        bottomSheetView.setSource(lstItems);
        bottomSheetView.setMandatory(isMandatory);

        bottomSheetView.setDisplayName("name");
        bottomSheetView.setIdName("id");

        bottomSheetView.setTitle(name);

        // Selected, unselected and enabled items share one dark color; only disabled items use the
        // lighter one.
        bottomSheetView.setSelectedColor("#2f2f2f");
        bottomSheetView.setNotSelectedColor("#2f2f2f");
        bottomSheetView.setEnabledColor("#2f2f2f");
        bottomSheetView.setDisabledColor("#e7e7e7");

        if (isMandatory) {
            // Preselects the first entry in both the sheet and selectedObject so they agree from
            // the start.
            bottomSheetView.setSelectedObjectById(lstItems.get(0).getId());
            selectedObject = lstItems.get(0);
        }

        bottomSheetView.setOnItemSelected(new TNLCallable<Void, Object>() {
            @Override
            public Void call(Object selectedObject) {

                // Keeps selectedObject in step with the sheet, filters only when
                // shouldFilterOnSubmit is set, then tells the caller's listener.
                ListFilter.this.selectedObject = (DdlObject) selectedObject;

                if (shouldFilterOnSubmit) {
                    onFilterData();
                }

                if (onItemSelected != null) {
                    onItemSelected.call(selectedObject);
                }

                return null;

            }
        });

        bottomSheetView.setOnClearSelection(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                if (ListFilter.this.isMandatory) {
                    // Mandatory lists fall back to the item at position defaultValue minus one:
                    // "1" gives index 0, the placeholder entry. A non-numeric defaultValue makes
                    // Integer.valueOf throw NumberFormatException.
                    ListFilter.this.selectedObject = lstItems.get(Integer.valueOf(defaultValue) - 1);
                } else {
                    selectedObject = null;
                }

                if (shouldFilterOnClear) {
                    onFilterData();
                }

                if (onClearSelection != null) {
                    onClearSelection.call();
                }

                return null;

            }
        });


    }

    //region Private Methods
    private void onEnableItems(ArrayList<DdlObject> source) {

        for (DdlObject object : source) {

            if (onEnableItems != null) {

                onEnableItems.call(object);

                continue;

            }

            object.isEnabled = true;

        }

    }
    //endregion

}
