/*
 * Drives the Printing screens through a Host against the test backend, then checks the shown
 * texts, toasts, the fragment in the content frame and the backend's state. openPrinting signs a
 * member in and opens Printing settings from the Profile tab. openTopUp goes on from there to the
 * page top-up screen. screen reads whichever fragment fills R.id.content_frame, and checkout
 * checks that fragment is the payment confirmation before returning its arguments. Each step that
 * waits on the backend is followed by waitIdle, so each assertion sees the screen after the answer
 * arrived. The expected numbers come from the backend's seeded members: their cards, PINs, page
 * counts and spaces.
 */
package com.BELNORIX.antwork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;
import com.BELNORIX.antwork.Fragments.Tools.BuyPrintingPapersFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.UserAccountFragmentOld;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Printing, from the Profile tab: the card, the PIN and the pages left, its activation, and
 * buying pages (a bundle or a number typed) on to the checkout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PrintingTest {

    @Test
    public void pinSavedIsShownOnTheNextVisit() throws Exception {
        Host host = openPrinting("lina.haddad@members.example", "Welcome-2026");
        // These are the first member's seeded card number, PIN and page counts, checked before
        // anything is edited.
        assertTrue(host.texts().containsAll(List.of("PC-100001", "4821", "Hi Lina, you have 120 pages left.", "30 / 120 pages")));
        host.click("imgViewBtnEditPin");
        host.type("editTextPin", "2468");
        host.click("llBtnSavePin");
        // waitIdle lets the save request answer and its dialog appear before the text is read.
        host.waitIdle();
        assertTrue(host.texts().contains("Your printing PIN has been updated."));

        // The dialog is dismissed and the settings are left and reopened, so the PIN checked below
        // is reloaded rather than the value still typed in the field.
        host.click("Got it!");
        host.back();
        host.click("Printing settings");
        host.waitIdle();

        assertTrue(host.texts().contains("2468"));
    }

    @Test
    public void pinOfTwoDigitsIsRefusedWithTheServersMessage() throws Exception {
        Host host = openPrinting("lina.haddad@members.example", "Welcome-2026");
        host.click("imgViewBtnEditPin");
        host.type("editTextPin", "12");
        host.click("llBtnSavePin");
        host.waitIdle();

        // The refusal text comes back from the backend and is shown as a toast; the save button
        // still being shown means the PIN editor stayed open.
        assertTrue(ShadowToast.showedToast("The PIN must be 4 to 6 digits."));
        assertTrue(host.find("llBtnSavePin").isShown());
    }

    @Test
    public void firstVisitActivatesPrintingWithTheCompanysPages() throws Exception {
        Host host = openPrinting("yasmine.alaoui@members.example", "Print-1302");
        // This member's printing is not active yet, so opening the screen asks first, and "Yep"
        // confirms activation.
        host.click("Yep");
        host.waitIdle();

        assertEquals("Printing is now active on your account.", ShadowToast.getTextOfLatestToast());
        // After activation the card and page count shown come from the company's pages, 200 here,
        // rather than the member's own.
        assertTrue(host.texts().containsAll(List.of("PC-101302", "Hi Yasmine, you have 200 pages left.")));
    }

    @Test
    public void bundleGoesToTheCheckoutWithItsPages() throws Exception {
        Host host = openTopUp("lina.haddad@members.example", "Welcome-2026");
        // The top-up screen lists the current balance and the 250-page bundle with its price.
        assertTrue(host.texts().containsAll(List.of("You have 120 printouts", "250", "€11.5")));
        host.click("250");
        host.click("rlBtnBuyPapers");
        host.waitIdle();

        // The checkout receives the bundle's page count in its chargePapersAmount argument.
        assertEquals(250, checkout(host).getInt("chargePapersAmount"));
    }

    @Test
    public void pagesPaidWithCreditsAreAddedToThePagesLeft() throws Exception {
        Host host = openTopUp("lina.haddad@members.example", "Welcome-2026");
        host.click("250");
        host.click("rlBtnBuyPapers");
        host.waitIdle();
        host.click("My credits");
        host.click("rlSubmitContainer");
        host.waitIdle();
        // Paying with "My credits" confirms at once with a dialog naming the pages added.
        assertTrue(host.texts().contains("250 pages have been added to your printing balance."));
        host.click("Awesome!");
        host.waitIdle();

        // Settings are reopened through the tab bar, so the balance is read again from the
        // backend.
        host.click("imgViewBtnTabBar#3");
        host.waitIdle();
        host.click("Printing settings");
        host.waitIdle();

        // The 120 pages left before plus the 250 bought give 370.
        assertTrue(host.texts().contains("Hi Lina, you have 370 pages left."));
    }

    @Test
    public void typedNumberIsPricedBeforeBuyGoesOnRoundedToFifties() throws Exception {
        Host host = openTopUp("lina.haddad@members.example", "Welcome-2026");
        host.type("txtPapersAmount", "173");
        host.click("rlBtnBuyPapers");
        host.waitIdle();
        // A typed number is not bought straight away: the first tap on buy leaves the top-up
        // screen in place.
        assertTrue(screen(host) instanceof BuyPrintingPapersFragment);
        // Pressing enter in the amount field prices the typed number. 173 is shown as 150, the
        // multiple of 50 below it, at €7.5.
        host.enter("txtPapersAmount");
        host.waitIdle();
        assertTrue(host.texts().containsAll(List.of("150", "€7.5")));

        host.click("rlBtnBuyPapers");
        host.waitIdle();

        // The checkout gets the adjusted 150, not the 173 that was typed.
        assertEquals(150, checkout(host).getInt("chargePapersAmount"));
        // The total is the text that follows the "Total" label in the screen's text order.
        assertEquals("€7.5", host.texts().get(host.texts().indexOf("Total") + 1));
    }

    @Test
    public void employeeWithoutACompanyWalletIsToldCreditsAreShort() throws Exception {
        Host host = openPrinting("yasmine.alaoui@members.example", "Print-1302");
        host.click("Yep");
        host.waitIdle();
        // After activation this member tops up with the 100 bundle. Without a company wallet the
        // purchase is refused and the screen stays on the top-up form.
        host.click("rlBtnTopUpPrinting");
        host.waitIdle();
        host.click("100");
        host.click("rlBtnBuyPapers");
        host.waitIdle();

        assertTrue(host.texts().contains("You don't have enough credits to pay for this."));
        assertTrue(screen(host) instanceof BuyPrintingPapersFragment);
    }

    @Test
    public void printingLockedAtTheMembersSpaceSaysWhyAndStays() throws Exception {
        Host host = openPrinting("omar.benali@members.example", "Harbour-77");

        // When the member's space does not offer printing, a message says why and the account
        // screen stays in place instead of opening settings.
        assertTrue(host.texts().contains("Printing is not offered at Harbour yet."));
        assertTrue(screen(host) instanceof UserAccountFragmentOld);
    }

    /** The member opens Printing settings from the Profile tab. */
    private static Host openPrinting(String email, String password) throws Exception {
        Host host = TestBackend.signIn(email, password);
        // The "#3" suffix selects the fourth tab-bar button, which is the Profile tab.
        host.click("imgViewBtnTabBar#3");
        host.waitIdle();
        host.click("Printing settings");
        host.waitIdle();
        return host;
    }

    /**
     * Builds on openPrinting, so it keeps that sign-in and navigation, then taps the top-up
     * button.
     */
    private static Host openTopUp(String email, String password) throws Exception {
        Host host = openPrinting(email, password);
        host.click("rlBtnTopUpPrinting");
        host.waitIdle();
        return host;
    }

    private static Fragment screen(Host host) {
        // The current activity is cast to FragmentActivity, so this fails with a
        // ClassCastException on any other kind of screen.
        return ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The arguments that the checkout was opened with. */
    private static Bundle checkout(Host host) {
        // The type is asserted first, so a wrong screen fails here with a clear message instead of
        // returning another fragment's arguments.
        assertTrue(screen(host) instanceof ConfirmPaymentFragment);
        return screen(host).getArguments();
    }
}
