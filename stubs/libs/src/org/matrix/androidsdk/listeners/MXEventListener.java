/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): a listener of the
 * events a session's sync brings in.
 */
package org.matrix.androidsdk.listeners;

import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.rest.model.Event;

/**
 * Told of each event a sync brings in (on the main thread), then once the sync's events are all
 * stored. Subclasses override what they need.
 */
public class MXEventListener {

    public void onLiveEvent(Event event, RoomState roomState) {
    }

    public void onLiveEventsChunkProcessed() {
    }
}
