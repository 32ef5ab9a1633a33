package com.BELNORIX.antwork;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.BELNORIX.TestBackend;
import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import stubs.backend.Backend;
import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Beacons in range, NFC tags and the device's location: AntworkBeaconService ranges the region
 * and the member's beacons that the backend names, a beacon leads to accesscontrol/CheckBeacon,
 * a tag to NFCRouterActivity and accesscontrol/CheckBeaconByDeviceId.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessBeaconTest {

    private static final UUID REGION = UUID.fromString("b9407f30-f5f8-466e-aff9-25556b57fe6d");

    private Host host;

    /** Ends the app with the test, beacon service and all. */
    @After
    public void close() throws Exception {
        if (host != null)
            host.close();
    }

    @Test
    public void privateBeaconInRangeOpensItsDoor() throws Exception {
        startSignedIn("lina.haddad@members.example", "Welcome-2026");

        inRange(100, 2, -60);

        assertEquals("Atlas room door at Downtown is open.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privateBeaconBelowTheSignalThresholdIsNotChecked() throws Exception {
        startSignedIn("lina.haddad@members.example", "Welcome-2026");

        inRange(100, 2, -80);

        assertNotEquals("Atlas room door at Downtown is open.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publicBeaconAsksBeforeOpening() throws Exception {
        startSignedIn("lina.haddad@members.example", "Welcome-2026");

        inRange(100, 1, -60);
        assertTrue(host.texts().contains("You're near Main door. Unlock it?"));
        host.click("Yep");

        assertEquals("Main door at Downtown is open.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publicBeaconWithTheAppInTheBackgroundNotifiesAndTheTapOpens() throws Exception {
        startSignedIn("lina.haddad@members.example", "Welcome-2026");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, new String[]{RuntimeEnvironment.getApplication().getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        inRange(100, 1, -60);
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("You're near Main door. Tap to unlock it.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        notification.contentIntent.send();
        host.waitIdle();

        assertEquals("Main door at Downtown is open.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nfcTagOfADoorOpensIt() throws Exception {
        startSignedIn("lina.haddad@members.example", "Welcome-2026");
        NdefRecord record = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE, "estimote.com:id".getBytes(StandardCharsets.US_ASCII),
                new byte[0], new byte[]{0x0a, 0x1b, 0x2c, 0x3d, 0x4e, 0x5f});
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse("vnd.android.nfc://ext/estimote.com:id"));
        tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});

        host.open(tag);
        host.waitIdle();

        assertEquals("Atlas room door at Downtown is open.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationTakenAfterTheMemberReturnsToTheAppGoesWithTheCheckIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        moveTo(33.5731, -7.5898);
        startSignedIn("omar.benali@members.example", "Harbour-77");
        moveTo(33.6061, -7.632);
        host.leaveAndReturn();

        inRange(200, 1, -60);
        host.click("Check in");

        JsonObject attendance = TestBackend.backend().state.find("Attendances", "UserId", 2);
        assertEquals("33.6061", attendance.get("Latitude").getAsString());
    }

    /** Signs the member in, then starts the app again with the token kept, as after a reboot. */
    private void startSignedIn(String email, String password) throws Exception {
        TestBackend.signIn(email, password).close();
        host = new Host();
        host.launch();
        host.waitIdle();
    }

    /** The device's location provider reports a fix here. */
    private static void moveTo(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** One beacon of the region comes in range with this signal. */
    private void inRange(int major, int minor, int rssi) throws Exception {
        BeaconManager.deliverBeacons(Collections.singletonList(new Beacon(REGION, major, minor, rssi)));
        host.waitIdle();
    }
}
