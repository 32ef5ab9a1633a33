/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): what a login
 * returns.
 */
package org.matrix.androidsdk.rest.model;

/**
 * The signed-in user's id and access token.
 */
public class Credentials {

    public String userId;
    public String accessToken;

    public Credentials(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }
}
