/*
 * Covers signing out, both by the member from the Profile tab and forced when the backend has
 * ended the session. logOut is also called from other tests in the package, after a sign-in. The
 * tests read the stored token through AppHelper and compare it with the backend's session records.
 * This shows that a logout ends the session on both sides but keeps the remembered e-mail.
 */
package com.BELNORIX.antwork;

import android.widget.AdapterView;
import android.widget.EditText;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.GetStartedActivity;
import com.BELNORIX.base.Helpers.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Signing out: from the Profile tab (LogoutFragment), and forced when the backend no longer knows
 * the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    /** Logs out from the Profile tab, confirming. */
    static void logOut(Host host) throws Exception {
        host.click("llTabBarContainer#3");
        host.waitIdle();
        // The logout button sits in the list's last row; scrolling there makes the AdapterView
        // create that row so that the button can be clicked.
        host.scrollTo("lstView", ((AdapterView<?>) host.find("lstView")).getCount() - 1);
        host.click("btnLogout");
        // The confirmation dialog must be accepted, or the member stays signed in.
        host.click("Yep");
        host.waitIdle();
    }

    @Test
    public void logoutFromTheProfileTabEndsTheSessionAndKeepsTheRememberedEmail() throws Exception {
        Host host = TestBackend.start();
        host.click("btnLogin");
        host.type("editTextUserName", "lina.haddad@members.example");
        host.type("editTextPassword", "Welcome-2026");
        // "Remember me" is ticked so that the e-mail is still in the form after logout.
        host.click("checkboxRememberMe");
        host.click("btnPortalSignIn");
        host.waitIdle();
        // The token is read before logout, while it still exists, to check afterwards that the
        // backend closed that session.
        String token = AppHelper.getTokenUserLoggedIn(RuntimeEnvironment.getApplication());
        logOut(host);

        assertTrue(host.current() instanceof GetStartedActivity);
        assertNull(AppHelper.getTokenUserLoggedIn(RuntimeEnvironment.getApplication()));
        // The backend no longer has a session for the old token.
        assertNull(TestBackend.backend().state.session(token));
        host.click("btnLogin");
        // Reopening sign-in shows the remembered e-mail, so logout cleared the token but not the
        // remembered address.
        assertEquals("lina.haddad@members.example", ((EditText) host.find("editTextUserName")).getText().toString());
    }

    @Test
    public void nextMemberOnTheDeviceGetsHerOwnSubscriptionCheck() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        logOut(host);
        // The second member signs in on the same device after the logout and is sent back to
        // get-started. This shows that her own subscription check runs and the first member's
        // result is not reused.
        TestBackend.signIn(host, "sara.idrissi@members.example", "Lapsed-2020");

        assertTrue(host.current() instanceof GetStartedActivity);
    }

    @Test
    public void sessionThatTheBackendEndedSignsOutAtTheNextRequest() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        // Only the backend ends the session; the app still holds its token.
        TestBackend.backend().state.closeSession(AppHelper.getTokenUserLoggedIn(RuntimeEnvironment.getApplication()));
        // Opening this tab makes a request that the backend now rejects.
        host.click("llTabBarContainer#4");
        host.waitIdle();

        assertTrue(host.texts().contains("Session expired, please login again"));
        host.click("OK");
        host.waitIdle();
        assertTrue(host.current() instanceof GetStartedActivity);
        // Accepting the expiry dialog signs out locally too, clearing the stored token.
        assertNull(AppHelper.getTokenUserLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
