/*
 * Carries a notification's navigation data as two string-keyed maps. The same JSON keys are
 * declared for both Jackson and Gson, so either library reads and writes identical names.
 */
package com.BELNORIX.antwork.DTOs;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class NotificationPayloadDTO implements Serializable {

    public HashMap<String, String> getRedirectView() {
        return RedirectView;
    }

    public void setRedirectView(HashMap<String, String> redirectView) {
        RedirectView = redirectView;
    }

    /**
     * The Java field is RedirectView, while both libraries map it to the key "RedirectToView".
     */
    @JsonProperty("RedirectToView")
    @SerializedName("RedirectToView")
    private HashMap<String,String> RedirectView;

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    /**
     * Values are typed Object, so nested objects and numbers arrive in whatever form the
     * deserializing library picks for untyped data.
     */
    @JsonProperty("Params")
    @SerializedName("Params")
    private HashMap<String,Object> params;
}
