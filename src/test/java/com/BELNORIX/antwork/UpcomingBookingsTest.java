/*
 * Covers the member's upcoming bookings: Home with its announcements, events badge and today's
 * reminder, the calendar, and a booking's details with wifi, unlock, cancel and guests. Each test
 * signs in through the test backend, then taps view names or texts and reads results through the
 * text helpers or the backend's stored bookings. bookNow adds bookings that start this minute
 * straight into the backend's data, for the tests that need a booking in progress. screen reads
 * the fragment in the main content frame, which only works while the drawer activity is current.
 */
package com.BELNORIX.antwork;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Fragments.Booking.ResourceListingFragment;
import com.BELNORIX.antwork.Fragments.Booking.UpcomingBookingDetailsFragment;
import com.BELNORIX.antwork.Fragments.Booking.UpcomingEventListingFragment;
import com.BELNORIX.antwork.Fragments.Home.HomeFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The member's upcoming bookings: Home (announcements, the events badge, today's reminder), the
 * calendar, a booking's details with its wifi, door and cancellation, and its guests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class UpcomingBookingsTest {

    /**
     * Credentials of the member whose bookings and invitations every test in this class reads.
     */
    private static final String LINA = "lina.haddad@members.example";
    private static final String LINA_PASSWORD = "Welcome-2026";

    @Test
    public void homeShowsTheAnnouncementsAndOpensTheViewOneNames() throws Exception {
        Host host = TestBackend.signIn(LINA, LINA_PASSWORD);
        assertTrue(host.texts().contains("Roof terrace opens Friday"));
        host.click("Roof terrace opens Friday");

        // The announcement opens the view it names, here the events list.
        assertTrue(screen(host) instanceof UpcomingEventListingFragment);
    }

    @Test
    public void eventsBadgeCountsTheEventsUntilTheListIsSeen() throws Exception {
        Host host = TestBackend.signIn(LINA, LINA_PASSWORD);
        // The badge shows the number of unseen events from the backend's data.
        assertEquals("3", text(host, "txtUnseenEvents"));
        host.click("Events and programs");
        host.back();

        assertTrue(screen(host) instanceof HomeFragment);
        // After the list has been seen and the member goes back, the badge view is gone from Home.
        assertNull(host.find(view -> view.getId() == R.id.txtUnseenEvents));
    }

    @Test
    public void todaysBookingShowsAReminderThatOpensIt() throws Exception {
        Host host = TestBackend.signIn(LINA, LINA_PASSWORD);
        // The booking is added to the backend's data after sign-in, so Home shows it only once it
        // is shown again after the Calendar visit.
        LocalDateTime start = bookNow(2, 60);
        host.click("Calendar");
        host.back();

        // The reminder shows the start in 12-hour form, upper-cased to match the app; for example,
        // 9:05 in the morning reads "9:05 AM".
        assertEquals(start.format(DateTimeFormatter.ofPattern("h:mm a")).toUpperCase(), text(host, "txtBookingTime"));
        host.click("txtBookingTime");
        assertTrue(screen(host) instanceof UpcomingBookingDetailsFragment);
        assertEquals("Orion room", text(host, "txtViewBookingName"));
    }

    @Test
    public void calendarListsTheBookingsAndABookingShowsItsWifi() throws Exception {
        Host host = TestBackend.signIn(LINA, LINA_PASSWORD);
        host.click("Calendar");
        assertTrue(host.texts().contains("Atlas room"));
        assertTrue(host.texts().contains("Office 12"));
        host.click("Atlas room");

        // A two-hour morning booking is shown as a time range in the 12-hour form.
        assertEquals("10:00 AM to 12:00 PM", text(host, "txtViewBookingTime"));
        assertEquals("Booked by me", text(host, "txtBookedBy"));
        host.click("llBtnWifi");
        assertEquals("atlas-guest", text(host, "txtUsername"));
        // The copy button puts the wifi password on the system clipboard, which is read back here.
        host.click("imgCopyPassword");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Atlas-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void doorOpensDuringTheBooking() throws Exception {
        Host host = TestBackend.signIn(LINA, LINA_PASSWORD);
        // The booking starts now, so the member is inside its time when the door is unlocked.
        bookNow(2, 60);
        host.click("Calendar");
        host.click("Orion room");
        host.click("llBtnUnlock");

        // showedToast matches any toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast("The door is unlocked."));
        // A booking in progress offers no cancel button.
        assertNull(host.find(view -> view.getId() == R.id.llBtnCancel));
    }

    @Test
    public void cancellingABookingRemovesItFromTheCalendar() throws Exception {
        Host host = TestBackend.signIn(LINA, LINA_PASSWORD);
        host.click("Calendar");
        host.click("Office 12");
        // Cancelling takes two steps: a confirmation, then an acknowledgement.
        host.click("llBtnCancel");
        host.click("I'm sure");
        host.click("Got it!");

        // The cancelled booking is removed from the backend's data and not just hidden.
        assertNull(TestBackend.backend().state.find("ResourceBookings", "ResourceBookingId", 3));
        host.click("Calendar");
        assertFalse(host.texts().contains("Office 12"));
    }

    @Test
    public void guestsAreInvitedByEmailAndSaved() throws Exception {
        Host host = TestBackend.signIn(LINA, LINA_PASSWORD);
        host.click("Calendar");
        host.click("Atlas room");
        host.click("llBtnInvite");
        // The guest list starts with the e-mail already invited in the test data.
        assertTrue(host.texts().contains("guest@clients.example"));
        host.type("editTextEmail", "omar.benali@members.example");
        host.submit("editTextEmail");
        // A typed address that belongs to a member is shown by that member's name.
        assertTrue(host.texts().contains("Omar Benali"));
        host.click("btnSubmit");
        host.click("Got it!");

        JsonObject booking = TestBackend.backend().state.find("ResourceBookings", "ResourceBookingId", 1);
        // Members are saved by user id and other guests by e-mail, in separate arrays.
        assertEquals("[2]", booking.get("InvitedUserIds").toString());
        assertEquals("[\"guest@clients.example\"]", booking.get("InvitedEmails").toString());
    }

    @Test
    public void memberCantInviteThemself() throws Exception {
        Host host = TestBackend.signIn(LINA, LINA_PASSWORD);
        host.click("Calendar");
        host.click("Atlas room");
        host.click("llBtnInvite");
        host.type("editTextEmail", LINA);
        host.submit("editTextEmail");

        assertTrue(ShadowToast.showedToast("You can't invite yourself."));
        // The refused address adds no row for the member.
        assertFalse(host.texts().contains("Lina Haddad"));
    }

    @Test
    public void expiringBookingOffersARoomOfTheSameCategory() throws Exception {
        Host host = TestBackend.signIn(LINA, LINA_PASSWORD);
        // A booking that ends in 10 minutes counts as expiring, so the offer of another room
        // appears.
        bookNow(1, 10);
        host.click("Bookables");
        host.click("Book another room");

        assertTrue(screen(host) instanceof ResourceListingFragment);
        // The listing is limited to the booking's category, whose name the action bar's title
        // shows.
        assertEquals("Meeting rooms", text(host.current().getActionBar().getCustomView(), "txtTitle"));
    }

    /**
     * Adds Lina's hourly booking of a room that starts this minute and lasts the given minutes;
     * the next hour is booked by Omar. Returns its start.
     */
    private static LocalDateTime bookNow(int resourceId, int minutes) {
        // Seconds and nanoseconds are cleared so that the times are stored as "HH:mm" and match
        // what the app shows to the minute.
        LocalDateTime start = LocalDateTime.now().withSecond(0).withNano(0);
        JsonArray bookings = TestBackend.backend().state.list("ResourceBookings");
        // The id is size plus 10, counted before each add, so the two new ids are consecutive;
        // with 3 stored bookings they are 13 and 14.
        bookings.add(booking(bookings.size() + 10, resourceId, 1, start, start.plusMinutes(minutes)));
        // User 2 holds the hour right after the member's booking, so that room is taken when her
        // booking ends.
        bookings.add(booking(bookings.size() + 10, resourceId, 2, start.plusMinutes(minutes), start.plusMinutes(minutes + 60)));
        return start;
    }

    /**
     * Builds one booking record in the backend's stored form; the dates are ISO yyyy-MM-dd and are
     * taken from each end, so a booking that crosses midnight gets two different dates.
     */
    private static JsonObject booking(int id, int resourceId, int userId, LocalDateTime from, LocalDateTime to) {
        JsonObject booking = new JsonObject();
        booking.addProperty("ResourceBookingId", id);
        booking.addProperty("ResourceId", resourceId);
        booking.addProperty("UserId", userId);
        booking.addProperty("BookingPeriodId", 1);
        booking.addProperty("FromDate", from.toLocalDate().toString());
        booking.addProperty("ToDate", to.toLocalDate().toString());
        booking.addProperty("FromTime", from.toLocalTime().toString());
        booking.addProperty("ToTime", to.toLocalTime().toString());
        booking.addProperty("Credits", 20);
        // Empty invite arrays let the guests screen open on a new booking without any stored
        // guests.
        booking.add("InvitedUserIds", new JsonArray());
        booking.add("InvitedEmails", new JsonArray());
        return booking;
    }

    private static Fragment screen(Host host) {
        // The cast limits this helper to screens inside the drawer activity.
        return ((AntworkMainLeftDrawerActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(Host host, String idName) {
        return ((TextView) host.find(idName)).getText().toString();
    }

    /**
     * The action bar's custom view is searched by tag rather than by id.
     */
    private static String text(android.view.View root, String tag) {
        return ((TextView) root.findViewWithTag(tag)).getText().toString();
    }
}
