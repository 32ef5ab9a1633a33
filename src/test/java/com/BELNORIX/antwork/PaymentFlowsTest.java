package com.BELNORIX.antwork;

import android.os.Bundle;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.External_Payment_ConfirmDTO;
import com.BELNORIX.antwork.DTOs.InternetPlanDTO;
import com.BELNORIX.antwork.DTOs.OrderItemDTO;
import com.BELNORIX.antwork.DTOs.UpcomingEventDTO;
import com.BELNORIX.antwork.Fragments.Home.HomeFragment;
import com.BELNORIX.antwork.Fragments.Payment.BuyCreditsFragment;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.State;
import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The checkout of the flows that other screens open with their purchase (day passes, a plan
 * upgrade, an event, a vending-machine item), as those screens open it, and its follow-ups.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowsTest {

    @Test
    public void dayPassesTakeTheFreeCreditsFirstThenTheWallet() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        checkout(host, true, dayPasses(2), 20f);
        assertTrue(host.texts().contains("you have 5 cr free for access days"));
        host.click("My credits");
        assertTrue(host.texts().contains("5 CR will be taken from your free credits and 13 CR from your personal wallet."));
        host.click("Got it!");
        host.click("rlSubmitContainer");
        host.waitIdle();

        assertTrue(host.texts().contains("Your payment was successful."));
        State state = TestBackend.backend().state;
        assertEquals(0, state.find("Wallets", "WalletId", 2).get("Balance").getAsDouble(), 0);
        assertEquals(27, state.find("Wallets", "WalletId", 1).get("Balance").getAsDouble(), 0);
        assertNotNull(state.find("DayAccessActivity", "Title", "2 day passes bought"));
    }

    @Test
    public void tooFewCreditsAreBoughtFirstThenTheCheckoutComesBack() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        TestBackend.backend().state.find("CardGateway", "Name", "card").addProperty("Paid", true);
        checkout(host, true, dayPasses(10), 100f);
        host.click("My credits");
        host.click("rlSubmitContainer");
        host.waitIdle();
        assertTrue(host.texts().contains("Buy credits first?"));
        host.click("Buy credits");
        assertTrue(screen(host) instanceof BuyCreditsFragment);
        host.click("100");
        host.click("rlBtnBuyCredits");
        host.waitIdle();
        host.click("Visa •••• 4242");
        host.click("rlSubmitContainer");
        host.waitIdle();
        host.click("Awesome!");
        host.waitIdle();
        assertTrue(host.texts().contains("Buy day access"));
        host.click("My credits");
        host.click("Got it!");
        host.click("rlSubmitContainer");
        host.waitIdle();

        assertTrue(host.texts().contains("Your payment was successful."));
        assertEquals(55, TestBackend.backend().state.find("Wallets", "WalletId", 1).get("Balance").getAsDouble(), 0);
    }

    @Test
    public void planUpgradeIsChargedToTheSavedCardThenAsksForTheMissingDetails() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        TestBackend.backend().state.find("CardGateway", "Name", "card").addProperty("Paid", true);
        Bundle args = new Bundle();
        args.putInt("subscriptionPlanId", 2);
        args.putBoolean("isUpgradeSubscription", true);
        args.putInt("currentUserSubscriptionPlanId", 11);
        args.putInt("spaceId", 1);
        checkout(host, false, args, -1f);
        assertTrue(host.texts().contains("€450"));
        host.click("Visa •••• 4242");
        host.click("rlSubmitContainer");
        host.waitIdle();
        assertTrue(host.texts().contains("Your plan has been upgraded."));
        host.click("Awesome!");
        host.type("txtCompany", "Haddad Design");
        host.click("btnSubmit");
        host.waitIdle();

        State state = TestBackend.backend().state;
        assertEquals(2, state.find("UserSubscriptions", "UserSubscriptionId", 11).get("SubscriptionPlanId").getAsInt());
        assertEquals("Haddad Design", state.find("Members", "UserID", 1).getAsJsonObject("ProfileSettings").get("Company").getAsString());
        assertTrue(screen(host) instanceof HomeFragment);
    }

    @Test
    public void eventBookedWithCreditsGoesToTheCalendarOnceAllowed() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        JsonObject event = new JsonParser().parse("{\"EventId\": 31, \"Name\": \"Pitch night\", \"FromDate\": \"2099-06-01T18:00:00\","
                + " \"ToDate\": \"2099-06-01T20:00:00\", \"Location\": \"Downtown\", \"Price\": 15, \"SpaceId\": 1}").getAsJsonObject();
        TestBackend.backend().state.list("Events").add(event);
        Bundle args = new Bundle();
        args.putBoolean("isEventBookingParam", true);
        args.putSerializable("relatedObject", new Gson().fromJson(event, UpcomingEventDTO.class));
        args.putString("firstName", "Lina");
        args.putString("lastName", "Haddad");
        args.putString("email", "lina.haddad@members.example");
        checkout(host, true, args, 15f);
        host.click("My credits");
        host.click("rlSubmitContainer");
        host.waitIdle();
        host.click("Awesome!");
        assertTrue(host.texts().contains("Add this event to your calendar?"));
        host.click("Yep");
        host.allowPermissions();

        assertTrue(screen(host) instanceof HomeFragment);
        assertEquals(31, TestBackend.backend().state.find("EventBookings", "UserId", 1).get("EventId").getAsInt());
        assertEquals(25, TestBackend.backend().state.find("Wallets", "WalletId", 1).get("Balance").getAsDouble(), 0);
    }

    @Test
    public void vendingMachineItemIsPaidWithCredits() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        Bundle args = new Bundle();
        args.putSerializable("VENDING_MACHINE_PARAM", new Gson().fromJson("{\"ItemId\": 7, \"ItemName\": \"Sparkling water\","
                + " \"ItemPrice\": 3, \"Quantity\": 1, \"CurrencyId\": 1, \"CurrencySymbol\": \"CR\"}", OrderItemDTO.class));
        checkout(host, true, args, 3f);
        host.click("My credits");
        host.click("rlSubmitContainer");
        host.waitIdle();

        assertTrue(host.texts().contains("Your payment was successful."));
        JsonObject billing = TestBackend.backend().state.find("Billings", "Title", "Orders");
        assertEquals(7, billing.getAsJsonObject("Request").get("VendingMachineItemId").getAsInt());
    }

    @Test
    public void foodOrderIsPaidWithCreditsForItsSpace() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        Bundle args = new Bundle();
        args.putSerializable("pos_extra_data_param", new Gson().fromJson("{\"OrderId\": \"A-17\", \"QRCode\": \"POS-1\","
                + " \"TotalPrice\": 1.2, \"TotalPriceInCredit\": 12, \"TotalPriceDisplay\": \"€1.2\", \"TotalPriceInCreditDisplay\": \"12 CR\","
                + " \"TotalDiscount\": 0, \"OrderItems\": [{\"ItemId\": 3, \"ItemName\": \"Flat white\", \"ItemPrice\": 6, \"Quantity\": 2,"
                + " \"CurrencyId\": 1, \"CurrencySymbol\": \"CR\"}]}", External_Payment_ConfirmDTO.class));
        args.putString("pos_location_param", "Desk 12");
        args.putInt("spaceId", 1);
        checkout(host, true, args, 12f);
        host.click("rlShowSummary");
        assertTrue(host.texts().contains("Flat white"));
        assertTrue(host.texts().contains("x2"));
        host.click("My credits");
        host.click("rlSubmitContainer");
        host.waitIdle();

        assertTrue(host.texts().contains("Your order has been placed."));
        JsonObject request = TestBackend.backend().state.find("Billings", "Title", "Orders").getAsJsonObject("Request");
        assertEquals("A-17", request.get("OrderId").getAsString());
        assertEquals("Desk 12", request.get("Location").getAsString());
    }

    @Test
    public void internetPlanOfACompanyMemberIsPaidFromTheCompanyWallet() throws Exception {
        Host host = TestBackend.signIn("omar.benali@members.example", "Harbour-77");
        Bundle args = new Bundle();
        args.putSerializable("SELECTED_INTERNET_PLAN_PARAM", new Gson().fromJson("{\"PlanId\": 4, \"Name\": \"Fiber 200\","
                + " \"Speed\": \"200 Mbps\", \"IsBoost\": false, \"SpaceName\": \"Harbour\", \"Price\": 30, \"CurrencyId\": 1}", InternetPlanDTO.class));
        checkout(host, true, args, 30f);
        host.click("Company wallet");
        host.click("rlSubmitContainer");
        host.waitIdle();

        assertTrue(host.texts().contains("Your payment was successful."));
        assertEquals(470, TestBackend.backend().state.find("Wallets", "WalletId", 4).get("Balance").getAsDouble(), 0);
        assertEquals("ProcessCompanyUpgradeInternetPlanCreditPayment", TestBackend.backend().state
                .find("Billings", "Title", "Internet").getAsJsonObject("Request").get("Action").getAsString());
    }

    private static Bundle dayPasses(int count) {
        Bundle args = new Bundle();
        args.putInt("CHARGE_DAY_ACCESS_AMOUNT_PARAM", count);
        args.putInt("spaceId", 1);
        return args;
    }

    /** Opens the checkout as the screen of the purchase does. */
    private static void checkout(Host host, boolean creditPayment, Bundle args, float credits) throws InterruptedException {
        AntworkAppHelper.redirectToPayment(creditPayment, args, credits);
        host.waitIdle();
    }

    private static Object screen(Host host) {
        return ((AntworkMainLeftDrawerActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
