/*
 * Fetches the Firebase instance token on the IntentService worker thread, stores it through
 * AppHelper, subscribes to the fixed topic list and records in default shared preferences whether
 * all of this succeeded. Whatever the outcome, a local REGISTRATION_COMPLETE broadcast follows, so
 * receivers must read SENT_TOKEN_TO_SERVER to learn the result.
 */
package com.BELNORIX.base.Notification;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";


    /**
     * Each name is prefixed with /topics/ in subscribeTopics, so "global" becomes
     * "/topics/global".
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {


            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();

            System.out.println("AppSettings_gcm_SenderId = " + getString(R.string.AppSettings_gcm_SenderId));

            String token = instanceID.getToken();
            // A missing token is turned into an exception so that it follows the same failure
            // path, which writes false to the preference.
            if (token == null) {
                throw new IOException("Token not yet available");
            }

            AppHelper.setDeviceToken(getApplicationContext(),token);

            Log.i(TAG, "GCM Registration Token received");

            subscribeTopics(token);

            // Set to true only after the token has been stored and every topic subscription call
            // has returned without throwing.
            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, true).apply();



        } catch (Exception e) {

            Log.d(TAG, "Failed to complete token refresh", e);

            sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent(REGISTRATION_COMPLETE);


        // Sent after both branches, so listeners are notified on failure too.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void subscribeTopics(String token) throws IOException {
        FirebaseMessaging pubSub = FirebaseMessaging.getInstance();
        for (String topic : TOPICS) {
            pubSub.subscribeToTopic("/topics/" + topic);
        }
    }
}
