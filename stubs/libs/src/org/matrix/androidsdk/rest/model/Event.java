/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): a room event as the
 * in-memory home server (org.matrix.androidsdk.MXHomeServer) stores it and the sessions read it.
 */
package org.matrix.androidsdk.rest.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One event of a room: a message, a state change (member, name, topic), a redaction or a read
 * receipt. A local echo of an outgoing message carries its sending state in mSentState.
 */
public class Event {

    public static final String EVENT_TYPE_MESSAGE = "m.room.message";
    public static final String EVENT_TYPE_STATE_ROOM_MEMBER = "m.room.member";
    public static final String EVENT_TYPE_STATE_ROOM_NAME = "m.room.name";
    public static final String EVENT_TYPE_STATE_ROOM_TOPIC = "m.room.topic";
    public static final String EVENT_TYPE_STATE_THIRD_PARTY_INVITE = "m.room.third_party_invite";
    public static final String EVENT_TYPE_CALL_INVITE = "m.call.invite";
    public static final String EVENT_TYPE_REDACTION = "m.room.redaction";
    public static final String EVENT_TYPE_RECEIPT = "m.receipt";

    /**
     * Sending state of an event: events read from the server are SENT.
     */
    public enum SentState {
        SENDING,
        SENT,
        UNDELIVERABLE
    }

    public String type;
    public JsonElement content;
    public String eventId;
    public String roomId;
    public String stateKey;
    public long originServerTs;
    public SentState mSentState = SentState.SENT;

    private String sender;

    public Event() {
    }

    public Event(String type, JsonElement content, String sender, String roomId) {
        this.type = type;
        this.content = content;
        this.sender = sender;
        this.roomId = roomId;
    }

    public String getSender() {
        return sender;
    }

    /**
     * The content as an object; an empty object when the content is missing or not an object.
     */
    public JsonObject getContentAsJsonObject() {
        return (content != null && content.isJsonObject()) ? content.getAsJsonObject() : new JsonObject();
    }

    public boolean isCallEvent() {
        return type != null && type.startsWith("m.call.");
    }

    /**
     * Only a message whose sending failed can be sent again.
     */
    public boolean canBeResent() {
        return mSentState == SentState.UNDELIVERABLE;
    }

    /**
     * A copy that shares nothing with this event, so that a session may change its own copy.
     */
    public Event deepCopy() {
        Event copy = new Event(type, content == null ? null : content.deepCopy(), sender, roomId);
        copy.eventId = eventId;
        copy.stateKey = stateKey;
        copy.originServerTs = originServerTs;
        copy.mSentState = mSentState;
        return copy;
    }
}
