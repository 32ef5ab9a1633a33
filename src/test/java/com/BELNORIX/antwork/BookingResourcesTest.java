/*
 * Robolectric tests for booking: each signs Lina in, opens a Bookables category and often a
 * resource, then drives the booking dialog. pickDay chooses dates: it scrolls the
 * CalendarPickerView by a month offset from today and taps the cell for the day. Times come from a
 * bottom-sheet list tapped by label. Results are read from text views, toasts and the arguments
 * handed to ConfirmPaymentFragment; in these tests its bookingPeriodId is 1 for hourly, 2 for
 * daily and 3 for monthly bookings. Some tests change the Spaces records or the default time zone
 * before opening a filter, and the request tests drive the WebView form by hand.
 */
package com.BELNORIX.antwork;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.BELNORIX.TestBackend;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.MultipleDatePicker.CalendarCellView;
import com.BELNORIX.antwork.CustomViews.MultipleDatePicker.CalendarPickerView;
import com.BELNORIX.antwork.CustomViews.MultipleDatePicker.MonthCellDescriptor;
import com.BELNORIX.antwork.Fragments.Booking.RequestBookFragment;
import com.BELNORIX.antwork.Fragments.Booking.ResourceDetailFragment;
import com.BELNORIX.antwork.Fragments.Booking.ResourceListingFragment;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.TimeZone;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Booking a resource: the categories, a category's resources with the backend's filters, a
 * resource's details and the booking dialog with its date pickers, on to the checkout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BookingResourcesTest {

    @Test
    public void bookablesListTheCategoriesAndOpenOnesResources() throws Exception {
        Host host = openCategory("Meeting rooms");

        assertTrue(screen(host) instanceof ResourceListingFragment);
        // Meeting rooms holds three resources in the test data.
        assertEquals("3", text(host, "txtSearchInfo"));
        assertTrue(host.texts().contains("Atlas room"));
    }

    @Test
    public void textFilterSearchesByName() throws Exception {
        Host host = openCategory("Meeting rooms");
        host.type("editText", "orion");
        host.submit("editText");

        // The lower-case "orion" still finds Orion room, and only it.
        assertEquals("1", ((TextView) host.find("txtSearchInfo")).getText().toString());
        assertTrue(host.texts().contains("Orion room"));
        assertFalse(host.texts().contains("Atlas room"));
    }

    @Test
    public void locationFilterKeepsOneSpacesRooms() throws Exception {
        Host host = openCategory("Meeting rooms");
        host.click("All locations");
        host.click("Harbour");

        // Harbour has one meeting room.
        assertEquals("1", text(host, "txtSearchInfo"));
        assertTrue(host.texts().contains("Harbour boardroom"));
    }

    @Test
    public void dateFilterOffersNoPastTimesToday() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // at midday, on a device whose time zone makes it so, a space open from midnight has
        // half hours that passed today
        try {
            // The offset makes the local hour 12. At 09:xx UTC it is 12 − 9 = +3, formatted
            // "GMT+03:00"; at 20:xx UTC it is −8, giving "GMT-08:00".
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - OffsetDateTime.now(ZoneOffset.UTC).getHour())));
            // Computed after the zone change because LocalTime.now() reads the default zone. The
            // first time offered may be the current half hour but none earlier: at 12:10 the
            // earliest is 11:40, so 12:00 passes and 11:30 fails.
            LocalTime earliest = LocalTime.now().minusMinutes(30);
            Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
            // A space open from midnight, added after sign-in and before the date filter is
            // opened.
            JsonObject nightDesk = new JsonObject();
            nightDesk.addProperty("SpaceId", 9);
            nightDesk.addProperty("SpaceName", "Night desk");
            nightDesk.addProperty("ResourceAvailableFromTime", "00:00");
            nightDesk.addProperty("ResourceAvailableToTime", "22:00");
            TestBackend.backend().state.list("Spaces").add(nightDesk);
            host.click("Bookables");
            host.click("Meeting rooms");
            host.click("Anytime");
            host.click("rlSingleDate");
            pickDay(host, LocalDate.now());
            host.click("txtSubmit");
            host.click("txtFromTime");

            // The third text on screen is taken as the first from-time in the sheet, written as
            // "h:mm a", such as "12:00 PM".
            String first = host.texts().get(2);
            assertFalse(first + " has passed", LocalTime.parse(first, DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH)).isBefore(earliest));
        } finally {
            // Restored even when the test fails, so later tests run in the usual zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void dateFilterOfSpacesOpenUntilMidnightOffersFromTimesUntil11Pm() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        // Every space now closes at "00:00", which the from-time list must treat as midnight.
        for (JsonElement space : TestBackend.backend().state.list("Spaces"))
            space.getAsJsonObject().addProperty("ResourceAvailableToTime", "00:00");
        host.click("Bookables");
        host.click("Meeting rooms");
        host.click("Anytime");
        host.click("rlSingleDate");
        pickDay(host, nextWeekday());
        host.click("txtSubmit");
        host.click("txtFromTime");
        // Scrolled to the last item so the end of the list is among the texts read.
        host.scrollTo("lstViewBottomSheet", ((AdapterView<?>) host.find("lstViewBottomSheet")).getCount() - 1);

        assertTrue(host.texts().contains("11:00 PM"));
        assertFalse(host.texts().contains("11:30 PM"));
    }

    @Test
    public void instantBookingLeavesOutSpacesThatAreOnlyRequested() throws Exception {
        Host host = openCategory("Event spaces");
        assertTrue(host.texts().contains("Loft event hall"));
        // With instant booking on, no event space is left, so the empty-state view appears.
        host.click("switchFilter");

        assertFalse(host.texts().contains("Loft event hall"));
        assertTrue(host.find("llNoData").isShown());
    }

    @Test
    public void hourlyBookingGoesToTheCheckoutWithTheDiscountedPrice() throws Exception {
        Host host = openResource("Meeting rooms", "Atlas room");
        LocalDate day = nextWeekday();
        // The first submit opens the booking dialog from the details; the one after pickDay moves
        // on from the calendar.
        host.click("txtSubmit");
        host.click("rlDate");
        pickDay(host, day);
        host.click("txtSubmit");
        host.click("txtFromTime");
        // Four to six in the afternoon, labelled "(2 hours)" in the to-time list.
        host.click("4:00 PM");
        host.click("txtToTime");
        host.click("6:00 PM (2 hours)");

        // €80 for two hours, and the total of €64 is 80% of it: 80 × 0.8 = 64.
        assertEquals("€80", text(host, "txtCalculatedPrice"));
        assertEquals("€64", text(host, "txtTotalPrice"));
        host.click("txtSubmit");
        Fragment checkout = screen(host);
        assertTrue(checkout instanceof ConfirmPaymentFragment);
        assertEquals(1, checkout.getArguments().getInt("resourceId"));
        assertEquals(1, checkout.getArguments().getInt("bookingPeriodId"));
        assertEquals(day.toString(), checkout.getArguments().getString("startDate"));
        // Times go to the checkout in 24-hour form, though the list shows "4:00 PM".
        assertEquals("16:00", checkout.getArguments().getString("fromTime"));
        assertEquals("18:00", checkout.getArguments().getString("toTime"));
    }

    @Test
    public void hoursTakenByAnotherBookingAreRefused() throws Exception {
        Host host = openResource("Meeting rooms", "Atlas room");
        host.click("txtSubmit");
        host.click("rlDate");
        pickDay(host, nextWeekday());
        host.click("txtSubmit");
        host.click("txtFromTime");
        // 9:00 AM to 1:00 PM overlaps a booking already in the data.
        host.click("9:00 AM");
        host.click("txtToTime");
        host.click("1:00 PM (half day)");

        assertTrue(ShadowToast.showedToast("This time range isn't available."));
        // The refused range resets the from field to its "From" prompt.
        assertEquals("From", text(host, "txtFromTime"));
    }

    @Test
    public void dailyBookingOverAWeekendPaysForTheOpenDaysOnly() throws Exception {
        Host host = openResource("Private offices", "Office 12");
        // At least a week ahead, on a Friday. On a Wednesday, plus seven is the next Wednesday,
        // and the Friday after it is nine days away.
        LocalDate friday = LocalDate.now().plusDays(7).with(java.time.temporal.TemporalAdjusters.nextOrSame(DayOfWeek.FRIDAY));
        host.click("txtSubmit");
        host.click("rlDate");
        pickDay(host, friday);
        // The second tap closes a range from Friday to Monday: four calendar days, two of them
        // weekend.
        pickDay(host, friday.plusDays(3));
        host.click("txtSubmit");

        // The same 80% ratio as the hourly case: 600 × 0.8 = 480.
        assertEquals("€600", text(host, "txtCalculatedPrice"));
        assertEquals("€480", text(host, "txtTotalPrice"));
        host.click("txtSubmit");
        Fragment checkout = screen(host);
        assertTrue(checkout instanceof ConfirmPaymentFragment);
        assertEquals(2, checkout.getArguments().getInt("bookingPeriodId"));
        assertEquals(friday.plusDays(3).toString(), checkout.getArguments().getString("endDate"));
    }

    @Test
    public void monthlyBookingGoesToTheCheckoutWithItsMonths() throws Exception {
        Host host = openResource("Private offices", "Office 12");
        host.click("txtSubmit");
        // Switches the dialog to monthly periods before the date is picked.
        host.click("txtMonthly");
        host.click("rlDate");
        pickDay(host, nextWeekday().plusDays(7));
        host.click("txtSubmit");
        host.click("txtMonthCount");
        host.click("2");

        // Two months of Office 12 total €6,400.
        assertEquals("€6,400", text(host, "txtTotalPrice"));
        host.click("txtSubmit");
        Fragment checkout = screen(host);
        assertTrue(checkout instanceof ConfirmPaymentFragment);
        assertEquals(3, checkout.getArguments().getInt("bookingPeriodId"));
        assertEquals(2, checkout.getArguments().getInt("PeriodCount"));
    }

    @Test
    public void requestableSpaceSendsItsFormAndTheCalendarShowsTheRequest() throws Exception {
        Host host = openCategory("Event spaces");
        host.click("Loft event hall");
        host.click("txtSubmit");
        WebView form = (WebView) host.find("webview");
        ShadowWebView page = shadowOf(form);
        // Called by hand with the loaded URL so the fragment's client runs its page-finished step.
        // The last loaded URL is then the javascript: call that renders form 4, starting with
        // Full_Name.
        page.getWebViewClient().onPageFinished(form, page.getLastLoadedUrl());
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:try{renderForm(4,[{\"Name\":\"Full_Name\""));

        // Two weeks after the next weekday, well clear of today.
        String day = nextWeekday().plusDays(14).toString();
        ((RequestBookFragment.WebViewJavaScriptInterface) page.getJavascriptInterface("Android")).sendCustomRequest("4",
                "[{\"Name\":\"Full_Name\",\"Value\":\"Lina Haddad\"},{\"Name\":\"Email\",\"Value\":\"lina.haddad@members.example\"},"
                        + "{\"Name\":\"Date\",\"Value\":\"" + day + "\"},{\"Name\":\"Guests\",\"Value\":\"60\"}]");
        host.waitIdle();
        // Dismisses the confirmation before the Calendar tab is opened.
        host.click("Got it!");
        host.click("Calendar");

        assertTrue(host.texts().contains("Loft event hall request"));
        assertTrue(host.texts().contains("Pending"));
    }

    @Test
    public void requestWithoutAMandatoryFieldIsRefused() throws Exception {
        Host host = openCategory("Event spaces");
        host.click("Loft event hall");
        host.click("txtSubmit");
        WebView form = (WebView) host.find("webview");
        ((RequestBookFragment.WebViewJavaScriptInterface) shadowOf(form).getJavascriptInterface("Android")).sendCustomRequest("4",
                "[{\"Name\":\"Full_Name\",\"Value\":\"Lina Haddad\"},{\"Name\":\"Guests\",\"Value\":\"60\"}]");
        host.waitIdle();

        assertTrue(ShadowToast.showedToast("Please fill in Email."));
        assertEquals(0, TestBackend.backend().state.list("ResourceRequests").size());
    }

    /** Signs Lina in and opens a category from Bookables. */
    private static Host openCategory(String category) throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("Bookables");
        host.click(category);
        return host;
    }

    private static Host openResource(String category, String resource) throws Exception {
        Host host = openCategory(category);
        host.click(resource);
        // Callers start from the resource's details, checked here.
        assertTrue(screen(host) instanceof ResourceDetailFragment);
        return host;
    }

    private static Fragment screen(Host host) {
        return ((AntworkMainLeftDrawerActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(Host host, String idName) {
        return ((TextView) host.find(idName)).getText().toString();
    }

    /** The next day, from tomorrow, that is not a weekend: Downtown's rooms are open then. */
    private static LocalDate nextWeekday() {
        // On a Friday, tomorrow is Saturday, so the loop moves on to Monday.
        LocalDate day = LocalDate.now().plusDays(1);
        while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY)
            day = day.plusDays(1);
        return day;
    }

    /** Taps a day in the calendar picker on top, scrolled to its month. */
    static void pickDay(Host host, LocalDate day) throws InterruptedException {
        CalendarPickerView picker = (CalendarPickerView) host.find(view -> view instanceof CalendarPickerView);
        LocalDate today = LocalDate.now();
        // Months from today's month to the day's month, used as the picker's row. With today in
        // November and the day in January of the next year: (y+1)·12 + 1 − (y·12 + 11) = 2. The
        // row count assumes the picker starts at the current month.
        picker.setSelection(day.getYear() * 12 + day.getMonthValue() - today.getYear() * 12 - today.getMonthValue());
        host.waitIdle();
        // Only cells whose descriptor marks them as in the shown month count, so a neighbouring
        // month's cell with the same date is not tapped. The cell's Date is compared as a local
        // date in the system zone.
        View cell = host.find(view -> view instanceof CalendarCellView && ((MonthCellDescriptor) view.getTag()).isCurrentMonth()
                && ((MonthCellDescriptor) view.getTag()).getDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate().equals(day));
        cell.performClick();
        // Lets the selection settle before the caller taps on.
        host.waitIdle();
    }
}
