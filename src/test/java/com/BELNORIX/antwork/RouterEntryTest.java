/*
 * Tests the ways into the app from outside it: push notifications, links and two home-screen
 * widgets. Each test opens the app signed in, or not signed in, delivers the entry through the
 * Host, and checks the fragment in the main activity's content frame. Push tests build a payload
 * from a Notifications record of the backend and deliver it to the device token the app
 * registered. Link tests open ACTION_VIEW intents. The widget tests place a widget and tap its
 * view. The host field is kept so that close can end the app after every test.
 */
package com.BELNORIX.antwork;

import android.Manifest;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Activities.GetStartedActivity;
import com.BELNORIX.antwork.CustomWidget.ButtonWidgetProvider;
import com.BELNORIX.antwork.CustomWidget.CustomWidgetProvider;
import com.BELNORIX.antwork.Fragments.Booking.ResourceQRScannerFragment;
import com.BELNORIX.antwork.Fragments.Booking.UpcomingEventDetailsFragment;
import com.BELNORIX.antwork.Fragments.Campus.WorkSpacesFragment;
import com.BELNORIX.antwork.Fragments.Community.CommunityFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.AccessCodeFragment;
import com.BELNORIX.base.Helpers.AppHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubs.backend.Backend;
import stubs.backend.Push;
import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The ways into the app from outside it: a push notification, a link, the two home-screen
 * widgets; each reaches its screen through RouterActivity and MainFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterEntryTest {

    private Host host;

    /** Ends the app with the test. */
    @After
    public void close() throws Exception {
        // Null when a test fails before assigning host, in which case there is nothing to close.
        if (host != null)
            host.close();
    }

    @Test
    public void pushToTheRegisteredDeviceShowsCountsAndOpensItsScreen() throws Exception {
        host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        Backend backend = TestBackend.backend();
        // The seeded notification is copied rather than edited, then given id 2, a new text and a
        // payload that redirects to WorkSpaces.
        JsonObject notice = backend.state.find("Notifications", "NotificationId", 1).deepCopy();
        notice.addProperty("NotificationId", 2);
        notice.addProperty("MessageText", "A new space opens at the harbour.");
        notice.addProperty("CustomPayload", "{\"RedirectToView\":{\"AndroidView\":\"WorkSpaces\"},\"Params\":{}}");
        // Adding the copy to the backend's list lets Push.of find it by id 2.
        backend.state.list("Notifications").add(notice);

        Push push = Push.of(backend, 2);
        // The push is built for the device token the app registered with, so it reaches this app.
        assertEquals(AppHelper.getDeviceToken(RuntimeEnvironment.getApplication()), push.deviceToken);
        host.receivePush(push.deviceToken, push.data);
        Notification notification = host.notifications().get(0).getNotification();
        assertEquals("A new space opens at the harbour.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The bubble on the fifth tab-bar child shows the unread count, 2 after this push.
        TextView txtBubble = ((ViewGroup) host.current().findViewById(R.id.llTabBarContainer)).getChildAt(4).findViewById(R.id.txtBubble);
        assertEquals(View.VISIBLE, txtBubble.getVisibility());
        assertEquals("2", txtBubble.getText().toString());

        host.tapNotification(0);

        assertTrue(shown() instanceof WorkSpacesFragment);
        // Tapping the notification leaves the backend's DeliveryStatusId for it at 3.
        assertEquals(3, backend.state.find("Notifications", "NotificationId", 2).get("DeliveryStatusId").getAsInt());
    }

    @Test
    public void eachPushedNotificationOpensItsOwnScreen() throws Exception {
        host = TestBackend.signIn("omar.benali@members.example", "Harbour-77");
        // Two notifications with different targets are pushed one after the other.
        for (int id : new int[] {11, 104}) {
            Push push = Push.of(TestBackend.backend(), id);
            host.receivePush(push.deviceToken, push.data);
            // the app numbers its notifications by the second they are posted
            Thread.sleep(1000);
        }

        // Each index opens a different screen, so the two pushes stayed as separate notifications.
        host.tapNotification(1);
        assertTrue(shown() instanceof AccessCodeFragment);
        host.tapNotification(0);
        assertTrue(shown() instanceof WorkSpacesFragment);
    }

    @Test
    public void eventLinkOpensTheEventOfItsId() throws Exception {
        host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");

        // The eventid query parameter becomes the fragment's int EventId argument, 7 here.
        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://members.spacehub.example/eventdetails?eventid=7")));
        host.waitIdle();

        assertTrue(shown() instanceof UpcomingEventDetailsFragment);
        assertEquals(7, shown().getArguments().getInt("EventId"));
    }

    @Test
    public void linkWithAParameterWithoutValueStillOpensItsScreen() throws Exception {
        host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");

        // The "shared" parameter has no value and must not stop the link from routing.
        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://members.spacehub.example/memberslist?shared")));
        host.waitIdle();

        assertTrue(shown() instanceof CommunityFragment);
    }

    @Test
    public void linkWhenSignedOutLeadsToGetStarted() throws Exception {
        // The backend is set up without signing in, so the Host starts with no session.
        TestBackend.use(RuntimeEnvironment.getApplication());
        host = new Host();

        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://members.spacehub.example/memberslist")));
        host.waitIdle();

        assertTrue(host.current() instanceof GetStartedActivity);
    }

    @Test
    public void scanWidgetOpensTheScanTab() throws Exception {
        host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        // Camera permission is granted first, so the widget's tap can open the scanner.
        host.allow(Manifest.permission.CAMERA);
        host.placeWidget(ButtonWidgetProvider.class);

        // rlRootView is the widget's tappable area, which opens the scan tab.
        host.click("rlRootView");
        host.waitIdle();

        assertTrue(shown() instanceof ResourceQRScannerFragment);
    }

    @Test
    public void eventsWidgetListsTheBackendsEventsAndATapOpensOne() throws Exception {
        host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.placeWidget(CustomWidgetProvider.class);

        host.click("Roof terrace opening");
        host.waitIdle();

        assertTrue(shown() instanceof UpcomingEventDetailsFragment);
        // Unlike the link, the widget passes EventId as the Serializable string "1".
        assertEquals("1", shown().getArguments().getSerializable("EventId"));
    }

    private Fragment shown() {
        // Casts the current activity to the main drawer activity, so a test fails with a
        // ClassCastException if routing stopped elsewhere.
        return ((AntworkMainLeftDrawerActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
