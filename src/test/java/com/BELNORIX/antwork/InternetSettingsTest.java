/*
 * Opens WiFi settings from the Profile tab as one of two members, and checks the account details,
 * generating and copying a password, and the upgrade path. A generated password is read from the
 * texts, compared with the system clipboard, and looked for again on a new visit, so it has to be
 * kept by the backend. The upgrade test reads the checkout's arguments and its Total line.
 */
package com.BELNORIX.antwork;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.DTOs.InternetPlanDTO;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * WiFi settings, from the Profile tab: the member's internet account and password, a new
 * password, and an upgrade on to the checkout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class InternetSettingsTest {

    @Test
    public void newPasswordIsStoredAndShownOnTheNextVisit() throws Exception {
        Host host = openWifi("lina.haddad@members.example", "Welcome-2026");
        // Before anything changes, the account shows the email, the stored password and the 20
        // Mbps speed.
        assertTrue(host.texts().containsAll(List.of("lina.haddad@members.example", "dt-lina-4417", "20 Mbps")));
        host.click("txtGenerate");
        host.waitIdle();
        // The password is the text right after the Password label, so the label and its value must
        // stay next to each other in the layout.
        String password = host.texts().get(host.texts().indexOf("Password") + 1);
        assertFalse(password.equals("dt-lina-4417"));
        host.click("llCopyContainer");
        // The framework's ClipboardManager must hold the same text that is shown on screen.
        assertEquals(password, ((ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        // Leaving and reopening the screen loads the account again, so the new password must come
        // back from the backend and not from the old screen.
        host.back();
        host.click("WiFi settings");
        host.waitIdle();

        assertTrue(host.texts().contains(password));
    }

    @Test
    public void chosenUpgradeGoesToTheCheckout() throws Exception {
        Host host = openWifi("lina.haddad@members.example", "Welcome-2026");
        // The Fast plan's name, speed and €15 price are listed, along with a Boost 24h plan.
        assertTrue(host.texts().containsAll(List.of("Fast", "100 Mbps", "€15", "Boost 24h")));
        host.click("Fast");
        assertTrue(host.texts().contains("Upgrade to FAST"));
        host.click("btnUpgrade");
        host.waitIdle();

        Fragment screen = ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(screen instanceof ConfirmPaymentFragment);
        assertEquals("Fast", ((InternetPlanDTO) screen.getArguments().getSerializable("SELECTED_INTERNET_PLAN_PARAM")).getName());
        // The checkout's Total line must show the plan's €15.
        assertEquals("€15", host.texts().get(host.texts().indexOf("Total") + 1));
    }

    @Test
    public void accountWithoutAPasswordAsksForANewOne() throws Exception {
        Host host = openWifi("omar.benali@members.example", "Harbour-77");
        // This member's account has no password, so tapping to show it gives the toast instead.
        host.click("llShowPasswordContainer");

        assertEquals("You have no WiFi password yet. Reset it to get one.", ShadowToast.getTextOfLatestToast());
    }

    /** The member opens WiFi settings from the Profile tab. */
    private static Host openWifi(String email, String password) throws Exception {
        Host host = TestBackend.signIn(email, password);
        host.click("imgViewBtnTabBar#3");
        host.waitIdle();
        host.click("WiFi settings");
        host.waitIdle();
        return host;
    }
}
