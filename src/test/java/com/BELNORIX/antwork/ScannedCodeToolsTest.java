/*
 * Covers what a scanned code opens: tray and vending listings that lead to the checkout, a problem
 * report, a page in a web view, file casting and uploads on a screen, and the phone,
 * domiciliation, plan, playground and statistics screens. Each test starts with scan, which signs
 * a member in against the test backend, opens the Scan tab and hands a code to the camera source.
 * The test then drives the screen that opens by clicking and typing view names or visible texts.
 * It checks toasts, visible texts, the fragment shown in R.id.content_frame (through screen and
 * checkout) and the arguments that fragment received. photo writes a small real JPEG file that the
 * upload tests hand to the app as the picked image.
 */
package com.BELNORIX.antwork;

import android.Manifest;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.BarCodeReader.camera.CameraSource;
import com.BELNORIX.antwork.DTOs.OrderItemDTO;
import com.BELNORIX.antwork.Fragments.Home.HomeFragment;
import com.BELNORIX.antwork.Fragments.Campus.SpacesRequestFragment;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;
import com.BELNORIX.antwork.Fragments.Tools.StatsFragmentNew;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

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
 * What a scanned code opens: a tray's or a vending machine's items on to the checkout, a
 * problem report, a web page, the member's files shown on a screen or uploaded, and the screens
 * that the code names (phone, domiciliation, find a plan, playground and statistics).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ScannedCodeToolsTest {

    /**
     * Credentials of the member used by most tests; codeOfAnotherSpaceSaysWhere signs in with a
     * different account so that the tray code is refused for it.
     */
    private static final String LINA = "lina.haddad@members.example";
    private static final String LINAS_PASSWORD = "Welcome-2026";

    @Test
    public void trayItemGoesToTheCheckout() throws Exception {
        Host host = scan(LINA, LINAS_PASSWORD, "TRAY-DT-1");
        // The tray listing shows each item's name beside its price in credits, so both the names
        // and the prices are checked.
        assertTrue(host.texts().containsAll(List.of("Croissant", "15 CR", "Banana bread", "20 CR")));
        host.click("Banana bread");
        host.waitIdle();

        // The tray screen passes the tapped item to the checkout as a serialized OrderItemDTO
        // under "TRAY_ITEM_PARAM"; 22 is the item id that the test data gives the tapped entry.
        assertEquals(22, ((OrderItemDTO) checkout(host).getArguments().getSerializable("TRAY_ITEM_PARAM")).getItemId());
    }

    @Test
    public void vendingMachineItemGoesToTheCheckout() throws Exception {
        Host host = scan(LINA, LINAS_PASSWORD, "VEND-DT-1");
        host.click("Dark chocolate");
        host.waitIdle();

        // Vending items reach the same checkout, but under their own argument key,
        // "VENDING_MACHINE_PARAM".
        assertEquals(32, ((OrderItemDTO) checkout(host).getArguments().getSerializable("VENDING_MACHINE_PARAM")).getItemId());
    }

    @Test
    public void codeOfAnotherSpaceSaysWhere() throws Exception {
        scan("omar.benali@members.example", "Harbour-77", "TRAY-DT-1");

        // The scan is refused with a toast naming the space that the code belongs to, instead of
        // opening the tray.
        assertEquals("This code belongs to Downtown.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportAsksForTheCommentItsOptionNeedsThenIsSent() throws Exception {
        Host host = scan(LINA, LINAS_PASSWORD, "REPORT-KITCHEN-2");
        assertTrue(host.texts().containsAll(List.of("Kitchen, floor 2", "Coffee machine broken")));
        host.click("txtReportType");
        // Choosing this option makes the notes field required, so the first submit below must be
        // refused.
        host.click("Something else");
        host.click("txtSubmit");
        host.waitIdle();
        // No text was typed, so the request is not sent and the report screen stays open for the
        // notes.
        assertEquals("Please tell us what is wrong.", ShadowToast.getTextOfLatestToast());

        host.type("txtNotes", "The sink leaks");
        host.click("txtSubmit");
        host.waitIdle();

        assertEquals("Your request has been sent.", ShadowToast.getTextOfLatestToast());
        // After a sent report the app returns to Home.
        assertTrue(screen(host) instanceof HomeFragment);
    }

    @Test
    public void reportIsShownAgainAfterTheAppWasEndedInTheBackground() throws Exception {
        Host host = scan(LINA, LINAS_PASSWORD, "REPORT-KITCHEN-2");
        // The process is ended while the app is in the background, so the report's details must be
        // restored when the member returns, since nothing kept in memory survives.
        host.leaveAndReturnAfterTheProcessEnded();

        assertTrue(host.texts().containsAll(List.of("Kitchen, floor 2", "Coffee machine broken")));
    }

    @Test
    public void pageOfACodeOpensInTheApp() throws Exception {
        Host host = scan(LINA, LINAS_PASSWORD, "RULES-DT");

        // The web view must have loaded the page address that the backend gives this code.
        assertEquals("https://rules.members.example/downtown", shadowOf((WebView) host.find("webview")).getLastLoadedUrl());
        assertTrue(host.texts().contains("House rules"));
    }

    @Test
    public void fileTappedIsShownOnTheScannedScreen() throws Exception {
        Host host = scan(LINA, LINAS_PASSWORD, "TV-LOBBY-1");
        // Tapping a file in the list sends it to the screen that was scanned, and the app confirms
        // with a toast.
        host.click("Team photo");
        host.waitIdle();

        assertEquals("The file is now showing on the screen.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoFromTheGalleryIsUploadedAndListed() throws Exception {
        Host host = scan(LINA, LINAS_PASSWORD, "TV-LOBBY-1");
        // The permission is granted up front so that no permission prompt stands between the
        // upload button and the gallery.
        host.allow(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.click("btnUpload");
        host.click("Gallery");

        // the gallery: the member picks a photo of the device
        host.pick(photo());

        assertEquals("Your file has been uploaded.", ShadowToast.getTextOfLatestToast());
        // The uploaded file appears in the list as "Photo 3".
        assertTrue(host.texts().contains("Photo 3"));
    }

    @Test
    public void photoFromTheCameraIsUploadedAndListed() throws Exception {
        Host host = scan(LINA, LINAS_PASSWORD, "TV-LOBBY-1");
        // The camera path is granted write access rather than read access, unlike the gallery
        // test.
        host.allow(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.click("btnUpload");
        host.click("Camera");

        // the camera: the member takes a photo
        host.pick(photo());

        assertEquals("Your file has been uploaded.", ShadowToast.getTextOfLatestToast());
        assertTrue(host.texts().contains("Photo 3"));
    }

    @Test
    public void phoneShowsTheMembersExtension() throws Exception {
        Host host = scan(LINA, LINAS_PASSWORD, "PHONE");

        // The phone code shows the member's own extension under a fixed caption.
        assertTrue(host.texts().containsAll(List.of("Your extension number is", "112")));
    }

    @Test
    public void companyLinesListEveryExtensionOfTheCompany() throws Exception {
        Host host = scan("omar.benali@members.example", "Harbour-77", "PHONE-LINES");

        assertTrue(host.texts().contains("Northwind Studio extensions are"));
        // The company's extensions share one TextView, one extension per line.
        assertEquals("204\n205", ((TextView) host.find("txtExtension")).getText().toString());
    }

    @Test
    public void domiciliationRequestIsSent() throws Exception {
        Host host = scan(LINA, LINAS_PASSWORD, "DOMICILIATION");
        assertTrue(host.texts().contains("Domiciliation"));
        host.click("btnSubmit");
        host.waitIdle();
        // Sending the request replaces the form with a confirmation message.
        assertTrue(host.texts().contains("Your request has been sent. We'll get back to you soon."));

        host.click("Got it!");

        // Dismissing the confirmation returns the member to Home.
        assertTrue(screen(host) instanceof HomeFragment);
    }

    @Test
    public void findAPlanAsksSocialMembersForVisitsThenOpensTheOfficeRequest() throws Exception {
        Host host = scan(LINA, LINAS_PASSWORD, "FIND-A-PLAN");
        host.click("txtSubmit");
        // The frequency check runs without a backend call, so the toast is read without waiting
        // for idle.
        assertEquals("Please choose how often you'll visit.", ShadowToast.getTextOfLatestToast());

        host.click("txtPrivacy");
        // Choosing a visit frequency and submitting again leads to the private office request
        // screen.
        host.click("Solo rider");
        host.click("txtSubmit");
        host.waitIdle();

        assertTrue(screen(host) instanceof SpacesRequestFragment);
        assertTrue(host.texts().contains("Need your own private office?"));
    }

    @Test
    public void playgroundListsTheMembersOptionsAndOpensTheStatistics() throws Exception {
        Host host = scan(LINA, LINAS_PASSWORD, "PLAYGROUND");
        assertTrue(host.texts().containsAll(List.of("Lina Haddad", "Printing settings", "WiFi settings")));
        host.click("Day access records");
        host.waitIdle();
        // A row of the access records list opens the statistics screen, whose section titles are
        // checked below.
        host.click("txtName#2");

        assertTrue(screen(host) instanceof StatsFragmentNew);
        assertTrue(host.texts().containsAll(List.of("Expenses", "Meeting room bookings", "Tips")));
    }

    /** The member opens the Scan tab and shows the camera a code. */
    private static Host scan(String email, String password, String code) throws Exception {
        // Signs in through the test backend's full sign-in flow before the Scan tab is opened.
        Host host = TestBackend.signIn(email, password);
        // The camera permission is granted first so that the scanner can start when its tab opens.
        host.allow(Manifest.permission.CAMERA);
        host.click("imgViewBtnTabBar#2");
        // The code is handed straight to the camera source, as if the camera had read it.
        CameraSource.showCode(code);
        // Waits for the lookup of the code and the screen it opens before the caller asserts
        // anything.
        host.waitIdle();
        return host;
    }

    private static Fragment screen(Host host) {
        // Reads whichever fragment currently fills the main content frame; the cast fails if the
        // current activity is not a FragmentActivity.
        return ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static Fragment checkout(Host host) {
        // Asserting the type first makes a wrong screen fail here, rather than later as a missing
        // argument.
        assertTrue(screen(host) instanceof ConfirmPaymentFragment);
        return screen(host);
    }

    /** A small JPEG photo, as the device's gallery or camera holds one. */
    private static File photo() throws Exception {
        // A temp file with a .jpg suffix, so the app receives it as an image file.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 ARGB bitmap compressed as JPEG at quality 90 gives a small file that is
            // still a valid image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The stream is already closed by try-with-resources here, so the whole JPEG is on disk
        // before the app reads it.
        return photo;
    }
}
