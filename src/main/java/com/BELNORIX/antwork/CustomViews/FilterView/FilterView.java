/*
 * Layout shell for one filter that hands all data work to an IFilter delegate. It forwards
 * parameter building, label listing, clearing and data reads to that delegate. It also keeps
 * configuration such as the mandatory flag, validator, label, id, type and callback.
 * setFilterInterface must run before any delegating method, or those calls throw
 * NullPointerException. imgIcon is found in onFinishInflate, so the setImage methods need the view
 * inflated with a child whose id is imgIcon.
 */
package com.BELNORIX.antwork.CustomViews.FilterView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterView<T> extends RelativeLayout {
    String name;

    public void addToParams(JSONObject params) throws JSONException {
        filterInterface.addToParams(params);
    }

    /**
     * Skips the delegate whenever AntworkAppHelper.isStringNullOrEmpty reports true for
     * getLabel().
     */
    public void addAsFilterLabel(JSONArray filterList) throws JSONException {
        if(!AntworkAppHelper.isStringNullOrEmpty(getLabel()))
            filterInterface.addAsFilterLabel(filterList);
    }

    public void clearData() {
        filterInterface.clearData();
    }

    public T getFilterData() {
        return filterInterface.getFilterData();
    }

    public String getFilterTextDisplay() {
        return filterInterface.getFilterTextDisplay();
    }

    String requestParamName;
    String defaultValue;
    boolean isMandatory;
    boolean setDefaultAfterClear;
    /**
     * Both filter flags default to true until their setters change them.
     */
    boolean shouldFilterOnSubmit = true;
    FilterValidator filterValidator;
    private IFilter<T> filterInterface;

    boolean shouldFilterOnClear = true;
    private int filterType;
    private int filterId;

    ImageView imgIcon;
    private String label;

    public FilterView(Context context) {
        super(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing when not attached. Otherwise it asks the parent, cast to ViewManager, to remove
     * this view.
     */
    public void removeView() {
        if(this.getParent() != null)
            ((ViewManager)this.getParent()).removeView(this);
    }

    /**
     * Asks the delegate for fresh data on each call rather than using selectedObject. When no
     * action is set, it does nothing.
     */
    public void onFilterData() {
        if(filterDataAction != null)
            filterDataAction.filterData(filterInterface.getFilterData());
    }

    public T getSelectedObject() {
        return selectedObject;
    }

    public void setFilterValidator(FilterValidator filterValidator) {
        this.filterValidator = filterValidator;
    }

    public void setRequestParamName(String requestParamName) {
        this.requestParamName = requestParamName;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public void setName(String name) {
        this.name = name;
    }

    T selectedObject;
    T lastSelectedObject;
    FilterDataAction<T> filterDataAction;


    public void setImage(String imageUrl){
        AntworkAppHelper.loadImage(getContext(), imageUrl, imgIcon);
    }


    public void setImage(int resourceId){
        // Throws NullPointerException if imgIcon was not found at inflation.
        imgIcon.setImageDrawable(getResources().getDrawable(resourceId));
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public void setDefaultAfterClear(boolean defaultAfterClear) {
        setDefaultAfterClear = defaultAfterClear;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs after the children are inflated. imgIcon stays null if the layout has no view with
        // this id.
        imgIcon = (ImageView) findViewById(R.id.imgIcon);

    }

    public void setShouldFilterOnClear(boolean shouldFilterOnClear) {
        this.shouldFilterOnClear = shouldFilterOnClear;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Package-private, so only classes in this package can install the delegate.
     */
    void setFilterInterface(IFilter iFilter) {
        this.filterInterface = iFilter;
    }

    public void setShouldFilterOnSubmit(boolean shouldFilterOnSelect) {
        this.shouldFilterOnSubmit = shouldFilterOnSelect;
    }

    public void setFilterDataAction(FilterDataAction filterDataAction) {
        this.filterDataAction = filterDataAction;
    }

    public FilterDataAction getFilterDataAction() {
        return filterDataAction;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public IFilter<T> getFilterInterface() {
        return filterInterface;
    }

    public int getFilterType() {
        return filterType;
    }

    public T getLastSelectedObject() {
        return lastSelectedObject;
    }

    public int getFilterId() {
        return filterId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Non-mandatory filters pass, and so do mandatory ones with no validator. A mandatory filter
     * with a validator fails when its data is null. Otherwise the validator's result decides. Each
     * branch past the first check asks the delegate for data again.
     */
    public boolean isValid() {
        if(!isMandatory || filterValidator == null)
            return true;
        else if(getFilterData() == null)
            return false;
        else
            return filterValidator.validate(filterInterface.getFilterData());
    }

    /**
     * Contract a concrete filter implements so that FilterView can forward params, labels,
     * clearing, data and display text to it.
     */
    interface IFilter<T> {
        public void addToParams(JSONObject params) throws JSONException;
        public void addAsFilterLabel(JSONArray filterList) throws JSONException;
        public void clearData();
        public T getFilterData();
        public String getFilterTextDisplay();
    }
}
