package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A professional offering sessions (community/GetProfessionals, community/GetProfessional).
 * Serializable because it goes to the detail and session request screens in a Bundle.
 */
public class ProfessionalDTO implements Serializable {

    @SerializedName("ProfessionalId")
    private int professionalId;

    /**
     * The professional's own user id; the detail screen hides booking from that user.
     */
    @SerializedName("UserId")
    private int userId;

    @SerializedName("Name")
    private String name;

    @SerializedName("ProfessionalRole")
    private String professionalRole;

    @SerializedName("Bio")
    private String bio;

    /**
     * Display text of the fees.
     */
    @SerializedName("Fees")
    private String fees;

    /**
     * Display text of the availability.
     */
    @SerializedName("Availability")
    private String availability;

    /**
     * A URL containing "no-img.png" means no photo.
     */
    @SerializedName("ImageUrl")
    private String imageUrl;

    @SerializedName("ExpertiseList")
    private ArrayList<String> expertiseList;

    public int getProfessionalId() {
        return professionalId;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getProfessionalRole() {
        return professionalRole;
    }

    public String getBio() {
        return bio;
    }

    public String getFees() {
        return fees;
    }

    public String getAvailability() {
        return availability;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<String> getExpertiseList() {
        return expertiseList;
    }
}
