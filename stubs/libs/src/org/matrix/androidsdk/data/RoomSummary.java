/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): what a room list
 * shows of a room.
 */
package org.matrix.androidsdk.data;

import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.ReceiptData;

import java.util.List;

/**
 * A room's id, its latest event and how many messages from others came after the user's read
 * receipt.
 */
public class RoomSummary {

    private final Room mRoom;

    public RoomSummary(Room room) {
        mRoom = room;
    }

    public String getRoomId() {
        return mRoom.getRoomId();
    }

    public RoomState getLatestRoomState() {
        return mRoom.getState();
    }

    /**
     * The room's latest timeline event, or null.
     */
    public Event getLatestReceivedEvent() {
        List<Event> timeline = mRoom.getTimelineEvents();
        return timeline.isEmpty() ? null : timeline.get(timeline.size() - 1);
    }

    /**
     * The messages from other users after the user's read receipt (all of them without one).
     */
    public int getUnreadEventsCount() {
        MXMemoryStore store = mRoom.getDataHandler().getStore();
        ReceiptData receipt = store.getReceipt(mRoom.getRoomId(), store.getMyUserId());
        List<Event> timeline = mRoom.getTimelineEvents();
        int count = 0;
        for (int i = timeline.size() - 1; i >= 0; i--) {
            Event event = timeline.get(i);
            if (receipt != null && event.eventId.equals(receipt.eventId)) {
                break;
            }
            if (Event.EVENT_TYPE_MESSAGE.equals(event.type) && !store.getMyUserId().equals(event.getSender())
                    && event.getContentAsJsonObject().has("body")) {
                count++;
            }
        }
        return count;
    }
}
