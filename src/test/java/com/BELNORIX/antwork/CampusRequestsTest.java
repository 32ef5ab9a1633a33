/*
 * Drives the member request screens end to end under Robolectric. Each test signs the same member
 * in through TestBackend and moves through the app with Host, by view id or visible text. It then
 * checks the screen shown, its texts, or what the in-memory backend stored. Stored requests are
 * read back with CampusServicesTest.lastRequest and the current fragment with
 * CampusServicesTest.screen, so this class depends on those helpers. Screens with no short tap
 * path are opened with redirectToFragment and the Bundle their usual opener builds. The
 * package-visible pickDate and pickTime helpers drive the date and time dialogs.
 */
package com.BELNORIX.antwork;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.CampusServicesDTO;
import com.BELNORIX.antwork.DTOs.GetResourceTypesDTO;
import com.BELNORIX.antwork.DTOs.ServiceDTO;
import com.BELNORIX.antwork.Fragments.Booking.BookablesFragment;
import com.BELNORIX.antwork.Fragments.Campus.BicycleFragment;
import com.BELNORIX.antwork.Fragments.Campus.CampusServicesSubCategoryListFragment;
import com.BELNORIX.antwork.Fragments.Campus.DeliveryRequestFragment;
import com.BELNORIX.antwork.Fragments.Campus.PartnerServiceFormFragment;
import com.BELNORIX.antwork.Fragments.Campus.SpacesRequestFragment;
import com.BELNORIX.antwork.Fragments.Campus.TicketRequestFragment;
import com.BELNORIX.antwork.Fragments.Home.HomeFragment;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Day passes from the quick actions, the workspaces and their switch, and the members' requests:
 * a space, an event space, a delivery, a ticket, an internal or a partner service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CampusRequestsTest {

    @Test
    public void dayPassesTypedArePricedAndGoToTheCheckout() throws Exception {
        Host host = openDayAccess();
        // Typing 4 and pressing enter reprices the purchase; with €60 here and €450 for 30 days in
        // the next test, the day price these checks imply is €15 (4 × 15 = 60).
        host.type("editTxtInputDays", "4");
        host.enter("editTxtInputDays");
        assertTrue(host.texts().contains("€60"));
        host.click("btnPurchase");

        // Both calls look up the fragment in the content frame, so the arguments read here belong
        // to the screen whose type the next line checks.
        Bundle checkout = CampusServicesTest.screen(host).getArguments();
        assertTrue(CampusServicesTest.screen(host) instanceof ConfirmPaymentFragment);
        assertEquals(4, checkout.getInt("CHARGE_DAY_ACCESS_AMOUNT_PARAM"));
        // No location is picked in this test, so the default space id 1 is expected.
        assertEquals(1, checkout.getInt("spaceId"));
        assertEquals(60f, checkout.getFloat("amount_to_pay_from_wallet"), 0.001f);
        // In the on-screen text order the price comes just before its "Initial price" label, hence
        // the index minus one.
        assertEquals("€60", host.texts().get(host.texts().indexOf("Initial price") - 1));
    }

    @Test
    public void dayPassesAboveTheMostAreCutToIt() throws Exception {
        Host host = openDayAccess();
        // 45 is above the most days the field accepts, so after enter the field holds 30 and the
        // price is recomputed for 30 days (30 × 15 = 450).
        host.type("editTxtInputDays", "45");
        host.enter("editTxtInputDays");

        assertEquals("30", ((TextView) host.find("editTxtInputDays")).getText().toString());
        assertTrue(host.texts().contains("€450"));
    }

    @Test
    public void dayPassBalanceFollowsTheLocationPicked() throws Exception {
        Host host = openDayAccess();
        assertTrue(host.texts().contains("You have 3 access days left"));
        // The balance comes from the selected location, so picking Harbour reloads it, and
        // waitIdle lets that load finish before the check; a count of one uses the singular "day".
        host.click("txtLocation");
        host.click("Harbour");
        host.waitIdle();

        assertTrue(host.texts().contains("You have 1 access day left"));
    }

    @Test
    public void switchingWorkspaceStoresTheSpaceAndGoesHome() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("Workspaces");
        host.waitIdle();
        // Switching is done from the Workspaces list; once confirmed, the backend stores the
        // chosen space and the app returns to Home.
        host.click("Switch to Harbour");
        host.click("btnSubmit");
        host.waitIdle();

        assertTrue(CampusServicesTest.screen(host) instanceof HomeFragment);
        // UserID 1 is the signed-in account, and its stored preference must now be space 2, the
        // Harbour space, as in the office request below.
        JsonObject lina = TestBackend.backend().state.find("Members", "UserID", 1);
        assertEquals(2, lina.get("PreferredSpaceId").getAsInt());
    }

    @Test
    public void addressOpensTheSpacesMapPage() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("Workspaces");
        host.waitIdle();
        // Tapping the space's address loads its map page into the WebView; Robolectric only
        // records the URL, which must be the one in the backend data.
        host.click("12 Market Street, Old Town");

        WebView map = (WebView) host.find("googleMapsWebView");
        assertEquals("https://maps.example/downtown", shadowOf(map).getLastLoadedUrl());
    }

    @Test
    public void privateOfficeRequestIsPricedAndStored() throws Exception {
        Host host = openOfficeRequest();
        // The start date is two weeks ahead, which passes the after-today rule that the next test
        // breaks.
        fillOfficeRequest(host, LocalDate.now().plusDays(14));
        assertTrue(host.texts().contains("€450"));
        host.click("btnSubmit");
        host.waitIdle();

        JsonObject request = CampusServicesTest.lastRequest();
        assertEquals("Private office", request.get("Name").getAsString());
        // Picking Harbour stores SpaceId 2, the start day is stored in the ISO form
        // LocalDate.toString gives, and Software is stored as IndustryId 3.
        assertEquals(2, request.get("SpaceId").getAsInt());
        assertEquals(LocalDate.now().plusDays(14).toString(), request.get("OnDate").getAsString());
        assertEquals(3, request.get("IndustryId").getAsInt());
        assertTrue(host.texts().contains("Your request has been sent. We'll get back to you soon."));
    }

    @Test
    public void privateOfficeFromTodayIsRefusedWithAMessage() throws Exception {
        Host host = openOfficeRequest();
        // The count is taken before filling, so the later comparison shows nothing was stored, not
        // only that a toast appeared.
        int requests = TestBackend.backend().state.list("CustomRequests").size();
        // Today itself is too early: the form needs a date strictly after today.
        fillOfficeRequest(host, LocalDate.now());
        host.click("btnSubmit");
        host.waitIdle();

        assertEquals("Please choose a date after today.", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, TestBackend.backend().state.list("CustomRequests").size());
    }

    @Test
    public void eventSpaceRequestByPhoneOnlyFromItsAnnouncementIsStored() throws Exception {
        // Page 2 of the Home announcement pager holds the event-space announcement, which opens
        // the event-space request form.
        Host host = openAnnouncement(2, "Host your event with us");
        // Choosing phone as the contact channel is why the stored request has a PhoneNumber and no
        // Email key at all.
        host.click("phoneCheckBox");
        host.type("txtPhone", "+212600000001");
        host.type("txtEventDescription", "Launch of our app");
        host.click("txtEventType");
        host.click("Product launch");
        host.click("txtEventCatering");
        host.click("Yes");
        pickDate(host, "txtDate", LocalDate.now().plusDays(10));
        pickTime(host, "txtFromTime", 18);
        pickTime(host, "txtToTime", 21);
        host.click("btnSubmit");
        host.waitIdle();

        JsonObject request = CampusServicesTest.lastRequest();
        assertEquals("Event space", request.get("Name").getAsString());
        assertEquals("Product launch", request.get("EventType").getAsString());
        assertEquals("+212600000001", request.get("PhoneNumber").getAsString());
        assertFalse(request.has("Email"));
        assertTrue(request.get("WithCatering").getAsBoolean());
    }

    @Test
    public void eventSpaceRequestWithTheDescriptionTypedLastIsStored() throws Exception {
        Host host = openAnnouncement(2, "Host your event with us");
        host.click("phoneCheckBox");
        host.type("txtPhone", "+212600000001");
        host.click("txtEventType");
        host.click("Product launch");
        host.click("txtEventCatering");
        host.click("No");
        pickDate(host, "txtDate", LocalDate.now().plusDays(10));
        pickTime(host, "txtFromTime", 18);
        pickTime(host, "txtToTime", 21);
        // The description is typed after the date and time pickers have run, checking that text
        // typed last still reaches the request; catering "No" is stored as false.
        host.type("txtEventDescription", "Launch of our app");
        host.click("btnSubmit");
        host.waitIdle();

        JsonObject request = CampusServicesTest.lastRequest();
        assertEquals("Event space", request.get("Name").getAsString());
        assertEquals("Launch of our app", request.get("Description").getAsString());
        assertFalse(request.get("WithCatering").getAsBoolean());
    }

    @Test
    public void bicyclePageOpensFromItsAnnouncement() throws Exception {
        // Page 3 of the pager holds the bike announcement, which opens the bicycle page rather
        // than a request form.
        Host host = openAnnouncement(3, "Bike parking is open");

        assertTrue(CampusServicesTest.screen(host) instanceof BicycleFragment);
        assertTrue(host.texts().contains("Bicycle"));
    }

    @Test
    public void deliveryRequestIsStoredAndConfirmed() throws Exception {
        // The delivery form is opened straight with the internal services bundle; its date and
        // time are picked from the llDate and llTime containers.
        Host host = openWithInternalServices(DeliveryRequestFragment.class);
        host.type("txtPhone", "+212600000001");
        host.type("txtDeliveryFrom", "Stationery shop");
        host.click("txtLocation");
        host.click("Downtown");
        pickDate(host, "llDate", LocalDate.now().plusDays(3));
        pickTime(host, "llTime", 10);
        host.click("btnSubmit");
        host.waitIdle();

        JsonObject request = CampusServicesTest.lastRequest();
        assertEquals("Stationery shop", request.get("DeliveryFrom").getAsString());
        // pickTime sets hour 10, which is stored as "10:00", hours and minutes with a two-digit
        // hour.
        assertEquals("10:00", request.get("OnTime").getAsString());
        assertEquals(LocalDate.now().plusDays(3).toString(), request.get("OnDate").getAsString());
    }

    @Test
    public void ticketIsStoredWithTheProfilesEmail() throws Exception {
        Host host = openWithInternalServices(TicketRequestFragment.class);
        host.type("txtSubject", "Broken blind");
        host.type("txtDescription", "The blind by desk 12 is stuck.");
        // Ticking the email box adds the profile's email to the request, since no email is typed
        // into the form.
        host.click("llcheckBoxEmailContainer");
        host.click("btnSubmit");
        host.waitIdle();
        JsonObject request = CampusServicesTest.lastRequest();
        assertEquals("Broken blind", request.get("Name").getAsString());
        assertEquals("lina.haddad@members.example", request.get("Email").getAsString());
    }

    @Test
    public void internalServiceOfASubCategoryIsRequested() throws Exception {
        Host host = openWithInternalServices(CampusServicesSubCategoryListFragment.class);
        // Opening the Repairs category lists its sub-categories; ticking the first one requests
        // Chair repair, internal service 1.
        host.click("Repairs");
        host.waitIdle();
        host.click("checkboxSub2Category");
        host.click("rlBtnSubmit");
        host.waitIdle();

        JsonObject request = CampusServicesTest.lastRequest();
        assertEquals("Chair repair", request.get("Name").getAsString());
        assertEquals(1, request.get("InternalServiceId").getAsInt());
    }

    @Test
    public void partnerServiceEnquiryIsStoredWithTheProfilesContact() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        Bundle bundle = new Bundle();
        // The partner form takes its service as a Serializable ServiceDTO under PARTNER_DTO_PARAM,
        // built by Gson from the backend row with ServiceId 2.
        bundle.putSerializable("PARTNER_DTO_PARAM", new Gson().fromJson(
                TestBackend.backend().state.find("Services", "ServiceId", 2), ServiceDTO.class));
        AntworkMainLeftDrawerActivity.redirectToFragment(PartnerServiceFormFragment.class, bundle, true);
        host.waitIdle();
        host.type("txtNotes", "Rear brake squeaks");
        host.click("txtSubmit");
        host.waitIdle();

        JsonObject request = CampusServicesTest.lastRequest();
        // Name comes from the partner service and FullName from the signed-in profile; the only
        // thing typed is the notes.
        assertEquals("Bike repair", request.get("Name").getAsString());
        assertEquals("Lina Haddad", request.get("FullName").getAsString());
        assertEquals("Rear brake squeaks", request.get("Notes").getAsString());
    }

    /** Signs Lina in and taps the Home announcement on the given page. */
    static Host openAnnouncement(int page, String name) throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        // The pager is scrolled to the page first, so the named announcement is on screen when it
        // is tapped.
        host.scrollTo("eventsAnnouncementsViewPager", page);
        host.click(name);
        host.waitIdle();
        return host;
    }

    /** Opens a screen with the space's internal services, as the services list hands them on. */
    private static Host openWithInternalServices(Class<?> screen) throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        Bundle bundle = new Bundle();
        // The first InternalServices row is turned into a CampusServicesDTO and passed as a
        // Serializable under the key dto.
        bundle.putSerializable("dto", new Gson().fromJson(
                TestBackend.backend().state.list("InternalServices").get(0), CampusServicesDTO.class));
        AntworkMainLeftDrawerActivity.redirectToFragment(screen, bundle, true);
        host.waitIdle();
        return host;
    }

    /** Picks a day in the date dialog that the field opens. */
    static void pickDate(Host host, String field, LocalDate date) throws Exception {
        host.click(field);
        // The dialog is set with the yyyy-MM-dd text LocalDate.toString gives, then OK confirms
        // it.
        host.setPicker(date.toString());
        host.click("OK");
    }

    /** Picks a full hour in the time dialog that the field opens. */
    static void pickTime(Host host, String field, int hour) throws Exception {
        host.click(field);
        // Only whole hours can be picked: hour 9 becomes "09:00" and 18 becomes "18:00".
        host.setPicker(String.format("%02d:00", hour));
        host.click("OK");
    }

    private static Host openDayAccess() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        // Day access is reached by opening the side menu, then its day access entry.
        host.click("rlBtnMenu");
        host.waitIdle();
        host.click("dayAccessContainer");
        host.waitIdle();
        return host;
    }

    /** Opens the private office request as its opener, the plan finder, hands it. */
    private static Host openOfficeRequest() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        // The DTO takes the private spaces category, the office id read from the app's integer
        // resource, the name "Private office", then an empty string and null.
        GetResourceTypesDTO office = new GetResourceTypesDTO(BookablesFragment.PRIVATE_SPACES_CATEGORY,
                host.current().getResources().getInteger(R.integer.CustomRequest_Private_Office), "Private office", "", null);
        Bundle bundle = new Bundle();
        // Unlike the other screens opened here, this one takes its DTO as a JSON string rather
        // than a Serializable, so Gson encodes it.
        bundle.putString("resourceTypeDto", new Gson().toJson(office));
        AntworkMainLeftDrawerActivity.redirectToFragment(SpacesRequestFragment.class, bundle, true);
        host.waitIdle();
        return host;
    }

    /** Fills the office form for a team of two for six months at Harbour, from the given day. */
    private static void fillOfficeRequest(Host host, LocalDate from) throws Exception {
        host.type("txtPhone", "+212600000001");
        host.type("txtTeamSize", "2");
        // A real-time pause before idling, so anything the form starts on a wall-clock delay after
        // the team size is typed is due before the industry is picked.
        Thread.sleep(1600);
        host.waitIdle();
        host.click("txtIndustry");
        host.click("Software");
        host.click("txtDuration");
        host.click("6 months");
        // The idle after choosing the duration lets that work finish before the space list is
        // opened.
        host.waitIdle();
        host.click("txtSpace");
        host.click("Harbour");
        pickDate(host, "txtDate", from);
    }
}
