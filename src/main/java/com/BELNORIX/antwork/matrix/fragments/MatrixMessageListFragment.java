/*
 * Extends the Matrix SDK message list fragment to show the messages of one room. The session and
 * media cache come from the app-wide Matrix helper, and the list is backed by a
 * MatrixMessagesAdapter kept in mAdapter. Every SDK loading callback toggles one progress view
 * that lives in the host activity. A long press builds a menu of copy, resend, share and save
 * actions from the event type, the send state and whether the media is cached. Tapping content
 * opens images in a slider, or saves and opens files and videos from other senders, downloading
 * them first when needed. Saving first asks for storage permission, and the long-pressed message,
 * URL and MIME type are kept in fields so the save can resume once permission is granted.
 */
package com.BELNORIX.antwork.matrix.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.matrix.activity.ImageSliderActivity;
import com.BELNORIX.antwork.matrix.activity.RoomActivity;
import com.BELNORIX.antwork.matrix.adapters.MatrixMessagesAdapter;
import com.BELNORIX.antwork.matrix.db.MatrixContentProvider;
import com.BELNORIX.antwork.matrix.util.ChatHelper;
import com.BELNORIX.antwork.matrix.util.Matrix;
import com.BELNORIX.antwork.matrix.util.SlidableImageInfo;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.adapters.MessageRow;
import org.matrix.androidsdk.adapters.MessagesAdapter;
import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.db.MXMediasCache;
import org.matrix.androidsdk.fragments.IconAndTextDialogFragment;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.rest.model.FileMessage;
import org.matrix.androidsdk.rest.model.ImageMessage;
import org.matrix.androidsdk.rest.model.Message;
import org.matrix.androidsdk.rest.model.ReceiptData;
import org.matrix.androidsdk.rest.model.VideoMessage;
import org.matrix.androidsdk.util.EventDisplay;
import org.matrix.androidsdk.util.JsonUtils;

/**
 * UI Fragment containing matrix messages for a given room.
 */
public class MatrixMessageListFragment extends org.matrix.androidsdk.fragments.MatrixMessageListFragment {

    /**
     * Static constructor
     * @param matrixId the matrix session id
     * @param roomId the room id
     * @param matrixMessageListFragmentId the fragment layout resource id
     * @return a Fragment instance
     */
    public static MatrixMessageListFragment newInstance(String matrixId, String roomId, int matrixMessageListFragmentId) {
        // The arguments go into a Bundle passed to setArguments, so the room, layout and session
        // ids are still there when the system re-creates the fragment.
        MatrixMessageListFragment f = new MatrixMessageListFragment();
        Bundle args = new Bundle();
        args.putString("MatrixMessageListFragment.ARG_ROOM_ID", roomId);
        args.putInt("MatrixMessageListFragment.ARG_LAYOUT_ID", matrixMessageListFragmentId);
        args.putString("MatrixMessageListFragment.ARG_MATRIX_ID", matrixId);
        f.setArguments(args);
        return f;
    }

    /**
     * The adapter
     */
    private MatrixMessagesAdapter mAdapter;

    @Override
    public MXSession getSession(String matrixId) {
        // Looks up the session by matrixId through the app-wide Matrix helper, using the current
        // activity as context.
        return Matrix.getMXSession(getActivity(), matrixId);
    }

    @Override
    public MXMediasCache getMXMediasCache() {
        return Matrix.getInstance(getActivity()).getMediasCache();
    }

    @Override
    public MessagesAdapter createMessagesAdapter() {
        // The adapter is also stored in mAdapter because the click, long-click and image-list code
        // reads MessageRow items from it by position. Those callbacks depend on this method having
        // run first.
        mAdapter = new MatrixMessagesAdapter(mSession, getActivity(), getMXMediasCache());
        return mAdapter;
    }

    /**
     * Called when a touch occurs on the list
     * @param ev the touch event
     */
    @Override
    public void onListTouch(MotionEvent ev) {
        // Clears the flag inherited from the superclass, so the keyboard is hidden only once each
        // time the flag is set.
        if(mCheckSlideToHide) {
            mCheckSlideToHide = false;
            AppHelper.hideSoftKeyboard(getActivity());
        }
    }

    // Loading Progress View Handling ---------------------------------------------------------------
    protected View mBackProgressView;
    /**
     * Does nothing when the progress view was not found in the activity layout, or when the
     * fragment is no longer attached and getActivity() returns null.
     */
    private void setViewVisibility(View view, int visibility) {
        if(view != null && getActivity() != null)
            view.setVisibility(visibility);
    }

    @Override
    public void showLoadingBackProgress() {
        setViewVisibility(mBackProgressView, View.VISIBLE);
    }

    @Override
    public void hideLoadingBackProgress() {
        setViewVisibility(mBackProgressView, View.GONE);
    }

    /**
     * Forward loading and initial loading reuse mBackProgressView, so all three show/hide pairs
     * toggle the same spinner.
     */
    @Override
    public void showLoadingForwardProgress() {
        setViewVisibility(mBackProgressView, View.VISIBLE);
    }

    @Override
    public void hideLoadingForwardProgress() {
        setViewVisibility(mBackProgressView, View.GONE);
    }

    @Override
    public void showInitLoading() {
        setViewVisibility(mBackProgressView, View.VISIBLE);
    }

    @Override
    public void hideInitLoading() {
        setViewVisibility(mBackProgressView, View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The spinner is looked up in the host activity's views, not in the fragment's own layout.
        // If the activity has no view with this id, the field stays null and the visibility
        // setters do nothing.
        mBackProgressView = activity.findViewById(R.id.loading_room_content_progress);
    }
    // ----------------------------------------------------------------------------------------------

    @Override
    public boolean isDisplayAllEvents() {
        return false;
    }

    @Override
    public void onRowClick(int position) {
        // A plain row tap only hides the soft keyboard.
        AppHelper.hideSoftKeyboard(getActivity());
    }

    @Override
    public boolean onRowLongClick(int position) {
        // Relies on mAdapter, which createMessagesAdapter set, and on the position matching the
        // adapter's item order.
        final MessageRow messageRow = mAdapter.getItem(position);
        List<Integer> eventActionIconList = new ArrayList<Integer>();
        List<Integer> eventActionTitleList = new ArrayList<Integer>();

        // The content is parsed as a Message so that msgtype can be checked. The instanceof tests
        // below then pick out image and file content.
        final Message message = JsonUtils.toMessage(messageRow.getEvent().content);
        String mediaMimeType = null;
        String mediaUrl = null;
        Uri mediaUri = null;

        // Topic, member and name state events, and emotes, get only a copy action. Every other
        // event can collect copy, resend, share and save.
        if ("m.room.topic".equals(messageRow.getEvent().type)
                || "m.room.member".equals(messageRow.getEvent().type)
                || "m.room.name".equals(messageRow.getEvent().type)
                || "m.emote".equals(message.msgtype)) {
            eventActionTitleList.add(R.string.copy);
            eventActionIconList.add(R.drawable.ic_material_copy);
        } else {

            // In this branch, only text room messages get copy. Images, files and other msgtypes
            // do not.
            if ("m.room.message".equals(messageRow.getEvent().type) && "m.text".equals(message.msgtype)) {
                // Copy to the clipboard
                eventActionTitleList.add(R.string.copy);
                eventActionIconList.add(R.drawable.ic_material_copy);
            }

            // Resend and share are exclusive. An event that can be resent gets resend only. Share
            // needs an event that was sent and is a room message.
            if (messageRow.getEvent().canBeResent()) {
                // Resend event
                eventActionTitleList.add(R.string.resend);
                eventActionIconList.add(R.drawable.ic_material_send);
            } else if ((messageRow.getEvent().mSentState == Event.SentState.SENT) && "m.room.message".equals(messageRow.getEvent().type)) {
                // Share items
                // Share text items
                eventActionTitleList.add(R.string.share);
                // Share is added for every sent room message. For example, a sent text gives copy
                // plus share, and a sent image that is cached gives share plus save.
                eventActionIconList.add(R.drawable.ic_material_share);

                // Only image and file messages carry a media URL to look up in the cache. Video
                // messages fall outside this test, so they are shared as text.
                boolean hasContentUrl = message instanceof ImageMessage || message instanceof FileMessage;

                // Share media items
                if (hasContentUrl) {
                    if (message instanceof ImageMessage) {
                        ImageMessage imageMessage = ((ImageMessage) message);
                        mediaUrl = imageMessage.url;
                        mediaMimeType = imageMessage.getMimeType();
                    } else {
                        mediaUrl = ((FileMessage) message).url;
                        mediaMimeType = ((FileMessage) message).getMimeType();
                    }

                    // Check whether the media is already cached
                    File mediaFile = getMXMediasCache().mediaCacheFile(mediaUrl, mediaMimeType);

                    // Save is offered only when the media is already cached. The same content URI
                    // is what share uses to send the file. If the URI conversion throws, neither
                    // save nor the URI is set, so share falls back to sending the message body as
                    // text.
                    if (null != mediaFile) {
                        try {
                            // Offer saving the cached media
                            mediaUri = MatrixContentProvider.absolutePathToUri(getActivity(), mediaFile.getAbsolutePath());
                            eventActionTitleList.add(R.string.save);
                            eventActionIconList.add(R.drawable.ic_material_save);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        // Dismisses any options dialog still open under the same tag, so only one menu is shown at
        // a time.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        IconAndTextDialogFragment fragment = (IconAndTextDialogFragment) fm.findFragmentByTag("org.matrix.androidsdk.RoomActivity.TAG_FRAGMENT_MESSAGE_OPTIONS");

        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }

        // Every title is added together with its icon, so both lists have the same length and
        // index i in each describes the same action. That is why both arrays can be sized from the
        // icon list.
        Integer[] eventActionIcons = eventActionIconList.toArray(new Integer[eventActionIconList.size()]);
        Integer[] eventActionStrings = eventActionTitleList.toArray(new Integer[eventActionIconList.size()]);
        final List<Integer> eventActionStringList = eventActionTitleList;
        // Copied into fields because the save action can run later, from the permission result.
        // Each long press overwrites the previous values.
        fmediaMimeType = mediaMimeType;
        fmediaUrl = mediaUrl;
        fMessage = message;

        fragment = IconAndTextDialogFragment.newInstance(eventActionIcons, eventActionStrings);
        // Captured as a final local so the anonymous listener below can read it.
        final Uri fshareUri = mediaUri;
        fragment.setOnClickListener(new IconAndTextDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(IconAndTextDialogFragment dialogFragment, int position) {
                // The tapped position indexes the title list. Its string resource id identifies
                // the action, which keeps the menu order and the dispatch below in step.
                final Integer resId = eventActionStringList.get(position);
                if (resId == R.string.copy) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            Event event = messageRow.getEvent();

                            String urlText;

                            // Topic, member and name events have no message body, so their copied
                            // text is the readable rendering from EventDisplay built with the
                            // row's room state. Other events copy message.body.
                            if ("m.room.topic".equals(messageRow.getEvent().type) || "m.room.member".equals(messageRow.getEvent().type)
                                    || "m.room.name".equals(messageRow.getEvent().type)) {
                                RoomState roomState = messageRow.getRoomState();
                                EventDisplay display = new EventDisplay(getActivity(), event, roomState);
                                urlText = display.getTextualDisplay().toString();
                            } else {
                                Message message = JsonUtils.toMessage(event.content);
                                urlText = message.body;
                            }
                            // The clip is given an empty label. Only the text matters when
                            // pasting.
                            ClipData clip = ClipData.newPlainText("", urlText);
                            clipboard.setPrimaryClip(clip);
                        }
                    });
                } else if (resId == R.string.resend) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resend(messageRow.getEvent());
                        }
                    });
                } else if (resId == R.string.save) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // WRITE_EXTERNAL_STORAGE is requested with
                            // EXTERNAL_STORAGE_REQUEST_PERMISSION. The callback passed here saves
                            // using the fields stored at long press. If the grant comes back later
                            // instead, onRequestPermissionsResult matches the same request code
                            // and calls save with the same fields.
                            AntworkAppHelper.requestAndroidPermission(MatrixMessageListFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, EXTERNAL_STORAGE_REQUEST_PERMISSION,
                                    new TNLCallable<Void, Void>() {
                                        @Override
                                        public Void call(Void param) {
                                            save(fMessage, fmediaUrl, fmediaMimeType);
                                            return null;
                                        }
                                    });
                        }
                    });
                } else if (resId == R.string.delete) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            redactEvent(messageRow.getEvent().eventId);
                        }
                    });
                } else if (resId == R.string.share) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);

                            Event event = messageRow.getEvent();
                            Message message = JsonUtils.toMessage(event.content);

                            // When a cached media URI was found at long press, the file is shared
                            // as a stream with its MIME type. Otherwise the message body is shared
                            // as plain text, which includes images that are not cached yet.
                            if (null != fshareUri) {
                                sendIntent.setType(fmediaMimeType);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, fshareUri);
                            } else {
                                sendIntent.putExtra(Intent.EXTRA_TEXT, message.body);
                                sendIntent.setType("text/plain");
                            }

                            MatrixMessageListFragment.this.startActivity(Intent.createChooser(sendIntent, "Share with"));
                        }
                    });
                }
            }
        });

        // Any exception while showing the menu is ignored, and the long press is still reported as
        // handled.
        try {
            fragment.show(fm, "org.matrix.androidsdk.RoomActivity.TAG_FRAGMENT_MESSAGE_OPTIONS");
        } catch (Exception e) {
        }

        // Returning true consumes the long press, so no other long-click handling runs.
        return true;
    }

    @Override
    public void onAvatarClick(String userId) {}

    @Override
    public boolean onAvatarLongClick(String userId) {
        return false;
    }

    /**
     * Walks every adapter row in list order and collects each m.image message into a
     * SlidableImageInfo. The resulting index therefore follows the order in which images appear in
     * the room.
     */
    private ArrayList<SlidableImageInfo> listImageMessages() {
        ArrayList<SlidableImageInfo> infoList = new ArrayList<SlidableImageInfo>();
        for (int idx = 0; idx < mAdapter.getCount(); ++idx) {
            MessageRow row = mAdapter.getItem(idx);
            Message message = JsonUtils.toMessage(row.getEvent().content);
            if ("m.image".equals(message.msgtype)) {
                ImageMessage imageMessage = (ImageMessage) message;
                SlidableImageInfo info = new SlidableImageInfo();
                info.mImageUrl = imageMessage.url;
                info.mRotationAngle = imageMessage.getRotation();
                info.mOrientation = imageMessage.getOrientation();
                info.mMimeType = imageMessage.getMimeType();
                info.midentifier = row.getEvent().eventId;
                infoList.add(info);
            }
        }
        return infoList;
    }

    /**
     * Returns the index of the first entry whose URL equals the image's URL, or -1 when none does.
     * If two messages share a URL, the earlier one is chosen.
     */
    private int getImageMessagePosition(ArrayList<SlidableImageInfo> infoList, ImageMessage imageMessage) {
        for(int i = 0; i < infoList.size(); i++) {
            if(infoList.get(i).mImageUrl.equals(imageMessage.url)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onContentClick(int position) {
        Event event = mAdapter.getItem(position).getEvent();
        // Compares the current user id with the sender, ignoring case. The result decides whether
        // files and videos open on tap.
        boolean isMine = mSession.getMyUserId().equalsIgnoreCase(event.getSender());
        Message message = JsonUtils.toMessage(event.content);

        // Images open for any sender. Files and videos react only when someone else sent them.
        // Everything else, including your own files and videos, falls through to onRowClick.
        if ("m.image".equals(message.msgtype)) {
            ImageMessage imageMessage = JsonUtils.toImageMessage(event.content);

            if (imageMessage.url != null) {
                ArrayList<SlidableImageInfo> infoList = listImageMessages();
                int infoIndex = getImageMessagePosition(infoList, imageMessage);
               // The slider opens only when the tapped image was found in the list. The full list
               // and the start index let the user swipe through every image in the room.
               if(infoIndex >= 0) {
                    Intent intent = new Intent(getActivity(), ImageSliderActivity.class);
                    intent.putExtra("KEY_THUMBNAIL_WIDTH", mAdapter.getMaxThumbnailWith());
                    intent.putExtra("KEY_THUMBNAIL_HEIGHT", mAdapter.getMaxThumbnailHeight());
                    intent.putExtra("KEY_INFO_LIST", infoList);
                    intent.putExtra("KEY_INFO_LIST_INDEX", infoIndex);
                    getActivity().startActivity(intent);
                }
            }
        } else if ("m.file".equals(message.msgtype) && !isMine) {
            FileMessage fileMessage = JsonUtils.toFileMessage(event.content);

            if (fileMessage.url != null) {
                // If the file is cached, it is copied into downloads and opened from that copy. If
                // not, a download starts and the list is refreshed. No listener is attached here,
                // so the user taps again once the download is done.
                File file = mSession.getMediasCache().mediaCacheFile(fileMessage.url, fileMessage.getMimeType());
                if (null != file) {
                    // save the file in the filesystem
                    String savedMediaPath = ChatHelper.saveMediaIntoDownloads(getActivity(), file, fileMessage.body, fileMessage.getMimeType());
                    ChatHelper.openMedia(getActivity(), savedMediaPath, fileMessage.getMimeType());
                } else {
                    mSession.getMediasCache().downloadMedia(getActivity(), mSession.getHomeserverConfig(), fileMessage.url, fileMessage.getMimeType());
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if ("m.video".equals(message.msgtype) && !isMine) {
            final VideoMessage videoMessage = JsonUtils.toVideoMessage(event.content);

            if (videoMessage.url != null) {
                final File file = mSession.getMediasCache().mediaCacheFile(videoMessage.url, videoMessage.getVideoMimeType());
                if (null != file) {
                    // save the file in the filesystem
                    String savedMediaPath = ChatHelper.saveMediaIntoDownloads(getActivity(), file, videoMessage.body, videoMessage.getVideoMimeType());
                    ChatHelper.openMedia(getActivity(), savedMediaPath, videoMessage.getVideoMimeType());
                } else {
                    // Videos that are not cached get a listener for this download id. When it
                    // completes, the video is saved into downloads and opened, the same as the
                    // cached case.
                    final String expectedDownloadId = mSession.getMediasCache().downloadMedia(getActivity(), mSession.getHomeserverConfig(), videoMessage.url, videoMessage.getVideoMimeType());
                    mSession.getMediasCache().addDownloadListener(expectedDownloadId, new MXMediasCache.DownloadCallback() {
                        @Override
                        public void onDownloadStart(String downloadId) {

                        }

                        @Override
                        public void onDownloadProgress(String downloadId, int percentageProgress) {

                        }

                        @Override
                        public void onDownloadComplete(String downloadId) {
                            // The cache may report other downloads to this listener, so only the
                            // id returned above triggers the save and open.
                            if (TextUtils.equals(downloadId, expectedDownloadId)) {
                                File file = mSession.getMediasCache().mediaCacheFile(videoMessage.url, videoMessage.getVideoMimeType());
                                if (null != file) {
                                    // save the file in the filesystem
                                    String savedMediaPath = ChatHelper.saveMediaIntoDownloads(getActivity(), file, videoMessage.body, videoMessage.getVideoMimeType());
                                    ChatHelper.openMedia(getActivity(), savedMediaPath, videoMessage.getVideoMimeType());
                                }
                            }
                        }

                        @Override
                        public void onError(String downloadId, JsonElement jsonElement) {

                        }
                    });
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            onRowClick(position);
        }
    }

    @Override
    public void onMoreReadReceiptClick(String eventId) {}

    @Override
    public boolean onContentLongClick(int position) {
        // A long press on the content shows the same options menu as a long press on the row.
        return onRowLongClick(position);
    }

    @Override
    public void onSenderNameClick(String userId, String userName) {}

    @Override
    public void onReadReceiptClick(String eventId, String userId, ReceiptData receiptData) {}

    @Override
    public void onMediaDownloaded(int position) {}

    /**
     * Request code that links the storage permission result back to the pending save.
     */
    private static final int EXTERNAL_STORAGE_REQUEST_PERMISSION = 1;

    /**
     * Set by onRowLongClick. Read by the permission callback and by onRequestPermissionsResult, so
     * a save can resume after the permission prompt.
     */
    private Message fMessage;
    private String fmediaUrl;
    private String fmediaMimeType;

    /**
     * Save the media of a message
     * @param message the message to save
     * @param mediaUrl the media URL
     * @param mediaMimeType the media mime type
     */
    private void save(final Message message, final String mediaUrl, final String mediaMimeType) {
        // Offers a list of save locations. Downloads is always listed. Gallery is listed when the
        // MIME type is null or starts with "image/". Other is listed on KitKat and later. For
        // example, "application/pdf" on KitKat shows Downloads and Other.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getActivity().getText(R.string.save_files_in));

        final ArrayAdapter<String> adapter =  new ArrayAdapter<String>(getActivity(), R.layout.dialog_room_selection);

        // save locations
        final List<String> entries = new ArrayList<String>();

        // download path
        entries.add(getActivity().getText(R.string.downloads).toString());

        final String galleryText = getActivity().getText(R.string.gallery).toString();

        if ((null == mediaMimeType) || mediaMimeType.startsWith("image/")) {
            // Android gallery
            entries.add(galleryText);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // other location
            entries.add(getActivity().getText(R.string.other).toString());
        }

        adapter.addAll(entries);

        // The entries list and the adapter have the same order, so the clicked index selects the
        // matching label.
        final List<String> fEntries = entries;

        builder.setNegativeButton(getActivity().getText(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The cached file is looked up again when the user picks a location, not when the
                // dialog is built.
                File file = getMXMediasCache().mediaCacheFile(mediaUrl, mediaMimeType);
                String savedMediaPath = null;
                final String selection = fEntries.get(which);

                // The branch is chosen by comparing the selected label with the resource strings.
                // Other goes to RoomActivity.createDocument and returns no path, so no toast is
                // shown for it.
                if (galleryText.equals(selection)) {
                    savedMediaPath = ChatHelper.saveImageIntoGallery(getActivity(), file);
                } else if (getActivity().getText(R.string.downloads).toString().equals(selection)) {
                    String filename = null;

                    // The message body is used as the file name for file and image messages. Any
                    // other message type passes a null name.
                    if (message instanceof FileMessage) {
                        filename = ((FileMessage) message).body;
                    } else if (message instanceof ImageMessage) {
                        filename = ((ImageMessage) message).body;
                    }

                    savedMediaPath = ChatHelper.saveMediaIntoDownloads(getActivity(), file, filename, mediaMimeType);
                } else if (getActivity() instanceof RoomActivity) {
                    ((RoomActivity)getActivity()).createDocument(message, mediaUrl, mediaMimeType);
                }

                // The toast appears only when a save helper returned a path, and it shows just the
                // file name from that path.
                if (null != savedMediaPath) {
                    final String fSavedFilename = new File(savedMediaPath).getName();

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.file_is_saved, fSavedFilename), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        // Any exception while showing the dialog is ignored.
        try {
            builder.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case EXTERNAL_STORAGE_REQUEST_PERMISSION: {
                // Only one permission is requested, so only the first result is checked. An empty
                // result, as when the request is cancelled, leaves the save undone.
                if ((grantResults.length > 0) && (PackageManager.PERMISSION_GRANTED == grantResults[0])) {
                    save(fMessage, fmediaUrl, fmediaMimeType);
                }
                break;
            }
        }
    }
}
