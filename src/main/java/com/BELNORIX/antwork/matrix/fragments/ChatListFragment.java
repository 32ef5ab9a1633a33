/*
 * Shows the signed-in member's chat rooms, with the room that has the latest activity first, and
 * leaves out rooms recorded as deleted by ChatHelper. onResume fetches the default session,
 * registers a listener and asks for a catch-up sync; each processed chunk of live events then
 * rebuilds the list through refreshRooms, and onPause removes the listener. The session field is
 * shared by the click handler, refreshRooms and the adapter, and only onResume sets it, so those
 * paths depend on onResume having run. The view is inflated once and kept in rootView, so the
 * adapter and listeners are set up only on the first call.
 */
package com.BELNORIX.antwork.matrix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.matrix.util.ChatHelper;
import com.BELNORIX.antwork.matrix.util.Matrix;
import com.BELNORIX.base.Helpers.AppHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.Callable;

import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.data.RoomSummary;
import org.matrix.androidsdk.listeners.MXEventListener;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.util.EventDisplay;

/**
 * The member's chats: each room with its name, last message and unread count, latest first.
 * A tap opens the room; a long press deletes it from the list until it is opened again. The
 * list follows the chat session while the screen shows. The action bar offers a new chat and
 * the community guides.
 */
public class ChatListFragment extends AntworkBaseFragment {

    private ListView lstViewRooms;
    private TextView txtNoRooms;
    private RoomsAdapter roomsAdapter;
    private MXSession session;

    /**
     * Held as one final instance so that the object added in onResume is the same one removed in
     * onPause.
     */
    private final MXEventListener eventListener = new MXEventListener() {
        @Override
        public void onLiveEventsChunkProcessed() {
            refreshRooms();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView comes from the base fragment and outlives view recreation, so later calls reuse
        // the existing views, adapter and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_list, container, false);

            lstViewRooms = rootView.findViewById(R.id.lstViewRooms);
            txtNoRooms = rootView.findViewById(R.id.txtNoRooms);
            roomsAdapter = new RoomsAdapter(getActivity());
            lstViewRooms.setAdapter(roomsAdapter);

            lstViewRooms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Uses the session field set in onResume and the tapped row's room id.
                    ChatHelper.goToRoomPage(session, roomsAdapter.getItem(position).getRoomId(), getActivity());
                }
            });

            lstViewRooms.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The room id is read before the dialog opens, so the confirm action still
                    // targets the tapped room even if the list refreshes meanwhile.
                    final String roomId = roomsAdapter.getItem(position).getRoomId();
                    AppHelper.showTwoButtonsDialog(getActivity(), getString(R.string.chat_delete_title),
                            getString(R.string.chat_delete_message), getString(R.string.chat_delete_confirm),
                            getString(R.string.chat_delete_cancel), new Callable<Void>() {
                                @Override
                                public Void call() {
                                    // Stores the id in the deleted list, and the refresh that
                                    // follows filters it out, so the row disappears at once
                                    // instead of at the next event chunk.
                                    ChatHelper.addDeletedRoom(getContext(), roomId);
                                    refreshRooms();
                                    return null;
                                }
                            }, null);
                    // Returning true consumes the long press, so the item click handler does not
                    // also fire.
                    return true;
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.chat_list_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched again on every resume because Matrix may have replaced or cleared the session
        // meanwhile; when it is null, no listener is added and the list comes out empty.
        session = Matrix.getInstance(getContext()).getDefaultSession();
        if (session != null) {
            session.getDataHandler().addListener(eventListener);
            ChatHelper.catchupEventStream(getContext());
        }
        // Also runs without a session, which empties the list and shows the no-rooms text.
        refreshRooms();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (session != null) {
            session.getDataHandler().removeListener(eventListener);
        }
    }

    /**
     * Lists the rooms that are not deleted, the one with the latest event first.
     */
    private void refreshRooms() {
        ArrayList<RoomSummary> summaries = new ArrayList<>();
        if (session != null) {
            // Each summary is checked against the deleted list, which isRoomDeleted reads and
            // parses from the preferences again for every room.
            for (RoomSummary summary : session.getDataHandler().getStore().getSummaries()) {
                if (!ChatHelper.isRoomDeleted(getContext(), summary.getRoomId())) {
                    summaries.add(summary);
                }
            }
        }
        // Orders by descending time because s2 is compared before s1: for times 500 and 900,
        // Long.compare(900, 500) is positive, so the 900 room sorts first.
        Collections.sort(summaries, new Comparator<RoomSummary>() {
            @Override
            public int compare(RoomSummary s1, RoomSummary s2) {
                return Long.compare(timeOf(s2), timeOf(s1));
            }
        });
        roomsAdapter.clear();
        roomsAdapter.addAll(summaries);
        txtNoRooms.setVisibility(summaries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static long timeOf(RoomSummary summary) {
        Event latest = summary.getLatestReceivedEvent();
        // A room with no received event gets 0, so it sorts after every room that has a positive
        // event time.
        return (latest != null) ? latest.originServerTs : 0;
    }

    /**
     * One row per room: name, last message, its time and the unread count (hidden at 0).
     */
    private class RoomsAdapter extends ArrayAdapter<RoomSummary> {

        RoomsAdapter(Context context) {
            super(context, R.layout.adapter_lst_chat_room);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list supplies one and inflates a row only when it
            // does not.
            View view = (convertView != null) ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.adapter_lst_chat_room, parent, false);
            TextView txtRoomName = view.findViewById(R.id.txtRoomName);
            TextView txtLastMessage = view.findViewById(R.id.txtLastMessage);
            TextView txtLastMessageTime = view.findViewById(R.id.txtLastMessageTime);
            TextView txtUnreadCount = view.findViewById(R.id.txtUnreadCount);

            RoomSummary summary = getItem(position);
            Event latest = summary.getLatestReceivedEvent();
            // The room name is computed from the latest room state relative to the member's id, so
            // this needs the session field to be non-null.
            txtRoomName.setText(summary.getLatestRoomState().getDisplayName(session.getMyUserId()));
            // Without a latest event, or when EventDisplay yields null, the row shows an empty
            // message.
            CharSequence lastMessage = (latest != null) ? new EventDisplay(getContext(), latest, summary.getLatestRoomState()).getTextualDisplay() : null;
            txtLastMessage.setText((lastMessage != null) ? lastMessage : "");
            txtLastMessageTime.setText((latest != null) ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(latest.originServerTs)) : "");
            int unreadCount = summary.getUnreadEventsCount();
            txtUnreadCount.setText(String.valueOf(unreadCount));
            // With a count of 0 the badge is hidden rather than showing "0".
            txtUnreadCount.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
