/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): stores what a
 * session's syncs bring in and tells the listeners.
 */
package org.matrix.androidsdk;

import org.matrix.androidsdk.data.MXMemoryStore;
import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.listeners.MXEventListener;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The session's store and rooms, and the listeners of incoming events.
 */
public class MXDataHandler {

    private final MXSession mSession;
    private final MXMemoryStore mStore;
    private final List<MXEventListener> mListeners = new ArrayList<>();

    public MXDataHandler(MXSession session, MXMemoryStore store) {
        mSession = session;
        mStore = store;
    }

    public MXSession getSession() {
        return mSession;
    }

    public MXMemoryStore getStore() {
        return mStore;
    }

    /**
     * The room with this id, or null when the user is in no such room.
     */
    public Room getRoom(String roomId) {
        return mStore.getRoom(roomId);
    }

    public void addListener(MXEventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(MXEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Stores the events of a sync, oldest first, in their rooms, refreshes the users' presence,
     * and tells the listeners when anything changed.
     */
    void handleSyncEvents(List<Event> events) {
        boolean changed = !events.isEmpty();
        for (Event event : events) {
            Room room = mStore.getRoom(event.roomId);
            if (room == null) {
                room = new Room(this, event.roomId);
                mStore.storeRoom(room);
            }
            room.handleEvent(event);
            for (MXEventListener listener : new ArrayList<>(mListeners)) {
                listener.onLiveEvent(event, room.getState());
            }
        }
        for (User user : mStore.getUsers()) {
            String presence = MXHomeServer.getInstance().isOnline(user.user_id) ? User.PRESENCE_ONLINE : User.PRESENCE_OFFLINE;
            if (!presence.equals(user.presence)) {
                user.presence = presence;
                changed = true;
            }
        }
        if (changed) {
            for (MXEventListener listener : new ArrayList<>(mListeners)) {
                listener.onLiveEventsChunkProcessed();
            }
        }
    }
}
