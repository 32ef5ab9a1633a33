package com.BELNORIX.antwork;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.base.Helpers.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The fingerprint sign-in: turned on in the profile with the password, then used from the sign-in
 * screen's list of fingerprint accounts with a touch of the sensor.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintSignInTest {

    /**
     * Signs Lina in, opens her profile from the Profile tab, turns the fingerprint switch on and
     * confirms with this password.
     */
    private static Host turnFingerprintOn(String password) throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("llTabBarContainer#3");
        host.waitIdle();
        host.click("rlProfile");
        host.waitIdle();
        host.click("switchFingerPrint");
        host.type("txtPassword", password);
        host.click("btnSave");
        host.waitIdle();
        return host;
    }

    @Test
    public void fingerprintTurnedOnInTheProfileSignsInWithATouch() throws Exception {
        Host host = turnFingerprintOn("Welcome-2026");
        host.back();
        SignOutTest.logOut(host);
        host.click("btnLogin");
        host.click("txtViewBtnUseFingerPrint");
        host.click("lina.haddad@members.example");
        host.touchFingerprintSensor();
        host.waitIdle();

        assertTrue(host.current() instanceof AntworkMainLeftDrawerActivity);
        assertEquals("lina.haddad@members.example", SocialSignInTest.signedInEmail());
    }

    @Test
    public void wrongPasswordLeavesTheFingerprintSignInOff() throws Exception {
        turnFingerprintOn("not-her-password");

        assertEquals("The password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertNull(AppHelper.getFingerPrintAuthenticationByEmail(RuntimeEnvironment.getApplication(), "lina.haddad@members.example"));
    }
}
