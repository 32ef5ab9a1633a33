/*
 * Tests of the plan screens on a tall screen, reached from Home's Plans shortcut, the profile tab
 * or a notification. They end either on a plan's details or on ConfirmPaymentFragment at the
 * checkout. clickIn presses a button inside the row or card that shows a given text, which picks a
 * card's own subscribe button when several cards hold one. The renewal test opens the profile tab
 * through ProfileTabTest and reads subscription 11 from the backend state.
 */
package com.BELNORIX.antwork;

import android.view.View;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.start.Host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Plans: the plans of a space from Home's shortcut, a plan's details and its upgrade at the
 * checkout, the member's own plan with its automatic renewal, and the list of all plans with its
 * carousel, opened from the notification that names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PlansTest {

    /**
     * Signs in the member with a plan and opens Home's Plans shortcut, waiting for the list to
     * load.
     */
    private static Host openPlans() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("Plans");
        host.waitIdle();
        return host;
    }

    /** Clicks the view with this id in the row or card that shows the text. */
    static void clickIn(Host host, String text, int id) throws InterruptedException {
        // Climbs from the text's parent until an ancestor holds a view with the id, so the button
        // found is in the same card. If none does, the walk ends in an exception instead of a
        // click.
        View row = (View) host.find(text).getParent();
        while (row.findViewById(id) == null)
            row = (View) row.getParent();
        row.findViewById(id).performClick();
        host.waitIdle();
    }

    private static Object screen(Host host) {
        return ((AntworkMainLeftDrawerActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void plansOfTheSpaceShowTheCurrentOneAndADetailsPage() throws Exception {
        Host host = openPlans();

        // The default space lists the member's current plan, Flex desk. Another plan's details
        // show its features and an Upgrade offer.
        assertTrue(host.texts().contains("Your current plan"));
        assertTrue(host.texts().contains("Flex desk"));
        host.click("Private office");
        host.waitIdle();
        assertTrue(host.texts().contains("24/7 access"));
        assertTrue(host.texts().contains("Upgrade"));
    }

    @Test
    public void upgradeIsPaidAtTheCheckout() throws Exception {
        Host host = openPlans();
        host.click("Private office");
        host.waitIdle();
        host.click("btnSubscribe");
        host.waitIdle();
        host.click("Show details");

        // The subscribe path lands on the checkout, labelled as a plan upgrade for that plan.
        assertTrue(screen(host) instanceof ConfirmPaymentFragment);
        assertTrue(host.texts().contains("plan upgrade"));
        assertTrue(host.texts().contains("Private office"));
    }

    @Test
    public void planNoDearerThanTheCurrentOneOffersNoUpgrade() throws Exception {
        Host host = openPlans();
        // In the other location the current plan is not listed, and its loft plan offers no
        // Upgrade.
        host.click("txtLocation");
        host.click("Harbour");
        host.waitIdle();

        assertFalse(host.texts().contains("Flex desk"));
        host.click("Harbour loft");
        host.waitIdle();
        assertTrue(host.texts().contains("Loft access"));
        assertFalse(host.texts().contains("Upgrade"));
    }

    @Test
    public void ownPlanShowsItsEndAndItsRenewalIsSwitchedOff() throws Exception {
        Host host = ProfileTabTest.openTab("lina.haddad@members.example", "Welcome-2026");
        host.click("My plan");
        host.waitIdle();

        // The end date comes from the seeded subscription; toggling the switch writes AutoRenew
        // false to subscription 11.
        assertTrue(host.texts().contains("Valid until Dec 31, 2099"));
        host.click("switchAutoRenew");
        host.waitIdle();
        assertFalse(TestBackend.backend().state.find("UserSubscriptions", "UserSubscriptionId", 11).get("AutoRenew").getAsBoolean());
    }

    @Test
    public void planChosenInTheCarouselOfAllPlansIsARenewal() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("llTabBarContainer#4");
        host.waitIdle();
        // The notification opens the list of all plans with its carousel.
        host.click("Our plans have changed: see what each one offers.");
        host.waitIdle();
        host.click("Private office");
        host.waitIdle();
        // The subscribe button is taken from the card with this description, not the first one on
        // screen. The checkout then labels the purchase a renewal, unlike the upgrade reached from
        // the space's plans.
        clickIn(host, "A lockable office for up to four.", R.id.btnSubscribe);
        host.click("Show details");

        assertTrue(screen(host) instanceof ConfirmPaymentFragment);
        assertTrue(host.texts().contains("plan renewal"));
    }
}
