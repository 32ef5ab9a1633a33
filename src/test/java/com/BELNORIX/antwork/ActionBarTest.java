/*
 * Tests that sign Lina in and use the main screen's action bar: the help form, the quick-actions
 * menu with the currency picker, and the space picker. Each test taps views by id name or shown
 * text, then checks both the screen and the backend state, where member() reads Lina's Members
 * record as user 1. In this data Downtown is space 1 and Harbour space 2, and currency 3 is shown
 * as Dirham with prices in DH. Switching to Harbour sets both the space and that currency.
 */
package com.BELNORIX.antwork;

import android.widget.TextView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Fragments.Campus.BuyDayAccessFragment;
import com.BELNORIX.antwork.Fragments.Tools.InternetSettingsFragment;
import com.BELNORIX.antwork.Fragments.Tools.PrintingBalanceFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The action bar of the main screen: help and support, the quick-actions menu with the preferred
 * currency, and the space picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

    @Test
    public void helpRequestIsSentForTheChosenSpace() throws Exception {
        Host host = lina();
        host.click("rlBtnHelpSupport");
        host.click("txtSpace");
        host.click("Harbour");
        host.type("txtNotes", "The printer on floor 2 is jammed.");
        host.click("txtSubmit");

        assertTrue(host.texts().contains("Your request has been sent. We'll get back to you soon."));
        // Only Lina's requests, and only the last of them, so requests already in the data do not
        // matter.
        JsonArray requests = TestBackend.backend().state.where("CustomRequests", "UserId", 1);
        JsonObject request = requests.get(requests.size() - 1).getAsJsonObject();
        assertEquals("The printer on floor 2 is jammed.", request.get("Description").getAsString());
        // Harbour was picked in the space list, so the request carries space 2.
        assertEquals(2, request.get("SpaceId").getAsInt());
        assertEquals(4, request.get("Type").getAsInt());
    }

    @Test
    public void helpRequestWithoutWordsCannotBeSent() throws Exception {
        Host host = lina();
        // Counted before the form opens, so the check below covers this test alone.
        int requests = TestBackend.backend().state.list("CustomRequests").size();
        host.click("rlBtnHelpSupport");
        host.type("txtNotes", "   ");

        // Notes made only of spaces leave submit disabled, and the count must not change.
        assertFalse(host.find("txtSubmit").isEnabled());
        assertEquals(requests, TestBackend.backend().state.list("CustomRequests").size());
    }

    @Test
    public void chosenCurrencyIsStoredAndShownInTheMenu() throws Exception {
        Host host = lina();
        host.click("rlBtnMenu");
        // Euro is the currency before any change.
        assertEquals("Euro", ((TextView) host.find("txtCurrency")).getText().toString());
        host.click("currencyContainer");
        // Picks the option shown as 3, which the menu then names Dirham.
        host.click("3");
        host.click("txtSubmit");

        assertEquals("Your preferred currency has been updated.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, member(1).get("PreferredCurrencyId").getAsInt());
        host.click("rlBtnMenu");
        // The menu is opened again to read the label after the change.
        assertEquals("Dirham", ((TextView) host.find("txtCurrency")).getText().toString());
    }

    @Test
    public void currenciesOfferedAreThoseOfPricesAndListingsOpenInThePickedOne() throws Exception {
        Host host = lina();
        host.click("rlBtnMenu");
        host.click("currencyContainer");
        // Credits are not among the currencies offered.
        assertFalse(host.texts().contains("Credits (CR)"));
        host.click("3");
        host.click("txtSubmit");
        host.click("Bookables");
        host.click("Meeting rooms");

        // The meeting room listing shows its hourly price in the picked currency.
        assertTrue(host.texts().contains("40 DH / hour"));
    }

    @Test
    public void quickActionsOpenDayAccessWifiAndPrinting() throws Exception {
        Host host = lina();
        host.click("rlBtnMenu");
        host.click("dayAccessContainer");
        assertTrue(MainScreenTest.screen(host) instanceof BuyDayAccessFragment);
        host.click("rlBtnMenu");
        host.click("wifiContainer");
        assertTrue(MainScreenTest.screen(host) instanceof InternetSettingsFragment);
        host.click("rlBtnMenu");
        host.click("printingContainer");
        assertTrue(MainScreenTest.screen(host) instanceof PrintingBalanceFragment);
    }

    @Test
    public void switchedSpaceIsStoredWithItsCurrencyAndItsLocks() throws Exception {
        Host host = lina();
        host.click("txtSpaces");
        host.click("Harbour");
        host.click("btnSubmit");
        // Confirms the switch; the space, the currency that comes with it and the printing lock
        // are all checked after this.
        host.click("Yep");

        assertEquals(2, member(1).get("PreferredSpaceId").getAsInt());
        assertEquals(3, member(1).get("PreferredCurrencyId").getAsInt());
        assertEquals("Harbour", ((TextView) host.find("txtSpaces")).getText().toString());
        host.click("rlBtnMenu");
        host.click("printingContainer");
        // Printing is locked at Harbour, so the menu entry shows this message.
        assertTrue(host.texts().contains("Printing is not offered at Harbour yet."));
    }

    @Test
    public void cancelledSwitchKeepsTheSpace() throws Exception {
        Host host = lina();
        host.click("txtSpaces");
        host.click("Harbour");
        // Cancelling after picking Harbour must leave both the label and the stored space at
        // Downtown and 1.
        host.click("btnCancel");

        assertEquals("Downtown", ((TextView) host.find("txtSpaces")).getText().toString());
        assertEquals(1, member(1).get("PreferredSpaceId").getAsInt());
    }

    private static Host lina() throws Exception {
        return TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
    }

    private static JsonObject member(int userId) {
        // Members records keep the id under the key UserID.
        return TestBackend.backend().state.find("Members", "UserID", userId);
    }
}
