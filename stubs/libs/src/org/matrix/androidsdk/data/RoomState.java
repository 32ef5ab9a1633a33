/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): the state of a
 * room (name, members) built from its state events.
 */
package org.matrix.androidsdk.data;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.RoomMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A room's name and members.
 */
public class RoomState {

    public String roomId;
    public String name;

    private final Map<String, RoomMember> mMembers = new LinkedHashMap<>();

    public RoomState(String roomId) {
        this.roomId = roomId;
    }

    /**
     * The member with this user id, or null.
     */
    public RoomMember getMember(String userId) {
        return mMembers.get(userId);
    }

    public Collection<RoomMember> getMembers() {
        return mMembers.values();
    }

    /**
     * The member's display name, or the user id when he has none or is no member.
     */
    public String getMemberName(String userId) {
        RoomMember member = mMembers.get(userId);
        return (member != null) ? member.getName() : userId;
    }

    /**
     * The room's name; for a room without one, the names of the other members who joined or were
     * invited.
     */
    public String getDisplayName(String myUserId) {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        List<String> names = new ArrayList<>();
        for (RoomMember member : mMembers.values()) {
            if (!member.getUserId().equals(myUserId) && !RoomMember.MEMBERSHIP_LEAVE.equals(member.membership)) {
                names.add(member.getName());
            }
        }
        return names.isEmpty() ? roomId : android.text.TextUtils.join(", ", names);
    }

    /**
     * Applies a state event: a member's join, invite or leave, or the name.
     */
    public void applyState(Event event) {
        JsonObject content = event.getContentAsJsonObject();
        if (Event.EVENT_TYPE_STATE_ROOM_MEMBER.equals(event.type)) {
            RoomMember member = new Gson().fromJson(content, RoomMember.class);
            member.setUserId(event.stateKey);
            mMembers.put(event.stateKey, member);
        } else if (Event.EVENT_TYPE_STATE_ROOM_NAME.equals(event.type)) {
            name = content.has("name") ? content.get("name").getAsString() : null;
        }
    }
}
