/*
 * Renders a Matrix room timeline as list rows by extending the SDK's MessagesAdapter, deciding
 * which events appear and how each row is styled. getView sends each position to a row builder by
 * its view type, and those builders (getNoticeView here) call manageSubView to lay out the sender
 * name, timestamp, avatar, bubble side, margins and separator. manageSubView reads the
 * neighbouring rows to merge consecutive messages from one sender, and it relies on
 * loadMemberAvatar and refreshReceiverLayout for the avatar and receipt areas. Image and video
 * rows size a placeholder frame and follow the download through a listener matched by the pie
 * chart's tag. List refreshes are dropped while the app is in the background.
 */
package com.BELNORIX.antwork.matrix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.matrix.util.MatrixEventDisplay;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.adapters.MessageRow;
import org.matrix.androidsdk.adapters.MessagesAdapter;
import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.db.MXMediasCache;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.ImageMessage;
import org.matrix.androidsdk.rest.model.MatrixError;
import org.matrix.androidsdk.rest.model.Message;
import org.matrix.androidsdk.rest.model.ReceiptData;
import org.matrix.androidsdk.rest.model.RoomMember;
import org.matrix.androidsdk.rest.model.User;
import org.matrix.androidsdk.rest.model.VideoMessage;
import org.matrix.androidsdk.util.EventDisplay;
import org.matrix.androidsdk.util.JsonUtils;
import org.matrix.androidsdk.view.PieFractionView;

/**
 * Timeline adapter that keeps the base class's row building and overrides display rules, avatar
 * loading, bubble alignment and media placeholders.
 */
public class MatrixMessagesAdapter extends MessagesAdapter {

    public MatrixMessagesAdapter(MXSession session, Context context, MXMediasCache mediasCache) {
        // The base constructor gets six layout ids. The text/emote/notice layout is passed three
        // times and the image/video layout twice, so several row kinds inflate the same layout and
        // are told apart only by the views each builder fills.
        super(session, context,
                R.layout.adapter_item_message_text_emote_notice,
                R.layout.adapter_item_message_image_video,
                R.layout.adapter_item_message_text_emote_notice,
                R.layout.adapter_item_message_text_emote_notice,
                R.layout.adapter_item_message_file,
                R.layout.adapter_item_message_image_video,
                mediasCache);
    }

    @Override
    public void notifyDataSetChanged() {
        // A refresh requested while the app is in the background is dropped, not queued. The list
        // shows the new data only when a later notifyDataSetChanged call arrives while the app is
        // in the foreground.
        if (!AntworkAppHelper.isAppInBackground(getContext()))
            super.notifyDataSetChanged();
    }

    @Override
    public int presenceOnlineColor() {
        // The three presence overrides supply the ring colours the base adapter uses, each read
        // from app resources through the adapter's context.
        return mContext.getResources().getColor(R.color.presence_online);
    }

    @Override
    public int presenceOfflineColor() {
        return mContext.getResources().getColor(R.color.presence_offline);
    }

    @Override
    public int presenceUnavailableColor() {
        return mContext.getResources().getColor(R.color.presence_unavailable);
    }

    @Override
    protected void loadMemberAvatar(ImageView avatarView, RoomMember member, final String senderId, String url) {
        // The display name is only used to build initials. It falls back to the raw sender id when
        // the store has no user for that id.
        User user = mSession.getDataHandler().getStore().getUser(senderId);
        String userName = (null != user) ? user.displayname : senderId;
        // Both fallback views are looked up in the avatar's parent. Every layout that calls this
        // must place noImageLayout and txtUserShortcut beside avatar_img, or these lookups return
        // null and the setText or setVisibility calls fail.
        RelativeLayout noImageLayout = (RelativeLayout)((ViewGroup)avatarView.getParent()).findViewById(R.id.noImageLayout);
        TextView txtUserShortcut = (TextView)((ViewGroup)avatarView.getParent()).findViewById(R.id.txtUserShortcut);
        if (!AntworkAppHelper.isStringNullOrEmpty(url)) {
            // A URL containing "no-img.png" is handled like a missing avatar. The initials view is
            // shown and the image view is hidden (INVISIBLE, so it keeps its space), and no
            // thumbnail is requested.
            if (url.contains("no-img.png")) {
                txtUserShortcut.setText(AntworkAppHelper.getInitialsFromUserName(userName));
                noImageLayout.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.INVISIBLE);
            } else {
                noImageLayout.setVisibility(View.INVISIBLE);
                avatarView.setVisibility(View.VISIBLE);

                // The thumbnail is requested at the chat_avatar_size dimension in pixels, so the
                // media cache can scale it to the avatar slot.
                int width = getContext().getResources().getDimensionPixelSize(R.dimen.chat_avatar_size);
                mMediasCache.loadAvatarThumbnail(mSession.getHomeserverConfig(), avatarView, url, width);
            }
        } else {
            txtUserShortcut.setText(AntworkAppHelper.getInitialsFromUserName(userName));
            noImageLayout.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void refreshReceiverLayout(LinearLayout receiversLayout, boolean avatarDisplayedOnRightSide, String eventId, RoomState roomState) {

        // sanity checks
        if ((null == roomState) || (null == receiversLayout)) return;

        // Loads the read receipts the store holds for this event in this room. When there is no
        // room state the method has already returned, so no lookup is made.
        List<ReceiptData> receipts = mSession.getDataHandler().getStore().getEventReceipts(roomState.roomId, eventId, true, true);

        // avatars list
        ArrayList<View> imageViewList = new ArrayList<>();
        // Three fixed avatar slots are collected. Each messagesAdapter_avatarN view must exist in
        // the layout, because findViewById is chained on its result.
        imageViewList.add(receiversLayout.findViewById(R.id.messagesAdapter_avatar1).findViewById(R.id.avatar_img));
        imageViewList.add(receiversLayout.findViewById(R.id.messagesAdapter_avatar2).findViewById(R.id.avatar_img));
        imageViewList.add(receiversLayout.findViewById(R.id.messagesAdapter_avatar3).findViewById(R.id.avatar_img));

        // On the left side the slots are reversed so that the first slot sits nearest the bubble.
        if (!avatarDisplayedOnRightSide)
        {
            // reverse ordering
            Collections.reverse(imageViewList);
        }

        TextView nbReceiversLeftView = (TextView) receiversLayout.findViewById(R.id.messagesAdapter_more_than_three_left);
        TextView nbReceiversRightView = (TextView) receiversLayout.findViewById(R.id.messagesAdapter_more_than_three_right);
        // Whether or not any receipts exist, both branches set the overflow labels and the whole
        // receivers layout to GONE. So receipt avatars never appear, even though manageSubView
        // makes this layout VISIBLE just before calling here.
        boolean displayReadReceipts = ((receipts == null) || (receipts.size() == 0));

        if(displayReadReceipts) {
            nbReceiversRightView.setVisibility(View.GONE);
            nbReceiversLeftView.setVisibility(View.GONE);
            receiversLayout.setVisibility(View.GONE);
        }
        else{
            nbReceiversRightView.setVisibility(View.GONE);
            nbReceiversLeftView.setVisibility(View.GONE);
            receiversLayout.setVisibility(View.GONE);
        }

        // hide the avatars
        for(int index = 0; index < imageViewList.size(); index++) {
            imageViewList.get(index).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected boolean isDisplayableEvent(Event event, RoomState roomState) {
        // A message event is shown only when its body is neither null nor empty. This assumes
        // toMessage returns an object for the content.
        if (Event.EVENT_TYPE_MESSAGE.equals(event.type)) {
            // non displayable event content
            Message message = JsonUtils.toMessage(event.content);
            return !((message.body == null) || message.body.equals(""));
        }

        // A membership change is shown only when EventDisplay can produce text for it, so changes
        // it cannot describe drop out of the timeline.
        if (Event.EVENT_TYPE_STATE_ROOM_MEMBER.equals(event.type)) {

            EventDisplay eventDisplay = new EventDisplay(mContext, event, roomState);

            String displayText = (String)eventDisplay.getTextualDisplay();

            return displayText != null;
        } else if (Event.EVENT_TYPE_STATE_ROOM_NAME.equals(event.type) || Event.EVENT_TYPE_STATE_ROOM_TOPIC.equals(event.type)) {
            return true;
        } else if (event.isCallEvent()) {
            return Event.EVENT_TYPE_CALL_INVITE.equals(event.type);
        } else if (Event.EVENT_TYPE_STATE_THIRD_PARTY_INVITE.equals(event.type)) {
            return  (null != new EventDisplay(mContext, event, roomState).getTextualDisplay());
        }

        // Any event type not matched above, including other state events, is left out of the
        // timeline.
        return false;
    }

    @Override
    protected boolean manageSubView(final int position, View convertView, View subView, int type) {
        boolean isMergedView = false;
        // Reads the event and its room state from the row at this position. Neighbouring rows are
        // read the same way below to decide merging.
        final MessageRow row = getItem(position);
        final Event event = row.getEvent();
        final RoomState roomState = row.getRoomState();

        // Clicks are turned off while the row is rebound and turned back on with fresh listeners
        // at the end. A recycled view therefore never keeps a listener tied to its old position.
        convertView.setClickable(false);

        boolean isRightAlignment = this.isAvatarDisplayedOnRightSide(event);
        boolean isThereOtherMessageBeforeThisMessageAndFromSameUser = false;
        boolean isThereOtherMessageAfterThisMessageAndFromSameUser = false;
        // In search mode the rows are not a continuous timeline, so both neighbour flags stay
        // false and nothing merges.
        if (!mIsSearchMode) {

            // is there any messages  before
            if ((0 < position) && isMergeableEvent(event)) {
                // Example: rows 4 and 5 come from the same sender and row 5 is mergeable. Row 5
                // then gets the before-flag, and mergeView can drop its name and avatar.
                isThereOtherMessageBeforeThisMessageAndFromSameUser = TextUtils.equals(getItem(position - 1).getEvent().getSender(), event.getSender());
            }

            // Is there any messages after
            if ((position + 1) < getCount()) {
                MessageRow nextMessageRow = getItem(position + 1);
                // The after-flag needs only one of the two events to be mergeable. It is used
                // solely to hide the separator, not to merge the view.
                if (isMergeableEvent(event) || isMergeableEvent(nextMessageRow.getEvent())) {
                    isThereOtherMessageAfterThisMessageAndFromSameUser = TextUtils.equals(nextMessageRow.getEvent().getSender(), event.getSender());
                }
            }
        }

        // The merge decision comes from the base class's mergeView, fed with the before-flag only.
        // Its result drives whether the name, avatar and margins below are shown.
        isMergedView = mergeView(event, position, isThereOtherMessageBeforeThisMessageAndFromSameUser);

        // Whether this timestamp block exists separates the two row designs. Without it the sender
        // label is always visible, and with it the label can be hidden.
        View timestampRootView = convertView.findViewById(R.id.message_timestamp_layout_right);

        TextView senderTextView = (TextView) convertView.findViewById(R.id.messagesAdapter_sender);
        if (null != senderTextView) {
            if (null  == timestampRootView) {
                senderTextView.setVisibility(View.VISIBLE);
                // leftview
                if (isMergedView) {
                    // A merged row keeps its sender label visible but blank, so rows in a run stay
                    // the same height.
                    senderTextView.setText("");
                } else {
                    senderTextView.setText(getUserDisplayName(event.getSender(), row.getRoomState()));
                }
            }
            // right view
            else if (isMergedView || isRightAlignment || (type == 2)) {
                senderTextView.setVisibility(View.GONE);
            } else {
                senderTextView.setVisibility(View.VISIBLE);
                senderTextView.setText(getUserDisplayName(event.getSender(), row.getRoomState()));
            }

            final String fSenderId = event.getSender();
            // The sender id and the label text are captured when the row is bound. A hidden or
            // blank label still passes its current text (possibly empty) to onSenderNameClick.
            final String fDisplayName = (senderTextView.getText()!= null) ? senderTextView.getText().toString() : "";

            // click on the sender name
            senderTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mMessagesAdapterEventsListener) {
                        mMessagesAdapterEventsListener.onSenderNameClick(fSenderId, fDisplayName);
                    }
                }
            });
        }

        if (null != timestampRootView) {
            TextView timestampTextView = (TextView) timestampRootView.findViewById(R.id.messagesAdapter_timestamp);

            // An empty formatted timestamp hides the whole timestamp block, which also hides the
            // receivers layout nested inside it.
            String timestamp = getFormattedTimestamp(event);
            if (TextUtils.isEmpty(timestamp)) {
                timestampTextView.setVisibility(View.GONE);
                timestampRootView.setVisibility(View.GONE);
            } else {
                timestampTextView.setVisibility(View.VISIBLE);
                timestampRootView.setVisibility(View.VISIBLE);
                timestampTextView.setText(timestamp);
                // The text gravity is opposite to the bubble side: START for right-aligned rows
                // and END for left ones, so the time sits toward the middle of the screen.
                timestampTextView.setGravity(isRightAlignment ? Gravity.START : Gravity.END);
            }

            timestampTextView.setTextColor(mContext.getResources().getColor(R.color.chat_gray_text));
        }

        LinearLayout receiversLayout;

        // The receivers layout is looked up only inside the timestamp block. When there is none,
        // null is passed on and refreshReceiverLayout returns at once.
        if (null  != timestampRootView) {
            receiversLayout = (LinearLayout) timestampRootView.findViewById(R.id.messagesAdapter_receivers_list);
            if (null != receiversLayout) {
                receiversLayout.setVisibility(View.VISIBLE);
            }
        } else {
            receiversLayout = null;
        }

        refreshReceiverLayout(receiversLayout, isRightAlignment, event.eventId, roomState);

        // avatar
        RoomMember roomMember = (roomState != null) ? roomState.getMember(event.getSender()) : null;

        // avatar update
        View roundLeftAvatar = convertView.findViewById(R.id.messagesAdapter_roundAvatar_left);
        View roundRightAvatar = convertView.findViewById(R.id.messagesAdapter_roundAvatar_right);
        View selectedAvatar;

        // Only one avatar slot is kept. The opposite one is set to GONE so that a recycled row
        // never shows both.
        if (isRightAlignment) {
            selectedAvatar = roundRightAvatar;

            if (null != roundLeftAvatar) {
                roundLeftAvatar.setVisibility(View.GONE);
            }
        } else {
            // Only the left (other user's) avatar gets click and long-click listeners. The
            // right-side avatar keeps whatever listeners its view already had.
            selectedAvatar = roundLeftAvatar;
            if (null != roundRightAvatar) {
                roundRightAvatar.setVisibility(View.GONE);
            }

            if (null != selectedAvatar) {
                final String userId = event.getSender();
                selectedAvatar.setClickable(true);
                selectedAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // With no listener registered, the long click returns false, so the event
                        // is not consumed and can still reach the row.
                        return (null != mMessagesAdapterEventsListener) && mMessagesAdapterEventsListener.onAvatarLongClick(userId);
                    }
                });
                selectedAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mMessagesAdapterEventsListener) {
                            mMessagesAdapterEventsListener.onAvatarClick(userId);
                        }
                    }
                });

            }
        }

        if (selectedAvatar != null) {
            ImageView pictureView = (ImageView) selectedAvatar.findViewById(R.id.avatar_img);
            final ImageView presenceView = (ImageView) selectedAvatar.findViewById(R.id.imageView_presenceRing);
            // The presence ring is refreshed before the merge check, so it is updated even when
            // the avatar is then hidden.
            refreshPresenceRing(presenceView, event.getSender());

            if (isMergedView) {
                selectedAvatar.setVisibility(View.GONE);
            } else {
                selectedAvatar.setVisibility(View.VISIBLE);

                // refresh the avatar thumbnail
                pictureView.setTag(null);
                JsonObject jsonObject = event.getContentAsJsonObject();
                String avatarUrl = null;

                // The JsonNull check is needed because an explicit null value would throw from
                // getAsString. A missing or null field leaves avatarUrl null, which
                // loadMemberAvatar turns into initials.
                if (jsonObject.has("avatar_url")) {
                    if (jsonObject.get("avatar_url") != JsonNull.INSTANCE) {
                        avatarUrl = jsonObject.get("avatar_url").getAsString();
                    }
                }

                loadMemberAvatar(pictureView, roomMember, event.getSender(), (null != roomMember) ? roomMember.avatarUrl : avatarUrl);
                // The ternary applies to the whole condition, so the typing indicator shows only
                // for left-side rows whose sender is in mTypingUsers.
                setTypingVisibility(selectedAvatar, !isRightAlignment && (mTypingUsers.indexOf(event.getSender()) >= 0) ? View.VISIBLE : View.GONE);
            }
        }

        // bubble layout
        View bubbleLayout = convertView.findViewById(R.id.messagesAdapter_body_layout);

        if (isRightAlignment) { // right aligned bubble
            bubbleLayout.setBackgroundResource(R.drawable.right_message_background);
        } else {
            bubbleLayout.setBackgroundResource(R.drawable.left_message_background);
        }

        RelativeLayout.LayoutParams bubbleLayoutParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();

        // add a margin between the avatar and the bubble
        LinearLayout.LayoutParams subViewParams = (LinearLayout.LayoutParams) subView.getLayoutParams();
        // The left avatar's width is used as the margin on both sides, so both row designs must
        // contain messagesAdapter_roundAvatar_left. Example: with a 40 px avatar, a merged right
        // bubble gets an 8 px left and a 40 px right margin, which lines it up with the first
        // bubble of the run.
        ViewGroup.LayoutParams avatarLayoutParams = convertView.findViewById(R.id.messagesAdapter_roundAvatar_left).getLayoutParams();

        // align the bubble to the side of the avatar
        if (isRightAlignment) {
            // The value -1 is RelativeLayout.TRUE. The opposite rule is removed because a recycled
            // row may still carry the anchor from its previous side.
            bubbleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
            bubbleLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);

            if (isMergedView) {
                bubbleLayoutParams.setMargins(8, bubbleLayoutParams.topMargin, avatarLayoutParams.width, bubbleLayoutParams.bottomMargin);
            } else {
                // Rows that are not merged get 8 raw pixels on each side, because the visible
                // avatar already takes up the gutter.
                bubbleLayoutParams.setMargins(8, bubbleLayoutParams.topMargin, 8, bubbleLayoutParams.bottomMargin);
            }
        } else {
            bubbleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, -1);
            bubbleLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);

            if (isMergedView) {
                bubbleLayoutParams.setMargins(avatarLayoutParams.width, bubbleLayoutParams.topMargin, 8, bubbleLayoutParams.bottomMargin);
            } else {
                bubbleLayoutParams.setMargins(8, bubbleLayoutParams.topMargin, 8, bubbleLayoutParams.bottomMargin);
            }

            subView.setLayoutParams(bubbleLayoutParams);
        }

        // The changed parameters are assigned back so the layout picks up the new rules and
        // margins.
        bubbleLayout.setLayoutParams(bubbleLayoutParams);

        // The sub view gets back the LinearLayout parameters it had at the start of this method,
        // read before any changes, whichever side was chosen.
        subView.setLayoutParams(subViewParams);

        boolean hasNextMessagesFromSender = isThereOtherMessageAfterThisMessageAndFromSameUser;

        // hide the separator when the next message is sent by the same sender or this is the last row
        View separatorView = convertView.findViewById(R.id.messagesAdapter_message_separator);
        if (null != separatorView) {
            // Example: with 10 rows, position 9 is the last one and has no separator. Position 3
            // has none when position 4 has the same sender and either event is mergeable.
            separatorView.setVisibility(hasNextMessagesFromSender || ((position + 1) == getCount()) ? View.GONE : View.VISIBLE);
        }

        convertView.setClickable(true);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mMessagesAdapterEventsListener) {
                    // The captured position is reported on click. It stays correct because these
                    // listeners are replaced each time the view is rebound.
                    mMessagesAdapterEventsListener.onRowClick(position);
                }

            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return (null != mMessagesAdapterEventsListener) && mMessagesAdapterEventsListener.onRowLongClick(position);
            }
        });

        return isMergedView;
    }


    @Override
    protected void manageImageVideoDownload(final View convertView, Message message, final int position) {

        // Both limits come from the base class. They bound the bitmap request and the placeholder
        // frame computed below.
        int maxImageWidth = mMaxImageWidth;
        int maxImageHeight  = mMaxImageHeight;
        String resource = null;
        // The same JPEG type is passed to loadBitmap for both images and videos, whatever the
        // actual media type is.
        String mimeType = "image/jpeg";
        int rotationAngle = 0;
        int imageOrientation = ExifInterface.ORIENTATION_NORMAL;
        int thumb_width = -1;
        int thumb_height = -1;

        if (message instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message;
            // checkMediaUrls is called before the url and thumbnailUrl fields are read, so the
            // fallback below sees the checked values.
            imageMessage.checkMediaUrls();

            // use the thumbnail
            if (imageMessage.thumbnailUrl != null) {
                resource = imageMessage.thumbnailUrl;
            }
            // otherwise use the image url
            else if (imageMessage.url != null) {
                resource = imageMessage.url;
            }

            rotationAngle = imageMessage.getRotation();

            // The size is taken only when both width and height are present. Otherwise the frame
            // falls back to the maximum size.
            if (null != imageMessage.info) {
                // sanity check
                if ((null != imageMessage.info.w) && (null != imageMessage.info.h)) {
                    thumb_width = imageMessage.info.w;
                    thumb_height = imageMessage.info.h;
                }

                if (null !=  imageMessage.info.orientation) {
                    imageOrientation = imageMessage.info.orientation;
                }
            }
        } else {

            // Anything that is not an ImageMessage is cast to VideoMessage, so callers must pass
            // only these two kinds.
            VideoMessage videoMessage = (VideoMessage) message;
            videoMessage.checkMediaUrls();
            // try to detect a thumbnail url
            if (null != videoMessage.info) {
                // A video uses only its thumbnail URL, so the resource stays null when the info
                // block is missing.
                resource = videoMessage.info.thumbnail_url;

                if ((null != videoMessage.info.thumbnail_info) && (null != videoMessage.info.thumbnail_info.w)  && (null != videoMessage.info.thumbnail_info.h)) {
                    thumb_width = videoMessage.info.thumbnail_info.w;
                    thumb_height = videoMessage.info.thumbnail_info.h;
                }
            }
        }

        final ImageView imageview = (ImageView)convertView.findViewById(R.id.messagesAdapter_image);

        // The old bitmap is cleared so a recycled row does not show the previous image while the
        // new one loads.
        imageview.setImageBitmap(null);
        String filename = null;

        final RelativeLayout imageLayout =  (RelativeLayout)convertView.findViewById(R.id.messagesAdapter_image_layout);


        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();

        // A non-null result is treated below as a download id to follow. Null means there is no
        // download to show for this image.
        filename = mMediasCache.loadBitmap(mSession.getHomeserverConfig(), imageview, resource, maxImageWidth, maxImageHeight, rotationAngle, 0, mimeType);

        // if there is no bitmap cache
        // tries to extract a downloadable mxc uri from video message
        if ((null == filename) && (message instanceof VideoMessage)) {
            // For a video, the id of the full-file download is followed instead, but only while
            // that download is in progress.
            filename = mMediasCache.downloadIdFromUrl(((VideoMessage) message).url);

            // no download in progress for this video
            if (mMediasCache.progressValueForDownloadId(filename) < 0) {
                filename = null;
            }
        }

        final PieFractionView pieFractionView = (PieFractionView) convertView.findViewById(R.id.content_download_piechart);
        // tag the download view with its download Id
        // to be able to display the right one
        // due to asynchronous display
        pieFractionView.setTag(filename);

        if (null != filename) {
            // display the pie chart view
            pieFractionView.setVisibility(View.VISIBLE);

            int frameWidth  = -1;
            int frameHeight = -1;

            // scale the thumbnail frame to the max image width
            if ((thumb_width > 0) && (thumb_height > 0)) {
                int rotAngle = rotationAngle;
                int imageWidth = thumb_width;
                int imageHeight = thumb_height;
                if ((rotAngle == 90) || (rotAngle == 270) || (imageOrientation == ExifInterface.ORIENTATION_ROTATE_90) || (imageOrientation == ExifInterface.ORIENTATION_ROTATE_270)) {
                    // swap width and heights
                    imageWidth  = thumb_height;
                    imageHeight = thumb_width;
                }

                // get thumbnail frame height
                frameHeight = Math.min(maxImageWidth * imageHeight / imageWidth, maxImageHeight);

                // compute the scaled image width
                frameWidth = imageWidth * frameHeight / imageHeight;
            }


            // When no usable size was known, the frame takes the full maximum size so the pie
            // chart still has room.
            if (frameHeight < 0) {
                frameHeight = mMaxImageHeight;
            }
            if (frameWidth < 0) {
                frameWidth = mMaxImageWidth;
            }

            params.height = frameHeight;
            params.width = frameWidth;

            // Every callback compares its download id with the pie chart's current tag. A recycled
            // row bound to another download ignores updates meant for the old one.
            mMediasCache.addDownloadListener(filename, new MXMediasCache.DownloadCallback() {
                @Override
                public void onDownloadStart(String downloadId) {
                }

                @Override
                public void onDownloadProgress(String downloadId, int percentageProgress) {
                    if (TextUtils.equals(downloadId, (String)pieFractionView.getTag())) {
                        pieFractionView.setFraction(percentageProgress);
                    }
                }

                @Override
                public void onDownloadComplete(String downloadId) {
                    if (TextUtils.equals(downloadId, (String)pieFractionView.getTag())) {
                        // apply the default ImageView layout params
                        pieFractionView.setVisibility(View.GONE);
                        // When the download finishes, the frame goes back to WRAP_CONTENT and the
                        // listener is told the position, so the row can be redrawn with the
                        // bitmap.
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;

                        pieFractionView.setVisibility(View.GONE);

                        if (null != mMessagesAdapterEventsListener) {
                            mMessagesAdapterEventsListener.onMediaDownloaded(position);
                        }
                    }
                }

                @Override
                public void onError(String downloadId, JsonElement error) {
                    // A failure only shows a toast, and only for error codes the SDK supports. The
                    // pie chart is left as it is.
                    MatrixError mxError = JsonUtils.toMatrixError(error);
                    if ((null != mxError) && mxError.isSupportedErrorCode()) {
                        Toast.makeText(getContext(), mxError.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The current progress is applied right away, so a row bound in the middle of a
            // download shows its fraction before the next callback.
            int progressRate = mMediasCache.progressValueForDownloadId(filename);
            pieFractionView.setFraction(progressRate);
        } else {
            // With no download to follow, the frame wraps its content and the pie chart is hidden.
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            pieFractionView.setVisibility(View.GONE);
        }

        // The caps are reapplied on every bind so the loaded bitmap never grows past the adapter's
        // image limits.
        imageview.setMaxWidth(mMaxImageWidth);
        imageview.setMaxHeight(mMaxImageHeight);
        imageview.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected View getNoticeView(final int position, View convertView, final ViewGroup parent) {
        View rowView = convertView;

        // A recycled view is reused as it is. A new one is inflated only when none is supplied.
        if (rowView == null) {
            rowView = mLayoutInflater.inflate(R.layout.adapter_item_message_text_emote_notice, parent, false);
        }

        final MessageRow row = getItem(position);
        final Event event = row.getEvent();
        final RoomState roomState = row.getRoomState();

        CharSequence text = null;

        // call notifications
        if (TextUtils.equals(event.type, Event.EVENT_TYPE_CALL_INVITE)) {

            // A call invite counts as outgoing when its sender matches the session's own user id,
            // and as incoming otherwise.
            if (event.getSender().equals(mSession.getCredentials().userId)) { // outgoing call
                text = mContext.getResources().getString(R.string.notice_outgoing_call);
            } else { // incoming call
                text = mContext.getResources().getString(R.string.notice_incoming_call);
            }

        } else {
            // Every other notice gets its text from MatrixEventDisplay, which may return null.
            // setText then leaves the body empty.
            EventDisplay eventDisplay = new MatrixEventDisplay(mContext, event, roomState);
            text = eventDisplay.getTextualDisplay();
        }

        TextView tv = (TextView) rowView.findViewById(R.id.messagesAdapter_body);

        // A layout without the body view is logged and returned without text, styling or
        // listeners.
        if (null == tv) {
            Log.e("MessagesAdapter", "getNoticeView : invalid layout");
            return rowView;
        }

        tv.setText(text);

        // Passing type 2 marks the row as a notice, so manageSubView hides the sender name in the
        // timestamp layout.
        manageSubView(position, rowView, tv, 2);

        addContentViewListeners(tv, position);

        // Notices are drawn at 60% opacity to set them apart from user messages.
        tv.setAlpha(.6f);

        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // every row is bound, a recycled one (convertView) too
        View view = null;
        if (view == null) {
            // The numbers in the cases must match what getItemViewType returns. Images (1) and
            // videos (5) share one builder that receives the type, and any other value throws.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0: // text
                    view = getTextView(position, convertView, parent);
                    break;
                case 1: // image
                case 5: // video
                    view = getImageVideoView(getItemViewType(position), position, convertView, parent);
                    break;
                case 2: // notice
                    view = getNoticeView(position, convertView, parent);
                    break;
                case 3: // emote
                    view = getEmoteView(position, convertView, parent);
                    break;
                case 4: // file
                    view = getFileView(position, convertView, parent);
                    break;
                default:
                    throw new RuntimeException("Unknown item view type for position " + position);
            }
        }

        return view;
    }




}
