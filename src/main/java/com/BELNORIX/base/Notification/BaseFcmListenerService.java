/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived parses
 * numeric ids and a payload from the message's data map into a TNLNotification held in a field,
 * then always calls sendNotification, which builds a notification that opens defaultClassActivity
 * when tapped. The two static fields are shared by every instance and are read while building the
 * notification, so they must be set before a message arrives. getTnlNotification returns only the
 * most recently parsed message, or null before the first one.
 */
package com.BELNORIX.base.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.BELNORIX.base.DTOs.TNLNotification;
import com.BELNORIX.base.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class BaseFcmListenerService extends FirebaseMessagingService {

    /**
     * The activity opened from the notification and the small icon resource; both are read on
     * every sendNotification call, so they must be assigned beforehand.
     */
    public static  Class defaultClassActivity;
    public static  int iconResourceId;

    private TNLNotification tnlNotification;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map map = remoteMessage.getData();

        String message = (String) map.get("message");

        try {

            tnlNotification = new TNLNotification();
            // Each id is parsed only when its key is present. A non-numeric value such as "abc"
            // throws, and because every step shares one try block, the remaining fields,
            // CustomPayload included, stay unset. The notification is still sent below.
            if(map.get("NotificationId") != null) {
                tnlNotification.setNotificationId(Integer.parseInt((String) map.get("NotificationId")));
            }
            if(map.get("NotificationTypeId") != null) {
                tnlNotification.setNotificationTypeId(Integer.parseInt((String) map.get("NotificationTypeId")));
            }
            if(map.get("SenderUserId") != null) {
                tnlNotification.setSenderUserId(Integer.parseInt((String) map.get("SenderUserId")));
            }

            tnlNotification.setCustomPayload((String)map.get("CustomPayload"));


        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Runs whether or not parsing succeeded, using the raw "message" text read before the try
        // block.
        sendNotification(message,map);

    }

    /**
     * Shows the received message as a notification.
     *
     * @param message message text received.
     */
    public void sendNotification(String message,Map map) {

        Intent intent = new Intent(this, defaultClassActivity);

        // CLEAR_TOP brings an existing instance of the activity forward instead of stacking a new
        // copy on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // Request code 0 with FLAG_ONE_SHOT means the tap intent can be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);


        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setCategory("msg")
                 .setSmallIcon(iconResourceId)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setTicker(message)
                .setContentText(message)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);


        // The fixed id 0 means each new message replaces the notification already shown rather
        // than adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }

    public TNLNotification getTnlNotification() {
        return tnlNotification;
    }
}
