/*
 * Tests room control in two parts. The Room control tab switches a light and sets a temperature;
 * the checks read the text of the last change, which is shown again after the tab is reloaded.
 * Separately, a company's primary member grants and revokes an employee's device permissions from
 * the Profile tab. openRooms and openEmployee sign in and navigate to each starting point.
 * revokeAll confirms the revoke-all dialog. The permission tests leave a screen and reopen it, so
 * the switches are read back from the backend rather than from the views just tapped.
 */
package com.BELNORIX.antwork;

import android.widget.LinearLayout;
import android.widget.Switch;

import com.BELNORIX.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Room control: the member's rooms and devices (the Room control tab), and the company's access
 * permissions that its primary member manages from the Profile tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RoomControlTest {

    /**
     * Tab-bar buttons addressed by position: "#1" is Room control and "#3" is Profile.
     */
    private static final String ROOM_CONTROL_TAB = "imgViewBtnTabBar#1";
    private static final String PROFILE_TAB = "imgViewBtnTabBar#3";

    @Test
    public void lightSwitchedOnIsStoredAndShownOnReturnWithEachRoomOnce() throws Exception {
        Host host = openRooms();
        // The first ON radio button switches the first listed light on.
        host.click("radioBtnON");
        host.waitIdle();
        assertTrue(host.texts().contains("Lina Haddad turned it on"));

        // Leaving for the first tab and coming back reloads the rooms from the backend.
        host.click("imgViewBtnTabBar#0");
        host.click(ROOM_CONTROL_TAB);
        host.waitIdle();

        assertTrue(host.texts().contains("Lina Haddad turned it on"));
        // Two tabs, one per room, show that reloading did not add the rooms a second time.
        assertEquals(2, ((LinearLayout) host.find("llTabsContainer")).getChildCount());
    }

    @Test
    public void temperatureSentIsTheLastOneTapped() throws Exception {
        Host host = openRooms();
        host.click("llBtnPlus");
        // The plus and minus taps follow each other with no wait in between.
        host.click("llBtnMinus");

        // waitFor polls until the text shows the temperature from the last tap, 28°.
        TestBackend.waitFor(() -> host.texts().contains("Lina Haddad set it to 28°"));
    }

    @Test
    public void primaryMemberGrantsAnEmployeeADevice() throws Exception {
        Host host = openEmployee();
        // The second device starts off for this employee.
        assertFalse(((Switch) host.find("permissionSwitch#1")).isChecked());
        host.click("permissionSwitch#1");
        host.click("btnSubmit");
        host.waitIdle();
        assertEquals("Permissions updated.", ShadowToast.getTextOfLatestToast());

        // Going back and reopening the employee reads the permissions stored by the backend.
        host.back();
        host.click("Karim Tazi");
        host.waitIdle();

        assertTrue(((Switch) host.find("permissionSwitch#1")).isChecked());
    }

    @Test
    public void everyRevokeReachesTheBackend() throws Exception {
        Host host = openEmployee();
        // The test starts from a known state: every permission revoked.
        host.back();
        revokeAll(host);
        host.click("Karim Tazi");
        host.waitIdle();
        assertFalse(((Switch) host.find("permissionSwitch#0")).isChecked());
        // The first device is granted and saved, then revoked again by the next revokeAll.
        host.click("permissionSwitch#0");
        host.click("btnSubmit");
        host.waitIdle();
        host.back();

        revokeAll(host);
        host.click("Karim Tazi");
        host.waitIdle();

        // The switch is off again, so the second revoke also reached the backend.
        assertFalse(((Switch) host.find("permissionSwitch#0")).isChecked());
    }

    /** Lina opens the Room control tab: her office and a meeting room of Downtown. */
    private static Host openRooms() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click(ROOM_CONTROL_TAB);
        host.waitIdle();
        return host;
    }

    /** Omar, his company's primary member, opens the permissions of Karim, an employee. */
    private static Host openEmployee() throws Exception {
        Host host = TestBackend.signIn("omar.benali@members.example", "Harbour-77");
        host.click(PROFILE_TAB);
        host.click("Room control permissions");
        host.waitIdle();
        host.click("Karim Tazi");
        host.waitIdle();
        return host;
    }

    private static void revokeAll(Host host) throws Exception {
        // The revoke is confirmed with "Yep", then the result dialog is dismissed.
        host.click("txtRevokeAccess");
        host.click("Yep");
        host.waitIdle();
        host.click("Got it!");
    }
}
