/*
 * Covers the launch screen, which checks the app's version against the backend and offers or
 * demands an update, and the hidden server settings on the get-started screen. launch writes the
 * version fields into the backend data before the app starts, so the splash's first request sees
 * them. The server-address test points the app at an address with no server and waits for the
 * error. It then sets the backend's address through the three-tap settings and signs in to show
 * that the new address is used.
 */
package com.BELNORIX.antwork;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Activities.GetStartedActivity;
import com.BELNORIX.antwork.Activities.LaunchScreenActivity;
import com.BELNORIX.base.Helpers.APIHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;
import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The splash with its version check, and the get-started screen's hidden server settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Launches the app on fresh backend data whose latest version, oldest supported version and
     * update message are these.
     */
    private static Host launch(String latest, String minimum, String message) throws Exception {
        // The version fields are written into the backend data before the app launches, so the
        // splash reads them on its first request.
        JsonObject app = TestBackend.use(RuntimeEnvironment.getApplication()).state.root.getAsJsonObject("App");
        app.addProperty("LatestVersion", latest);
        app.addProperty("MinimumVersion", minimum);
        app.addProperty("UpdateMessage", message);
        Host host = new Host();
        host.launch();
        host.waitIdle();
        return host;
    }

    @Test
    public void splashShowsTheVersionAndOffersTheBackendsNewerOneBeforeGoingOn() throws Exception {
        // The installed version, 1.1.062, is below the latest, 1.2.0, but above the minimum,
        // 1.0.000, so the update is offered and can be declined.
        Host host = launch("1.2.0", "1.0.000", "Version 1.2 books rooms from the widget.");

        assertTrue(host.current() instanceof LaunchScreenActivity);
        assertTrue(host.texts().contains("1.1.062"));
        assertTrue(host.texts().contains("Version 1.2 books rooms from the widget."));
        host.click("Not now");
        // Declining the update lets the splash go on to get-started.
        assertTrue(host.current() instanceof GetStartedActivity);
    }

    @Test
    public void mandatoryUpdateLeavesNoWayPastTheSplash() throws Exception {
        // A minimum of 1.2.0 is above the installed 1.1.062, so the update is mandatory; the
        // message is null to show that it may be absent.
        Host host = launch("1.2.0", "1.2.0", null);

        assertFalse(host.texts().contains("Not now"));
        host.click("Update");
        host.waitIdle();
        // Even after "Update" the app stays on the splash, because a mandatory update offers no
        // way past it.
        assertTrue(host.current() instanceof LaunchScreenActivity);
    }

    @Test
    public void threeTapsOnTheLogoLetTheMemberPointTheAppAtAnotherServer() throws Exception {
        Backend backend = TestBackend.use(RuntimeEnvironment.getApplication());
        // the app starts pointed at an address where no server listens
        APIHelper.setBaseUrl("http://localhost:9/", RuntimeEnvironment.getApplication());
        Host host = new Host();
        host.launch();
        host.waitIdle();
        // A failed connection can finish after the idle wait, so the test polls until the error
        // dialog's OK button appears.
        TestBackend.waitFor(() -> host.texts().contains("OK"));
        host.click("OK");
        // Three taps on the logo open the hidden server address form.
        for (int tap = 0; tap < 3; tap++)
            host.click("imgLogo");
        host.type("txtBaseUrl", backend.baseUrl());
        host.click("btnSave");

        // The saved address is stored where APIHelper reads it back.
        assertEquals(backend.baseUrl(), APIHelper.getBaseUrl(RuntimeEnvironment.getApplication()));
        // Signing in after the change succeeds only if requests now reach this backend.
        TestBackend.signIn(host, "lina.haddad@members.example", "Welcome-2026");
        assertTrue(host.current() instanceof AntworkMainLeftDrawerActivity);
    }
}
