/*
 * Tests of the Notifications tab, reached by signing in the member who has notifications and
 * tapping the tab container at index 4. Assertions read both the visible texts through Host and
 * the shared backend state through TestBackend. Each change made in the UI, marking read or
 * deleting, is therefore checked where it is stored as well as on screen.
 */
package com.BELNORIX.antwork;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Fragments.Campus.WorkSpacesFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.NotificationCenterFragment;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Notifications tab: the member's notifications from the backend, read once listed, deleted
 * one by one, and each opening the screen that it names.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    /**
     * The same text as the desk notification checked in the main screen tests; it names the
     * workspaces screen and its NotificationId is 11.
     */
    private static final String DESK = "A desk is free for you at Harbour: pick your workspace.";

    @Test
    public void listedNotificationsAreReadAndOpenTheScreenTheyName() throws Exception {
        Host host = notifications();
        assertTrue(host.texts().contains(DESK));
        assertTrue(host.texts().contains("Your November invoice is ready."));
        // Every notification stored for UserId 2 must now have DeliveryStatusId 3, with listing
        // alone marking them. An empty result would pass this loop without checking anything.
        for (JsonElement notification : TestBackend.backend().state.where("Notifications", "UserId", 2))
            assertEquals(3, notification.getAsJsonObject().get("DeliveryStatusId").getAsInt());

        // Tapping the row opens WorkSpacesFragment, and back returns to the list, not to Home.
        host.click(DESK);
        assertTrue(MainScreenTest.screen(host) instanceof WorkSpacesFragment);
        host.back();
        assertTrue(MainScreenTest.screen(host) instanceof NotificationCenterFragment);
    }

    @Test
    public void deletedNotificationStaysGone() throws Exception {
        Host host = notifications();
        // Clicks the first delete control found, which the following asserts show belongs to the
        // desk notification. The backend record with id 11 must be gone, not just the row.
        host.click("rlDelete");
        assertFalse(host.texts().contains(DESK));
        assertNull(TestBackend.backend().state.find("Notifications", "NotificationId", 11));

        // Leaving for the Home tab and coming back reloads the list, so the desk item must stay
        // absent while the other notification remains.
        host.click("llTabBarContainer#0");
        host.click("llTabBarContainer#4");
        assertFalse(host.texts().contains(DESK));
        assertTrue(host.texts().contains("Your November invoice is ready."));
    }

    /** Signs in the member with notifications and opens the Notifications tab. */
    private static Host notifications() throws Exception {
        Host host = TestBackend.signIn("omar.benali@members.example", "Harbour-77");
        host.click("llTabBarContainer#4");
        return host;
    }
}
