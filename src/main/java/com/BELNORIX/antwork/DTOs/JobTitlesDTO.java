/*
 * Pairs a job title name with its id; Gson binds both public fields through SerializedName, and
 * the constructor builds entries directly.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class JobTitlesDTO {

    @SerializedName("Name")
    public String Name;

    @SerializedName("JobTitleId")
    public int JobTitleId;

    public JobTitlesDTO(String name, int jobTitleId) {
        this.Name = name;
        this.JobTitleId = jobTitleId;
    }

    public String getName() {
        return Name;
    }

    public int getJobTitleId() {
        return JobTitleId;
    }
}
