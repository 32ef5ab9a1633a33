/*
 * One selectable option on a service-report page, which may ask for a comment.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class ReportServiceOption {
    @SerializedName("Name")
    public String name;
    @SerializedName("WithComment")
    public boolean withComment;


    /**
     * Has no annotation, so Gson would map it only from a JSON key spelled exactly "id".
     */
    public int id;
}
