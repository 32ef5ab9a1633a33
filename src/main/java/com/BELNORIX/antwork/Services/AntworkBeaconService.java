/*
 * Scans for beacons in one region UUID and reacts to the first beacon in each scan result.
 * onStartCommand reads the region UUID, a reference RSSI and the known beacons from the intent. It
 * then sets up a BeaconManager and starts ranging once the manager's service is ready. The
 * listener skips a reading when there is no main activity, a beacon check is locked, or the QR
 * scanner is visible in the foreground. A known public beacon prompts the user at most once per
 * ten minutes, by notification in the background or by dialog in the foreground. Other beacons are
 * checked straight away when their signal is at least as strong as the reference.
 */
package com.BELNORIX.antwork.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.BELNORIX.antwork.Activities.NFCRouterActivity;
import com.BELNORIX.antwork.DTOs.UserQRCodeBeaconDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.MainLeftDrawerActivity;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

public class AntworkBeaconService extends Service {

    private BeaconManager beaconManager;

    /**
     * When true and the app is in the foreground, every reading is ignored.
     */
    public static boolean isQRScannerVisible;

    /**
     * Set when a public-beacon prompt is shown and cleared 600000 ms (ten minutes) later, so
     * repeated readings of a public beacon don't prompt again within that time.
     */
    private boolean isPopupNotificationLocked;

    @Override
    public IBinder onBind(Intent intent) {
        isPopupNotificationLocked = false;
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system gets a null intent; returning here avoids
        // ranging without the extras.
        if (intent == null) {
            return START_NOT_STICKY;
        }

        // The extra must be present: a missing one throws at toLowerCase before the empty check
        // below.
        final String regionUUID = intent.getStringExtra("regionUUID").toLowerCase();
        // Reference signal strength; it is 0 if the extra is absent.
        final double beaconAndroidRSSI = intent.getDoubleExtra("rssi", 0);
        final ArrayList<UserQRCodeBeaconDTO> lstAvailableBeacons = (ArrayList<UserQRCodeBeaconDTO>) intent.getSerializableExtra("lstAvailableBeacons");

        final String authToken = AppHelper.getTokenUserLoggedIn(this);

        // With no signed-in user nothing is ranged.
        if (AntworkAppHelper.isStringNullOrEmpty(regionUUID) || authToken == null) {
            return START_NOT_STICKY;
        }

        // A fresh manager is created on every start command that gets past the checks, and the
        // previous one is disconnected first.
        if (beaconManager != null) {
            beaconManager.disconnect();
        }
        beaconManager = new BeaconManager(getApplicationContext());

        beaconManager.setScanStatusListener(new BeaconManager.ScanStatusListener() {
            @Override
            public void onScanStart() {
                System.out.println("start scan from antwork service");
            }

            @Override
            public void onScanStop() {
                System.out.println("stop scan from antwork service");
            }
        });

        beaconManager.setRangingListener(new BeaconManager.RangingListener() {
            @Override
            public void onBeaconsDiscovered(Region range, List list) {
                // The foreground dialog is shown on this activity, so readings are dropped while
                // it doesn't exist.
                if (MainLeftDrawerActivity.fragmentActivityThis == null) {
                    return;
                }

                if (AntworkAppHelper.IS_CHECKING_BEACON_LOCKED) {
                    return;
                }

                Boolean isAppInBackground = AntworkAppHelper.isAppInBackground(AntworkBeaconService.this);

                if (!isAppInBackground && AntworkBeaconService.isQRScannerVisible) {
                    return;
                }

                // Only the first beacon of each scan result is considered.
                if (list.size() > 0) {
                    Object tmpObject = list.get(0);

                    if (!(tmpObject instanceof Beacon)) {
                        return;
                    }

                    Beacon closeBeacon = (Beacon) tmpObject;

                    String beaconUUID = closeBeacon.getProximityUUID().toString();
                    int beaconRSSI = closeBeacon.getRssi();

                    // An RSSI of 0 is treated as no reading, and beacons outside the region UUID
                    // are ignored (case-insensitive).
                    if (beaconRSSI == 0 || !regionUUID.equalsIgnoreCase(beaconUUID)) {
                        return;
                    }

                    final UUID uuid = closeBeacon.getProximityUUID();
                    final int major = closeBeacon.getMajor();
                    final int minor = closeBeacon.getMinor();

                    UserQRCodeBeaconDTO beacon = null;

                    for (UserQRCodeBeaconDTO tmpBeacon : lstAvailableBeacons) {
                        if (tmpBeacon.getBeaconMajor() == major && tmpBeacon.getBeaconMinor() == minor &&
                                tmpBeacon.getBeaconUUID().equalsIgnoreCase(uuid.toString())) {
                            beacon = tmpBeacon;
                            break;
                        }
                    }

                    // Drops weak readings on both paths below: reference -60 and reading -95 give
                    // 35, which is dropped; a reading of -85 gives 25 and is kept.
                    if ((int) (beaconAndroidRSSI - beaconRSSI) > 30) {
                        return;
                    }

                    // A beacon that is not in the known list leaves beacon null and goes to the
                    // else-if below.
                    if (beacon != null && beacon.isPublic()) {
                        if (!isPopupNotificationLocked) {
                            isPopupNotificationLocked = true;

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isPopupNotificationLocked = false;
                                }
                            }, 600000);

                            // In the background a notification is posted; tapping it opens
                            // NFCRouterActivity with the beacon's UUID, major and minor.
                            if (isAppInBackground) {
                                Bundle bundle = new Bundle();
                                bundle.putString("BeaconUUID", String.valueOf(uuid));
                                bundle.putInt("BeaconMajor", major);
                                bundle.putInt("BeaconMinor", minor);

                                Intent resultIntent = new Intent(AntworkBeaconService.this, NFCRouterActivity.class);
                                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                resultIntent.putExtras(bundle);

                                // Request code 0 and notification id 0 are fixed, so each new
                                // prompt replaces the previous notification and its pending
                                // intent.
                                PendingIntent resultPendingIntent = PendingIntent.getActivity(AntworkBeaconService.this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
                                NotificationCompat.Builder mBuilder =
                                        new NotificationCompat.Builder(AntworkBeaconService.this)
                                                .setCategory(Notification.CATEGORY_MESSAGE)
                                                .setColor(AntworkBeaconService.this.getResources().getColor(R.color.antworkGreen))
                                                .setSmallIcon(R.drawable.ic_notification_icon)
                                                .setContentTitle(AntworkBeaconService.this.getString(R.string.app_name))
                                                .setStyle(new NotificationCompat.BigTextStyle().bigText(String.format(AntworkBeaconService.this.getString(R.string.beacon_detection_notification), beacon.getLabel())))
                                                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                                                .setAutoCancel(true)
                                                .setContentIntent(resultPendingIntent)
                                                .setPriority(1)
                                                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                                NotificationManager mNotifyMgr = (NotificationManager) AntworkBeaconService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                                mNotifyMgr.notify(0, mBuilder.build());
                            } else {
                                // In the foreground, IS_CHECKING_BEACON_LOCKED makes the listener
                                // skip every reading for 20000 ms (20 s), while the user sees a
                                // 400 ms vibration and a dialog whose confirm button runs
                                // checkBeacon.
                                AntworkAppHelper.IS_CHECKING_BEACON_LOCKED = true;

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AntworkAppHelper.IS_CHECKING_BEACON_LOCKED = false;
                                    }
                                }, 20000);

                                Vibrator vibrator = (Vibrator) AntworkBeaconService.this.getSystemService(VIBRATOR_SERVICE);
                                vibrator.vibrate(400);

                                AntworkAppHelper.showTwoButtonsDialog(MainLeftDrawerActivity.fragmentActivityThis, AntworkBeaconService.this.getString(R.string.heads_up),
                                        String.format(AntworkBeaconService.this.getString(R.string.UIMessages_beacon_nearby), beacon.getLabel()),
                                        AntworkBeaconService.this.getString(R.string.yep),
                                        AntworkBeaconService.this.getString(R.string.nope),
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                AntworkAppHelper.checkBeacon(AntworkBeaconService.this, String.valueOf(uuid), major, minor, false);
                                                return null;
                                            }
                                        },
                                        null, 2, R.drawable.ic_public_door_detection, isAppInBackground);
                            }
                        }
                    } else if (beaconRSSI >= beaconAndroidRSSI) {
                        AntworkAppHelper.checkBeacon(AntworkBeaconService.this, String.valueOf(uuid), major, minor, isAppInBackground);
                    }
                }
            }
        });

        // Scan period and wait time in milliseconds: scans are longer and less frequent in the
        // background than in the foreground.
        beaconManager.setBackgroundScanPeriod(5000, 10000);
        beaconManager.setForegroundScanPeriod(1000, 5000);

        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                // Ranging can start only once the manager is connected. Null major and minor match
                // every beacon with this UUID, and UUID.fromString throws if the extra is not a
                // valid UUID.
                beaconManager.startRanging(new Region("rid", UUID.fromString(regionUUID), null, null));
            }
        });

        // Asks the system to restart the service after it is killed; that restart arrives with the
        // null intent handled above.
        return START_STICKY;
    }

    /**
     * Stopping the service (as signing out does) stops the ranging too.
     */
    @Override
    public void onDestroy() {
        if (beaconManager != null) {
            beaconManager.disconnect();
        }
        super.onDestroy();
    }
}
