/*
 * Tests the profile screen reached from the Profile tab's header. Each test types or toggles
 * values, then checks the toast and the member record read back from the backend. Saving is
 * checked in both directions: accepted values land in ProfileSettings, and refused ones leave that
 * object absent. Switches are stored as soon as they are tapped. The LinkedIn import is driven by
 * calling the WebView's client directly with a redirect URL. One test checks equality of profile
 * objects parsed from JSON, without the UI.
 */
package com.BELNORIX.antwork;

import android.net.Uri;
import android.webkit.WebView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screen, opened from the Profile tab's header: saving the profile and its rules,
 * the app settings, fingerprint sign-in and the LinkedIn import.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ProfileTest {

    /**
     * Builds on ProfileTabTest.openTab, then taps the header row to open the profile of the member
     * with UserID 1.
     */
    private static Host openProfile() throws Exception {
        Host host = ProfileTabTest.openTab("lina.haddad@members.example", "Welcome-2026");
        host.click("rlProfile");
        host.waitIdle();
        return host;
    }

    /**
     * Reads the backend record anew on each call, so assertions made after a save see the stored
     * state.
     */
    private static JsonObject lina() {
        return TestBackend.backend().state.find("Members", "UserID", 1);
    }

    @Test
    public void savedProfileIsStoredAndShownOnTheTab() throws Exception {
        Host host = openProfile();
        host.type("txtJobTitle", "Product lead");
        host.type("txtTagLine", "Small tools, shipped often.");
        host.click("btnSave");
        host.waitIdle();

        assertEquals("Your profile has been updated.", ShadowToast.getTextOfLatestToast());
        // The tagline is checked in the backend's ProfileSettings object, not only on screen.
        assertEquals("Small tools, shipped often.", lina().getAsJsonObject("ProfileSettings").get("Tagline").getAsString());
        // Going back to the tab shows the new job title in its header.
        host.back();
        host.waitIdle();
        assertTrue(host.texts().contains("Product lead"));
    }

    @Test
    public void everyMandatoryFieldOfTheJobTypeIsRequired() throws Exception {
        Host host = openProfile();
        host.click("ddlJobTypes");
        host.click("Adviser");
        host.waitIdle();
        // "#0" is the first field that the chosen job type adds. Only this one is filled, and
        // saving is refused because the licence number is still missing.
        host.type("llJobTypesRelatedFields#0", "12");
        host.click("btnSave");
        host.waitIdle();

        assertEquals("licence number is required.", ShadowToast.getTextOfLatestToast());
        // No ProfileSettings on the member shows that the refused save never reached the backend.
        assertFalse(lina().has("ProfileSettings"));
    }

    @Test
    public void jobTypeWithoutRelatedFieldsIsSaved() throws Exception {
        Host host = openProfile();
        host.click("ddlJobTypes");
        host.click("Designer");
        host.waitIdle();
        host.click("btnSave");
        host.waitIdle();

        assertEquals("Your profile has been updated.", ShadowToast.getTextOfLatestToast());
        // The picked job type is stored by id, 1 for "Designer", with no related fields needed.
        assertEquals(1, lina().getAsJsonObject("ProfileSettings").get("JobTypeId").getAsInt());
    }

    @Test
    public void profilesWithoutAPhotoAreCompared() {
        // The shared JSON start has no closing brace, so each case appends its own ending, with or
        // without a Photo.
        String lina = "{\"FirstName\":\"Lina\",\"LastName\":\"Haddad\",\"DisplayName\":\"Lina\"";
        AntworkUserProfileDTO noPhoto = AntworkAppHelper.getObjectFromJson(lina + "}", AntworkUserProfileDTO.class);

        // Profiles that differ only by Photo are unequal; two without a photo compare equal, so
        // equals copes with the photo missing on both sides.
        assertFalse(noPhoto.equals(AntworkAppHelper.getObjectFromJson(lina + ",\"Photo\":\"lina.jpg\"}", AntworkUserProfileDTO.class)));
        assertTrue(noPhoto.equals(AntworkAppHelper.getObjectFromJson(lina + "}", AntworkUserProfileDTO.class)));
    }

    @Test
    public void oldPasswordWithoutANewOneIsNotSent() throws Exception {
        Host host = openProfile();
        host.type("txtOldPassword", "Welcome-2026");
        host.click("btnSave");
        host.waitIdle();

        // An old password with no new one is refused before sending, so no ProfileSettings is
        // written.
        assertEquals("Please enter your new password too.", ShadowToast.getTextOfLatestToast());
        assertFalse(lina().has("ProfileSettings"));
    }

    @Test
    public void newPasswordNeedsTheCurrentOne() throws Exception {
        Host host = openProfile();
        host.type("txtOldPassword", "Welcome-2025");
        host.type("txtNewPassword", "Spring-2027");
        host.click("btnSave");
        host.waitIdle();

        assertEquals("The current password is incorrect.", ShadowToast.getTextOfLatestToast());
        // With a wrong current password, the stored password is left unchanged.
        assertEquals("Welcome-2026", lina().get("Password").getAsString());
    }

    @Test
    public void pushNotificationsTurnedOffAreStored() throws Exception {
        Host host = openProfile();
        // A single tap on the switch is stored; no Save tap is needed.
        host.click("switchNotifications");
        host.waitIdle();

        assertFalse(lina().getAsJsonObject("AppSettings").get("AllowPushNotifications").getAsBoolean());
    }

    @Test
    public void fingerprintSignInIsTurnedOnWithThePasswordAndOffAgain() throws Exception {
        Host host = openProfile();
        // Turning fingerprint sign-in on asks for the password in a dialog. Turning it off asks
        // for nothing and removes the stored FingerprintKey.
        host.click("switchFingerPrint");
        host.type("txtPassword", "Welcome-2026");
        host.click("btnSave");
        host.waitIdle();

        assertEquals("Fingerprint sign-in is on.", ShadowToast.getTextOfLatestToast());
        assertTrue(lina().has("FingerprintKey"));
        host.click("switchFingerPrint");
        host.waitIdle();
        assertEquals("Fingerprint sign-in is off.", ShadowToast.getTextOfLatestToast());
        assertFalse(lina().has("FingerprintKey"));
    }

    @Test
    public void linkedInImportFillsTheProfile() throws Exception {
        Host host = openProfile();
        host.click("llImportLinkedIn");
        WebView page = (WebView) host.find("webViewLinkedIn");
        // the LinkedIn page, once the member allows it, sends the browser back to the app
        String state = Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("state");
        String redirect = page.getContext().getString(R.string.linkedin_redirect_url);
        // The WebView client is called directly with the app's redirect URL, a code and that
        // state, standing in for the browser's navigation.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect + "?code=li-7f3a9c&state=" + state);
        host.waitIdle();

        assertEquals("Your LinkedIn details have been imported.", ShadowToast.getTextOfLatestToast());
        // A text from the imported details now appears on the profile.
        assertTrue(host.texts().contains("Building tools for small teams."));
    }
}
