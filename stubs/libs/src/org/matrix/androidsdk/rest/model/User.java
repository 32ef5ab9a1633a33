/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): a user known to
 * the session's store.
 */
package org.matrix.androidsdk.rest.model;

/**
 * A user: display name and presence (online, offline).
 */
public class User {

    public static final String PRESENCE_ONLINE = "online";
    public static final String PRESENCE_OFFLINE = "offline";

    public String user_id;
    public String displayname;
    public String presence = PRESENCE_OFFLINE;

    public User(String userId) {
        this.user_id = userId;
    }
}
