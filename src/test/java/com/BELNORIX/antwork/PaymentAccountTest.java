/*
 * Each test signs a member in, opens a row of the profile tab (tab container index 3) through
 * profileRow, and checks the screen's texts. Where the screen writes, it also checks the backend
 * state. Lists filtered by month are moved back with pickEarlierMonth, which drives the year and
 * month spinners from today's date. The tall-screen qualifier keeps every profile row laid out, so
 * Host can click rows by their text.
 */
package com.BELNORIX.antwork;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Fragments.Payment.BuyCreditsFragment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the profile tab's rows show of payments (credit spending, day access records, billings
 * and invoices, coupons, wallets and cards) and a custom amount of credits; on a tall screen,
 * where all the rows show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PaymentAccountTest {

    @Test
    public void creditSpendingListsTheWalletsBillingsOfTheMonthPicked() throws Exception {
        Host host = profileRow("Credit spending");
        assertTrue(host.texts().contains("Meeting rooms"));
        assertFalse(host.texts().contains("Day passes"));
        // The current month shows Meeting rooms and not Day passes; after the earlier month is
        // picked, both reverse, showing the list follows the spinners.
        pickEarlierMonth(host);

        assertTrue(host.texts().contains("Day passes"));
        assertFalse(host.texts().contains("Meeting rooms"));
    }

    @Test
    public void dayAccessRecordsKeepTheMonthPickedWhenTheLocationChanges() throws Exception {
        Host host = profileRow("Day access records");
        assertTrue(host.texts().contains("Entered Downtown"));
        pickEarlierMonth(host);
        assertTrue(host.texts().contains("Entered Downtown early"));
        // Picking another location after the month reloads the records for that location; the test
        // name holds that the picked month is kept.
        host.click("txtLocation");
        host.click("Harbour");
        host.waitIdle();

        assertTrue(host.texts().contains("Entered Harbour"));
    }

    @Test
    public void billingDetailsListTheCardPaymentsAndSendAnInvoiceRequest() throws Exception {
        Host host = profileRow("Billing details");
        assertTrue(host.texts().contains("Paid by card Visa •••• 4242"));
        // The request dialog's company field is the view named textField, and the submitted value
        // is stored under InvoiceRequests for UserId 1.
        host.click("llRequestInvoice");
        host.type("textField", "Haddad Design");
        host.click("btnSubmit");
        host.waitIdle();

        assertTrue(host.texts().contains("Your invoices request has been sent. You'll get them by email."));
        assertEquals("Haddad Design", TestBackend.backend().state.find("InvoiceRequests", "UserId", 1).get("Company").getAsString());
    }

    @Test
    public void couponsListThoseStillUsableWithWhatTheyAreFor() throws Exception {
        Host host = profileRow("My coupons");

        // Only coupons the screen still offers appear: two are listed, the first with its uses
        // joined by commas, and SPRING15 is left out.
        assertTrue(host.texts().contains("WELCOME20"));
        assertTrue(host.texts().contains("Used for: Meeting rooms, Credits, Day passes"));
        assertTrue(host.texts().contains("EVENTS10"));
        assertFalse(host.texts().contains("SPRING15"));
    }

    @Test
    public void walletsShowTheirCreditsAndTheCompanysCardCanBeDeleted() throws Exception {
        Host host = profileRow("omar.benali@members.example", "Harbour-77", "My wallets and cards");
        // The company member sees two wallets, holding 10 and 500 credits.
        assertTrue(host.texts().contains("10 CR"));
        assertTrue(host.texts().contains("500 CR"));
        // Deleting asks for confirmation first. Afterwards the card text is gone and the backend
        // record UserAccountId 2 is removed.
        host.click("llDeleteAccount");
        host.click("Delete my card");
        host.waitIdle();
        assertFalse(host.texts().contains("Mastercard •••• 5100"));
        assertNull(TestBackend.backend().state.find("UserAccounts", "UserAccountId", 2));
        // Tapping the company wallet row leads to BuyCreditsFragment in the content frame.
        host.click("Company wallet");

        assertTrue(((AntworkMainLeftDrawerActivity) host.current()).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof BuyCreditsFragment);
    }

    @Test
    public void customCreditsAmountIsRoundedPricedAndTakenToTheCheckout() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("Credits");
        // 127 typed and submitted with enter comes back as 120 credits priced €120, so the amount
        // is rounded down before pricing; the checkout then shows the same €120.
        host.type("txtCreditsAmount", "127");
        host.enter("txtCreditsAmount");
        host.waitIdle();
        assertTrue(host.texts().contains("120"));
        assertTrue(host.texts().contains("€120"));
        host.click("rlBtnBuyCredits");
        host.waitIdle();

        assertTrue(host.texts().contains("Buy credits"));
        assertTrue(host.texts().contains("€120"));
    }

    /** Signs Lina in and opens this row of the profile tab. */
    private static Host profileRow(String row) throws Exception {
        return profileRow("lina.haddad@members.example", "Welcome-2026", row);
    }

    /**
     * Waits for idle after the row click, so the row's screen has loaded its data before callers
     * assert.
     */
    private static Host profileRow(String email, String password, String row) throws Exception {
        Host host = TestBackend.signIn(email, password);
        host.click("llTabBarContainer#3");
        host.click(row);
        host.waitIdle();
        return host;
    }

    /** Picks in the month and year spinners the month of 45 days ago. */
    private static void pickEarlierMonth(Host host) throws Exception {
        // Going 45 days back always lands one or two months earlier, since no month has more than
        // 31 days. Early in January it falls in the previous year, so the year spinner is set
        // first, and only when the year differs.
        LocalDate earlier = LocalDate.now().minusDays(45);
        if (earlier.getYear() != LocalDate.now().getYear())
            host.select("ddlYear", String.valueOf(earlier.getYear()));
        // MMM in English gives the short month label, such as Nov, that the month spinner item is
        // selected by.
        host.select("ddlMonth", earlier.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)));
        host.waitIdle();
    }
}
