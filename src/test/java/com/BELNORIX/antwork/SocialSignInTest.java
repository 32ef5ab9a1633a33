package com.BELNORIX.antwork;

import android.widget.TextView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Activities.GetStartedActivity;
import com.BELNORIX.base.Helpers.AppHelper;
import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.start.FacebookGraph;
import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Signing in from the get-started screen through Facebook and Google. The providers can't be
 * reached: the host answers for them (Facebook's Graph API is the FacebookGraph stand-in) with the
 * accounts that the backend's data gives them (ProviderAccounts), through the served SDKs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FacebookGraph.class)
public class SocialSignInTest {

    /** Facebook's login page signs the account in and sends the browser to the app's address. */
    private static void facebookLogin(Host host, String userId, String token) throws Exception {
        // nobody has signed in to Facebook on this device yet
        AccessToken.setCurrentAccessToken(null);
        host.click("cardViewFb");
        host.signInAtFacebook(userId, token);
    }

    /** Google's sign-in answers the app with the account of this id and server auth code. */
    private static void googleLogin(Host host, String userId, String authCode) throws Exception {
        host.click("Continue with Google");
        host.signInAtGoogle(userId, authCode);
    }

    /** The e-mail of the member whose token the app holds, as the backend knows it. */
    static String signedInEmail() {
        return TestBackend.backend().state.session(AppHelper.getTokenUserLoggedIn(RuntimeEnvironment.getApplication())).get("Email").getAsString();
    }

    @Test
    public void facebookAccountOfAMemberSignsHerIn() throws Exception {
        Host host = TestBackend.start();
        facebookLogin(host, "10001", "fb-token-lina");

        assertTrue(host.current() instanceof AntworkMainLeftDrawerActivity);
        assertEquals("lina.haddad@members.example", signedInEmail());
        assertEquals("Downtown", ((TextView) host.find("txtSpaces")).getText().toString());
    }

    @Test
    public void newFacebookAccountBecomesAMemberWhoChoosesALocationFirst() throws Exception {
        Host host = TestBackend.start();
        facebookLogin(host, "10002", "fb-token-rania");
        assertTrue(host.texts().contains("Downtown"));
        host.click("Harbour");
        host.click("btnSubmit");
        host.waitIdle();

        assertTrue(host.current() instanceof AntworkMainLeftDrawerActivity);
        assertEquals(2, TestBackend.backend().state.find("Members", "Email", "rania.fassi@members.example").get("PreferredSpaceId").getAsInt());
        assertTrue(host.texts().contains("Harbour"));
    }

    @Test
    public void googleAccountOfAMemberSignsHimIn() throws Exception {
        Host host = TestBackend.start();
        googleLogin(host, "20001", "g-code-omar");

        assertTrue(host.current() instanceof AntworkMainLeftDrawerActivity);
        assertEquals("omar.benali@members.example", signedInEmail());
    }

    @Test
    public void providerAnswerThatTheBackendCantVerifySignsNobodyIn() throws Exception {
        Host host = TestBackend.start();
        googleLogin(host, "20001", "g-code-of-someone-else");

        assertTrue(host.current() instanceof GetStartedActivity);
        assertEquals("The Google sign-in could not be verified.", ShadowToast.getTextOfLatestToast());
    }
}
