/*
 * Describes a job type by id, name and description, plus a nested related-fields object of type
 * ProfileRelatedFieldsFieldDTO.Profile_RelatedFieldsDTO, all read by Gson; the fields are public
 * and have getters but no setters.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class JobTypeDTO {

    @SerializedName("JobTypeId")
    public int jobTypeId;

    @SerializedName("Name")
    public String name;

    @SerializedName("Description")
    public String description;

    @SerializedName("JobTypeRelatedFields")
    public ProfileRelatedFieldsFieldDTO.Profile_RelatedFieldsDTO jobTypeRelatedFields;

    public int getJobTypeId() {
        return jobTypeId;
    }
    public String getName() {
        return name;
    }
    public String getDescription() {
        return description;
    }
    public ProfileRelatedFieldsFieldDTO.Profile_RelatedFieldsDTO getJobTypeRelatedFields() {
        return jobTypeRelatedFields;
    }
}
