/*
 * Tests the Profile tab: the header, which account screens each role sees, saving a preferred
 * currency, and signing out. openTab signs a member in and taps the tab's container in the tab
 * bar; ProfileTest and RequestsTest start from it too. The role checks look only at which texts
 * the tab shows, while the currency and sign-out checks also read the backend's stored member and
 * session.
 */
package com.BELNORIX.antwork;


import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.GetStartedActivity;
import com.BELNORIX.base.Helpers.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Profile tab: the member's header, the account screens offered by role, the preferred
 * currency and signing out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProfileTabTest {

    /** Signs the member in and opens the Profile tab. */
    static Host openTab(String email, String password) throws Exception {
        Host host = TestBackend.signIn(email, password);
        // "#3" addresses the fourth child of llTabBarContainer, which is the Profile tab.
        host.click("llTabBarContainer#3");
        host.waitIdle();
        return host;
    }

    @Test
    public void planSubscriberSeesHerNameAndPlanButNoCompanyScreens() throws Exception {
        Host host = openTab("lina.haddad@members.example", "Welcome-2026");

        assertTrue(host.texts().contains("Lina Haddad"));
        assertTrue(host.texts().contains("My plan"));
        assertTrue(host.texts().contains("My requests"));
        // A plan subscriber gets her plan and requests, but no company management screen.
        assertFalse(host.texts().contains("Company management"));
    }

    @Test
    public void primaryCompanyEmployeeManagesTheCompanyWithoutAPlanOfHisOwn() throws Exception {
        Host host = openTab("omar.benali@members.example", "Harbour-77");

        assertTrue(host.texts().contains("Company management"));
        assertTrue(host.texts().contains("Company billing details"));
        // A primary company employee sees the company screens and no "My plan" entry.
        assertFalse(host.texts().contains("My plan"));
    }

    @Test
    public void currencyPickedIsStoredByTheBackend() throws Exception {
        Host host = openTab("lina.haddad@members.example", "Welcome-2026");
        host.click("Currency");
        host.waitIdle();
        // The option tapped, "3", is expected back as PreferredCurrencyId 3 on the member with
        // UserID 1.
        host.click("3");
        host.click("txtSubmit");
        host.waitIdle();

        assertEquals("Your preferred currency has been updated.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, TestBackend.backend().state.find("Members", "UserID", 1).get("PreferredCurrencyId").getAsInt());
    }

    @Test
    public void signingOutAfterConfirmingEndsTheSession() throws Exception {
        Host host = openTab("lina.haddad@members.example", "Welcome-2026");
        // The token is read before signing out, because it can no longer be read from the app
        // afterwards.
        String token = AppHelper.getTokenUserLoggedIn(host.current());
        host.click("btnLogout");
        host.click("Yep");
        host.waitIdle();

        assertTrue(host.current() instanceof GetStartedActivity);
        // A null session means the backend itself dropped the token, not only the app.
        assertNull(TestBackend.backend().state.session(token));
    }
}
