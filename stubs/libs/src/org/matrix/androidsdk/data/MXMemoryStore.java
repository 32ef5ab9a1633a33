/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): the session's
 * store of rooms, users and read receipts, kept in memory.
 */
package org.matrix.androidsdk.data;

import org.matrix.androidsdk.rest.model.ReceiptData;
import org.matrix.androidsdk.rest.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rooms of one user with their summaries, the users met in them, and each user's read
 * receipt per room.
 */
public class MXMemoryStore {

    private final String mMyUserId;
    private final Map<String, Room> mRooms = new LinkedHashMap<>();
    private final Map<String, User> mUsers = new HashMap<>();
    private final Map<String, Map<String, ReceiptData>> mReceipts = new HashMap<>();

    public MXMemoryStore(String myUserId) {
        mMyUserId = myUserId;
    }

    public String getMyUserId() {
        return mMyUserId;
    }

    public Room getRoom(String roomId) {
        return mRooms.get(roomId);
    }

    public void storeRoom(Room room) {
        mRooms.put(room.getRoomId(), room);
    }

    /**
     * The summaries of all the user's rooms.
     */
    public Collection<RoomSummary> getSummaries() {
        List<RoomSummary> summaries = new ArrayList<>();
        for (Room room : mRooms.values()) {
            summaries.add(room.getSummary());
        }
        return summaries;
    }

    /**
     * The user with this id, or null when no room shows him.
     */
    public User getUser(String userId) {
        return mUsers.get(userId);
    }

    public Collection<User> getUsers() {
        return mUsers.values();
    }

    /**
     * The user with this id, made when first met.
     */
    public User getOrCreateUser(String userId) {
        User user = mUsers.get(userId);
        if (user == null) {
            user = new User(userId);
            mUsers.put(userId, user);
        }
        return user;
    }

    /**
     * Keeps a user's read receipt for a room, in place of his earlier one.
     */
    public void storeReceipt(String roomId, ReceiptData receipt) {
        Map<String, ReceiptData> receipts = mReceipts.get(roomId);
        if (receipts == null) {
            receipts = new HashMap<>();
            mReceipts.put(roomId, receipts);
        }
        receipts.put(receipt.userId, receipt);
    }

    /**
     * A user's read receipt for a room, or null.
     */
    public ReceiptData getReceipt(String roomId, String userId) {
        Map<String, ReceiptData> receipts = mReceipts.get(roomId);
        return (receipts != null) ? receipts.get(userId) : null;
    }

    /**
     * The receipts that mark this event as the last one read, without the user's own when
     * excludeSelf, newest first when sort.
     */
    public List<ReceiptData> getEventReceipts(String roomId, String eventId, boolean excludeSelf, boolean sort) {
        List<ReceiptData> result = new ArrayList<>();
        Map<String, ReceiptData> receipts = mReceipts.get(roomId);
        if (receipts != null) {
            for (ReceiptData receipt : receipts.values()) {
                if (receipt.eventId.equals(eventId) && !(excludeSelf && receipt.userId.equals(mMyUserId))) {
                    result.add(receipt);
                }
            }
        }
        if (sort) {
            Collections.sort(result, new Comparator<ReceiptData>() {
                @Override
                public int compare(ReceiptData r1, ReceiptData r2) {
                    return Long.compare(r2.originServerTs, r1.originServerTs);
                }
            });
        }
        return result;
    }
}
