/*
 * Tests registration from the get-started screen against fresh backend data. openRegister starts
 * the app signed out and opens the form. register fills every field, picks the location and two
 * industries from the backend's lists, and submits. The tests then read the stored member, the
 * app's login token and the current activity. They cover a successful sign-up, the terms and
 * privacy pages returning to the form, and a refused duplicate e-mail.
 */
package com.BELNORIX.antwork;


import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Activities.RegisterActivity;
import com.BELNORIX.base.Helpers.AppHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Registering from the get-started screen, with the industries and spaces of the backend, and the
 * terms and privacy policy that the form links to.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** Starts the app on fresh backend data and opens the registration form. */
    private static Host openRegister() throws Exception {
        // TestBackend.start opens the app with nobody signed in, so the get-started screen offers
        // the sign-up button.
        Host host = TestBackend.start();
        host.click("btnSignUp");
        host.waitIdle();
        return host;
    }

    /**
     * Registers from the start with this e-mail, the location and the industries picked from the
     * backend's lists.
     */
    private static Host register(String email) throws Exception {
        Host host = openRegister();
        host.type("txtName", "Yasmine Tazi");
        host.type("txtEmail", email);
        host.type("txtPassword", "Sunrise-42");
        host.click("txtLocation");
        // The location is picked from the list the backend serves, by its shown name.
        host.click("Harbour");
        host.click("txtIndustry");
        host.click("Software");
        // Two industries are ticked. btnSubmit closes the industry picker, and btnRegister then
        // sends the form.
        host.click("Finance");
        host.click("btnSubmit");
        host.click("btnRegister");
        host.waitIdle();
        return host;
    }

    @Test
    public void newMemberRegistersAndIsSignedInAtTheChosenSpace() throws Exception {
        Host host = register("yasmine.tazi@members.example");

        JsonObject member = TestBackend.backend().state.find("Members", "Email", "yasmine.tazi@members.example");
        assertEquals("Tazi", member.get("LastName").getAsString());
        // Both picked industries are stored joined by a comma; trim lets the check ignore any
        // spaces around the joined value.
        assertEquals("Finance, Software", member.get("Industry").getAsString().trim());
        // The picked location is stored as the space's id, 2 for "Harbour".
        assertEquals(2, member.get("PreferredSpaceId").getAsInt());
        assertTrue(host.current() instanceof AntworkMainLeftDrawerActivity);
        // A login token in the app shows the new member was signed in straight after registering.
        assertNotNull(AppHelper.getTokenUserLoggedIn(RuntimeEnvironment.getApplication()));
        assertTrue(host.texts().contains("Harbour"));
    }

    @Test
    public void termsAndPrivacyPolicyReturnToTheFormWhichAcceptingStillChecks() throws Exception {
        Host host = openRegister();
        // The member count is taken first, so the last check can show that no member was added.
        int members = TestBackend.backend().state.list("Members").size();
        host.click("Privacy policy");
        host.waitIdle();
        assertTrue(host.texts().contains("PRIVACY POLICY"));
        // Declining the privacy policy returns to the registration form.
        host.click("btnDecline");
        assertTrue(host.current() instanceof RegisterActivity);

        host.click("Terms & conditions");
        host.waitIdle();
        assertTrue(host.texts().contains("TERMS AND CONDITIONS"));
        host.click("btnAccept");
        // Accepting the terms returns to the form and submits it. The empty form is refused on its
        // first check, the name.
        host.waitIdle();
        assertTrue(host.current() instanceof RegisterActivity);
        assertEquals("Please enter your name.", ShadowToast.getTextOfLatestToast());
        assertEquals(members, TestBackend.backend().state.list("Members").size());
    }

    @Test
    public void takenEmailShowsTheBackendsReasonAndSignsNobodyIn() throws Exception {
        // The e-mail already belongs to a seeded member, so the backend refuses the registration.
        Host host = register("lina.haddad@members.example");

        assertTrue(host.current() instanceof RegisterActivity);
        assertEquals("This e-mail is already registered.", ShadowToast.getTextOfLatestToast());
        // No token is stored, so nobody was signed in by the failed attempt.
        assertNull(AppHelper.getTokenUserLoggedIn(RuntimeEnvironment.getApplication()));
    }
}
