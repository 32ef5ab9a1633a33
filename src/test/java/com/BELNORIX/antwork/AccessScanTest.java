/*
 * Robolectric tests that sign a member in, open the Scan tab, give CameraSource a code string,
 * then check what the app did. The checks cover the latest toast, texts on screen, the fragment in
 * content_frame, the arguments handed to the checkout, or records in the backend's state. scanTab
 * keeps the Host and the backend in static fields. So every test must start with it, both for
 * close() to end the app afterwards and for dayPasses and the attendance check to read the right
 * state. After a dialog or a refusal, some tests let two to four seconds of run time pass before
 * they scan again or check the next screen.
 */
package com.BELNORIX.antwork;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.BarCodeReader.camera.CameraSource;
import com.BELNORIX.antwork.Fragments.Booking.ResourceQRScannerFragment;
import com.BELNORIX.antwork.Fragments.Booking.ResourceDetailFragment;
import com.BELNORIX.antwork.Fragments.Campus.BuyDayAccessFragment;
import com.BELNORIX.antwork.Fragments.Campus.WorkSpacesFragment;
import com.BELNORIX.antwork.Fragments.Home.HomeFragment;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;
import com.BELNORIX.antwork.Fragments.Tools.AntworkFilesListFragment;
import com.BELNORIX.antwork.Fragments.Tools.GenericWebViewFragment;
import com.BELNORIX.antwork.Fragments.Tools.TrayItemsListFragment;
import com.BELNORIX.antwork.Fragments.Tools.VendingMachineItemsListFragment;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;
import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Scan tab: a code read by the camera goes to accesscontrol/CheckQRCode, and the action the
 * backend answers runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessScanTest {

    /**
     * Taken from TestBackend after each sign-in in scanTab; dayPasses and the attendance test read
     * and change its state.
     */
    private static Backend backend;
    /**
     * Set by scanTab so that close() ends the same Host the test used; each test's local Host
     * variable holds this same object.
     */
    private static Host host;

    /** Ends the app with the test, camera and all. */
    @After
    public void close() throws Exception {
        // Null when the test failed before scanTab assigned it.
        if (host != null)
            host.close();
        // Cleared so the next test's close() does not end a Host it never opened.
        host = null;
    }

    @Test
    public void doorCodeOfTheMembersSpaceOpensTheDoorAndReturnsHome() throws Exception {
        Host host = scanTab("lina.haddad@members.example", "Welcome-2026");

        scan(host, "door-downtown-main");

        assertEquals("Main door at Downtown is open.", ShadowToast.getTextOfLatestToast());
        // The toast comes first; the Home screen is only expected once two seconds of run time
        // have passed.
        host.run(Duration.ofSeconds(2));
        assertTrue(shown(host) instanceof HomeFragment);
    }

    @Test
    public void dayPassCodeUsesOneOfTheMembersDayPasses() throws Exception {
        Host host = scanTab("lina.haddad@members.example", "Welcome-2026");
        // Lina as user 1 at space 1. If she has no record there, dayPasses adds one holding 2, so
        // the toast must then read "Day passes left: 1."
        JsonObject passes = dayPasses(1, 1);
        int before = passes.get("Balance").getAsInt();

        scan(host, "day-downtown");
        // Answers the dialog the day-pass code brings up; the balance is only checked after this
        // answer.
        host.click("Yep");

        assertEquals("Door open. Day passes left: " + (before - 1) + ".", ShadowToast.getTextOfLatestToast());
        // Read again from the object dayPasses returned, so the backend must have lowered that
        // record's Balance.
        assertEquals(before - 1, passes.get("Balance").getAsInt());
    }

    @Test
    public void dayPassCodeWithoutPassesOffersToBuyThem() throws Exception {
        // Omar is used because he has no Downtown pass, which the message checked below bears out.
        Host host = scanTab("omar.benali@members.example", "Harbour-77");

        scan(host, "day-downtown");
        assertTrue(host.texts().contains("You have no day pass left for Downtown."));
        host.click("Buy day access");

        assertTrue(shown(host) instanceof BuyDayAccessFragment);
    }

    @Test
    public void attendanceCodeChecksTheEmployeeInWhereTheDeviceIs() throws Exception {
        // Location permission and the device position are set before sign-in and scan; the stored
        // check-in must carry this latitude, 33.6061, as text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Host.moveTo(33.6061, -7.632);
        Host host = scanTab("omar.benali@members.example", "Harbour-77");

        scan(host, "attendance-harbour");
        host.click("Check in");

        assertTrue(host.texts().contains("Your check-in has been recorded."));
        // Omar is user 2, and the attendance-harbour code must be stored as beacon 21.
        JsonObject attendance = backend.state.find("Attendances", "UserId", 2);
        assertEquals(21, attendance.get("QRCodeBeaconId").getAsInt());
        assertEquals("33.6061", attendance.get("Latitude").getAsString());
    }

    @Test
    public void refusedCheckOutLeavesTheScannerReadingCodes() throws Exception {
        Host host = scanTab("omar.benali@members.example", "Harbour-77");

        scan(host, "attendance-harbour");
        host.click("Check out");
        // Four seconds of run time after the refusal, then a different code must still open its
        // door: the scanner has to be reading again.
        host.run(Duration.ofSeconds(4));
        scan(host, "door-harbour-loft");

        assertEquals("Loft door at Harbour is open.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doorOfAnotherSpaceStaysShutWithTheBackendsReason() throws Exception {
        Host host = scanTab("lina.haddad@members.example", "Welcome-2026");

        scan(host, "door-harbour-loft");

        assertEquals("Your plan does not open Loft door at Harbour.", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the scanner as the shown screen.
        assertTrue(shown(host) instanceof ResourceQRScannerFragment);
    }

    @Test
    public void unknownCodeShowsTheBackendsReason() throws Exception {
        Host host = scanTab("lina.haddad@members.example", "Welcome-2026");

        scan(host, "not-a-code-of-ours");

        assertEquals("This code is not known here.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roomCodeTakesTheNextHourOfTheRoomToTheCheckout() throws Exception {
        Host host = scanTab("lina.haddad@members.example", "Welcome-2026");

        scan(host, "room-downtown-atlas");

        assertTrue(shown(host) instanceof ConfirmPaymentFragment);
        // fromTime is the start of the next whole hour and may carry a leading zero, so that zero
        // is stripped before comparing. At 08:40 the expected hour is 9 and "09:00" becomes
        // "9:00"; at 14:10, "15:00" stays as it is.
        Bundle arguments = shown(host).getArguments();
        assertEquals(1, arguments.getInt("resourceId"));
        assertEquals(LocalDate.now().toString(), arguments.getString("onDate"));
        assertEquals(LocalTime.now().plusHours(1).getHour() + ":00", arguments.getString("fromTime").replaceFirst("^0", ""));
        // no amount: the checkout looks up the room's price for that hour
        assertEquals(0f, arguments.getFloat(AntworkAppHelper.CREDIT_AMOUNT_TO_PAY_FROM_WALLET), 0f);
    }

    @Test
    public void codesOpenTheScreensTheirActionsName() throws Exception {
        // Each row pairs a code with the fragment class its action must open; the checkout row is
        // last because the loop stops there.
        Object[][] codes = {
                {"room-downtown-atlas-info", ResourceDetailFragment.class},
                {"tray-downtown", TrayItemsListFragment.class},
                {"vending-downtown", VendingMachineItemsListFragment.class},
                {"quick-workspaces", WorkSpacesFragment.class},
                {"quick-house-rules", GenericWebViewFragment.class},
                {"tv-downtown-lounge", AntworkFilesListFragment.class},
                {"pos-downtown-cafe", ConfirmPaymentFragment.class}};
        Host host = scanTab("lina.haddad@members.example", "Welcome-2026");
        // The callback fills this with the class of every fragment resumed in the activity's own
        // FragmentManager; false leaves child fragments out. contains() below then accepts a
        // screen even if it was replaced right after.
        List<Class<?>> opened = new ArrayList<>();
        ((AntworkMainLeftDrawerActivity) host.current()).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentResumed(FragmentManager manager, Fragment fragment) {
                        opened.add(fragment.getClass());
                    }
                }, false);
        for (Object[] code : codes) {
            scan(host, (String) code[0]);
            // The code is the failure message, so a failing row names itself.
            assertTrue(code[0].toString(), opened.contains(code[1]));
            // The checkout is not left by backing out; it ends the walk.
            if (code[1] == ConfirmPaymentFragment.class)
                break;
            // Back is pressed at most three times, stopping once the tab bar is shown again;
            // openScanTab then asserts the scanner is back before the next row.
            for (int i = 0; i < 3 && !host.current().findViewById(R.id.llTabBarContainer).isShown(); i++)
                host.back();
            openScanTab(host);
        }
    }

    @Test
    public void codesShowTheDialogsTheirActionsName() throws Exception {
        Host host = scanTab("lina.haddad@members.example", "Welcome-2026");

        scan(host, "partner-bakery");
        assertTrue(host.texts().contains("10% off at the corner bakery for members."));
        host.click("Got it!");
        // Lets time pass after the offer dialog is dismissed, before the next code is shown to the
        // camera.
        host.run(Duration.ofSeconds(4));
        scan(host, "report-downtown-kitchen");
        // The report code must bring up a list that includes the kitchen's Coffee machine.
        assertTrue(host.texts().contains("Coffee machine"));
    }

    @Test
    public void quickAccessToAScreenTheAppLacksShowsTheFailureAlert() throws Exception {
        Host host = scanTab("lina.haddad@members.example", "Welcome-2026");

        scan(host, "quick-unknown");

        // The failure alert is shown while the scanner stays in content_frame.
        assertTrue(host.texts().contains("Oops!"));
        assertTrue(shown(host) instanceof ResourceQRScannerFragment);
    }

    /** Signs the member in and taps the Scan tab, the middle one. */
    private static Host scanTab(String email, String password) throws Exception {
        // Camera permission is in place before openScanTab opens the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Stored in the static field as well as returned, so close() ends it after the test.
        host = TestBackend.signIn(email, password);
        // Read after signIn, and used by every later state check in the test.
        backend = TestBackend.backend();
        openScanTab(host);
        return host;
    }

    private static void openScanTab(Host host) throws Exception {
        ((ViewGroup) host.current().findViewById(R.id.llTabBarContainer)).getChildAt(2).performClick();
        // Lets the tab switch finish before checking that the scanner is shown; every scan relies
        // on this.
        host.waitIdle();
        assertTrue(shown(host) instanceof ResourceQRScannerFragment);
    }

    /** The member's day passes bought for the space; two are bought when there are none. */
    private static JsonObject dayPasses(int userId, int spaceId) {
        // The first of the user's balance records with a matching SpaceId is returned as found;
        // its Balance is whatever the test data holds.
        for (JsonElement item : backend.state.where("DayAccessBalances", "UserId", userId)) {
            if (item.getAsJsonObject().get("SpaceId").getAsInt() == spaceId)
                return item.getAsJsonObject();
        }
        // No record for that space: one is added with a Balance of 2, so one pass can be used and
        // one left.
        JsonObject passes = new JsonObject();
        passes.addProperty("UserId", userId);
        passes.addProperty("SpaceId", spaceId);
        passes.addProperty("Balance", 2);
        backend.state.list("DayAccessBalances").add(passes);
        return passes;
    }

    /** Puts the code in front of the camera. */
    private static void scan(Host host, String code) throws Exception {
        // Fails at the scan itself when showCode returns false, not later at an unrelated check.
        assertTrue(CameraSource.showCode(code));
        // Waits for the lookup and the action it triggers to settle before the caller asserts.
        host.waitIdle();
    }

    private static Fragment shown(Host host) {
        // The cast assumes the main drawer activity is current; the result is whatever fragment
        // sits in content_frame.
        return ((AntworkMainLeftDrawerActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
