package com.BELNORIX.antwork;

import com.BELNORIX.TestBackend;
import com.BELNORIX.base.Helpers.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;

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
        host.waitIdle();
        host.click(text);
        host.waitIdle();
        return host;
    }

    @Test
    public void languageTapsSwitchToRussianAndBack() throws Exception {
        Host host = openNotification("The app now speaks more languages.");
        host.click("text");
        assertEquals("ru", AppHelper.getSharedPreferences(host.current(), "selected_locale"));
        assertEquals("ru", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());

        host.click("text");
        assertEquals(Locale.getDefault().getLanguage(), AppHelper.getSharedPreferences(host.current(), "selected_locale"));
    }
}
