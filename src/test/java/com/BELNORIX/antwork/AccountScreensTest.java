/*
 * Tests that sign Omar in, open a notification from the tab bar by its text and follow the screen
 * it leads to. They check both what is shown and what is stored: the locale in shared preferences
 * and in the application's resources, the AccessCodes records in the backend state, and the
 * balance screens. The two access code tests share fillAccessCode and differ only in whether a
 * resource is chosen before submitting.
 */
package com.BELNORIX.antwork;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Fragments.UserAccount.BalanceContainerFragment;
import com.BELNORIX.base.Helpers.AppHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The account screens that the backend names in a notification: the language switch, a guest's
 * access code, and the day access balance with the screens it leads to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AccountScreensTest {

    /** Signs the company's primary employee in and opens the notification with this text. */
    private static Host openNotification(String text) throws Exception {
        Host host = TestBackend.signIn("omar.benali@members.example", "Harbour-77");
        host.click("llTabBarContainer#4");
        // Each tap is followed by waitIdle so the next tap finds the screen it expects.
        host.waitIdle();
        host.click(text);
        host.waitIdle();
        return host;
    }

    /** Opens the access code form from its notification and types a guest's phone and e-mail. */
    private static Host fillAccessCode() throws Exception {
        Host host = openNotification("Send a guest an access code.");
        // Phone and e-mail only; each test picks or skips the resource itself.
        host.type("txtPhone", "+212600000009");
        host.type("txtEmail", "guest@clients.example");
        return host;
    }

    @Test
    public void languageTapsSwitchToRussianAndBack() throws Exception {
        Host host = openNotification("The app now speaks more languages.");
        // One tap on text switches to Russian: the stored choice and the application's resource
        // locale both change.
        host.click("text");
        assertEquals("ru", AppHelper.getSharedPreferences(host.current(), "selected_locale"));
        assertEquals("ru", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());

        // A second tap on the same view goes back, storing the device default's language.
        host.click("text");
        assertEquals(Locale.getDefault().getLanguage(), AppHelper.getSharedPreferences(host.current(), "selected_locale"));
    }

    @Test
    public void accessCodeForAResourceIsStoredByTheBackendAndTheMemberIsTold() throws Exception {
        Host host = fillAccessCode();
        host.click("txtSelectedResource");
        // Picking Atlas room lets the submit go through; the stored ResourceId is compared with
        // the Atlas room record's as Gson JSON values.
        host.click("Atlas room");
        host.click("txtSubmit");
        host.waitIdle();

        assertTrue(host.texts().contains("Your request has been sent. We'll get back to you soon."));
        // The first stored access code is taken as this submit's; the test without a resource
        // shows the list is empty when nothing was sent.
        JsonObject code = TestBackend.backend().state.list("AccessCodes").get(0).getAsJsonObject();
        assertEquals("guest@clients.example", code.get("Email").getAsString());
        assertEquals(TestBackend.backend().state.find("Resources", "Name", "Atlas room").get("ResourceId"), code.get("ResourceId"));
    }

    @Test
    public void accessCodeWithoutAResourceIsNotSent() throws Exception {
        Host host = fillAccessCode();
        host.click("txtSubmit");
        host.waitIdle();

        // Without a resource the form is refused with a toast and nothing reaches the backend.
        assertEquals("Form is invalid.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TestBackend.backend().state.list("AccessCodes").size());
    }

    @Test
    public void dayAccessRecordOpensItsDetails() throws Exception {
        Host host = openNotification("Your day access balance is ready.");
        assertTrue(host.texts().contains("Day access"));
        // Beirut#0 and Beirut#1 are two targets on the balance screen: the first leads to a
        // record's activity and purchases, the second to the member summary.
        host.click("Beirut#0");
        host.waitIdle();

        assertTrue(host.texts().contains("Activity1"));
        assertTrue(host.texts().contains("Purchase1"));
    }

    @Test
    public void memberSummaryOpensTheBalanceOnTheTabItHas() throws Exception {
        Host host = openNotification("Your day access balance is ready.");
        host.click("Beirut#1");
        host.waitIdle();
        assertTrue(host.texts().contains("Omar Benali"));

        // From the summary, rlFreeEvents must open the balance container already showing Day
        // access.
        host.click("rlFreeEvents");
        host.waitIdle();
        assertTrue(MainScreenTest.screen(host) instanceof BalanceContainerFragment);
        assertTrue(host.texts().contains("Day access"));
    }
}
