/*
 * Finds the chat session for the given account id, closing when there is none, and builds a
 * title-only action bar. The room is then shown at once, or joined first and then shown. When
 * there is no room, the screen is only titled with the member's name until createDirectRoom makes
 * one. Until showRoom runs, matrixMessageListFragment is null and the image button is disabled.
 * The send button uses that null to choose between sending in the room and creating the room with
 * the text as its first message. onActivityResult finishes two flows started here: sending a
 * picked image and copying cached media to a chosen document.
 */
package com.BELNORIX.antwork.matrix.activity;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Helpers.AntworkBaseActivity;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.matrix.fragments.MatrixMessageListFragment;
import com.BELNORIX.antwork.matrix.util.Matrix;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.LoaderHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.rest.callback.SimpleApiCallback;
import org.matrix.androidsdk.rest.model.MatrixError;
import org.matrix.androidsdk.rest.model.Message;

/**
 * A chat room: its timeline (MatrixMessageListFragment) under the room's name, with a text box
 * to send a message and a button to send an image. Opened with a room id, or for a direct chat
 * with a member who has no room with the user yet: that room is made at once or with the first
 * message. A room the user is only invited to is joined first.
 */
public class RoomActivity extends AntworkBaseActivity {

    /**
     * Intent extra keys. EXTRA_MATRIX_ID picks the session and EXTRA_ROOM_ID an existing room. The
     * chat-user extras and EXTRA_CREATE_ROOM_NOW describe a direct chat still to be made.
     */
    public static final String EXTRA_MATRIX_ID = "RoomActivity.EXTRA_MATRIX_ID";
    public static final String EXTRA_ROOM_ID = "RoomActivity.EXTRA_ROOM_ID";
    public static final String EXTRA_CHAT_USER_NAME = "RoomActivity.EXTRA_CHAT_USER_NAME";
    public static final String EXTRA_CHAT_USER_FULL_NAME = "RoomActivity.EXTRA_CHAT_USER_FULL_NAME";
    public static final String EXTRA_CREATE_ROOM_NOW = "RoomActivity.EXTRA_CREATE_ROOM_NOW";

    /**
     * Tag used to find the timeline fragment again, so showRoom reuses one already attached
     * instead of adding a second.
     */
    private static final String TAG_FRAGMENT_MESSAGE_LIST = "RoomActivity.TAG_FRAGMENT_MESSAGE_LIST";
    /**
     * Request codes that tell onActivityResult which picker answered.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CREATE_DOCUMENT = 2;

    private TextView txtTitle;
    private EditText txtChatMessage;
    private Button btnAttachImage;

    private MXSession session;
    private String chatUserName;
    /**
     * Null until showRoom runs. The send button, the image result and the first message of a new
     * room all depend on it.
     */
    private MatrixMessageListFragment matrixMessageListFragment;

    /**
     * Media of a message being saved to a place the user picks, until the picker answers.
     */
    private String documentMediaUrl;
    private String documentMediaMimeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);

        // Session for the given account. Without one nothing on this screen can work, so it closes
        // before any view is set up.
        session = Matrix.getMXSession(this, getIntent().getStringExtra(EXTRA_MATRIX_ID));
        if (session == null) {
            finish();
            return;
        }
        // Has to run before the room lookup below, which writes into txtTitle, found here.
        setCustomActionBar();

        txtChatMessage = findViewById(R.id.txtChatMessage);
        btnAttachImage = findViewById(R.id.btnAttachImage);
        Button btnSend = findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only text is ignored, and "  hi " is sent as "hi".
                String text = txtChatMessage.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                // Cleared before sending. A network error while creating the room puts the text
                // back.
                txtChatMessage.setText("");
                if (matrixMessageListFragment != null) {
                    matrixMessageListFragment.sendTextMessage(text);
                } else {
                    // No room yet, so the text becomes the first message of a new direct room.
                    createDirectRoom(text);
                }
            }
        });

        btnAttachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.chat_pick_image)), REQUEST_PICK_IMAGE);
            }
        });
        // showRoom enables it, since sending an image needs the timeline fragment.
        btnAttachImage.setEnabled(false);

        String roomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
        chatUserName = getIntent().getStringExtra(EXTRA_CHAT_USER_NAME);
        // With no id, or an id the session returns no room for, the screen falls to the direct
        // chat path.
        Room room = (roomId != null) ? session.getDataHandler().getRoom(roomId) : null;
        if (room != null) {
            openRoom(room);
        } else {
            String fullName = getIntent().getStringExtra(EXTRA_CHAT_USER_FULL_NAME);
            // Full name when given, else the user name.
            txtTitle.setText(!AppHelper.isStringNullOrEmpty(fullName) ? fullName : chatUserName);
            // Without this flag the room is made only when the first message is sent.
            if (getIntent().getBooleanExtra(EXTRA_CREATE_ROOM_NOW, false)) {
                createDirectRoom(null);
            }
        }
    }

    @Override
    public boolean onNavigateUp() {
        AppHelper.hideSoftKeyboard(this);
        finish();
        return super.onNavigateUp();
    }

    /**
     * Action bar with the room's name only.
     */
    private void setCustomActionBar() {
        // Inflated with no parent; setCustomView below gives it its layout params.
        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar, null);
        // Found by tag, not by id.
        txtTitle = actionBarLayout.findViewWithTag("txtTitle");
        ImageView imgLogo = actionBarLayout.findViewById(R.id.imgLogo);
        LinearLayout llBtnUserAccount = actionBarLayout.findViewById(R.id.llBtnUserAccount);
        RelativeLayout rlBtnAddChat = actionBarLayout.findViewById(R.id.rlBtnAddChat);
        RelativeLayout rlBtnFindCommunityGuides = actionBarLayout.findViewById(R.id.rlBtnFindCommunityGuides);
        RelativeLayout rlBtnNext = actionBarLayout.findViewById(R.id.rlBtnNext);

        // The shared action bar layout carries buttons for other screens, and all but the title
        // are hidden here.
        txtTitle.setVisibility(View.VISIBLE);
        imgLogo.setVisibility(View.GONE);
        llBtnUserAccount.setVisibility(View.GONE);
        rlBtnAddChat.setVisibility(View.GONE);
        rlBtnFindCommunityGuides.setVisibility(View.GONE);
        rlBtnNext.setVisibility(View.GONE);

        // When there is no action bar the custom bar isn't shown, though txtTitle still receives
        // the title.
        if (getActionBar() != null) {
            getActionBar().setTitle("");
            getActionBar().setCustomView(actionBarLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            getActionBar().setDisplayShowCustomEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Shows a room, after joining it when the user is only invited.
     */
    private void openRoom(final Room room) {
        // Set before the join, so the name shows while joining.
        txtTitle.setText(room.getState().getDisplayName(session.getMyUserId()));
        if (!room.isInvited()) {
            showRoom(room);
            return;
        }
        // The loader stays until the join answers. Each error path hides it after the base
        // callback handles the error, and the room is not shown.
        LoaderHelper.ShowLoader(this);
        room.join(new SimpleApiCallback<Void>(this) {
            @Override
            public void onSuccess(Void info) {
                LoaderHelper.HideLoader();
                showRoom(room);
            }

            @Override
            public void onMatrixError(MatrixError e) {
                super.onMatrixError(e);
                LoaderHelper.HideLoader();
            }

            @Override
            public void onNetworkError(Exception e) {
                super.onNetworkError(e);
                LoaderHelper.HideLoader();
            }

            @Override
            public void onUnexpectedError(Exception e) {
                super.onUnexpectedError(e);
                LoaderHelper.HideLoader();
            }
        });
    }

    /**
     * Puts the room's timeline on the screen.
     */
    private void showRoom(Room room) {
        // Set again because createDirectRoom reaches showRoom without going through openRoom.
        txtTitle.setText(room.getState().getDisplayName(session.getMyUserId()));
        // A fragment the fragment manager still holds, such as after the activity is recreated, is
        // reused rather than replaced.
        matrixMessageListFragment = (MatrixMessageListFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_MESSAGE_LIST);
        if (matrixMessageListFragment == null) {
            matrixMessageListFragment = MatrixMessageListFragment.newInstance(session.getMyUserId(), room.getRoomId(), R.layout.fragment_room_messages);
            // commitNow attaches the fragment at once, so createDirectRoom can call
            // sendTextMessage right after showRoom.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flRoomMessages, matrixMessageListFragment, TAG_FRAGMENT_MESSAGE_LIST)
                    .commitNow();
        }
        btnAttachImage.setEnabled(true);
    }

    /**
     * Makes the direct room with the member, invites him, shows it and sends the first message
     * (none when null).
     */
    private void createDirectRoom(final String firstMessage) {
        LoaderHelper.ShowLoader(this);
        // The new room's id comes to onSuccess, and the member is invited before the room is
        // shown.
        session.createRoom(null, null, "private", "", new SimpleApiCallback<String>(this) {
            @Override
            public void onSuccess(String roomId) {
                final Room room = session.getDataHandler().getRoom(roomId);
                // Invites chatUserName, the member's user name from the intent.
                room.invite(Collections.singletonList(chatUserName), new SimpleApiCallback<Void>(RoomActivity.this) {
                    @Override
                    public void onSuccess(Void info) {
                        LoaderHelper.HideLoader();
                        showRoom(room);
                        // Safe to use the fragment here because showRoom has just set it.
                        if (firstMessage != null) {
                            matrixMessageListFragment.sendTextMessage(firstMessage);
                        }
                    }

                    @Override
                    public void onMatrixError(MatrixError e) {
                        super.onMatrixError(e);
                        LoaderHelper.HideLoader();
                    }

                    @Override
                    public void onNetworkError(Exception e) {
                        super.onNetworkError(e);
                        LoaderHelper.HideLoader();
                        // On a network error the typed text goes back in the box so it can be sent
                        // again. Server and unexpected errors leave the box empty.
                        if (firstMessage != null) {
                            txtChatMessage.setText(firstMessage);
                        }
                    }

                    @Override
                    public void onUnexpectedError(Exception e) {
                        super.onUnexpectedError(e);
                        LoaderHelper.HideLoader();
                    }
                });
            }

            @Override
            public void onMatrixError(MatrixError e) {
                super.onMatrixError(e);
                LoaderHelper.HideLoader();
            }

            @Override
            public void onNetworkError(Exception e) {
                super.onNetworkError(e);
                LoaderHelper.HideLoader();
                // Same restore as for the invite's network error.
                if (firstMessage != null) {
                    txtChatMessage.setText(firstMessage);
                }
            }

            @Override
            public void onUnexpectedError(Exception e) {
                super.onUnexpectedError(e);
                LoaderHelper.HideLoader();
            }
        });
    }

    /**
     * Lets the user pick where to save the media of a message, then copies it there from the
     * media cache.
     */
    public void createDocument(Message message, String mediaUrl, String mediaMimeType) {
        // Kept in fields because the picker answers later, in onActivityResult, which copies from
        // these.
        documentMediaUrl = mediaUrl;
        documentMediaMimeType = mediaMimeType;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Without a MIME type any type is offered.
        intent.setType((mediaMimeType != null) ? mediaMimeType : "*/*");
        // The message body is offered as the file name.
        intent.putExtra(Intent.EXTRA_TITLE, message.body);
        try {
            startActivityForResult(intent, REQUEST_CREATE_DOCUMENT);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.chat_no_app_to_save_media), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty answers from either picker end here.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            // An image picked while no timeline fragment exists is dropped.
            if (requestCode == REQUEST_PICK_IMAGE && matrixMessageListFragment != null) {
                String mimeType = getContentResolver().getType(uri);
                byte[] image;
                // The whole image is read into memory. It is sent with its MIME type, or
                // image/jpeg when the resolver gives none, and the URI's last path segment as its
                // name.
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    image = readAll(in);
                }
                matrixMessageListFragment.sendImage(image, (mimeType != null) ? mimeType : "image/jpeg", uri.getLastPathSegment());
            } else if (requestCode == REQUEST_CREATE_DOCUMENT) {
                // Copies only media already in the cache; a null file means there is nothing to
                // save.
                File file = session.getMediasCache().mediaCacheFile(documentMediaUrl, documentMediaMimeType);
                if (file == null) {
                    return;
                }
                // try-with-resources closes both streams even if the write fails.
                try (InputStream in = new FileInputStream(file); OutputStream out = getContentResolver().openOutputStream(uri)) {
                    out.write(readAll(in));
                }
                Toast.makeText(this, getString(R.string.file_is_saved, uri.getLastPathSegment()), Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            // Read and write failures from either flow are shown as their message.
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Copies in chunks of up to 8192 bytes until read returns no more bytes.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
