/*
 * Follows the sign-in path from the launcher to Home against the test backend. The tests check a
 * good and a wrong password, the token kept for a second launch, the form's own checks, a failing
 * subscription check and the forgot-password e-mail. openSignIn starts the app on fresh backend
 * data and opens the sign-in form; the other tests call TestBackend.signIn, which goes through the
 * whole form. Some tests replace a backend endpoint or read the backend's recorded state to check
 * what the app actually sent.
 */
package com.BELNORIX.antwork;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Activities.ForgotPasswordActivity;
import com.BELNORIX.antwork.Activities.SignInActivity;
import com.BELNORIX.antwork.Fragments.Home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the launcher to Home: signing in with the backend's members, the form's checks, and the
 * password e-mail asked for from the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Starts the app on fresh backend data and opens the sign-in screen. */
    private static Host openSignIn() throws Exception {
        // Fresh backend data is set up here, so each test starts from the same members.
        Host host = TestBackend.start();
        host.click("btnLogin");
        return host;
    }

    @Test
    public void rightPasswordReachesHomeWithTheBackendsData() throws Exception {
        // TestBackend.signIn fills in and submits the form itself, then waits for the app to
        // settle.
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");

        // Success means the drawer activity is current and Home fills its content frame.
        assertTrue(host.current() instanceof AntworkMainLeftDrawerActivity);
        assertTrue(((AntworkMainLeftDrawerActivity) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof HomeFragment);
        // Both texts come from the backend's data: an announcement and the member's space.
        assertTrue(host.texts().contains("Roof terrace opens Friday"));
        assertTrue(host.texts().contains("Downtown"));
    }

    @Test
    public void wrongPasswordStaysOnSignInWithTheBackendsMessage() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "not-her-password");

        // A refused password keeps the member on the sign-in screen, and the toast shows the
        // backend's message.
        assertTrue(host.current() instanceof SignInActivity);
        assertEquals("The e-mail or password is incorrect.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondStartWithTheTokenKeptGoesStraightToTheMainScreen() throws Exception {
        TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        // A new Host launches the app again without signing in, so only the token stored by the
        // first sign-in can take it past sign-in.
        Host again = new Host();
        again.launch();
        again.waitIdle();

        assertTrue(again.current() instanceof AntworkMainLeftDrawerActivity);
    }

    @Test
    public void emptyOrMalformedEntriesSayWhatIsMissing() throws Exception {
        Host host = openSignIn();
        // Each submit is checked before any request is made, and only the first failing field is
        // reported: the empty e-mail, then its format, then the missing password.
        host.click("btnPortalSignIn");
        assertEquals("Please enter your email.", ShadowToast.getTextOfLatestToast());
        host.type("editTextUserName", "lina.haddad");
        host.click("btnPortalSignIn");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        host.type("editTextUserName", "lina.haddad@members.example");
        host.click("btnPortalSignIn");
        assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSubscriptionCheckLeavesTheMemberOnSignInWithTheReason() throws Exception {
        Host host = openSignIn();
        // Replaces the backend's handler for the subscription check so that it fails. It is
        // registered after openSignIn, which sets up the backend data that this override changes.
        TestBackend.backend().register("subscriptions/CheckUserSubscriptionValidity", call -> {
            throw Backend.ApiException.failure("Subscriptions can't be checked right now.");
        });
        host.type("editTextUserName", "lina.haddad@members.example");
        host.type("editTextPassword", "Welcome-2026");
        host.click("btnPortalSignIn");
        host.waitIdle();

        // The credentials were accepted, but the failed subscription check still keeps the member
        // on the sign-in screen.
        assertTrue(host.current() instanceof SignInActivity);
        // The toast carries the failure's own message.
        assertEquals("Subscriptions can't be checked right now.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordEmailGoesOnlyToAMembersAddress() throws Exception {
        Host host = openSignIn();
        host.click("ForgetPassword");
        host.type("txtEmail", "nobody@members.example");
        host.click("btnSendForgetPasswordEmail");
        host.waitIdle();
        assertEquals("No member has this e-mail.", ShadowToast.getTextOfLatestToast());
        // An unknown address keeps the forgot-password screen open so that the member can correct
        // it.
        assertTrue(host.current() instanceof ForgotPasswordActivity);

        host.type("txtEmail", "lina.haddad@members.example");
        host.click("btnSendForgetPasswordEmail");
        host.waitIdle();
        assertEquals("We've sent you an email with a link to reset your password.", ShadowToast.getTextOfLatestToast());
        // A sent e-mail returns the member to the sign-in screen.
        assertTrue(host.current() instanceof SignInActivity);
        // Exactly one reset is recorded for the address, so the unknown address sent nothing for
        // this member.
        assertEquals(1, TestBackend.backend().state.where("PasswordResets", "Email", "lina.haddad@members.example").size());
    }

    @Test
    public void enterInThePasswordEmailFormSendsOnce() throws Exception {
        Host host = openSignIn();
        host.click("ForgetPassword");
        host.type("txtEmail", "lina.haddad@members.example");
        // The keyboard's enter action sends the form the same way as the button does.
        host.enter("txtEmail");
        host.waitIdle();

        // One reset in the whole list means that enter triggered a single send and not two.
        assertEquals(1, TestBackend.backend().state.list("PasswordResets").size());
    }

    @Test
    public void sendButtonStillSendsAfterEnterOnAnUnknownEmail() throws Exception {
        Host host = openSignIn();
        host.click("ForgetPassword");
        host.type("txtEmail", "lina.hadad@members.example");
        // A mistyped address is sent with enter first, so the enter path's failure must not leave
        // the send button unusable.
        host.enter("txtEmail");
        host.waitIdle();
        assertEquals("No member has this e-mail.", ShadowToast.getTextOfLatestToast());

        host.type("txtEmail", "lina.haddad@members.example");
        host.click("btnSendForgetPasswordEmail");
        host.waitIdle();
        assertEquals("We've sent you an email with a link to reset your password.", ShadowToast.getTextOfLatestToast());
        // After the failed enter, the button's send still reaches the backend once for the
        // corrected address.
        assertEquals(1, TestBackend.backend().state.where("PasswordResets", "Email", "lina.haddad@members.example").size());
    }
}
