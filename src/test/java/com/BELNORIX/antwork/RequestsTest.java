/*
 * Tests My requests, reached from the Profile tab. Sent and received requests, details,
 * cancelling, form answers and service listing are driven through the UI, or through the
 * JavaScript bridge of the form page. request reads a CustomRequests record from the backend by
 * id. page fetches the bridge object that the WebView registered under the name "Android".
 * sendForm calls it the way the page would, for the seeded received request. One test replaces a
 * backend handler partway through, to show that the received list is redrawn from its own answer.
 */
package com.BELNORIX.antwork;

import android.webkit.WebView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Fragments.UserAccount.UserRequestFormFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;
import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My requests, from the Profile tab: sent and received requests, a request's details, cancelling
 * one, answering a received one on its form page, and the request to list a service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RequestsTest {

    private static Host openRequests(String email, String password) throws Exception {
        Host host = ProfileTabTest.openTab(email, password);
        host.click("My requests");
        host.waitIdle();
        return host;
    }

    /**
     * Reads the record anew on each call, so each assertion sees the status stored after the last
     * action.
     */
    private static JsonObject request(int id) {
        return TestBackend.backend().state.find("CustomRequests", "CustomRequestId", id);
    }

    /** The bridge that the form page calls. */
    private static UserRequestFormFragment.WebViewJavaScriptInterface page(Host host) {
        // Fetches the object registered on the WebView with the JavaScript name "Android" and
        // casts it to the fragment's bridge type.
        return (UserRequestFormFragment.WebViewJavaScriptInterface) shadowOf((WebView) host.find("webview")).getJavascriptInterface("Android");
    }

    /** The form page, as the member sends it: its bridge gets the request id and the values. */
    private static void sendForm(Host host, String formData) throws InterruptedException {
        // "903" is the id of the seeded received request the form answers; waitIdle lets the
        // backend reply before checks.
        page(host).ConfirmRequest("903", formData);
        host.waitIdle();
    }

    @Test
    public void sentRequestOpensItsDetails() throws Exception {
        Host host = openRequests("lina.haddad@members.example", "Welcome-2026");

        // The sent list is shown first and includes the seeded "Locker" request.
        assertTrue(host.texts().contains("Locker"));
        host.click("Meeting room for a client visit");
        host.waitIdle();
        assertTrue(host.texts().contains("A quiet room for four on Thursday morning."));
        assertTrue(host.texts().contains("Guests"));
    }

    @Test
    public void cancelledRequestIsShownCancelledInTheList() throws Exception {
        Host host = openRequests("lina.haddad@members.example", "Welcome-2026");
        host.click("Meeting room for a client visit");
        host.click("txtCancel");
        host.click("Yep");
        host.waitIdle();
        host.click("OK");
        host.waitIdle();

        // The cancelled sent request is the one with id 901.
        assertEquals("Cancelled", request(901).get("Status").getAsString());
        assertTrue(host.texts().contains("Cancelled"));
    }

    @Test
    public void requestCancelledOnTheFormOpenedFromItsDetailsGoesBackToTheList() throws Exception {
        Host host = openRequests("lina.haddad@members.example", "Welcome-2026");
        host.click("Meeting room for a client visit");
        host.click("txtFillForm");
        host.waitIdle();
        // CancelRequest is called on the bridge as the form page's cancel button would call it.
        page(host).CancelRequest();
        host.waitIdle();
        host.click("Yep");
        host.waitIdle();
        host.click("OK");
        host.waitIdle();

        assertTrue(host.texts().contains("Cancelled"));
        // The details text is gone, which shows the app returned to the list rather than to the
        // details.
        assertFalse(host.texts().contains("A quiet room for four on Thursday morning."));
    }

    @Test
    public void receivedRequestAnsweredOnItsFormIsAccepted() throws Exception {
        Host host = openRequests("lina.haddad@members.example", "Welcome-2026");
        host.click("txtReceived");
        host.click("Welcome pack");
        host.waitIdle();
        // The arrival date is sent empty, and the request is still accepted.
        sendForm(host, "[{\"Name\":\"tshirt_size\",\"Value\":\"M\"},{\"Name\":\"arrival_date\",\"Value\":\"\"}]");

        assertTrue(host.texts().contains("Thanks! Your request has been accepted."));
        assertEquals("Accepted", request(903).get("Status").getAsString());
        // The first FormData entry keeps the t-shirt size sent from the form.
        assertEquals("M", request(903).getAsJsonArray("FormData").get(0).getAsJsonObject().get("Value").getAsString());
        // the received list is redrawn by its own answer, whatever the sent list's does
        TestBackend.backend().register("requests/GetUserSentRequests", call -> {
            throw Backend.ApiException.failure("The sent requests can't be read now.");
        });
        host.click("OK");
        host.waitIdle();
        assertTrue(host.texts().contains("Accepted"));
        assertFalse(host.texts().contains("Pending"));
    }

    @Test
    public void formWithoutAMandatoryValueStaysPending() throws Exception {
        Host host = openRequests("lina.haddad@members.example", "Welcome-2026");
        host.click("txtReceived");
        host.click("Welcome pack");
        host.waitIdle();
        sendForm(host, "[{\"Name\":\"tshirt_size\",\"Value\":\"\"}]");

        // showedToast checks every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("The tshirt size is required."));
        assertEquals("Pending", request(903).get("Status").getAsString());
    }

    @Test
    public void serviceListedFromAnEmptyReceivedTabIsSent() throws Exception {
        // This member has no received requests, so the empty tab shows the button that opens the
        // listing form.
        Host host = openRequests("omar.benali@members.example", "Harbour-77");
        host.click("txtReceived");
        host.click("btnNoRequests");
        host.waitIdle();
        host.click("txtPreferredCategory");
        host.click("Accounting");
        host.type("txtShortCompanyProfile", "Brand and product design.");
        host.type("txtMobileNumber", "+212600000002");
        host.type("txtServices", "Logo design");
        host.click("btnSubmit");
        host.waitIdle();

        assertTrue(host.texts().contains("Thank you for sending your request!"));
        JsonObject request = request(904);
        // The new listing is stored as id 904, under the sender's UserId 2 and with the category
        // as SubTitle.
        assertEquals(2, request.get("UserId").getAsInt());
        assertEquals("Accounting", request.get("SubTitle").getAsString());
    }

    @Test
    public void serviceWithoutACategoryIsNotSent() throws Exception {
        Host host = openRequests("omar.benali@members.example", "Harbour-77");
        host.click("txtReceived");
        host.click("btnNoRequests");
        host.waitIdle();
        host.type("txtServices", "Logo design");
        host.click("btnSubmit");

        // No category is picked, so the form is refused before sending.
        assertEquals("Please select a category", ShadowToast.getTextOfLatestToast());
        // More than three records would mean a request had been added.
        assertFalse(TestBackend.backend().state.list("CustomRequests").size() > 3);
    }
}
