package com.BELNORIX.antwork;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Activities.SignInActivity;
import com.BELNORIX.antwork.Fragments.Home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the launcher to Home: signing in with the backend's members.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void rightPasswordReachesHomeWithTheBackendsData() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");

        assertTrue(host.current() instanceof AntworkMainLeftDrawerActivity);
        assertTrue(((AntworkMainLeftDrawerActivity) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertTrue(host.texts().contains("Roof terrace opens Friday"));
        assertTrue(host.texts().contains("Downtown"));
    }

    @Test
    public void wrongPasswordStaysOnSignInWithTheBackendsMessage() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "not-her-password");

        assertTrue(host.current() instanceof SignInActivity);
        assertEquals("The e-mail or password is incorrect.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondStartWithTheTokenKeptGoesStraightToTheMainScreen() throws Exception {
        TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        Host again = new Host();
        again.launch();
        again.waitIdle();

        assertTrue(again.current() instanceof AntworkMainLeftDrawerActivity);
    }
}
