/*
 * Tests the services a space offers, reached from Home. openServices signs the member in, opens
 * Services and, when named, one entry of the first group. The tests then tap prices, submit, and
 * check the screen shown, its texts, and the requests, wallet and micro-subscriptions held in
 * TestBackend's state. The static screen and lastRequest helpers are shared with
 * CampusRequestsTest.
 */
package com.BELNORIX.antwork;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Fragments.Campus.ServiceDetailsFragment;
import com.BELNORIX.antwork.Fragments.Campus.ServiceFormFragment;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services of a space from Home: their groups, a service's prices, its request form, and the
 * micro-subscription plans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CampusServicesTest {

    @Test
    public void serviceRequestWithTheChosenPriceIsStoredAndConfirmed() throws Exception {
        // Tapping a price selects it, and the submit then moves on to the request form.
        Host host = openServices("Office cleaning");
        host.click("Weekly clean");
        host.click("txtSubmit");
        host.waitIdle();
        assertTrue(screen(host) instanceof ServiceFormFragment);

        // the page's "Send request" hands the filled form to the app's bridge
        WebView page = (WebView) host.find("webview");
        ((ServiceFormFragment.WebViewJavaScriptInterface) shadowOf(page).getJavascriptInterface("Android"))
                .sendCustomRequest("Weekly clean", "[{\"Name\":\"preferred_date\",\"Value\":\"2099-01-08\"}]");
        host.waitIdle();

        JsonObject request = lastRequest();
        assertEquals("Office cleaning", request.get("Name").getAsString());
        // 12 is the id the backend data gives the Weekly clean price; the request stores the
        // chosen prices as an array.
        assertEquals(12, request.getAsJsonArray("ServicePricesId").get(0).getAsInt());
        assertEquals("2099-01-08", request.getAsJsonArray("FormData").get(0).getAsJsonObject().get("Value").getAsString());
        assertTrue(host.texts().contains("Your request has been sent. We'll get back to you soon."));
    }

    @Test
    public void requestOfAPriceListWaitsForAPrice() throws Exception {
        Host host = openServices("Office cleaning");
        // With no price chosen the submit leaves the details screen in place; the same button
        // opens the form only once a price is picked.
        host.click("txtSubmit");

        assertTrue(screen(host) instanceof ServiceDetailsFragment);
        host.click("One-off clean");
        host.click("txtSubmit");
        assertTrue(screen(host) instanceof ServiceFormFragment);
    }

    @Test
    public void priceGridShowsZeroPricesAsUponRequest() throws Exception {
        // A zero price is shown as "Price upon request", while a non-zero one such as 25 shows as
        // "€25".
        Host host = openServices("Printed signs");

        assertTrue(host.texts().contains("€25"));
        assertTrue(host.texts().contains("Price upon request"));
    }

    @Test
    public void servicesFollowTheSpacePicked() throws Exception {
        Host host = openServices("Coffee club");
        // Back leaves the entry for the services list, whose space name opens the picker of
        // spaces.
        host.back();
        host.click("txtSpaceName");
        host.click("Harbour");
        host.waitIdle();
        // The first group is expanded again because the list now holds the new space's groups.
        host.click("expandCollapseImageView");

        assertTrue(host.texts().contains("Harbour services"));
        assertTrue(host.texts().contains("At the loft entrance"));
        // A group name from the first space must be gone, which shows the list was replaced, not
        // appended to.
        assertTrue(!host.texts().contains("Around your desk"));
    }

    @Test
    public void microSubscriptionPlanIsPaidAtThePriceItShows() throws Exception {
        Host host = openServices("Coffee club");
        assertTrue(host.texts().contains("€20 / month"));
        host.click("Two cups a day");
        host.click("txtSubmit");
        // "Yep" confirms the dialog that comes before payment.
        host.click("Yep");
        host.waitIdle();

        assertTrue(screen(host) instanceof ConfirmPaymentFragment);
        // On the payment screen the amount comes right after its "Total" label, hence the index
        // plus one.
        assertEquals("€20", host.texts().get(host.texts().indexOf("Total") + 1));
        host.click("My credits");
        host.click("rlSubmitContainer");
        host.waitIdle();
        // The wallet holds 40 before paying, as the refused case below shows, so paying 20 leaves
        // 20.
        assertEquals(20, TestBackend.backend().state.find("Wallets", "WalletId", 1).get("Balance").getAsDouble(), 0);
    }

    @Test
    public void fullMicroSubscriptionPriceIsRefusedWithTheBackendsMessage() throws Exception {
        Host host = openServices("Coffee club");
        host.click("Bottomless");
        host.click("txtSubmit");
        host.click("Yep");
        host.waitIdle();
        host.click("My credits");
        host.click("rlSubmitContainer");
        host.waitIdle();

        // The backend's refusal text is shown as given, and the balance stays at 40 because
        // nothing was charged.
        assertTrue(host.texts().contains("Bottomless is full: every place is taken."));
        assertEquals(40, TestBackend.backend().state.find("Wallets", "WalletId", 1).get("Balance").getAsDouble(), 0);
    }

    @Test
    public void subscribedPlanTurnsAutoRenewOffOnTheBackend() throws Exception {
        Host host = openServices("Coffee club");
        // The first plan is already subscribed, so its auto-renew switch is shown; turning it off
        // makes the backend clear IsAutoRenew.
        host.click("switchAutoRenew");
        host.waitIdle();

        assertEquals("Auto-renewal updated.", ShadowToast.getTextOfLatestToast());
        JsonObject subscription = TestBackend.backend().state.list("MicroSubscriptions").get(0).getAsJsonObject();
        assertTrue(!subscription.get("IsAutoRenew").getAsBoolean());
    }

    @Test
    public void subscribedPriceOnARecycledRowShowsItsAutoRenewSwitch() throws Exception {
        Host host = openServices("Coffee club");
        ExpandableListView list = (ExpandableListView) host.find("lstView");
        // A row is built for an unsubscribed price (group 1, child 0) and handed back as the
        // recycled view for a subscribed one (group 0, child 0), so the adapter must show the
        // noAutoRenew view again instead of keeping the reused row's state.
        View unsubscribedRow = list.getExpandableListAdapter().getChildView(1, 0, false, null, list);
        View row = list.getExpandableListAdapter().getChildView(0, 0, false, unsubscribedRow, list);

        assertEquals(View.VISIBLE, row.findViewById(R.id.noAutoRenew).getVisibility());
    }

    /** Signs Lina in, opens Services from Home and, if named, one entry of the first group. */
    private static Host openServices(String entry) throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("Services");
        host.waitIdle();
        // A null entry stops at the services list without expanding anything.
        if (entry != null) {
            host.click("expandCollapseImageView");
            host.click(entry);
            host.waitIdle();
        }
        return host;
    }

    /** The screen shown in the main activity. */
    static Fragment screen(Host host) {
        // Returns the fragment in content_frame, or null when there is none; the cast needs the
        // current activity to be the main drawer activity.
        return ((AntworkMainLeftDrawerActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The request that the backend stored last. */
    static JsonObject lastRequest() {
        JsonArray requests = TestBackend.backend().state.list("CustomRequests");
        // Requests are appended, so the last element is the newest; with none stored the index is
        // -1 and get throws.
        return requests.get(requests.size() - 1).getAsJsonObject();
    }
}
