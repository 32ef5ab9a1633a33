/*
 * Boolean filter backed by a Switch: each check change stores the new state in selectedObject and,
 * when filterDataAction is set, reports it. addToParams and addAsFilterLabel always write their
 * key, as true when on and as an empty string when off. The views are looked up in
 * onFinishInflate, so setDefaultValue, setPlaceHolder and clearData must come after inflation.
 */
package com.BELNORIX.antwork.CustomViews.FilterView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.BELNORIX.antwork.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchFilter extends FilterView<Boolean> implements FilterView.IFilter<Boolean> {

    private Switch switchFilter;
    private TextView txtDisabled;

    private String placeHolder;

    //region Constructor
    public SwitchFilter(Context context) {
        super(context);

        this.setFilterInterface(this);
    }

    public SwitchFilter(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setFilterInterface(this);
    }

    public SwitchFilter(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        this.setFilterInterface(this);
    }
    //endregion

    //region Add To params
    @Override
    public void addToParams(JSONObject jsonObject) throws JSONException {

        // Off sends an empty string rather than removing the key; getFilterData must not be null
        // here, since unboxing null throws NullPointerException.
        if (!this.getFilterData()) {

            jsonObject.put(requestParamName, "");

        } else {

            jsonObject.put(requestParamName, true);

        }

    }
    //endregion

    //region Add as Filter Label
    @Override
    public void addAsFilterLabel(JSONArray jsonArray) throws JSONException {

        // The label entry is added in both states, keyed by getLabel().
        if (!this.getFilterData()) {

            JSONObject labelParam = new JSONObject();
            labelParam.put(this.getLabel(), "");

            jsonArray.put(labelParam);

        } else {

            JSONObject labelParam = new JSONObject();
            labelParam.put(this.getLabel(), true);

            jsonArray.put(labelParam);

        }

    }
    //endregion

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.switchFilter = (Switch)this.findViewById(R.id.switchFilter);
        this.txtDisabled = (TextView)this.findViewById(R.id.txtDisabled);

        // Starting at false lets getFilterData be unboxed before the switch is ever touched.
        this.selectedObject = false;

        switchFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onSwitchChecked(buttonView, isChecked);
            }
        });
    }

    //region Get Filter Data
    @Override
    public Boolean getFilterData() {
        return this.selectedObject;
    }
    //endregion

    //region Get Filter Text Display
    @Override
    public String getFilterTextDisplay() {
        return "";
    }
    //endregion

    //region Clear Data
    @Override
    public void clearData() {

        // setChecked fires the change listener only when the state changes, so clearing a switch
        // that is already off neither filters nor reports.
        this.switchFilter.setChecked(false);

    }
    //endregion

    @Override
    public void setDefaultValue(String defaultValue) {
        super.setDefaultValue(defaultValue);

        // Boolean.valueOf gives true only for "true" in any letter case; any other string, or
        // null, turns the switch off. A real change fires onSwitchChecked and may filter at once.
        this.switchFilter.setChecked(Boolean.valueOf(defaultValue));
    }

    private void onSwitchChecked(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {

            this.selectedObject = true;

        } else {

            this.selectedObject = false;

        }

        if (this.filterDataAction != null) {

            this.filterDataAction.filterData(this.switchFilter.isChecked());

        }

    }

    //region Set Place holder
    public void setPlaceHolder(String placeHolder) {

        this.placeHolder = placeHolder;

        // Needs txtDisabled from onFinishInflate, so call this only after inflation.
        this.txtDisabled.setText(placeHolder);

    }
    //endregion
}
