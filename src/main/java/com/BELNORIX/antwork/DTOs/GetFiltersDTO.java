/*
 * Describes one filter definition sent as JSON and read through getters only. It carries numeric
 * type and filter ids, display text (name, label, placeholder, icon URL), the request parameter
 * name with its default value, and a Data list of DdlObject options.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetFiltersDTO {

    @SerializedName("TypeId")
    private int typeId;

    @SerializedName("FilterId")
    private int filterId;

    @SerializedName("Name")
    private String name;

    @SerializedName("IconURL")
    private String iconUrl;

    @SerializedName("RequestParamName")
    private String requestParamName;

    @SerializedName("DefaultValue")
    private String defaultValue;

    @SerializedName("Label")
    private String label;

    /**
     * ValueField and TextField are stored only as strings, and this class never applies them to
     * the entries in data.
     */
    @SerializedName("ValueField")
    private String valueField;

    @SerializedName("TextField")
    private String textField;

    @SerializedName("PlaceHolder")
    private String placeHolder;

    /**
     * Null when "Data" is absent, so callers cannot assume an empty list.
     */
    @SerializedName("Data")
    private ArrayList<DdlObject> data;

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getRequestParamName() {
        return requestParamName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getValueField() {
        return valueField;
    }

    public String getTextField() {
        return textField;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public ArrayList<DdlObject> getData() {
        return data;
    }

    public int getFilterId() {
        return filterId;
    }

    public String getLabel() {
        return label;
    }
}
