/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): the adapter of a
 * room's message list. Its rows are the app's layouts; their views are found by the id names
 * the SDK's row layouts use (messagesAdapter_body, messagesAdapter_image...).
 */
package org.matrix.androidsdk.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.db.MXMediasCache;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.ImageMessage;
import org.matrix.androidsdk.rest.model.Message;
import org.matrix.androidsdk.rest.model.ReceiptData;
import org.matrix.androidsdk.rest.model.RoomMember;
import org.matrix.androidsdk.rest.model.User;
import org.matrix.androidsdk.rest.model.VideoMessage;
import org.matrix.androidsdk.util.EventDisplay;
import org.matrix.androidsdk.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of a room's timeline, of six view types: 0 text, 1 image, 2 notice (state and call events
 * too), 3 emote, 4 file, 5 video, each with its layout. Subclasses may override how each part of
 * a row is drawn; clicks go to the events listener.
 */
public class MessagesAdapter extends ArrayAdapter<MessageRow> {

    /**
     * Told of the clicks in the rows.
     */
    public interface MessagesAdapterEventsListener {
        void onRowClick(int position);

        boolean onRowLongClick(int position);

        void onContentClick(int position);

        boolean onContentLongClick(int position);

        void onAvatarClick(String userId);

        boolean onAvatarLongClick(String userId);

        void onSenderNameClick(String userId, String displayName);

        void onMediaDownloaded(int position);

        void onReadReceiptClick(String eventId, String userId, ReceiptData receipt);

        void onMoreReadReceiptClick(String eventId);
    }

    private static final int ROW_TYPE_TEXT = 0;
    private static final int ROW_TYPE_IMAGE = 1;
    private static final int ROW_TYPE_NOTICE = 2;
    private static final int ROW_TYPE_EMOTE = 3;
    private static final int ROW_TYPE_FILE = 4;
    private static final int ROW_TYPE_VIDEO = 5;

    protected Context mContext;
    protected MXSession mSession;
    protected MXMediasCache mMediasCache;
    protected LayoutInflater mLayoutInflater;
    protected int mMaxImageWidth;
    protected int mMaxImageHeight;
    protected boolean mIsSearchMode;
    protected MessagesAdapterEventsListener mMessagesAdapterEventsListener;
    /** Users typing in the room. */
    protected List<String> mTypingUsers = new ArrayList<>();

    private final int[] mLayoutIds;

    /**
     * The six layouts are those of the text, image, notice, emote, file and video rows.
     */
    public MessagesAdapter(MXSession session, Context context, int textResLayoutId, int imageResLayoutId, int noticeResLayoutId,
                           int emoteResLayoutId, int fileResLayoutId, int videoResLayoutId, MXMediasCache mediasCache) {
        super(context, 0);
        mContext = context;
        mSession = session;
        mMediasCache = mediasCache;
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutIds = new int[]{textResLayoutId, imageResLayoutId, noticeResLayoutId, emoteResLayoutId, fileResLayoutId, videoResLayoutId};
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mMaxImageWidth = Math.round(metrics.widthPixels * 0.6f);
        mMaxImageHeight = Math.round(metrics.heightPixels * 0.4f);
    }

    public void setMessagesAdapterEventsListener(MessagesAdapterEventsListener listener) {
        mMessagesAdapterEventsListener = listener;
    }

    public int getMaxThumbnailWith() {
        return mMaxImageWidth;
    }

    public int getMaxThumbnailHeight() {
        return mMaxImageHeight;
    }

    /**
     * Whether a row is to be made for this event.
     */
    public boolean canDisplay(Event event, RoomState roomState) {
        return isDisplayableEvent(event, roomState);
    }

    @Override
    public int getViewTypeCount() {
        return mLayoutIds.length;
    }

    @Override
    public int getItemViewType(int position) {
        Event event = getItem(position).getEvent();
        if (!Event.EVENT_TYPE_MESSAGE.equals(event.type)) {
            return ROW_TYPE_NOTICE;
        }
        String msgtype = JsonUtils.toMessage(event.content).msgtype;
        if (Message.MSGTYPE_IMAGE.equals(msgtype)) {
            return ROW_TYPE_IMAGE;
        } else if (Message.MSGTYPE_NOTICE.equals(msgtype)) {
            return ROW_TYPE_NOTICE;
        } else if (Message.MSGTYPE_EMOTE.equals(msgtype)) {
            return ROW_TYPE_EMOTE;
        } else if (Message.MSGTYPE_FILE.equals(msgtype)) {
            return ROW_TYPE_FILE;
        } else if (Message.MSGTYPE_VIDEO.equals(msgtype)) {
            return ROW_TYPE_VIDEO;
        }
        return ROW_TYPE_TEXT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case ROW_TYPE_IMAGE:
            case ROW_TYPE_VIDEO:
                return getImageVideoView(type, position, convertView, parent);
            case ROW_TYPE_NOTICE:
                return getNoticeView(position, convertView, parent);
            case ROW_TYPE_EMOTE:
                return getEmoteView(position, convertView, parent);
            case ROW_TYPE_FILE:
                return getFileView(position, convertView, parent);
            default:
                return getTextView(position, convertView, parent);
        }
    }

    /**
     * A text message: its body.
     */
    protected View getTextView(int position, View convertView, ViewGroup parent) {
        Event event = getItem(position).getEvent();
        return bindBodyRow(position, convertView, parent, ROW_TYPE_TEXT, JsonUtils.toMessage(event.content).body);
    }

    /**
     * An emote: the sender's name, then the body.
     */
    protected View getEmoteView(int position, View convertView, ViewGroup parent) {
        MessageRow row = getItem(position);
        String text = "* " + getUserDisplayName(row.getEvent().getSender(), row.getRoomState()) + " "
                + JsonUtils.toMessage(row.getEvent().content).body;
        return bindBodyRow(position, convertView, parent, ROW_TYPE_EMOTE, text);
    }

    /**
     * A notice, a state or a call event: its text.
     */
    protected View getNoticeView(int position, View convertView, ViewGroup parent) {
        MessageRow row = getItem(position);
        CharSequence text = new EventDisplay(mContext, row.getEvent(), row.getRoomState()).getTextualDisplay();
        return bindBodyRow(position, convertView, parent, ROW_TYPE_NOTICE, text);
    }

    /**
     * A file: its name.
     */
    protected View getFileView(int position, View convertView, ViewGroup parent) {
        Event event = getItem(position).getEvent();
        return bindBodyRow(position, convertView, parent, ROW_TYPE_FILE, JsonUtils.toMessage(event.content).body);
    }

    /**
     * An image or a video: its picture (a video's thumbnail), loaded from the media cache.
     */
    protected View getImageVideoView(int type, int position, View convertView, ViewGroup parent) {
        View view = (convertView != null) ? convertView : mLayoutInflater.inflate(mLayoutIds[type], parent, false);
        Message message = JsonUtils.toMessage(getItem(position).getEvent().content);
        manageImageVideoDownload(view, message, position);
        manageSubView(position, view, findView(view, "messagesAdapter_image_layout"), type);
        addContentViewListeners(findView(view, "messagesAdapter_image"), position);
        return view;
    }

    private View bindBodyRow(int position, View convertView, ViewGroup parent, int type, CharSequence text) {
        View view = (convertView != null) ? convertView : mLayoutInflater.inflate(mLayoutIds[type], parent, false);
        TextView bodyView = (TextView) findView(view, "messagesAdapter_body");
        bodyView.setText(text);
        // a message on its way or whose sending failed is drawn faded
        bodyView.setAlpha(getItem(position).getEvent().mSentState == Event.SentState.SENT ? 1f : 0.5f);
        manageSubView(position, view, bodyView, type);
        addContentViewListeners(bodyView, position);
        return view;
    }

    /**
     * Fills the parts every row has: sender name (not on a row merged with the one before),
     * timestamp, avatar and row clicks. Returns whether the row is merged.
     */
    protected boolean manageSubView(final int position, View convertView, View subView, int type) {
        MessageRow row = getItem(position);
        Event event = row.getEvent();
        boolean sameSenderBefore = (position > 0) && TextUtils.equals(getItem(position - 1).getEvent().getSender(), event.getSender());
        boolean isMerged = mergeView(event, position, sameSenderBefore);

        TextView senderView = (TextView) findView(convertView, "messagesAdapter_sender");
        if (senderView != null) {
            senderView.setText(isMerged ? "" : getUserDisplayName(event.getSender(), row.getRoomState()));
        }
        TextView timestampView = (TextView) findView(convertView, "messagesAdapter_timestamp");
        if (timestampView != null) {
            timestampView.setText(getFormattedTimestamp(event));
        }
        View avatarView = findView(convertView, isAvatarDisplayedOnRightSide(event) ? "messagesAdapter_roundAvatar_right" : "messagesAdapter_roundAvatar_left");
        if (avatarView != null) {
            avatarView.setVisibility(isMerged ? View.GONE : View.VISIBLE);
            ImageView pictureView = (ImageView) findView(avatarView, "avatar_img");
            RoomMember member = (row.getRoomState() != null) ? row.getRoomState().getMember(event.getSender()) : null;
            if (pictureView != null) {
                loadMemberAvatar(pictureView, member, event.getSender(), (member != null) ? member.avatarUrl : null);
            }
            refreshPresenceRing((ImageView) findView(avatarView, "imageView_presenceRing"), event.getSender());
            setTypingVisibility(avatarView, mTypingUsers.contains(event.getSender()) ? View.VISIBLE : View.GONE);
        }
        refreshReceiverLayout((LinearLayout) findView(convertView, "messagesAdapter_receivers_list"),
                isAvatarDisplayedOnRightSide(event), event.eventId, row.getRoomState());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMessagesAdapterEventsListener != null) {
                    mMessagesAdapterEventsListener.onRowClick(position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return (mMessagesAdapterEventsListener != null) && mMessagesAdapterEventsListener.onRowLongClick(position);
            }
        });
        return isMerged;
    }

    /**
     * Sends clicks and long clicks on a row's content to the listener.
     */
    protected void addContentViewListeners(View contentView, final int position) {
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMessagesAdapterEventsListener != null) {
                    mMessagesAdapterEventsListener.onContentClick(position);
                }
            }
        });
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return (mMessagesAdapterEventsListener != null) && mMessagesAdapterEventsListener.onContentLongClick(position);
            }
        });
    }

    /**
     * Messages with a body, member, name and topic events get a row.
     */
    protected boolean isDisplayableEvent(Event event, RoomState roomState) {
        if (Event.EVENT_TYPE_MESSAGE.equals(event.type)) {
            return JsonUtils.toMessage(event.content).body != null;
        }
        return Event.EVENT_TYPE_STATE_ROOM_MEMBER.equals(event.type) || Event.EVENT_TYPE_STATE_ROOM_NAME.equals(event.type)
                || Event.EVENT_TYPE_STATE_ROOM_TOPIC.equals(event.type);
    }

    /**
     * Shows a member's avatar picture from the media cache.
     */
    protected void loadMemberAvatar(ImageView avatarView, RoomMember member, String senderId, String url) {
        int size = Math.round(48 * mContext.getResources().getDisplayMetrics().density);
        avatarView.setImageDrawable(null);
        mMediasCache.loadAvatarThumbnail(mSession.getHomeserverConfig(), avatarView, url, size);
    }

    /**
     * Shows an image, or a video's thumbnail, within the largest thumbnail size.
     */
    protected void manageImageVideoDownload(View convertView, Message message, int position) {
        ImageView imageView = (ImageView) findView(convertView, "messagesAdapter_image");
        imageView.setImageBitmap(null);
        if (message instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message;
            imageMessage.checkMediaUrls();
            String url = (imageMessage.thumbnailUrl != null) ? imageMessage.thumbnailUrl : imageMessage.url;
            mMediasCache.loadBitmap(mSession.getHomeserverConfig(), imageView, url, mMaxImageWidth, mMaxImageHeight,
                    imageMessage.getRotation(), imageMessage.getOrientation(), imageMessage.getMimeType());
        } else if (message instanceof VideoMessage) {
            VideoMessage videoMessage = (VideoMessage) message;
            videoMessage.checkMediaUrls();
            if (videoMessage.info != null) {
                mMediasCache.loadBitmap(mSession.getHomeserverConfig(), imageView, videoMessage.info.thumbnail_url, mMaxImageWidth,
                        mMaxImageHeight, 0, 0, null);
            }
        }
    }

    /**
     * Shows the read receipts area when someone has read up to this event; a click on it tells
     * the listener.
     */
    protected void refreshReceiverLayout(LinearLayout receiversLayout, boolean avatarDisplayedOnRightSide, final String eventId,
                                         RoomState roomState) {
        if (receiversLayout == null || roomState == null) {
            return;
        }
        final List<ReceiptData> receipts = mSession.getDataHandler().getStore().getEventReceipts(roomState.roomId, eventId, true, true);
        receiversLayout.setVisibility(receipts.isEmpty() ? View.GONE : View.VISIBLE);
        receiversLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMessagesAdapterEventsListener == null) {
                    return;
                }
                if (receipts.size() == 1) {
                    mMessagesAdapterEventsListener.onReadReceiptClick(eventId, receipts.get(0).userId, receipts.get(0));
                } else {
                    mMessagesAdapterEventsListener.onMoreReadReceiptClick(eventId);
                }
            }
        });
    }

    public int presenceOnlineColor() {
        return Color.GREEN;
    }

    public int presenceOfflineColor() {
        return Color.LTGRAY;
    }

    public int presenceUnavailableColor() {
        return Color.YELLOW;
    }

    /**
     * Rings the avatar in the colour of the user's presence: online, offline, or unavailable for a
     * user the store does not know.
     */
    protected void refreshPresenceRing(ImageView presenceView, String userId) {
        if (presenceView == null) {
            return;
        }
        User user = mSession.getDataHandler().getStore().getUser(userId);
        int color = (user == null) ? presenceUnavailableColor()
                : User.PRESENCE_ONLINE.equals(user.presence) ? presenceOnlineColor() : presenceOfflineColor();
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(Math.round(2 * mContext.getResources().getDisplayMetrics().density), color);
        presenceView.setImageDrawable(ring);
    }

    /**
     * The user's display name in the room, or his id.
     */
    protected String getUserDisplayName(String userId, RoomState roomState) {
        return (roomState != null) ? roomState.getMemberName(userId) : userId;
    }

    /**
     * The time of an event; the day too when it is not today.
     */
    protected String getFormattedTimestamp(Event event) {
        if (event.originServerTs <= 0) {
            return "";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(event.originServerTs);
        Calendar now = Calendar.getInstance();
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "d MMM HH:mm", Locale.getDefault()).format(new Date(event.originServerTs));
    }

    /**
     * The user's own messages are drawn on the right.
     */
    protected boolean isAvatarDisplayedOnRightSide(Event event) {
        return mSession.getMyUserId().equals(event.getSender());
    }

    /**
     * Messages may be merged with the one before from the same sender.
     */
    protected boolean isMergeableEvent(Event event) {
        return Event.EVENT_TYPE_MESSAGE.equals(event.type);
    }

    /**
     * Whether a row is merged with the one before: only out of search mode, for a mergeable event
     * that follows one from the same sender.
     */
    protected boolean mergeView(Event event, int position, boolean shouldBeMerged) {
        return shouldBeMerged && !mIsSearchMode && isMergeableEvent(event);
    }

    /**
     * Shows or hides the typing mark of an avatar, when its layout has one.
     */
    protected void setTypingVisibility(View avatarLayoutView, int visibility) {
        View typingView = findView(avatarLayoutView, "messagesAdapter_typing");
        if (typingView != null) {
            typingView.setVisibility(visibility);
        }
    }

    /**
     * The view of a row with this id name, or null.
     */
    private View findView(View parent, String idName) {
        int id = mContext.getResources().getIdentifier(idName, "id", mContext.getPackageName());
        return (id != 0) ? parent.findViewById(id) : null;
    }
}
