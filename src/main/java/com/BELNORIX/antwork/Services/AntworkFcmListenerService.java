/*
 * Handles incoming push messages. When the current notification has no custom payload, the message
 * is treated as a chat wake-up. The chat event stream service is then started once a default
 * session exists, and a catch-up is requested on every such message. Otherwise the JSON payload is
 * parsed and a notification is posted that opens RouterActivity with the target view, parameters
 * and notification id. The bottom-bar and launcher badge counts are then updated from the data's
 * "badge" value.
 */
package com.BELNORIX.antwork.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Activities.RouterActivity;
import com.BELNORIX.antwork.Activities.SignInActivity;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkApplication;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.matrix.util.ChatHelper;
import com.BELNORIX.antwork.matrix.util.Matrix;
import com.BELNORIX.base.Notification.BaseFcmListenerService;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.gcm.GcmReceiver;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class AntworkFcmListenerService extends BaseFcmListenerService {
    private static final String LOG_TAG = AntworkFcmListenerService.class.getSimpleName();

    /**
     * Set once the event stream service has been started, so later chat messages only request a
     * catch-up.
     */
    private Boolean mCheckLaunched = false;
    private Handler handler = null;

    public static final int NOTIFICATION_NOT_READ_STATUS = 1;
    public static final int NOTIFICATION_READ_STATUS = 2;
    public static final int NOTIFICATION_READ_AND_OPENED_STATUS = 3;

    /**
     * These keys name both the entries read from the JSON payload and the extras passed to
     * RouterActivity.
     */
    public static final String NOTIFICATION_PARAMS_KEY = "Params";
    public static final String NOTIFICATION_ANDROID_VIEW_KEY = "AndroidView";
    public static final String NOTIFICATION_VIEW_KEY = "RedirectToView";
    public static final String NOTIFICATION_CHANNEL_ID = "AntworkNotificationChannel";
    public static final String NOTIFICATION_ID_KEY = "NotificationId";

    /**
     * Sets static defaults declared in BaseFcmListenerService: SignInActivity as the default
     * activity and the app logo as the icon.
     */
    public static void initMyGcmListener() {
        defaultClassActivity = SignInActivity.class;
        iconResourceId = R.drawable.antwork_logo;
    }

    @Override
    public void sendNotification(String message, Map data) {
        // A null notification or a notification without a custom payload takes the chat path and
        // returns early.
        if (getTnlNotification() == null || getTnlNotification().getCustomPayload() == null) {
            Log.d(LOG_TAG, " onMessageReceived ");
            // Get a handler that can be used to post to the main thread
            if (handler == null) {
                // Created once on the application's main looper so the posted work runs on the
                // main thread.
                handler = new Handler(AntworkApplication.getInstance().getMainLooper());
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // launch server sync
                    if (!mCheckLaunched) {
                        Matrix matrix = Matrix.getInstance(getApplicationContext());

                        // Without a default session the stream is not started and the flag stays
                        // false, so the next message tries again; the catch-up still runs.
                        if (null != matrix.getDefaultSession()) {
                            ChatHelper.startEventStreamService(AntworkFcmListenerService.this);
                            mCheckLaunched = true;
                        }
                    }
                    ChatHelper.catchupEventStream(AntworkFcmListenerService.this);
                }
            });
            return;
        }

        HashMap<String, Object> payload;

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            TypeReference<HashMap<String, Object>> typeRef
                    = new TypeReference<HashMap<String, Object>>() {
            };

            // The payload must be a JSON object string; if parsing fails the map is empty and the
            // view and params extras end up null.
            payload = objectMapper.readValue((String) getTnlNotification().getCustomPayload(), typeRef);
        } catch (IOException e) {
            payload = new HashMap<>();
            e.printStackTrace();
        }

        Intent intent = new Intent(this, RouterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putSerializable(NOTIFICATION_VIEW_KEY, (Serializable) payload.get(NOTIFICATION_VIEW_KEY));
        bundle.putSerializable(NOTIFICATION_PARAMS_KEY, (Serializable) payload.get(NOTIFICATION_PARAMS_KEY));
        bundle.putInt(NOTIFICATION_ID_KEY, getTnlNotification().getNotificationId());
        intent.putExtras(bundle);

        // Using the notification id as the request code keeps separate pending intents for
        // separate notifications; each can fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, getTnlNotification().getNotificationId(), intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setCategory("msg")
                .setColor(getResources().getColor(R.color.antworkGreen))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setTicker(message)
                .setContentText(message)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = notificationBuilder.build();
        // Set on the built notification, after the builder's defaults were applied.
        notification.ledARGB = Color.BLUE;

        // The notify id comes from the clock, not from getNotificationId, so each posted
        // notification normally gets its own slot.
        int notificationUniqueID = createUniqueNotificationID();

        notificationManager.notify(notificationUniqueID, notification);

        // The badge value must parse as an int, otherwise parseInt throws; without one the count
        // is 0, which hides the bottom-bar count.
        final int badgeCount = data.get("badge") != null ? Integer.parseInt(data.get("badge").toString()) : 0;

        // The bottom bar is updated only while the main activity exists, and on its UI thread; a
        // missing badge sends 0.
        if (AntworkMainLeftDrawerActivity.fragmentActivityThis != null) {
            AntworkMainLeftDrawerActivity.fragmentActivityThis.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AntworkAppHelper.showHideBottomBarNotificationCount(AntworkMainLeftDrawerActivity.fragmentActivityThis, badgeCount);
                }
            });
        }

        // The launcher badge is changed only when the data carries a badge, unlike the bottom bar.
        if (data.get("badge") != null) {
            ShortcutBadger.applyCount(getApplicationContext(), badgeCount);
        }

        GcmReceiver.completeWakefulIntent(intent);
    }

    /**
     * Builds the id from day, hour, minute and second: the 25th at 14:03:07 gives 25140307. The
     * largest value, 31235959, fits in an int. Two notifications in the same second share an id,
     * so the later one replaces the earlier.
     */
    public int createUniqueNotificationID() {
        Date now = new Date();
        return Integer.parseInt(new SimpleDateFormat("ddHHmmss",  Locale.US).format(now));
    }
}
