/*
 * Holds the Name and Message values read by Gson; the fields are package-private and are also
 * reachable through getters and setters.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class LockedViewsDTO {


    @SerializedName("Name")
    String Name;

    @SerializedName("Message")
    String Message;



    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
