package com.BELNORIX.antwork;

import android.view.View;
import android.widget.TextView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.matrix.activity.RoomActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.matrix.androidsdk.MXHomeServer;
import org.matrix.androidsdk.rest.model.Event;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The member's chats, from the community's chat button: the list of rooms, a new direct chat, a
 * new group, and the message button of a member's profile. Other members are their accounts on
 * the chat server, which keeps its rooms for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomsTest {

    @Test
    public void chatListShowsEachRoomsLastMessageAndUnreadCount() throws Exception {
        String roomId = directRoomFromOmar();
        send("omar", roomId, "Lunch at noon?");
        Host host = openChats();

        assertEquals("1", unreadCountOf(host, "Lunch at noon?"));
        assertTrue(host.texts().contains("omar"));
        host.click("Lunch at noon?");
        assertTrue(host.current() instanceof RoomActivity);
        assertTrue(host.texts().contains("Lunch at noon?"));
        host.back();
        assertEquals("", unreadCountOf(host, "lina joined"));
    }

    @Test
    public void newChatWithOneMemberSendsTheFirstMessageIntoANewDirectRoom() throws Exception {
        Host host = openChats();
        host.click("rlBtnAddChat");
        assertTrue(host.texts().contains("Omar Benali"));
        assertFalse(host.texts().contains("Lina Haddad"));
        assertFalse(host.texts().contains("Sara Idrissi"));

        host.type("membersSearchView", "nad");
        TestBackend.waitFor(() -> !host.texts().contains("Omar Benali"));
        host.click("Nadia Tazi");
        host.click("rlBtnNext");
        assertTrue(host.texts().contains("Nadia Tazi"));
        host.type("txtChatMessage", "Welcome tour on Monday?");
        host.click("btnSend");

        assertTrue(bodiesReadBy("nadia").contains("Welcome tour on Monday?"));
    }

    @Test
    public void newChatWithTwoMembersMakesANamedGroupAndInvitesThem() throws Exception {
        Host host = openChats();
        host.click("rlBtnAddChat");
        host.click("Omar Benali");
        host.click("Nadia Tazi");
        host.click("rlBtnNext");
        host.type("txtGroupName", "   ");
        assertFalse(host.find("btnSubmit").isEnabled());
        host.type("txtGroupName", "Design crew");
        host.click("btnSubmit");

        assertTrue(host.current() instanceof RoomActivity);
        assertTrue(host.texts().contains("Design crew"));
        assertTrue(invitedTo("omar", "Design crew"));
        assertTrue(invitedTo("nadia", "Design crew"));
    }

    @Test
    public void newChatWithAMemberOfADirectRoomReopensThatRoom() throws Exception {
        String roomId = directRoomFromOmar();
        Host host = openChats();
        host.click("rlBtnAddChat");
        host.click("Omar Benali");
        host.click("rlBtnNext");
        host.type("txtChatMessage", "Same room as before");
        host.click("btnSend");

        assertTrue(bodiesOf("omar", roomId).contains("Same room as before"));
    }

    @Test
    public void newChatShowsTheMembersAsTheBackendHasThemNow() throws Exception {
        Host host = openChats();
        host.click("rlBtnAddChat");
        host.back();
        JsonObject member = TestBackend.backend().state.find("Members", "UserID", 2).deepCopy();
        member.addProperty("UserID", 9);
        member.addProperty("DisplayName", "Karim Alaoui");
        member.addProperty("ChatUserName", "karim");
        TestBackend.backend().state.list("Members").add(member);
        Thread.sleep(6000);
        host.click("rlBtnAddChat");

        assertTrue(host.texts().contains("Karim Alaoui"));
    }

    @Test
    public void messageButtonOfAMemberProfileOpensTheChatWithHim() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("Community");
        host.click("Omar Benali");
        host.click("rlSendMessage");
        assertTrue(host.current() instanceof RoomActivity);
        host.type("txtChatMessage", "Saw your profile");
        host.click("btnSend");

        assertTrue(bodiesReadBy("omar").contains("Saw your profile"));
    }

    /** Lina, signed in, on her chats. */
    private static Host openChats() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("Community");
        host.click("llBtnChat");
        return host;
    }

    /** The unread count on the chat list's row that shows this text; empty when hidden. */
    private static String unreadCountOf(Host host, String text) {
        TextView count = ((View) host.find(text).getParent()).findViewById(R.id.txtUnreadCount);
        return count.isShown() ? count.getText().toString() : "";
    }

    /** A room Omar makes on the chat server, with Lina invited. */
    private static String directRoomFromOmar() throws Exception {
        MXHomeServer server = MXHomeServer.getInstance();
        String token = chatToken("omar");
        String roomId = server.createRoom(token, null, null);
        server.invite(token, roomId, "lina");
        return roomId;
    }

    private static void send(String user, String roomId, String body) throws Exception {
        JsonObject content = new JsonObject();
        content.addProperty("msgtype", "m.text");
        content.addProperty("body", body);
        MXHomeServer.getInstance().sendEvent(chatToken(user), roomId, Event.EVENT_TYPE_MESSAGE, content);
    }

    /** Signs a member's chat account in (their passwords are the backend data's). */
    private static String chatToken(String user) throws Exception {
        return MXHomeServer.getInstance().login(user, user + "-chat").accessToken;
    }

    /** The events of the rooms a member is in or invited to. */
    private static List<Event> eventsOf(String user) throws Exception {
        return MXHomeServer.getInstance().sync(chatToken(user), 0).events;
    }

    private static List<String> bodiesOf(String user, String roomId) throws Exception {
        List<String> bodies = new ArrayList<>();
        for (Event event : eventsOf(user)) {
            if ((roomId == null || roomId.equals(event.roomId)) && event.getContentAsJsonObject().has("body"))
                bodies.add(event.getContentAsJsonObject().get("body").getAsString());
        }
        return bodies;
    }

    private static List<String> bodiesReadBy(String user) throws Exception {
        return bodiesOf(user, null);
    }

    /** Whether the member is invited to a room of this name. */
    private static boolean invitedTo(String user, String roomName) throws Exception {
        for (Event event : eventsOf(user)) {
            JsonObject content = event.getContentAsJsonObject();
            if (content.has("name") && roomName.equals(content.get("name").getAsString()))
                return true;
        }
        return false;
    }
}
