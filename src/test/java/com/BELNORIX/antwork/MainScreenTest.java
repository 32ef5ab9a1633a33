/*
 * Robolectric tests that sign a seeded member in through TestBackend, drive the app through a Host
 * that finds, clicks and reads views, and check which fragment fills the main activity's content
 * frame. A tapped notification or link is simulated by starting RouterActivity with the intent the
 * system would deliver, then waiting for the main thread to go idle before asserting. The
 * package-visible screen helper is reused by the notification center tests. Backend effects, such
 * as a notification's delivery status, are read back from the shared backend state.
 */
package com.BELNORIX.antwork;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Activities.RouterActivity;
import com.BELNORIX.antwork.Fragments.Booking.ResourceListingFragment;
import com.BELNORIX.antwork.Fragments.Booking.UpcomingEventDetailsFragment;
import com.BELNORIX.antwork.Fragments.Campus.WorkSpacesFragment;
import com.BELNORIX.antwork.Fragments.Home.HomeFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.MembershipAccountFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.NotificationCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main screen: its bottom tabs and their badge, and the first screen that MainFragment picks
 * from the subscription check or from the payload of a tapped notification or of a link.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The first member starts with a badge reading 1, and the tab container at index 5 is laid out
     * with zero width. Opening the Notifications tab at index 4 lists the messages and hides that
     * tab's badge, since listing marks them read.
     */
    @Test
    public void tabsOpenTheirScreensAndBackStaysInTheTab() throws Exception {
        Host host = TestBackend.signIn("omar.benali@members.example", "Harbour-77");
        assertEquals("1", ((TextView) host.find("txtBubble")).getText().toString());
        assertEquals(0, host.find("llTabBarContainer#5").getWidth());

        host.click("llTabBarContainer#4");
        assertTrue(screen(host) instanceof NotificationCenterFragment);
        assertTrue(host.texts().contains("A desk is free for you at Harbour: pick your workspace."));
        assertEquals(View.GONE, host.find("llTabBarContainer#4").findViewById(R.id.txtBubble).getVisibility());

        // Workspaces is opened from inside the Home tab, so back pops to HomeFragment instead of
        // leaving the tab or the activity.
        host.click("llTabBarContainer#0");
        host.click("Workspaces");
        assertTrue(screen(host) instanceof WorkSpacesFragment);
        host.back();
        assertTrue(screen(host) instanceof HomeFragment);
    }

    @Test
    public void tappedNotificationOpensTheScreenItNamesAndIsRead() throws Exception {
        Host host = TestBackend.signIn("omar.benali@members.example", "Harbour-77");
        HashMap<String, Object> view = new HashMap<>();
        view.put("AndroidView", "WorkSpaces");
        // The extras are the ones a tapped push carries: RedirectToView maps AndroidView to the
        // screen's name, Params is empty, and NotificationId 11 is the desk notification that the
        // notification center tests delete.
        open(host, new Intent().putExtra("RedirectToView", view).putExtra("Params", new HashMap<String, Object>())
                .putExtra("NotificationId", 11));

        assertTrue(screen(host) instanceof WorkSpacesFragment);
        // A DeliveryStatusId of 3 is what the notification center tests expect for a listed
        // notification, so the tap alone marks this one read.
        assertEquals(3, TestBackend.backend().state.find("Notifications", "NotificationId", 11).get("DeliveryStatusId").getAsInt());
    }

    @Test
    public void notificationWithoutAScreenOpensTheNotificationCenter() throws Exception {
        Host host = TestBackend.signIn("omar.benali@members.example", "Harbour-77");
        // Without a RedirectToView extra the router has no screen to open and falls back to
        // NotificationCenterFragment.
        open(host, new Intent().putExtra("Params", new HashMap<String, Object>()).putExtra("NotificationId", 12));

        assertTrue(screen(host) instanceof NotificationCenterFragment);
    }

    @Test
    public void eventLinkOpensThatEvent() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        // A view intent on the eventdetails path: the eventid query value 7 ends up as the EventId
        // int argument of the details fragment.
        open(host, new Intent(Intent.ACTION_VIEW, Uri.parse("https://members.spacehub.example/eventdetails?eventid=7")));

        assertTrue(screen(host) instanceof UpcomingEventDetailsFragment);
        assertEquals(7, screen(host).getArguments().getInt("EventId"));
    }

    @Test
    public void bookablesLinksOpenTheListingOfTheCategoryTheyName() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        // The categoryTypeId query value picks the category: 4 lists Office 12 and, on the second
        // link, 1 lists Atlas room, both in ResourceListingFragment.
        open(host, new Intent(Intent.ACTION_VIEW, Uri.parse("https://members.spacehub.example/resourcetypes?categoryTypeId=4")));

        assertTrue(screen(host) instanceof ResourceListingFragment);
        assertTrue(host.texts().contains("Office 12"));
        // The second time, the categories come from the cache at once.
        open(host, new Intent(Intent.ACTION_VIEW, Uri.parse("https://members.spacehub.example/resourcetypes?categoryTypeId=1")));
        assertTrue(screen(host) instanceof ResourceListingFragment);
        assertTrue(host.texts().contains("Atlas room"));
    }

    @Test
    public void newMemberStartsOnThePlans() throws Exception {
        // A member without a plan starts on MembershipAccountFragment instead of Home.
        Host host = TestBackend.signIn("salma.bennani@members.example", "Fresh-0707");

        assertTrue(screen(host) instanceof MembershipAccountFragment);
    }

    @Test
    public void newMemberWhoSkipsThePlansReachesHome() throws Exception {
        Host host = TestBackend.signIn("salma.bennani@members.example", "Fresh-0707");
        // Skipping loads Home asynchronously, so waitIdle must run before the frame is checked.
        host.click("btnSkip");
        host.waitIdle();

        assertTrue(screen(host) instanceof HomeFragment);
    }

    /** The screen shown in the main activity. */
    static Fragment screen(Host host) {
        // Casts the current activity, so it throws ClassCastException if any other activity is in
        // front. The fragment in content_frame is what the tests treat as the screen.
        return ((AntworkMainLeftDrawerActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Hands the router what the system hands it when a notification or a link is tapped. */
    private static void open(Host host, Intent intent) throws InterruptedException {
        // setClass targets RouterActivity directly. FLAG_ACTIVITY_NEW_TASK is required because the
        // start comes from the application context, not from an activity.
        intent.setClass(RuntimeEnvironment.getApplication(), RouterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(intent);
        // Waiting for idle lets the router forward to the main activity and its fragment load
        // before callers inspect the screen.
        host.waitIdle();
    }
}
