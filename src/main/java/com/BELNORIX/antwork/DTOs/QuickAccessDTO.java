/*
 * Describes one quick-access entry as Gson reads it: its title, an external flag, the target view
 * name and its parameters. Only getters exist, so deserialization sets every value.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class QuickAccessDTO {

    @SerializedName("IsExternal")
    private boolean isExternal;
    /**
     * The JSON key "Params" is stored under the field name viewParams and kept as one raw string.
     */
    @SerializedName("Params")
    private String viewParams;
    @SerializedName("AndroidRedirectView")
    private String androidRedirectView;
    @SerializedName("Title")
    private String title;

    public String getAndroidRedirectView() {
        return androidRedirectView;
    }

    public String getViewParams() {
        return viewParams;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExternal() {
        return isExternal;
    }

}
