/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): the text shown
 * for an event.
 */
package org.matrix.androidsdk.util;

import android.content.Context;

import com.google.gson.JsonObject;

import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.Message;
import org.matrix.androidsdk.rest.model.RoomMember;

/**
 * Turns an event into a line of text: a message's body (an emote after its sender's name), or a
 * sentence for a member, name, topic, invite or call event. Names come from the room state.
 */
public class EventDisplay {

    protected final Event mEvent;
    protected final RoomState mRoomState;

    public EventDisplay(Context context, Event event, RoomState roomState) {
        mEvent = event;
        mRoomState = roomState;
    }

    /**
     * The event's text, or null for an event that has none (a removed message, an unknown type).
     */
    public CharSequence getTextualDisplay() {
        JsonObject content = mEvent.getContentAsJsonObject();
        String sender = nameOf(mEvent.getSender());
        if (Event.EVENT_TYPE_MESSAGE.equals(mEvent.type)) {
            Message message = JsonUtils.toMessage(content);
            if (message.body == null) {
                return null;
            }
            return Message.MSGTYPE_EMOTE.equals(message.msgtype) ? "* " + sender + " " + message.body : message.body;
        } else if (Event.EVENT_TYPE_STATE_ROOM_MEMBER.equals(mEvent.type)) {
            String target = content.has("displayname") ? content.get("displayname").getAsString() : nameOf(mEvent.stateKey);
            String membership = content.has("membership") ? content.get("membership").getAsString() : null;
            if (RoomMember.MEMBERSHIP_JOIN.equals(membership)) {
                return target + " joined";
            } else if (RoomMember.MEMBERSHIP_INVITE.equals(membership)) {
                return sender + " invited " + target;
            } else if (RoomMember.MEMBERSHIP_LEAVE.equals(membership)) {
                return mEvent.getSender().equals(mEvent.stateKey) ? target + " left" : sender + " removed " + target;
            }
            return null;
        } else if (Event.EVENT_TYPE_STATE_ROOM_NAME.equals(mEvent.type)) {
            return sender + " changed the room name to " + (content.has("name") ? content.get("name").getAsString() : "");
        } else if (Event.EVENT_TYPE_STATE_ROOM_TOPIC.equals(mEvent.type)) {
            return sender + " changed the topic to " + (content.has("topic") ? content.get("topic").getAsString() : "");
        } else if (Event.EVENT_TYPE_STATE_THIRD_PARTY_INVITE.equals(mEvent.type)) {
            return content.has("display_name") ? sender + " invited " + content.get("display_name").getAsString() : null;
        } else if (Event.EVENT_TYPE_CALL_INVITE.equals(mEvent.type)) {
            return sender + " placed a call";
        }
        return null;
    }

    private String nameOf(String userId) {
        return (mRoomState != null) ? mRoomState.getMemberName(userId) : userId;
    }
}
