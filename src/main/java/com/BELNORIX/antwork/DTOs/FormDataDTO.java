package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One filled field of a request form: the field name and the value typed in. Read from the
 * form page's output and from a request's FormDataList.
 */
public class FormDataDTO implements Serializable {

    @SerializedName("Name")
    private String name;

    @SerializedName("Value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
