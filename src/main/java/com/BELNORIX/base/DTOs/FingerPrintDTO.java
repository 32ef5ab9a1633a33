package com.BELNORIX.base.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//FingerPrintDTO: an account that signs in by fingerprint, with the hash key the server gave it
public class FingerPrintDTO implements Serializable {

    @SerializedName("Email")
    private String Email;

    @SerializedName("HashKey")
    private String HashKey;

    public FingerPrintDTO(String email, String hashKey) {
        Email = email;
        HashKey = hashKey;
    }

    public String getEmail() {
        return Email;
    }

    public String getHashKey() {
        return HashKey;
    }
}
