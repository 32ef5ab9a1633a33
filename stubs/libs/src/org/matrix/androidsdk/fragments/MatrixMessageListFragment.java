/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): the fragment that
 * shows a room's timeline, a page at a time, and sends messages into it. Its layout must hold a
 * ListView with the id name listView_messages.
 */
package org.matrix.androidsdk.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.adapters.MessageRow;
import org.matrix.androidsdk.adapters.MessagesAdapter;
import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.db.MXMediasCache;
import org.matrix.androidsdk.listeners.MXEventListener;
import org.matrix.androidsdk.rest.callback.SimpleApiCallback;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.Message;
import org.matrix.androidsdk.rest.model.MatrixError;

import java.util.List;

/**
 * A room's messages: the newest page first, older pages when the list is scrolled to its top,
 * new events as the session's syncs bring them in (and, after a pause, the ones it missed). An
 * outgoing message shows at once and is marked as sent or failed when the server answers. The
 * subclass supplies the session, media cache and adapter, shows the loading states and handles
 * the row clicks.
 */
public abstract class MatrixMessageListFragment extends Fragment implements MessagesAdapter.MessagesAdapterEventsListener {

    public static final String ARG_ROOM_ID = "MatrixMessageListFragment.ARG_ROOM_ID";
    public static final String ARG_LAYOUT_ID = "MatrixMessageListFragment.ARG_LAYOUT_ID";
    public static final String ARG_MATRIX_ID = "MatrixMessageListFragment.ARG_MATRIX_ID";

    private static final int PAGINATION_LIMIT = 30;

    protected MXSession mSession;
    protected Room mRoom;
    protected MessagesAdapter mMessagesAdapter;
    protected ListView mMessageListView;
    /** Set when the user starts scrolling the list; the subclass clears it. */
    protected boolean mCheckSlideToHide;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /** Timeline indexes: the oldest event looked at, and the one after the newest. */
    private int mOldestIndex;
    private int mNewestIndex;
    private boolean mIsInitialized;
    private boolean mIsLoading;

    private final MXEventListener mEventListener = new MXEventListener() {
        @Override
        public void onLiveEvent(Event event, RoomState roomState) {
            if (!mRoom.getRoomId().equals(event.roomId)) {
                return;
            }
            if (Event.EVENT_TYPE_REDACTION.equals(event.type)) {
                int position = findRow(event.getContentAsJsonObject().get("redacts").getAsString());
                if (position >= 0) {
                    mMessagesAdapter.remove(mMessagesAdapter.getItem(position));
                }
            } else {
                catchUpForward();
            }
        }

        @Override
        public void onLiveEventsChunkProcessed() {
            mRoom.sendReadReceipt();
            mMessagesAdapter.notifyDataSetChanged();
        }
    };

    public abstract MXSession getSession(String matrixId);

    public abstract MXMediasCache getMXMediasCache();

    public abstract MessagesAdapter createMessagesAdapter();

    /** Whether every event gets a row, not only those the adapter displays. */
    public abstract boolean isDisplayAllEvents();

    /** Told of every touch on the list. */
    public abstract void onListTouch(MotionEvent ev);

    public abstract void showLoadingBackProgress();

    public abstract void hideLoadingBackProgress();

    public abstract void showLoadingForwardProgress();

    public abstract void hideLoadingForwardProgress();

    public abstract void showInitLoading();

    public abstract void hideInitLoading();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSession = getSession(getArguments().getString(ARG_MATRIX_ID));
        mRoom = mSession.getDataHandler().getRoom(getArguments().getString(ARG_ROOM_ID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getArguments().getInt(ARG_LAYOUT_ID), container, false);
        mMessageListView = (ListView) view.findViewById(
                getResources().getIdentifier("listView_messages", "id", getActivity().getPackageName()));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMessagesAdapter = createMessagesAdapter();
        mMessagesAdapter.setMessagesAdapterEventsListener(this);
        mMessageListView.setAdapter(mMessagesAdapter);
        mMessageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onListTouch(event);
                return false;
            }
        });
        mMessageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    mCheckSlideToHide = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0 && visibleItemCount > 0) {
                    backPaginate();
                }
            }
        });
        loadInitialPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        mSession.getDataHandler().addListener(mEventListener);
        catchUpForward();
        mRoom.sendReadReceipt();
    }

    @Override
    public void onPause() {
        super.onPause();
        mSession.getDataHandler().removeListener(mEventListener);
    }

    /**
     * Sends a text message.
     */
    public void sendTextMessage(String body) {
        JsonObject content = new JsonObject();
        content.addProperty("msgtype", Message.MSGTYPE_TEXT);
        content.addProperty("body", body);
        sendMessage(content);
    }

    /**
     * Uploads an image and sends it as an image message named fileName.
     */
    public void sendImage(byte[] data, final String mimeType, final String fileName) {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        final long size = data.length;
        mSession.uploadContent(data, new SimpleApiCallback<String>(getActivity()) {
            @Override
            public void onSuccess(String url) {
                JsonObject info = new JsonObject();
                info.addProperty("mimetype", mimeType);
                info.addProperty("size", size);
                if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                    info.addProperty("w", bounds.outWidth);
                    info.addProperty("h", bounds.outHeight);
                }
                JsonObject content = new JsonObject();
                content.addProperty("msgtype", Message.MSGTYPE_IMAGE);
                content.addProperty("body", fileName);
                content.addProperty("url", url);
                content.add("info", info);
                sendMessage(content);
            }
        });
    }

    /**
     * Sends the content of an event whose sending failed again, in place of it.
     */
    protected void resend(Event event) {
        for (int i = 0; i < mMessagesAdapter.getCount(); i++) {
            if (mMessagesAdapter.getItem(i).getEvent() == event) {
                mMessagesAdapter.remove(mMessagesAdapter.getItem(i));
                break;
            }
        }
        sendMessage(event.getContentAsJsonObject());
    }

    /**
     * Removes one of the user's messages; its row goes when the server has removed it.
     */
    protected void redactEvent(String eventId) {
        mRoom.redact(eventId, new SimpleApiCallback<Void>(getActivity()));
    }

    /**
     * Shows the message at once as sending, then as sent or failed.
     */
    private void sendMessage(JsonObject content) {
        final Event event = new Event(Event.EVENT_TYPE_MESSAGE, content, mSession.getMyUserId(), mRoom.getRoomId());
        event.originServerTs = System.currentTimeMillis();
        event.mSentState = Event.SentState.SENDING;
        mMessagesAdapter.add(new MessageRow(event, mRoom.getState()));
        mMessageListView.setSelection(mMessagesAdapter.getCount() - 1);
        mRoom.sendEvent(event, new SimpleApiCallback<Void>(getActivity()) {
            @Override
            public void onSuccess(Void info) {
                mMessagesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMatrixError(MatrixError e) {
                super.onMatrixError(e);
                event.mSentState = Event.SentState.UNDELIVERABLE;
                mMessagesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the newest page of the room, scrolled to its end, and marks the room read.
     */
    private void loadInitialPage() {
        mIsLoading = true;
        showInitLoading();
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                mNewestIndex = mRoom.getTimelineEvents().size();
                mOldestIndex = mNewestIndex;
                addOlderRows();
                mIsInitialized = true;
                mIsLoading = false;
                hideInitLoading();
                mMessageListView.setSelection(mMessagesAdapter.getCount() - 1);
                mRoom.sendReadReceipt();
            }
        });
    }

    /**
     * Adds the page before the oldest row at the top, keeping the rows in view where they are.
     */
    private void backPaginate() {
        if (mIsLoading || mOldestIndex == 0) {
            return;
        }
        mIsLoading = true;
        showLoadingBackProgress();
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                int countBefore = mMessagesAdapter.getCount();
                addOlderRows();
                mMessageListView.setSelectionFromTop(mMessagesAdapter.getCount() - countBefore, 0);
                mIsLoading = false;
                hideLoadingBackProgress();
            }
        });
    }

    /**
     * Adds up to a page of displayable events older than the oldest row.
     */
    private void addOlderRows() {
        List<Event> timeline = mRoom.getTimelineEvents();
        int added = 0;
        while (mOldestIndex > 0 && added < PAGINATION_LIMIT) {
            if (addRow(timeline.get(--mOldestIndex), true)) {
                added++;
            }
        }
    }

    /**
     * Adds the room's events newer than the newest row.
     */
    private void catchUpForward() {
        List<Event> timeline = mRoom.getTimelineEvents();
        if (!mIsInitialized || mNewestIndex >= timeline.size()) {
            return;
        }
        showLoadingForwardProgress();
        while (mNewestIndex < timeline.size()) {
            addRow(timeline.get(mNewestIndex++), false);
        }
        hideLoadingForwardProgress();
    }

    /**
     * Adds a row for an event unless it has one (its local echo) or is not to be displayed.
     */
    private boolean addRow(Event event, boolean atTop) {
        if (findRow(event.eventId) >= 0 || !(isDisplayAllEvents() || mMessagesAdapter.canDisplay(event, mRoom.getState()))) {
            return false;
        }
        MessageRow row = new MessageRow(event, mRoom.getState());
        if (atTop) {
            mMessagesAdapter.insert(row, 0);
        } else {
            mMessagesAdapter.add(row);
        }
        return true;
    }

    private int findRow(String eventId) {
        for (int i = 0; eventId != null && i < mMessagesAdapter.getCount(); i++) {
            if (eventId.equals(mMessagesAdapter.getItem(i).getEvent().eventId)) {
                return i;
            }
        }
        return -1;
    }
}
