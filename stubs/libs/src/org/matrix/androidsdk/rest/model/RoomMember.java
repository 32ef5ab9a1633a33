/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): a member of a
 * room, as its m.room.member state event gives it.
 */
package org.matrix.androidsdk.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * A room member: user id, membership (join, invite, leave), display name and avatar.
 */
public class RoomMember {

    public static final String MEMBERSHIP_JOIN = "join";
    public static final String MEMBERSHIP_INVITE = "invite";
    public static final String MEMBERSHIP_LEAVE = "leave";

    public String membership;
    public String displayname;
    @SerializedName("avatar_url")
    public String avatarUrl;

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The display name, or the user id when the member has none.
     */
    public String getName() {
        return (displayname != null && !displayname.isEmpty()) ? displayname : userId;
    }
}
