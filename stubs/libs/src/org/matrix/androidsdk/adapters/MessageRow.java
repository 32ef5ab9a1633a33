/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): one row of a
 * room's message list.
 */
package org.matrix.androidsdk.adapters;

import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.rest.model.Event;

/**
 * An event with the room state its row is drawn with.
 */
public class MessageRow {

    private final Event mEvent;
    private final RoomState mRoomState;

    public MessageRow(Event event, RoomState roomState) {
        mEvent = event;
        mRoomState = roomState;
    }

    public Event getEvent() {
        return mEvent;
    }

    public RoomState getRoomState() {
        return mRoomState;
    }
}
