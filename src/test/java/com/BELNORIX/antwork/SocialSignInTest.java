package com.BELNORIX.antwork;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Activities.GetStartedActivity;
import com.BELNORIX.base.Helpers.AppHelper;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.gson.JsonObject;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Signing in from the get-started screen through Facebook and Google. The providers can't be
 * reached: their answers come from the accounts that the backend's data gives them
 * (ProviderAccounts), through the served SDKs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SocialSignInTest.FacebookGraph.class)
public class SocialSignInTest {

    /**
     * Stands in for Facebook's Graph API: a request answers with the id and e-mail of the account
     * whose token the SDK holds.
     */
    @Implements(GraphRequest.class)
    public static class FacebookGraph {
        @RealObject
        private GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws Exception {
            JsonObject account = TestBackend.backend().state.find("ProviderAccounts", "Token", AccessToken.getCurrentAccessToken().getToken());
            JSONObject me = new JSONObject().put("id", account.get("UserId").getAsString()).put("email", account.get("Email").getAsString());
            Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(
                    GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
            response.setAccessible(true);
            request.getCallback().onCompleted(response.newInstance(request, null, me.toString(), me));
            return null;
        }
    }

    /** Facebook's login page signs the account in and sends the browser to the app's address. */
    private static void facebookLogin(Host host, String userId, String token) throws Exception {
        // nobody has signed in to Facebook on this device yet
        AccessToken.setCurrentAccessToken(null);
        host.click("cardViewFb");
        String signed = "-." + Base64.encodeToString(("{\"user_id\":\"" + userId + "\"}").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        host.webPageGoesTo("fbconnect://success#access_token=" + token + "&expires_in=5183999&signed_request=" + signed
                + "&granted_scopes=email,public_profile&denied_scopes=");
        host.waitIdle();
    }

    /**
     * Google's sign-in (Google Play services, which the host lacks) answers the app's sign-in hub
     * with the account of this id and server auth code.
     */
    private static void googleLogin(Host host, String userId, String authCode) throws Exception {
        host.click("Continue with Google");
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", userId).put("serverAuthCode", authCode)
                .put("expirationTime", "4102444800000").put("grantedScopes", new JSONArray()).put("obfuscatedIdentifier", userId).toString());
        Constructor<SignInAccount> answer = SignInAccount.class.getDeclaredConstructor(String.class, GoogleSignInAccount.class, String.class);
        answer.setAccessible(true);
        host.answerOutsideRequest(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms"),
                Activity.RESULT_OK, new Intent().putExtra("signInAccount", answer.newInstance(userId, account, userId)));
        host.waitIdle();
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
