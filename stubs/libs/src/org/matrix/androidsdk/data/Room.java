/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): a room of the
 * session's store, and the requests made in it to the home server (the stand-in's in-memory
 * MXHomeServer).
 */
package org.matrix.androidsdk.data;

import com.google.gson.JsonObject;

import org.matrix.androidsdk.MXDataHandler;
import org.matrix.androidsdk.MXHomeServer;
import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.rest.callback.ApiCallback;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.ReceiptData;
import org.matrix.androidsdk.rest.model.RoomMember;
import org.matrix.androidsdk.rest.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A room: its state, its timeline (messages and state events, oldest first) and summary.
 * Requests answer on the main thread once the store holds their outcome.
 */
public class Room {

    private final MXDataHandler mDataHandler;
    private final String mRoomId;
    private final RoomState mState;
    private final RoomSummary mSummary;
    private final List<Event> mTimeline = new ArrayList<>();

    public Room(MXDataHandler dataHandler, String roomId) {
        mDataHandler = dataHandler;
        mRoomId = roomId;
        mState = new RoomState(roomId);
        mSummary = new RoomSummary(this);
    }

    public String getRoomId() {
        return mRoomId;
    }

    public RoomState getState() {
        return mState;
    }

    public RoomSummary getSummary() {
        return mSummary;
    }

    public MXDataHandler getDataHandler() {
        return mDataHandler;
    }

    /**
     * The timeline, oldest first.
     */
    public List<Event> getTimelineEvents() {
        return Collections.unmodifiableList(mTimeline);
    }

    /**
     * The members who joined or are invited.
     */
    public Collection<RoomMember> getActiveMembers() {
        List<RoomMember> members = new ArrayList<>();
        for (RoomMember member : mState.getMembers()) {
            if (RoomMember.MEMBERSHIP_JOIN.equals(member.membership) || RoomMember.MEMBERSHIP_INVITE.equals(member.membership)) {
                members.add(member);
            }
        }
        return members;
    }

    /**
     * True while the user is invited and has not joined.
     */
    public boolean isInvited() {
        RoomMember me = mState.getMember(mDataHandler.getSession().getMyUserId());
        return me != null && RoomMember.MEMBERSHIP_INVITE.equals(me.membership);
    }

    public void join(ApiCallback<Void> callback) {
        mDataHandler.getSession().execute(new MXSession.ServerRequest<Void>() {
            @Override
            public Void run(String accessToken) throws MXHomeServer.ServerException {
                MXHomeServer.getInstance().join(accessToken, mRoomId);
                return null;
            }
        }, callback);
    }

    /**
     * Invites each of these users.
     */
    public void invite(final List<String> userIds, ApiCallback<Void> callback) {
        mDataHandler.getSession().execute(new MXSession.ServerRequest<Void>() {
            @Override
            public Void run(String accessToken) throws MXHomeServer.ServerException {
                for (String userId : userIds) {
                    MXHomeServer.getInstance().invite(accessToken, mRoomId, userId);
                }
                return null;
            }
        }, callback);
    }

    /**
     * Sends an event of the user; on success the event gets its id and the server's time, and
     * is SENT.
     */
    public void sendEvent(final Event event, ApiCallback<Void> callback) {
        mDataHandler.getSession().execute(new MXSession.ServerRequest<Void>() {
            @Override
            public Void run(String accessToken) throws MXHomeServer.ServerException {
                event.eventId = MXHomeServer.getInstance().sendEvent(accessToken, mRoomId, event.type, event.getContentAsJsonObject());
                event.mSentState = Event.SentState.SENT;
                return null;
            }
        }, callback);
    }

    /**
     * Removes the content of one of the user's events.
     */
    public void redact(final String eventId, ApiCallback<Void> callback) {
        mDataHandler.getSession().execute(new MXSession.ServerRequest<Void>() {
            @Override
            public Void run(String accessToken) throws MXHomeServer.ServerException {
                MXHomeServer.getInstance().redact(accessToken, mRoomId, eventId);
                return null;
            }
        }, callback);
    }

    /**
     * Marks the room read up to its latest event, unless it is already.
     */
    public void sendReadReceipt() {
        MXSession session = mDataHandler.getSession();
        final Event latest = mSummary.getLatestReceivedEvent();
        ReceiptData mine = mDataHandler.getStore().getReceipt(mRoomId, session.getMyUserId());
        if (latest == null || isInvited() || (mine != null && mine.eventId.equals(latest.eventId))) {
            return;
        }
        mDataHandler.getStore().storeReceipt(mRoomId, new ReceiptData(session.getMyUserId(), latest.eventId, System.currentTimeMillis()));
        session.execute(new MXSession.ServerRequest<Void>() {
            @Override
            public Void run(String accessToken) throws MXHomeServer.ServerException {
                MXHomeServer.getInstance().sendReceipt(accessToken, mRoomId, latest.eventId);
                return null;
            }
        }, null);
    }

    /**
     * Stores an event a sync brought in: a receipt, a redaction, or a timeline event (applying
     * it to the state when it is a state event).
     */
    public void handleEvent(Event event) {
        JsonObject content = event.getContentAsJsonObject();
        if (Event.EVENT_TYPE_RECEIPT.equals(event.type)) {
            mDataHandler.getStore().storeReceipt(mRoomId,
                    new ReceiptData(event.getSender(), content.get("event_id").getAsString(), event.originServerTs));
        } else if (Event.EVENT_TYPE_REDACTION.equals(event.type)) {
            String redacted = content.get("redacts").getAsString();
            for (Event timelineEvent : mTimeline) {
                if (redacted.equals(timelineEvent.eventId)) {
                    timelineEvent.content = new JsonObject();
                }
            }
        } else {
            if (event.stateKey != null) {
                mState.applyState(event);
                if (Event.EVENT_TYPE_STATE_ROOM_MEMBER.equals(event.type)) {
                    RoomMember member = mState.getMember(event.stateKey);
                    User user = mDataHandler.getStore().getOrCreateUser(event.stateKey);
                    user.displayname = member.displayname;
                }
            }
            mTimeline.add(event);
        }
    }
}
