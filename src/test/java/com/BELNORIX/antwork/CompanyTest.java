/*
 * Signs in as the company's primary employee, flips switches on employee rows, and checks both the
 * switch state on screen and the member or company record in TestBackend's state. rowSwitch finds
 * a row by its visible name and searches only that row for a switch id, so every helper relies on
 * the name and the switch sharing a parent view. There are two entry paths: the Profile tab's
 * Company management screen, and a notification that leads to one employee's payment types.
 */
package com.BELNORIX.antwork;

import android.view.View;
import android.widget.Switch;

import com.BELNORIX.TestBackend;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Company management by the company's primary employee: the employees' switches (from the Profile
 * tab), and the payment types each may use (from the notification that names that screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CompanyTest {

    /** The switch of the given id on the row that shows the employee's name. */
    private static Switch rowSwitch(Host host, String name, int id) {
        // host.find returns the view showing the name. Its parent is taken as the row, and
        // findViewById searches only inside that subtree, so a switch from another row is not
        // returned.
        return ((View) host.find(name).getParent()).findViewById(id);
    }

    private static Host openCompanyManagement() throws Exception {
        Host host = ProfileTabTest.openTab("omar.benali@members.example", "Harbour-77");
        host.click("Company management");
        host.waitIdle();
        return host;
    }

    private static JsonObject karim() {
        // Reads the employee's record from backend state by email on every call, so assertions see
        // the value left by the last request.
        return TestBackend.backend().state.find("Members", "Email", "karim.tazi@members.example");
    }

    /** Opens, from its notification, the payment types that Karim may use. */
    private static Host openKarimsPaymentTypes() throws Exception {
        // Opens the tab that holds the notification, then the notification that names the payment
        // types screen, then the employee in that list.
        Host host = TestBackend.signIn("omar.benali@members.example", "Harbour-77");
        host.click("llTabBarContainer#4");
        host.waitIdle();
        host.click("Choose how each employee may pay.");
        host.waitIdle();
        host.click("Karim Tazi");
        host.waitIdle();
        return host;
    }

    @Test
    public void employeeAllowedCompanyCreditsIsStoredByTheBackend() throws Exception {
        Host host = openCompanyManagement();
        rowSwitch(host, "Karim Tazi", R.id.allowedCreditSwitch).performClick();
        host.waitIdle();

        // Both the stored flag and the switch are checked, because the switch alone could show a
        // flip the backend never stored.
        assertTrue(karim().get("AllowedToUseCompanyCredits").getAsBoolean());
        assertTrue(rowSwitch(host, "Karim Tazi", R.id.allowedCreditSwitch).isChecked());
    }

    @Test
    public void primaryEmployeeCannotSwitchHimselfOffAndHisSwitchComesBack() throws Exception {
        Host host = openCompanyManagement();
        rowSwitch(host, "Omar Benali", R.id.isPrimarySwitch).performClick();
        host.waitIdle();

        assertEquals("Make another employee primary first: the company needs one.", ShadowToast.getTextOfLatestToast());
        // The company's PrimaryUserId still reads 2 after the refusal, and the switch is checked
        // back on, so the refused flip is undone on screen too.
        assertEquals(2, TestBackend.backend().state.find("Companies", "CompanyId", 1).get("PrimaryUserId").getAsInt());
        assertTrue(rowSwitch(host, "Omar Benali", R.id.isPrimarySwitch).isChecked());
    }

    @Test
    public void employeeChosenInTheListShowsThePaymentTypesHeMayUse() throws Exception {
        Host host = openKarimsPaymentTypes();

        assertTrue(host.texts().contains("Meeting rooms"));
        // Credits starts switched on, and the next test relies on that when a single click turns
        // it off.
        assertTrue(rowSwitch(host, "Credits", R.id.permissionSwitch).isChecked());
    }

    @Test
    public void paymentTypeSwitchedOffIsSavedForTheEmployee() throws Exception {
        Host host = openKarimsPaymentTypes();
        rowSwitch(host, "Credits", R.id.permissionSwitch).performClick();
        host.waitIdle();
        host.click("btnSubmit");
        host.waitIdle();

        assertEquals("Permissions updated.", ShadowToast.getTextOfLatestToast());
        // Turning Credits off stores its payment type id in DeniedPaymentTypeIds. The array's
        // toString is [3], so exactly one id, 3, is denied.
        assertEquals("[3]", karim().get("DeniedPaymentTypeIds").toString());
    }
}
