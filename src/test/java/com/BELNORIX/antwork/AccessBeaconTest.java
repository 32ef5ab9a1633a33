/*
 * Each test signs a member in through TestBackend and restarts the app with the kept token. It
 * then feeds a beacon reading, an NFC tag or a location change through the Host. Finally it checks
 * the toast, dialog, notification or stored attendance that results.
 */
package com.BELNORIX.antwork;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;

import com.BELNORIX.TestBackend;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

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

    /**
     * Set by startSignedIn; it stays null when signing in throws, which close checks before ending
     * the app.
     */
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

        // The last argument is the signal strength: -60 passes the threshold that the -80 of the
        // next test falls below, and the middle 2 marks the private beacon.
        host.beaconInRange(100, 2, -60);

        assertEquals("Atlas room door at Downtown is open.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privateBeaconBelowTheSignalThresholdIsNotChecked() throws Exception {
        startSignedIn("lina.haddad@members.example", "Welcome-2026");

        host.beaconInRange(100, 2, -80);

        // Only the door toast is ruled out; any other latest toast, or none at all, lets the test
        // pass.
        assertNotEquals("Atlas room door at Downtown is open.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publicBeaconAsksBeforeOpening() throws Exception {
        startSignedIn("lina.haddad@members.example", "Welcome-2026");

        host.beaconInRange(100, 1, -60);
        // A public beacon asks first, so the door opens only once Yep is tapped.
        assertTrue(host.texts().contains("You're near Main door. Unlock it?"));
        host.click("Yep");

        assertEquals("Main door at Downtown is open.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publicBeaconWithTheAppInTheBackgroundNotifiesAndTheTapOpens() throws Exception {
        startSignedIn("lina.haddad@members.example", "Welcome-2026");
        // Marking the app's only process as background makes the beacon handler post a
        // notification instead of showing the question dialog.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, new String[]{RuntimeEnvironment.getApplication().getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        host.beaconInRange(100, 1, -60);
        Notification notification = host.notifications().get(0).getNotification();
        assertEquals("You're near Main door. Tap to unlock it.", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Tapping the notification does what Yep does in the foreground case, so the same door
        // toast follows.
        host.tapNotification(0);

        assertEquals("Main door at Downtown is open.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nfcTagOfADoorOpensIt() throws Exception {
        startSignedIn("lina.haddad@members.example", "Welcome-2026");

        // The tag's record type and id bytes name the Atlas room door, giving the same toast as
        // its private beacon.
        host.readNfcTag("estimote.com:id", new byte[]{0x0a, 0x1b, 0x2c, 0x3d, 0x4e, 0x5f});

        assertEquals("Atlas room door at Downtown is open.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationTakenAfterTheMemberReturnsToTheAppGoesWithTheCheckIn() throws Exception {
        // Location is granted and set before sign-in, then moved, so the check-in must carry the
        // second fix, taken after leaveAndReturn, not the one from sign-in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.moveTo(33.5731, -7.5898);
        startSignedIn("omar.benali@members.example", "Harbour-77");
        Host.moveTo(33.6061, -7.632);
        host.leaveAndReturn();

        host.beaconInRange(200, 1, -60);
        host.click("Check in");

        JsonObject attendance = TestBackend.backend().state.find("Attendances", "UserId", 2);
        // 33.6061 is the latitude of the second moveTo, which shows the fix was refreshed on
        // return.
        assertEquals("33.6061", attendance.get("Latitude").getAsString());
    }

    /** Signs the member in, then starts the app again with the token kept, as after a reboot. */
    private void startSignedIn(String email, String password) throws Exception {
        // The token stays stored across restart, so the app comes back signed in and its beacon
        // ranging starts from launch.
        host = TestBackend.signIn(email, password);
        host.restart();
    }
}
