/*
 * Holds one API response envelope as Gson maps it from JSON: a result string, a payload of any
 * shape, a total count, status and error messages, per-key validation messages and a date string.
 * The payload is kept as a raw Object and is turned back into JSON text only when read, so callers
 * parse it again into their own type.
 */
package com.BELNORIX.base.DTOs;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

//APIResponseDTO
public class APIResponseDTO
{

    @SerializedName("Result")
    private String Result;

    @SerializedName("Data")
    private Object Data;

    @SerializedName("TotalDataCount")
    private int TotalDataCount;

    @SerializedName("StatusMessage")
    private String StatusMessage;

    @SerializedName("Message")
    private String Message;

    /**
     * Each key maps to its list of messages; when the JSON lacks the key, Gson leaves this field
     * null.
     */
    @SerializedName("ModelState")
    private HashMap<String, ArrayList<String>> modelState;

    @SerializedName("AddedDate")
    private String AddedDate;

    public APIResponseDTO() {
    }

    public void setData(Object data) throws JSONException {

        this.Data = data;
        Gson gson = new Gson();

    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    /**
     * Re-serializes the stored payload, so a nested object that Gson read as a map comes back as a
     * JSON string; a null payload gives the text "null".
     */
    public String getData() {
        Gson gson = new Gson();
        return gson.toJson(Data);
    }

    public int getTotalDataCount() {
        return TotalDataCount;
    }

    public void setTotalDataCount(int totalDataCount) {
        TotalDataCount = totalDataCount;
    }

    public String getStatusMessage() {
        return StatusMessage;
    }

    public String getMessage() {
        return Message;
    }

    public HashMap<String, ArrayList<String>> getModelState() {
        return modelState;
    }

    public String getAddedDate() {
        return AddedDate;
    }

    public void setAddedDate(String addedDate) {
        this.AddedDate = addedDate;
    }

    @Override
    public String toString() {
        return "{" +
                "Result='" + Result + '\'' +
                ", StatusMessage='" + StatusMessage + '\'' +
                ", Message='" + Message + '\'' +
                ", modelState=" + modelState +
                ", Data=" + Data +
                ", TotalDataCount=" + TotalDataCount +
                '}';
    }
}
