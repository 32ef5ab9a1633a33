/*
 * Gson-parsed object id plus an untyped objectType, which holds a String for JSON text or a Double
 * for a JSON number.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetObjectIdByBillingIdDTO {

    @SerializedName("ObjectId")
    private int objectId;

    @SerializedName("ObjectType")
    private Object objectType;


    public int getObjectId() {
        return objectId;
    }

    public Object getObjectType() {
        return objectType;
    }
}
