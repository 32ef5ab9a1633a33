package com.BELNORIX.antwork.matrix.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.matrix.activity.RoomActivity;
import com.BELNORIX.antwork.matrix.db.MatrixContentProvider;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.TNLCallable;

import org.json.JSONArray;
import org.json.JSONException;
import org.matrix.androidsdk.HomeServerConnectionConfig;
import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.data.RoomSummary;
import org.matrix.androidsdk.rest.callback.ApiCallback;
import org.matrix.androidsdk.rest.client.LoginRestClient;
import org.matrix.androidsdk.rest.model.Credentials;
import org.matrix.androidsdk.rest.model.MatrixError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The member's chat: sign-in with the chat credentials the backend hands over, the session's
 * event stream, unread counts, rooms the member deleted from his list, opening a room, and
 * saving or opening the media of messages.
 */
public class ChatHelper {

    private static final String LOG_TAG = "ChatHelper";
    private static final String CHAT_DELETED_ROOMS = "CHAT_DELETED_ROOMS";

    public static boolean hasChatToken(Context context) {
        return Matrix.getInstance(context).hasCredentials();
    }

    /**
     * Signs in to the chat, keeps the session and starts it. The callback (may be null) is told
     * whether the chat is ready.
     */
    public static void loginChat(final Activity activity, String userName, String password, final TNLCallable<Void, Boolean> callback) {
        final HomeServerConnectionConfig hsConfig = new HomeServerConnectionConfig(Uri.parse(activity.getString(R.string.chat_home_server_url)));
        new LoginRestClient(hsConfig).loginWithUser(userName, password, new ApiCallback<Credentials>() {
            @Override
            public void onSuccess(Credentials credentials) {
                Matrix.getInstance(activity).createSession(hsConfig, credentials);
                syncChatAfterLogin(activity, callback);
            }

            @Override
            public void onNetworkError(Exception e) {
                onLoginFailed(e.getLocalizedMessage(), callback);
            }

            @Override
            public void onMatrixError(MatrixError e) {
                onLoginFailed(e.getLocalizedMessage(), callback);
            }

            @Override
            public void onUnexpectedError(Exception e) {
                onLoginFailed(e.getLocalizedMessage(), callback);
            }
        });
    }

    private static void onLoginFailed(String message, TNLCallable<Void, Boolean> callback) {
        Log.e(LOG_TAG, "chat login failed: " + message);
        if (callback != null) {
            callback.call(false);
        }
    }

    /**
     * Syncs the stored session and starts its event stream. A session the chat server no longer
     * knows is dropped, and the member signs in again with the chat credentials of his profile.
     */
    public static void syncChatAfterLogin(final Activity activity, final TNLCallable<Void, Boolean> callback) {
        MXSession session = Matrix.getInstance(activity).getDefaultSession();
        if (session == null) {
            onLoginFailed("no chat session", callback);
            return;
        }
        session.startEventStream(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void info) {
                if (callback != null) {
                    callback.call(true);
                }
            }

            @Override
            public void onNetworkError(Exception e) {
                onLoginFailed(e.getLocalizedMessage(), callback);
            }

            @Override
            public void onMatrixError(MatrixError e) {
                if (!MatrixError.UNKNOWN_TOKEN.equals(e.errcode)) {
                    onLoginFailed(e.getLocalizedMessage(), callback);
                    return;
                }
                Matrix.getInstance(activity).clearSession();
                AntworkApiHelper.getUserDetails(activity, false, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
                    @Override
                    public Void call(AntworkUserProfileDTO userProfile) {
                        if (userProfile != null && !AppHelper.isStringNullOrEmpty(userProfile.getChatUsername())
                                && !AppHelper.isStringNullOrEmpty(userProfile.getChatPassword())) {
                            loginChat(activity, userProfile.getChatUsername(), userProfile.getChatPassword(), callback);
                        } else {
                            onLoginFailed("no chat credentials", callback);
                        }
                        return null;
                    }
                });
            }

            @Override
            public void onUnexpectedError(Exception e) {
                onLoginFailed(e.getLocalizedMessage(), callback);
            }
        });
    }

    /**
     * Signs out of the chat and forgets the session and the deleted rooms.
     */
    public static void logout(Activity activity) {
        MXSession session = Matrix.getInstance(activity).getDefaultSession();
        if (session != null) {
            session.logout(null);
        }
        Matrix.getInstance(activity).clearSession();
        AppHelper.setSharedPreferences(activity, CHAT_DELETED_ROOMS, null);
    }

    /**
     * The unread messages of all the member's rooms but the deleted ones; 0 without a session.
     */
    public static int getUnreadChatNotificationsCount(Context context) {
        MXSession session = Matrix.getInstance(context).getDefaultSession();
        int count = 0;
        if (session != null) {
            for (RoomSummary summary : session.getDataHandler().getStore().getSummaries()) {
                if (!isRoomDeleted(context, summary.getRoomId())) {
                    count += summary.getUnreadEventsCount();
                }
            }
        }
        return count;
    }

    /**
     * Starts the event stream of the member's session, which keeps it in step with the chat
     * server.
     */
    public static void startEventStreamService(Context context) {
        MXSession session = Matrix.getInstance(context).getDefaultSession();
        if (session != null) {
            session.startEventStream(null);
        }
    }

    /**
     * Fetches at once what the chat server has that the session has not.
     */
    public static void catchupEventStream(Context context) {
        MXSession session = Matrix.getInstance(context).getDefaultSession();
        if (session != null) {
            session.sync();
        }
    }

    /**
     * Opens a room.
     */
    public static void goToRoomPage(MXSession session, String roomId, Activity activity) {
        goToRoomPage(session, roomId, activity, null, null, false);
    }

    /**
     * Opens a room; without a room id, the direct chat with chatUserName (shown as fullName),
     * whose room is made at once when createRoomNow, else with the first message.
     */
    public static void goToRoomPage(MXSession session, String roomId, Activity activity, String chatUserName, String fullName,
                                    boolean createRoomNow) {
        Intent intent = new Intent(activity, RoomActivity.class);
        intent.putExtra(RoomActivity.EXTRA_MATRIX_ID, session.getMyUserId());
        intent.putExtra(RoomActivity.EXTRA_ROOM_ID, roomId);
        intent.putExtra(RoomActivity.EXTRA_CHAT_USER_NAME, chatUserName);
        intent.putExtra(RoomActivity.EXTRA_CHAT_USER_FULL_NAME, fullName);
        intent.putExtra(RoomActivity.EXTRA_CREATE_ROOM_NOW, createRoomNow);
        activity.startActivity(intent);
    }

    public static boolean isRoomDeleted(Context context, String roomId) {
        JSONArray rooms = getDeletedRooms(context);
        for (int i = 0; i < rooms.length(); i++) {
            if (roomId.equals(rooms.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides a room from the member's chat list until he opens it again.
     */
    public static void addDeletedRoom(Context context, String roomId) {
        if (!isRoomDeleted(context, roomId)) {
            AppHelper.setSharedPreferences(context, CHAT_DELETED_ROOMS, getDeletedRooms(context).put(roomId).toString());
        }
    }

    public static void removeDeletedRoom(Context context, String roomId) {
        JSONArray rooms = getDeletedRooms(context);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < rooms.length(); i++) {
            if (!roomId.equals(rooms.optString(i))) {
                kept.put(rooms.optString(i));
            }
        }
        AppHelper.setSharedPreferences(context, CHAT_DELETED_ROOMS, kept.toString());
    }

    private static JSONArray getDeletedRooms(Context context) {
        String stored = AppHelper.getSharedPreferences(context, CHAT_DELETED_ROOMS);
        try {
            return (stored != null) ? new JSONArray(stored) : new JSONArray();
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Opens a saved media file with an app that shows its type.
     */
    public static void openMedia(Activity activity, String path, String mimeType) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(MatrixContentProvider.absolutePathToUri(activity, path), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.chat_no_app_to_open_media), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies a media file into the Downloads folder under its name (the cached file's name with
     * the extension of its type when it has none) and returns the copy's path, or null.
     */
    public static String saveMediaIntoDownloads(Context context, File file, String fileName, String mimeType) {
        String name = fileName;
        if (AppHelper.isStringNullOrEmpty(name) && file != null) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            name = file.getName() + ((extension != null) ? "." + extension : "");
        }
        return copyInto(file, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    /**
     * Copies an image file into the Pictures folder, makes it known to the gallery and returns
     * the copy's path, or null.
     */
    public static String saveImageIntoGallery(Context context, File file) {
        if (file == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        String extension = (options.outMimeType != null) ? MimeTypeMap.getSingleton().getExtensionFromMimeType(options.outMimeType) : null;
        String path = copyInto(file, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + "." + ((extension != null) ? extension : "jpg"));
        if (path != null) {
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{options.outMimeType}, null);
        }
        return path;
    }

    /**
     * Copies a file into a folder, adding " (n)" to the name when it is taken; null on failure.
     */
    private static String copyInto(File file, File folder, String name) {
        if (file == null || name == null) {
            return null;
        }
        folder.mkdirs();
        int dot = name.lastIndexOf('.');
        String base = (dot > 0) ? name.substring(0, dot) : name;
        String extension = (dot > 0) ? name.substring(dot) : "";
        File target = new File(folder, name);
        for (int i = 1; target.exists(); i++) {
            target = new File(folder, base + " (" + i + ")" + extension);
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            Log.e(LOG_TAG, "saving " + name + " failed: " + e.getLocalizedMessage());
            return null;
        }
    }
}
