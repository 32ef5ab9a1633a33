package com.BELNORIX.antwork;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.Fragments.Community.CompanyProfileFragment;
import com.BELNORIX.antwork.Fragments.Community.ProfessionalDetailsFragment;
import com.BELNORIX.antwork.matrix.activity.RoomActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The member directory and its filters, a member's and a company's profile, the professionals,
 * a session with one, and the request to become one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CommunityTest {

    @Test
    public void directoryListsPublicMembersAndFiltersByProfession() throws Exception {
        Host host = openCommunity();
        List<String> all = host.texts();
        assertTrue(all.contains("Omar Benali") && all.contains("Youssef Alami"));
        assertFalse(all.contains("Sara Idrissi") || all.contains("Nadia Chraibi"));

        host.click("txtJobTypes");
        host.click("Adviser");
        host.waitIdle();
        assertTrue(host.texts().contains("Youssef Alami"));
        assertFalse(host.texts().contains("Omar Benali"));
    }

    @Test
    public void categoryPickedShowsItsMembers() throws Exception {
        Host host = openCommunity();
        host.click("txtCommunityType");
        host.click("Community guides");
        host.waitIdle();

        assertTrue(host.texts().contains("Nadia Chraibi"));
        assertFalse(host.texts().contains("Omar Benali"));
    }

    @Test
    public void memberProfileLeadsToTheCompanyAndItsPeople() throws Exception {
        Host host = openCommunity();
        host.click("Omar Benali");
        host.waitIdle();
        assertTrue(host.texts().contains("Brand designer"));
        host.click("llBtnCompanyName");
        host.waitIdle();

        assertTrue(CampusServicesTest.screen(host) instanceof CompanyProfileFragment);
        assertTrue(host.texts().contains("Brand and product design."));
        assertTrue(host.texts().contains("Nadia Chraibi"));
    }

    @Test
    public void memberProfileStartsAChatWithTheMember() throws Exception {
        Host host = openCommunity();
        host.click("Omar Benali");
        host.waitIdle();
        host.click("rlSendMessage");
        host.waitIdle();

        assertTrue(host.current() instanceof RoomActivity);
        assertTrue(host.texts().contains("Omar Benali"));
    }

    @Test
    public void sessionWithAProfessionalFromBookAProIsStored() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("Book a pro");
        host.waitIdle();
        host.click("expandCollapseImageView");
        host.click("Youssef Alami");
        host.waitIdle();
        assertTrue(host.texts().contains("VAT returns"));
        host.click("btnBookSession");
        host.waitIdle();
        host.type("txtPhone", "+212600000001");
        LocalDate day = LocalDate.now().plusDays(2);
        CampusRequestsTest.pickDate(host, "txtDate", day);
        CampusRequestsTest.pickTime(host, "txtTime", 15);
        host.click("btnSubmit");
        host.waitIdle();

        JsonObject request = CampusServicesTest.lastRequest();
        assertEquals("Session with a professional", request.get("Name").getAsString());
        assertEquals(1, request.get("ProfessionalId").getAsInt());
        assertEquals("15:00", request.get("OnTime").getAsString());
        assertEquals(day.toString(), request.get("OnDate").getAsString());
    }

    @Test
    public void professionalTappedInTheListIsTheOneShown() throws Exception {
        Host host = openProfessionals();
        host.click("Omar Benali");
        host.waitIdle();

        assertTrue(CampusServicesTest.screen(host) instanceof ProfessionalDetailsFragment);
        assertTrue(host.texts().contains("Logos and type for young companies."));
    }

    @Test
    public void becomingAProNeedsAnExpertiseThenIsStored() throws Exception {
        Host host = openProfessionals();
        host.click("btnBecomePro");
        host.waitIdle();
        host.type("txtProfessionalRole", "Product coach");
        host.type("txtFees", "50 € an hour");
        host.type("txtAvailability", "Fridays");
        host.type("txtBio", "Ten years of shipping apps.");
        host.click("btnSubmit");
        assertEquals("Please add at least one area of expertise.", ShadowToast.getTextOfLatestToast());

        host.click("imgAddExpertise");
        host.type("txtExpertise", "Roadmaps");
        host.click("btnSubmit");
        host.waitIdle();
        JsonObject request = CampusServicesTest.lastRequest();
        assertEquals("Product coach", request.get("ProfessionalRole").getAsString());
        assertEquals("Roadmaps", request.get("ExpertiseList").getAsString());
    }

    private static Host openCommunity() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("Community");
        host.waitIdle();
        return host;
    }

    /** The professionals, from the programs that Home's announcement names. */
    private static Host openProfessionals() throws Exception {
        Host host = CampusRequestsTest.openAnnouncement(4, "Meet our programs");
        host.click("Business Support");
        host.waitIdle();
        return host;
    }
}
