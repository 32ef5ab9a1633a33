/*
 * Stand-in for the Matrix home server (a chat server that can't be had here), for the stand-in of
 * the Matrix Android SDK (org.matrix.androidsdk, not served here): one home server kept in memory
 * in the process, shared by every session, so that what one member's session sends another
 * member's session reads. Its state lives as long as the process.
 */
package org.matrix.androidsdk;

import com.google.gson.JsonObject;

import org.matrix.androidsdk.rest.model.Credentials;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.MatrixError;
import org.matrix.androidsdk.rest.model.RoomMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The in-memory home server: accounts, access tokens, rooms with their events and memberships,
 * read receipts, uploaded media and who is online. Every event gets a stream position; a sync
 * hands a user the events of his rooms after the position he last synced to (the whole history
 * of a room he has joined or been invited to since). Sessions whose event stream runs are told
 * of every change so that they sync.
 */
public class MXHomeServer {

    public static final String SERVER_NAME = "localhost";

    /**
     * An error answer of the server.
     */
    public static class ServerException extends Exception {
        public final MatrixError error;

        ServerException(String errcode, String message) {
            super(message);
            error = new MatrixError(errcode, message);
        }
    }

    /**
     * Told when anything on the server changed.
     */
    public interface Listener {
        void onServerChanged();
    }

    /**
     * The events of a sync, oldest first, and the position to sync from next time.
     */
    public static class SyncResult {
        public final List<Event> events;
        public final int nextBatch;

        SyncResult(List<Event> events, int nextBatch) {
            this.events = events;
            this.nextBatch = nextBatch;
        }
    }

    private static class Entry {
        final int pos;
        final Event event;

        Entry(int pos, Event event) {
            this.pos = pos;
            this.event = event;
        }
    }

    private static class RoomData {
        final List<Entry> entries = new ArrayList<>();
        final Map<String, String> membership = new HashMap<>();
        /** Stream position at which each user was first invited or joined. */
        final Map<String, Integer> memberSince = new HashMap<>();
    }

    private static MXHomeServer sInstance;

    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, RoomData> mRooms = new LinkedHashMap<>();
    private final Map<String, byte[]> mMedia = new HashMap<>();
    private final Map<String, Integer> mOnline = new HashMap<>();
    private final List<Listener> mListeners = new ArrayList<>();
    private int mStreamPos;
    private int mCounter;

    public static synchronized MXHomeServer getInstance() {
        if (sInstance == null) {
            sInstance = new MXHomeServer();
        }
        return sInstance;
    }

    /**
     * Signs a user in with a new access token. User ids are lower case. A user id the server has
     * never seen gets an account with this password (the chat accounts are handed out by the
     * members' backend); a known one must give the same password.
     */
    public synchronized Credentials login(String user, String password) throws ServerException {
        if (user == null || user.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new ServerException(MatrixError.BAD_JSON, "A user name and a password are needed");
        }
        String userId = user.trim().toLowerCase();
        String known = mPasswords.get(userId);
        if (known == null) {
            mPasswords.put(userId, password);
        } else if (!known.equals(password)) {
            throw new ServerException(MatrixError.FORBIDDEN, "Invalid user name or password");
        }
        String token = UUID.randomUUID().toString();
        mTokens.put(token, userId);
        return new Credentials(userId, token);
    }

    public synchronized void logout(String token) {
        mTokens.remove(token);
    }

    /**
     * Creates a room with the caller as its first member, and its name and topic when given.
     * Visibility and alias are not kept: the server has no room directory.
     */
    public synchronized String createRoom(String token, String name, String topic) throws ServerException {
        String userId = userOf(token);
        String roomId = "!" + (++mCounter) + ":" + SERVER_NAME;
        mRooms.put(roomId, new RoomData());
        setMembership(roomId, userId, userId, RoomMember.MEMBERSHIP_JOIN);
        if (name != null && !name.isEmpty()) {
            JsonObject content = new JsonObject();
            content.addProperty("name", name);
            addStateEvent(roomId, userId, Event.EVENT_TYPE_STATE_ROOM_NAME, "", content);
        }
        if (topic != null && !topic.isEmpty()) {
            JsonObject content = new JsonObject();
            content.addProperty("topic", topic);
            addStateEvent(roomId, userId, Event.EVENT_TYPE_STATE_ROOM_TOPIC, "", content);
        }
        notifyListeners();
        return roomId;
    }

    /**
     * Invites a user into a room the caller has joined; a user already in it stays as he is.
     */
    public synchronized void invite(String token, String roomId, String invitee) throws ServerException {
        String userId = userOf(token);
        RoomData room = joinedRoom(roomId, userId);
        String inviteeId = invitee.trim().toLowerCase();
        if (room.membership.get(inviteeId) == null || RoomMember.MEMBERSHIP_LEAVE.equals(room.membership.get(inviteeId))) {
            setMembership(roomId, userId, inviteeId, RoomMember.MEMBERSHIP_INVITE);
            notifyListeners();
        }
    }

    /**
     * Joins a room the caller has been invited to.
     */
    public synchronized void join(String token, String roomId) throws ServerException {
        String userId = userOf(token);
        RoomData room = mRooms.get(roomId);
        if (room == null) {
            throw new ServerException(MatrixError.NOT_FOUND, "Unknown room");
        }
        String membership = room.membership.get(userId);
        if (RoomMember.MEMBERSHIP_JOIN.equals(membership)) {
            return;
        }
        if (!RoomMember.MEMBERSHIP_INVITE.equals(membership)) {
            throw new ServerException(MatrixError.FORBIDDEN, "You are not invited to this room");
        }
        setMembership(roomId, userId, userId, RoomMember.MEMBERSHIP_JOIN);
        notifyListeners();
    }

    /**
     * Stores a message event of the caller in a room he has joined and returns its event id.
     */
    public synchronized String sendEvent(String token, String roomId, String type, JsonObject content) throws ServerException {
        String userId = userOf(token);
        joinedRoom(roomId, userId);
        Event event = addEvent(roomId, userId, type, content.deepCopy());
        notifyListeners();
        return event.eventId;
    }

    /**
     * Removes the content of an event the caller sent, and records the redaction.
     */
    public synchronized void redact(String token, String roomId, String eventId) throws ServerException {
        String userId = userOf(token);
        RoomData room = joinedRoom(roomId, userId);
        for (Entry entry : room.entries) {
            if (eventId.equals(entry.event.eventId)) {
                if (!userId.equals(entry.event.getSender())) {
                    throw new ServerException(MatrixError.FORBIDDEN, "You can only remove your own messages");
                }
                entry.event.content = new JsonObject();
                JsonObject content = new JsonObject();
                content.addProperty("redacts", eventId);
                addEvent(roomId, userId, Event.EVENT_TYPE_REDACTION, content);
                notifyListeners();
                return;
            }
        }
        throw new ServerException(MatrixError.NOT_FOUND, "Unknown event");
    }

    /**
     * Records that the caller has read a room up to an event.
     */
    public synchronized void sendReceipt(String token, String roomId, String eventId) throws ServerException {
        String userId = userOf(token);
        joinedRoom(roomId, userId);
        JsonObject content = new JsonObject();
        content.addProperty("event_id", eventId);
        addEvent(roomId, userId, Event.EVENT_TYPE_RECEIPT, content);
        notifyListeners();
    }

    /**
     * Keeps an uploaded file and returns its mxc:// URL.
     */
    public synchronized String upload(String token, byte[] data) throws ServerException {
        userOf(token);
        String url = "mxc://" + SERVER_NAME + "/" + (++mCounter);
        mMedia.put(url, data.clone());
        return url;
    }

    /**
     * The bytes of an uploaded file, or null for an unknown URL.
     */
    public synchronized byte[] download(String url) {
        byte[] data = mMedia.get(url);
        return (data != null) ? data.clone() : null;
    }

    /**
     * The events of the caller's rooms (joined or invited) after the position since: the whole
     * history of a room he came into after it.
     */
    public synchronized SyncResult sync(String token, int since) throws ServerException {
        String userId = userOf(token);
        List<Event> events = new ArrayList<>();
        for (RoomData room : mRooms.values()) {
            String membership = room.membership.get(userId);
            if (!RoomMember.MEMBERSHIP_JOIN.equals(membership) && !RoomMember.MEMBERSHIP_INVITE.equals(membership)) {
                continue;
            }
            int from = (room.memberSince.get(userId) > since) ? -1 : since;
            for (Entry entry : room.entries) {
                if (entry.pos > from) {
                    events.add(entry.event.deepCopy());
                }
            }
        }
        return new SyncResult(events, mStreamPos);
    }

    /**
     * Marks one event stream of the caller as running or stopped; a user is online while one of
     * his streams runs.
     */
    public synchronized void setOnline(String token, boolean online) throws ServerException {
        String userId = userOf(token);
        int count = (mOnline.containsKey(userId) ? mOnline.get(userId) : 0) + (online ? 1 : -1);
        mOnline.put(userId, Math.max(count, 0));
        notifyListeners();
    }

    public synchronized boolean isOnline(String userId) {
        return mOnline.containsKey(userId) && mOnline.get(userId) > 0;
    }

    public synchronized void addListener(Listener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    private String userOf(String token) throws ServerException {
        String userId = (token != null) ? mTokens.get(token) : null;
        if (userId == null) {
            throw new ServerException(MatrixError.UNKNOWN_TOKEN, "Unknown access token");
        }
        return userId;
    }

    private RoomData joinedRoom(String roomId, String userId) throws ServerException {
        RoomData room = mRooms.get(roomId);
        if (room == null) {
            throw new ServerException(MatrixError.NOT_FOUND, "Unknown room");
        }
        if (!RoomMember.MEMBERSHIP_JOIN.equals(room.membership.get(userId))) {
            throw new ServerException(MatrixError.FORBIDDEN, "You are not in this room");
        }
        return room;
    }

    private void setMembership(String roomId, String senderId, String userId, String membership) {
        RoomData room = mRooms.get(roomId);
        room.membership.put(userId, membership);
        JsonObject content = new JsonObject();
        content.addProperty("membership", membership);
        content.addProperty("displayname", userId.replaceFirst("^@", "").replaceFirst(":.*$", ""));
        addStateEvent(roomId, senderId, Event.EVENT_TYPE_STATE_ROOM_MEMBER, userId, content);
        if (!room.memberSince.containsKey(userId)) {
            room.memberSince.put(userId, mStreamPos);
        }
    }

    private Event addStateEvent(String roomId, String senderId, String type, String stateKey, JsonObject content) {
        Event event = addEvent(roomId, senderId, type, content);
        event.stateKey = stateKey;
        return event;
    }

    private Event addEvent(String roomId, String senderId, String type, JsonObject content) {
        Event event = new Event(type, content, senderId, roomId);
        event.eventId = "$" + (++mCounter) + ":" + SERVER_NAME;
        event.originServerTs = System.currentTimeMillis();
        mRooms.get(roomId).entries.add(new Entry(++mStreamPos, event));
        return event;
    }

    private void notifyListeners() {
        for (Listener listener : new ArrayList<>(mListeners)) {
            listener.onServerChanged();
        }
    }
}
