/*
 * Signs one member in, opens the linked-accounts screen from a notification, and signs a second
 * account in there, then checks the on-screen list and the LinkedAccounts table in TestBackend.
 * link returns after the attempt whatever its outcome, so the refusal tests read the latest toast
 * and expect an empty table. Switching accounts is checked by resolving the token the app stores
 * to a backend session.
 */
package com.BELNORIX.antwork;

import com.BELNORIX.TestBackend;
import com.BELNORIX.base.Helpers.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Accounts linked on the phone, opened from the notification that names the screen: linking a
 * second account, switching to it and removing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LinkedAccountsTest {

    /** Omar opens his accounts from his notification and signs in to a second one there. */
    private static Host link(String email, String password) throws Exception {
        Host host = TestBackend.signIn("omar.benali@members.example", "Harbour-77");
        host.click("llTabBarContainer#4");
        host.waitIdle();
        host.click("Your accounts on this phone: switch between them in one tap.");
        host.waitIdle();
        // The second account's credentials go into this screen's own sign-in form, not the main
        // sign-in screen.
        host.click("btnAddAccount");
        host.type("editTextUserName", email);
        host.type("editTextPassword", password);
        host.click("btnPortalSignIn");
        host.waitIdle();
        return host;
    }

    @Test
    public void secondAccountIsLinkedAndListed() throws Exception {
        Host host = link("lina.haddad@members.example", "Welcome-2026");

        assertTrue(host.texts().contains("omar.benali@members.example"));
        assertTrue(host.texts().contains("lina.haddad@members.example"));
        // After one account is linked, the table holds 2 rows, so the signed-in account is stored
        // as linked too.
        assertEquals(2, TestBackend.backend().state.list("LinkedAccounts").size());
    }

    @Test
    public void linkedAccountTappedIsSignedIn() throws Exception {
        Host host = link("lina.haddad@members.example", "Welcome-2026");
        host.click("lina.haddad@members.example");
        host.waitIdle();

        // The token the app now stores must map, in the backend's sessions, to the tapped
        // account's email, and the home text confirms that account's screen loaded.
        String token = AppHelper.getTokenUserLoggedIn(host.current());
        assertEquals("lina.haddad@members.example", TestBackend.backend().state.session(token).get("Email").getAsString());
        assertTrue(host.texts().contains("Roof terrace opens Friday"));
    }

    @Test
    public void removedAccountLeavesTheList() throws Exception {
        Host host = link("lina.haddad@members.example", "Welcome-2026");
        // Taps the delete control inside the row that shows the email.
        PlansTest.clickIn(host, "lina.haddad@members.example", R.id.rlDelete);

        assertFalse(host.texts().contains("lina.haddad@members.example"));
        assertEquals(0, TestBackend.backend().state.where("LinkedAccounts", "Email", "lina.haddad@members.example").size());
    }

    @Test
    public void wrongPasswordLinksNothing() throws Exception {
        link("lina.haddad@members.example", "Welcome-2025");

        assertEquals("The e-mail or password is incorrect.", ShadowToast.getTextOfLatestToast());
        // A failed sign-in stores nothing, not even the row for the signed-in account that a
        // successful link adds.
        assertEquals(0, TestBackend.backend().state.list("LinkedAccounts").size());
    }

    @Test
    public void signedInAccountIsNotLinkedAgain() throws Exception {
        // Linking the account that is already signed in is refused, and nothing is stored.
        link("omar.benali@members.example", "Harbour-77");

        assertEquals("You are already signed in with this email.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestBackend.backend().state.list("LinkedAccounts").size());
    }
}
