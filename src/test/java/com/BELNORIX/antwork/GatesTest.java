package com.BELNORIX.antwork;

import android.widget.TextView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Activities.GetStartedActivity;
import com.BELNORIX.antwork.Fragments.Booking.ResourceListingFragment;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The gates of the main screen: the subscription check, the booking-expiry dialog and the
 * mandatory app update, each met by a member of the backend's data.
 */
@RunWith(RobolectricTestRunner.class)
public class GatesTest {

    @Test
    public void lapsedPlanSignsTheMemberOutForGood() throws Exception {
        Host host = TestBackend.signIn("sara.idrissi@members.example", "Lapsed-2020");
        assertTrue(host.current() instanceof GetStartedActivity);

        host.click("OK");
        host.back();
        assertNull(host.current());
    }

    @Test
    public void lapsedCompanyPlanIsExplainedBeforeSigningOut() throws Exception {
        Host host = TestBackend.signIn("hamza.alami@members.example", "Atlas-0505");
        assertTrue(host.texts().contains("Your company's plan is no longer valid. Please contact your company's admin."));

        host.click("Got it!");
        assertTrue(host.current() instanceof GetStartedActivity);
    }

    @Test
    public void planInItsGracePeriodGoesToTheRenewal() throws Exception {
        Host host = TestBackend.signIn("nadia.amrani@members.example", "Renew-0404");

        assertTrue(MainScreenTest.screen(host) instanceof ConfirmPaymentFragment);
        assertTrue(MainScreenTest.screen(host).getArguments().getBoolean("isRenewSubscription"));
        assertEquals(14, MainScreenTest.screen(host).getArguments().getInt("currentUserSubscriptionPlanId"));
    }

    @Test
    public void endedBookingOffersAnotherRoomOfItsKind() throws Exception {
        Host host = TestBackend.signIn("mehdi.tazi@members.example", "Rooms-0606");
        assertTrue(host.texts().contains("Your meeting-room booking has ended. Need another room?"));

        host.click("Book another room");
        assertTrue(MainScreenTest.screen(host) instanceof ResourceListingFragment);
        assertEquals(1, MainScreenTest.screen(host).getArguments().getInt("RESOURCE_TYPE_CATEGORY_ID"));
        assertEquals("Meeting rooms", ((TextView) host.current().getActionBar().getCustomView().findViewWithTag("txtTitle")).getText().toString());
    }

    @Test
    public void mandatoryUpdateLeavesNoWayAround() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        JsonObject app = TestBackend.backend().state.root.getAsJsonObject("App");
        app.addProperty("LatestVersion", "2.0.0");
        app.addProperty("MinimumVersion", "2.0.0");
        app.addProperty("UpdateMessage", "Version 2.0 is out: update to keep using the app.");
        host.leaveAndReturn();
        assertTrue(host.texts().contains("Version 2.0 is out: update to keep using the app."));
        assertFalse(host.texts().contains("Not now"));

        host.back();
        assertTrue(host.current() instanceof AntworkMainLeftDrawerActivity);
        assertTrue(host.texts().contains("Version 2.0 is out: update to keep using the app."));
    }
}
