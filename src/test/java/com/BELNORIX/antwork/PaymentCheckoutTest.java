/*
 * Every test reaches the checkout of the 500-credit bundle through checkoutOf500Credits, which
 * also asserts its €475 price. Each test then pays and checks the message shown against the
 * backend's Transactions, Wallets and UserAccounts records. The card gateway record named card
 * reports unpaid unless a test sets Paid to true before paying, so the failing paths need no
 * setup. payWithNewCard goes through the contact form and then loads the gateway page in the web
 * view.
 */
package com.BELNORIX.antwork;

import com.BELNORIX.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.State;
import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The checkout of a credit bundle from Home's "Credits": the price, a coupon, a saved card, and a
 * new card through the contact form and the card gateway's page.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentCheckoutTest {

    @Test
    public void newCardEndsAtTheGatewayUnpaidAndNothingIsBought() throws Exception {
        Host host = checkoutOf500Credits();
        payWithNewCard(host);

        assertTrue(host.texts().contains("Your payment didn't go through. The card payment was not completed."));
        // The attempt is still recorded as one transaction, but the personal wallet stays at 40
        // and the new card is not kept.
        State state = TestBackend.backend().state;
        assertEquals(1, state.list("Transactions").size());
        assertEquals(40, state.find("Wallets", "WalletId", 1).get("Balance").getAsDouble(), 0);
        assertEquals(null, state.find("UserAccounts", "Card", "Visa •••• 1111"));
    }

    @Test
    public void newCardPaidAtTheGatewayAddsTheCreditsAndKeepsTheCard() throws Exception {
        Host host = checkoutOf500Credits();
        // Set before paying, so the gateway stub reports the payment as done.
        TestBackend.backend().state.find("CardGateway", "Name", "card").addProperty("Paid", true);
        payWithNewCard(host);

        assertTrue(host.texts().contains("Your credits have been added to your wallet."));
        State state = TestBackend.backend().state;
        // 540 is the seeded 40 plus the 500 credits bought, while the transaction records the €475
        // paid. The card saved in payWithNewCard now exists in UserAccounts.
        assertEquals(540, state.find("Wallets", "WalletId", 1).get("Balance").getAsDouble(), 0);
        assertEquals(475, state.find("Transactions", "TransactionId", 1).get("Amount").getAsDouble(), 0);
        assertNotNull(state.find("UserAccounts", "Card", "Visa •••• 1111"));
    }

    @Test
    public void couponLowersThePriceThatTheSavedCardIsCharged() throws Exception {
        Host host = checkoutOf500Credits();
        // The coupon list offers WELCOME20 but not EVENTS10 for this purchase.
        host.click("txtCoupon");
        host.waitIdle();
        assertTrue(host.texts().contains("WELCOME20"));
        assertFalse(host.texts().contains("EVENTS10"));
        host.click("WELCOME20");
        host.waitIdle();
        // €380 is €475 less 20 percent.
        assertTrue(host.texts().contains("€380"));

        host.click("Visa •••• 4242");
        host.click("rlSubmitContainer");
        host.waitIdle();

        // With the gateway left unpaid the saved card's charge fails. The transaction still keeps
        // the discounted 380 and the saved card's AccountId 1.
        assertTrue(host.texts().contains("Your payment didn't go through. The card payment was not completed."));
        JsonObject transaction = TestBackend.backend().state.find("Transactions", "TransactionId", 1);
        assertEquals(380, transaction.get("Amount").getAsDouble(), 0);
        assertEquals(1, transaction.getAsJsonObject("Request").get("AccountId").getAsInt());
    }

    /** Lina picks the 500-credit bundle from Home's "Credits" and goes to its checkout. */
    private static Host checkoutOf500Credits() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("Credits");
        host.click("500");
        host.click("rlBtnBuyCredits");
        host.waitIdle();
        assertTrue(host.texts().contains("Buy credits"));
        assertTrue(host.texts().contains("€475"));
        return host;
    }

    /**
     * Pays with another card: keeps it, completes the contact form (after a missing address) and
     * opens the gateway's page.
     */
    private static void payWithNewCard(Host host) throws Exception {
        host.click("Use another card");
        host.click("rlSubmitContainer");
        // Save card is answered before the contact form, so the new card is kept if the payment
        // goes through.
        host.click("Save card");
        host.waitIdle();
        // An empty address is submitted first to check the form's validation toast before the real
        // address is typed.
        host.type("txtAddress", "");
        host.click("btnSubmit");
        assertEquals("Please enter your address", ShadowToast.getTextOfLatestToast());
        host.type("txtAddress", "12 Market Street");
        host.click("btnSubmit");
        host.waitIdle();
        // Loads the gateway page in the payment web view; what it reports depends on the gateway
        // record's Paid flag.
        host.browse("paymentWebView");
        host.waitIdle();
    }
}
