/*
 * Exercises the events screens as a signed-in member, reading visible texts through Host and the
 * shown fragment through screen, which looks up content_frame in the main drawer activity. Each
 * test signs in fresh through openEvents, which opens Events and programs from Home. Reservations
 * and cancellations are checked against TestBackend's EventBookings table, and the checkout
 * through the arguments ConfirmPaymentFragment receives. reserveForFriend leaves the result on
 * screen, so each caller decides whether to dismiss a dialog or read a toast.
 */
package com.BELNORIX.antwork;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Fragments.Booking.UpcomingEventDetailsFragment;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;
import com.google.gson.JsonArray;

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
 * Events: the list and its categories, an event's details with its related events, a place for
 * oneself or a friend, paid places to the checkout, cancelling, sharing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EventsTest {

    @Test
    public void categoryFilterListsItsEventsAndRelatedEventsShowTheirPrice() throws Exception {
        Host host = openEvents("lina.haddad@members.example", "Welcome-2026");
        host.click("txtCategoryFilterType");
        // Picking Workshops drops a non-workshop event from the list before one of the workshops
        // is opened.
        host.click("Workshops");
        assertFalse(host.texts().contains("Roof terrace opening"));
        host.click("Design sprint basics");

        assertTrue(screen(host) instanceof UpcomingEventDetailsFragment);
        // The price is read as the text three places after the related event's title, so any
        // change in the texts between them in that row moves the index.
        int related = host.texts().indexOf("Pitch practice");
        assertEquals("€150", host.texts().get(related + 3));
    }

    @Test
    public void reservingOnesPlaceShowsItOnTheEventAndTheCalendar() throws Exception {
        Host host = openEvents("lina.haddad@members.example", "Welcome-2026");
        host.click("Roof terrace opening");
        // Reserving for oneself goes through a choice, then a confirm dialog, then a result
        // dialog. Got it! must dismiss that dialog before the attendee list is read.
        host.click("btnReserveEvent");
        host.click("Reserve your spot");
        host.click("I'm sure");
        assertTrue(host.texts().contains("Your spot is reserved. You can always reserve a spot for a friend too."));
        host.click("Got it!");

        assertTrue(host.texts().contains("Lina Haddad"));
        // Two backs return far enough for the Calendar entry to be clicked.
        host.back();
        host.back();
        host.click("Calendar");
        assertTrue(host.texts().contains("Roof terrace opening"));
        assertTrue(host.texts().contains("Reserved"));
    }

    @Test
    public void reservingForAFriendStoresTheirPlaceOnce() throws Exception {
        Host host = openEvents("lina.haddad@members.example", "Welcome-2026");
        host.click("Roof terrace opening");
        reserveForFriend(host, "Nadia", "Amrani", "nadia@friends.example");
        host.click("Got it!");
        assertTrue(host.texts().contains("Nadia Amrani"));

        // The same friend's email is reserved a second time. The toast names the email, and the
        // table still holds one booking for it, so a duplicate is refused by email.
        reserveForFriend(host, "Nadia", "Amrani", "nadia@friends.example");
        assertTrue(ShadowToast.showedToast("nadia@friends.example already has a place at this event."));
        assertEquals(1, TestBackend.backend().state.where("EventBookings", "Email", "nadia@friends.example").size());
    }

    @Test
    public void friendsEmailMustBeValid() throws Exception {
        Host host = openEvents("lina.haddad@members.example", "Welcome-2026");
        host.click("Roof terrace opening");
        // An email with no @ is refused with a toast, and no booking row with it is stored.
        reserveForFriend(host, "Nadia", "Amrani", "nadia at friends");

        assertTrue(ShadowToast.showedToast("Please enter a valid email address."));
        assertEquals(0, TestBackend.backend().state.where("EventBookings", "Email", "nadia at friends").size());
    }

    @Test
    public void bookingAPaidPlaceGoesToTheCheckout() throws Exception {
        Host host = openEvents("lina.haddad@members.example", "Welcome-2026");
        host.click("Pitch practice");
        host.click("btnBookEvent");
        // A priced event goes to ConfirmPaymentFragment instead of a reservation dialog. Its
        // arguments carry the booking flag, the member's email and the 150 that the related-events
        // row showed as €150.
        host.click("Book your spot");

        Fragment checkout = screen(host);
        assertTrue(checkout instanceof ConfirmPaymentFragment);
        assertTrue(checkout.getArguments().getBoolean("isEventBookingParam"));
        assertEquals("lina.haddad@members.example", checkout.getArguments().getString("email"));
        assertEquals(150f, checkout.getArguments().getFloat("amount_to_pay_from_wallet"), 0);
    }

    @Test
    public void cancellingAPaidPlaceFreesItAndDropsItsLabel() throws Exception {
        // This member already holds a place at the paid event, so the test starts from a booking
        // that exists in the backend's data.
        Host host = openEvents("omar.benali@members.example", "Harbour-77");
        host.click("Pitch practice");
        assertTrue(host.texts().contains("Omar Benali"));
        assertTrue(host.texts().contains("You have a place"));
        host.click("flBtnCancelContainer");
        host.click("I'm sure");

        assertTrue(host.texts().contains("Your booking has been cancelled."));
        // where returns every booking row with EventId 2, so an empty result means the event has
        // no bookings left at all.
        JsonArray places = TestBackend.backend().state.where("EventBookings", "EventId", 2);
        assertEquals(0, places.size());
        host.click("Got it!");
        // Once the result dialog is dismissed, the You have a place label must be gone.
        assertFalse(host.texts().contains("You have a place"));
    }

    @Test
    public void sharingSendsTheEventsLink() throws Exception {
        Host host = openEvents("lina.haddad@members.example", "Welcome-2026");
        host.click("Roof terrace opening");
        host.click("imgShare");

        // otherApps holds the intents sent out of the app, and the last one is the share just
        // started.
        Intent shared = host.otherApps().get(host.otherApps().size() - 1);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // Only the end of the shared text is checked: the link must end with the event id 1 as its
        // query.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("eventdetails?eventid=1"));
    }

    private static Host openEvents(String email, String password) throws Exception {
        Host host = TestBackend.signIn(email, password);
        host.click("Events and programs");
        return host;
    }

    private static void reserveForFriend(Host host, String firstName, String lastName, String email) throws Exception {
        host.click("btnReserveEvent");
        host.click("Reserve for a friend");
        host.type("txtFirstName", firstName);
        host.type("txtLastName", lastName);
        host.type("txtEmail", email);
        host.click("txtSubmit");
    }

    private static Fragment screen(Host host) {
        // The cast assumes the drawer activity is current, and throws ClassCastException if
        // another activity is in front.
        return ((AntworkMainLeftDrawerActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
