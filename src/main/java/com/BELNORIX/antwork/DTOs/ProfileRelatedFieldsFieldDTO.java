/*
 * Describes one profile field: its name, type text, whether it is mandatory, and its list of
 * choices. The inner class holds the list of these fields under the "RelatedFields" key.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProfileRelatedFieldsFieldDTO {

    @SerializedName("Name")
    private String name;
    /**
     * The type is kept as free text, and this class leaves its meaning to callers.
     */
    @SerializedName("FieldType")
    private String fieldType;
    @SerializedName("IsMandatory")
    private boolean isMandatory;
    /**
     * Null when the key is missing. The getter returns the list itself, not a copy.
     */
    @SerializedName("ListOptions")
    private ArrayList<String> listOptions;

    public String getName() {
        return name;
    }

    public String getFieldType() {
        return fieldType;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public ArrayList<String> getListOptions() {
        return listOptions;
    }


    /**
     * A non-static inner class, so in Java code each instance needs an enclosing
     * ProfileRelatedFieldsFieldDTO to create it.
     */
    public class Profile_RelatedFieldsDTO{

        @SerializedName("RelatedFields")
        public ArrayList<ProfileRelatedFieldsFieldDTO> relatedFields;

        public ArrayList<ProfileRelatedFieldsFieldDTO> getRelatedFields() {
            return relatedFields;
        }
    }
}
