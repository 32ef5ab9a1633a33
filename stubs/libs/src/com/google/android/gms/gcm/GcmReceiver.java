// Stand-in for GCM's GcmReceiver (play-services-gcm, not served here): a messaging service, so
// this only hands a received message to the app's own service that handles its action, under a
// wake lock that completeWakefulIntent (inherited) releases.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives a message broadcast and starts the app's service for its action, keeping the device
 * awake until that service calls completeWakefulIntent.
 */
public class GcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent.getAction()).setPackage(context.getPackageName());
        if (intent.getExtras() != null) {
            service.putExtras(intent.getExtras());
        }
        startWakefulService(context, service);
    }
}
