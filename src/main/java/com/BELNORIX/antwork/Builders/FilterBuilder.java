/*
 * Builds one filter view at a time: callers chain the setters to describe a filter, then build()
 * picks a layout by the stored type and inflates it. It copies the collected settings into the new
 * view. Every successful build stamps the filter id and then calls clear(), so one builder can be
 * reused for the next filter. Only context and fragmentActivity survive between builds. build()
 * returns null when there is no context or the type matches none of the four constants.
 */
package com.BELNORIX.antwork.Builders;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.BELNORIX.antwork.CustomViews.FilterView.FilterView;
import com.BELNORIX.antwork.CustomViews.FilterView.ListFilter;
import com.BELNORIX.antwork.CustomViews.FilterView.ResourceDateFilter;
import com.BELNORIX.antwork.CustomViews.FilterView.SwitchFilter;
import com.BELNORIX.antwork.CustomViews.FilterView.TextFilter;
import com.BELNORIX.antwork.DTOs.DdlObject;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;

import java.util.ArrayList;

public class FilterBuilder {

    /**
     * The type picks which layout build() inflates and is also stored on the view. The value 0,
     * which clear() leaves behind, matches no case, so build() returns null.
     */
    public static final int FILTER_TYPE_TEXT = 1;
    public static final int FILTER_TYPE_LIST = 2;
    public static final int FILTER_TYPE_DATE = 3;
    public static final int FILTER_TYPE_SWITCH = 4;

    /**
     * These ids are plain ints that build() stamps on the view through setFilterId; this class
     * does not read them otherwise.
     */
    public static final int FILTER_ID_RESOURCE = 1;
    public static final int FILTER_ID_CITY = 2;
    public static final int FILTER_ID_RESOURCE_DATE = 3;
    public static final int FILTER_ID_INSTANT_BOOK = 4;


    /**
     * Needed for every inflation. clear() leaves it alone, so it stays set for the builder's
     * lifetime.
     */
    private Context context;


    /**
     * Passed only to the date and list filters; clear() does not reset it.
     */
    private FragmentActivity fragmentActivity;

    private String name;
    private int type;

    private String iconUrl;
    private String requestParamName;
    private String placeHolder;
    private String defaultValue;

    private ArrayList<DdlObject> data;
    private LinearLayout.LayoutParams layoutParams;
    private String label;

    private int filterId;

    public FilterBuilder(Context context) {
        this.context = context;
    }

    /**
     * Each case inflates its view, sets the filter id and resets the builder. Calling build()
     * twice without new setters therefore returns null the second time, because type is back to 0.
     */
    public FilterView build() {

        // Without a context nothing can be inflated, so the builder returns null and keeps its
        // settings.
        if(context == null)
            return null;

        FilterView view = null;

        switch (type)
        {
            case FILTER_TYPE_TEXT:
                view = buildTextFilter();
                view.setFilterId(filterId);
                clear();
                break;
            case FILTER_TYPE_LIST:
                view = buildListFilter();
                view.setFilterId(filterId);
                clear();
                break;
            case FILTER_TYPE_DATE:
                view = buildResourceDateFilter();
                view.setFilterId(filterId);
                clear();
                break;
            case FILTER_TYPE_SWITCH:
                view = buildSwitchFilter();
                view.setFilterId(filterId);
                clear();
                break;
            default:
                return null;
        }

        return view;
    }

    /**
     * Unlike the text and list builders, every field is passed through here without null or empty
     * checks.
     */
    private ResourceDateFilter buildResourceDateFilter(){

        ResourceDateFilter dateFilter = (ResourceDateFilter) LayoutInflater
                .from(context)
                .inflate(R.layout.date_filter_view, null, false);

        dateFilter.setFilterType(FILTER_TYPE_DATE);
        dateFilter.setFragmentActivity(fragmentActivity);
        dateFilter.setPlaceHolder(placeHolder);
        dateFilter.setRequestParamName(requestParamName);
        dateFilter.setLabel(label);
        // The builder's params are copied into a fresh object, so views built from the same params
        // object do not share one instance.
        dateFilter.setLayoutParams(new LinearLayout.LayoutParams(layoutParams));
        dateFilter.setImage(iconUrl);

        return dateFilter;
    }

    private TextFilter buildTextFilter() {

        TextFilter textFilter = (TextFilter) LayoutInflater
                .from(context)
                .inflate(R.layout.text_filter_view, null, false);

        textFilter.setFilterType(FILTER_TYPE_TEXT);

        // Only non-empty values are applied, so the layout's own text, hint and image stay in
        // place when a value is missing.
        String lvDefaultValue = defaultValue;
        textFilter.setLabel(label);
        if(!AntworkAppHelper.isStringNullOrEmpty(lvDefaultValue))
            textFilter.setText(lvDefaultValue);

        if(!AntworkAppHelper.isStringNullOrEmpty(placeHolder))
            textFilter.setHint(placeHolder);

        if(!AntworkAppHelper.isStringNullOrEmpty(requestParamName))
            textFilter.setRequestParamName(requestParamName);

        if (!AntworkAppHelper.isStringNullOrEmpty(iconUrl))
            textFilter.setImage(iconUrl);

        textFilter.setLayoutParams(new LinearLayout.LayoutParams(layoutParams));

        return textFilter;
    }

    private ListFilter buildListFilter(){

        ListFilter listFilter = (ListFilter) LayoutInflater
                .from(context)
                .inflate(R.layout.list_filter_view, null, false);

        listFilter.setFilterType(FILTER_TYPE_LIST);

        // Every list filter built here is marked mandatory, whatever the caller set.
        listFilter.setMandatory(true);
        listFilter.setFragmentActivity(fragmentActivity);
        listFilter.setLabel(label);
        if(data != null)
            listFilter.setData(data);

        // The id is set here only when it is non-zero; build() sets it again unconditionally after
        // this method returns.
        if(filterId != 0)
            listFilter.setFilterId(filterId);

        // Only null is skipped here, so an empty default value or placeholder is still passed on.
        // The name, parameter and icon checks below also skip empty strings.
        if(defaultValue != null)
            listFilter.setDefaultValue(defaultValue);

        if(placeHolder != null)
            listFilter.setPlaceHolder(placeHolder);

        if(!AntworkAppHelper.isStringNullOrEmpty(name))
            listFilter.setName(name);

        if(!AntworkAppHelper.isStringNullOrEmpty(requestParamName))
            listFilter.setRequestParamName(requestParamName);

        if(!AntworkAppHelper.isStringNullOrEmpty(iconUrl))
            listFilter.setImage(iconUrl);

        // Runs after data, default value, placeholder and the other fields have been applied to
        // the view.
        listFilter.initBottomSheet();
        listFilter.setLayoutParams(new LinearLayout.LayoutParams(layoutParams));

        return listFilter;
    }
    /**
     * The switch filter gets no icon and no fragment activity, unlike the other three types.
     */
    private SwitchFilter buildSwitchFilter() {
        SwitchFilter swtFilter = (SwitchFilter) LayoutInflater
                .from(context)
                .inflate(R.layout.switch_filter_view, null, false);

        swtFilter.setFilterType(FILTER_TYPE_SWITCH);

        if (placeHolder != null)
            swtFilter.setPlaceHolder(placeHolder);

        if (defaultValue != null)
            swtFilter.setDefaultValue(defaultValue);

        swtFilter.setLabel(label);
        if (!AntworkAppHelper.isStringNullOrEmpty(name))
            swtFilter.setName(name);

        if (!AntworkAppHelper.isStringNullOrEmpty(requestParamName))
            swtFilter.setRequestParamName(requestParamName);

        swtFilter.setLayoutParams(new LinearLayout.LayoutParams(layoutParams));

        return swtFilter;
    }

    public FilterBuilder setName(String name){
        this.name = name;
        return this;
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained before build().
     */
    public FilterBuilder setType(int type){
        this.type = type;
        return this;
    }

    public FilterBuilder setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
        return this;
    }

    public FilterBuilder setRequestParamName(String requestParamName){
        this.requestParamName = requestParamName;
        return this;
    }

    public FilterBuilder setPlaceHolder(String placeHolder){
        this.placeHolder = placeHolder;
        return this;
    }

    public FilterBuilder setDefaultValue(String defaultValue){
        this.defaultValue = defaultValue;
        return this;
    }

    public FilterBuilder setData(ArrayList<DdlObject> data){
        this.data = data;
        return this;
    }

    public FilterBuilder setFragmentActivity(FragmentActivity fragmentActivity){
        this.fragmentActivity = fragmentActivity;
        return this;
    }

    public FilterBuilder setFilterId(int filterId){
        this.filterId = filterId;
        return this;
    }

    public FilterBuilder setLabel(String label){
        this.label = label;
        return this;
    }

    public FilterBuilder setLayoutParams(LinearLayout.LayoutParams layoutParams){
        this.layoutParams = layoutParams;
        return this;
    }

    /**
     * Resets every per-filter field except context and fragmentActivity. With type back to 0, the
     * next build() returns null until setType is called again.
     */
    public void clear() {

        data = null;
        defaultValue = null;
        placeHolder = null;
        requestParamName = null;
        iconUrl = null;
        layoutParams = null;
        label = null;
        type = 0;
        filterId = 0;
        name = null;
    }
}
