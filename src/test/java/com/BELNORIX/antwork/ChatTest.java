/*
 * Tests the member's chats by driving the app with Host while acting as other members straight on
 * the in-process chat server. Helpers log those members in with chatToken to create rooms, invite
 * and send messages. To check what the app sent, they read the events a member's sync returns. A
 * fresh chat server is made before each test, so rooms made in one test never show in the next.
 * Unread counts are read from the chat list rows and from ChatHelper.
 */
package com.BELNORIX.antwork;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.antwork.matrix.activity.ImageSliderActivity;
import com.BELNORIX.antwork.Services.AntworkFcmListenerService;
import com.BELNORIX.antwork.matrix.activity.RoomActivity;
import com.BELNORIX.antwork.matrix.util.ChatHelper;
import com.BELNORIX.antwork.matrix.util.Matrix;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.matrix.androidsdk.MXHomeServer;
import org.matrix.androidsdk.rest.model.Event;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.start.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member's chats, from the community's chat button: the list of rooms, a new direct chat, a
 * new group, the message button of a member's profile, a room's messages and images, and the
 * sync a push brings. Other members are their accounts on the chat server, which keeps its
 * rooms for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Each test starts with a chat server that holds none of the rooms of earlier tests. */
    @Before
    public void newChatServer() throws Exception {
        TestBackend.newChatServer();
    }

    @Test
    public void chatListShowsEachRoomsLastMessageAndUnreadCount() throws Exception {
        // The room is made by the other account on the server, and the signed-in member is only
        // invited to it.
        String roomId = directRoomFromOmar();
        send("omar", roomId, "Lunch at noon?");
        Host host = openChats();

        // One message from the other account gives an unread count of 1 on the row that shows it
        // as its last message.
        assertEquals("1", unreadCountOf(host, "Lunch at noon?"));
        assertTrue(host.texts().contains("omar"));
        host.click("Lunch at noon?");
        assertTrue(host.current() instanceof RoomActivity);
        assertTrue(host.texts().contains("Lunch at noon?"));
        host.back();
        // After the room is read, its row shows the join notice and the count view is hidden,
        // which unreadCountOf reports as an empty string.
        assertEquals("", unreadCountOf(host, "lina joined"));
    }

    @Test
    public void newChatWithOneMemberSendsTheFirstMessageIntoANewDirectRoom() throws Exception {
        Host host = openChats();
        host.click("rlBtnAddChat");
        // The picker leaves out two people in the members data, the signed-in member among them.
        assertTrue(host.texts().contains("Omar Benali"));
        assertFalse(host.texts().contains("Lina Haddad"));
        assertFalse(host.texts().contains("Sara Idrissi"));

        // The search filters the list asynchronously, so waitFor polls until a non-matching member
        // is gone before the match is tapped.
        host.type("membersSearchView", "nad");
        TestBackend.waitFor(() -> !host.texts().contains("Omar Benali"));
        host.click("Nadia Tazi");
        host.click("rlBtnNext");
        assertTrue(host.texts().contains("Nadia Tazi"));
        write(host, "Welcome tour on Monday?");

        // The message is checked from the recipient's side: their sync must hold it.
        assertTrue(bodiesReadBy("nadia").contains("Welcome tour on Monday?"));
    }

    @Test
    public void guidesButtonListsTheCommunityGuidesOnly() throws Exception {
        Host host = openChats();
        host.click("rlBtnFindCommunityGuides");

        // Only members marked as community guides are listed, so one member appears and another
        // does not.
        assertTrue(host.texts().contains("community guides"));
        assertTrue(host.texts().contains("Nadia Tazi"));
        assertFalse(host.texts().contains("Omar Benali"));
    }

    @Test
    public void newChatWithTwoMembersMakesANamedGroupAndInvitesThem() throws Exception {
        Host host = openChats();
        host.click("rlBtnAddChat");
        host.click("Omar Benali");
        host.click("Nadia Tazi");
        host.click("rlBtnNext");
        // A name of only spaces counts as empty, so the submit button stays disabled until real
        // text is typed.
        host.type("txtGroupName", "   ");
        assertFalse(host.find("btnSubmit").isEnabled());
        host.type("txtGroupName", "Design crew");
        host.click("btnSubmit");

        assertTrue(host.current() instanceof RoomActivity);
        assertTrue(host.texts().contains("Design crew"));
        // Both chosen members must have an invitation to a room with the typed name.
        assertTrue(invitedTo("omar", "Design crew"));
        assertTrue(invitedTo("nadia", "Design crew"));
    }

    @Test
    public void newChatWithAMemberOfADirectRoomReopensThatRoom() throws Exception {
        // A direct room with this member already exists, so choosing the same single member must
        // reuse it and the message must land in that room id.
        String roomId = directRoomFromOmar();
        Host host = openChats();
        host.click("rlBtnAddChat");
        host.click("Omar Benali");
        host.click("rlBtnNext");
        write(host, "Same room as before");

        assertTrue(bodiesOf("omar", roomId).contains("Same room as before"));
    }

    @Test
    public void newChatShowsTheMembersAsTheBackendHasThemNow() throws Exception {
        Host host = openChats();
        host.click("rlBtnAddChat");
        host.back();
        // A copy of member 2 with a new id, display name and chat user is added straight to the
        // backend state after the list was first opened.
        JsonObject member = TestBackend.backend().state.find("Members", "UserID", 2).deepCopy();
        member.addProperty("UserID", 9);
        member.addProperty("DisplayName", "Karim Alaoui");
        member.addProperty("ChatUserName", "karim");
        TestBackend.backend().state.list("Members").add(member);
        // Six seconds of real time pass before the list is opened again, so any short-lived reuse
        // of the first list has ended; the new member must then appear.
        Thread.sleep(6000);
        host.click("rlBtnAddChat");

        assertTrue(host.texts().contains("Karim Alaoui"));
    }

    @Test
    public void messageButtonOfAMemberProfileOpensTheChatWithHim() throws Exception {
        Host host = TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        host.click("Community");
        host.click("Omar Benali");
        // The profile's message button leads straight into a room with that member.
        host.click("rlSendMessage");
        assertTrue(host.current() instanceof RoomActivity);
        write(host, "Saw your profile");

        assertTrue(bodiesReadBy("omar").contains("Saw your profile"));
    }

    @Test
    public void roomShowsItsOlderMessagesWhenScrolledToTheTop() throws Exception {
        String roomId = directRoomFromOmar();
        // Forty messages are more than the room first shows, so Note 1 is off screen when the room
        // opens.
        for (int i = 1; i <= 40; i++)
            send("omar", roomId, "Note " + i);
        Host host = openChats();
        host.click("Note 40");
        assertFalse(host.texts().contains("Note 1"));
        // Each scroll to the top asks for earlier messages; two are needed here before Note 1 is
        // loaded.
        host.scrollTo("listView_messages", 0);
        host.scrollTo("listView_messages", 0);

        assertTrue(host.texts().contains("Note 1"));
    }

    @Test
    public void imageSentIntoARoomOpensInTheSlider() throws Exception {
        Host host = roomWithImageSent();
        // The image is sent under its file name, which the other member's sync shows as the body.
        assertTrue(bodiesReadBy("omar").contains("sunset.png"));
        host.click("messagesAdapter_image");

        assertTrue(host.current() instanceof ImageSliderActivity);
        ViewPager viewPagerImages = host.current().findViewById(R.id.viewPagerImages);
        // The slider's first page must hold a drawable, showing the image was loaded and not only
        // that the activity opened.
        assertNotNull(((ImageView) viewPagerImages.getChildAt(0)).getDrawable());
    }

    @Test
    public void savingAnImageOfARoomCopiesItIntoDownloads() throws Exception {
        Host host = roomWithImageSent();
        // Saving writes to external storage, so the write permission is granted before the save is
        // chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.longClick("messagesAdapter_image");
        host.click("Save");
        host.click("Downloads");

        assertEquals("File saved: sunset.png", ShadowToast.getTextOfLatestToast());
        // The saved copy keeps its name in the public Downloads directory.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sunset.png").isFile());
    }

    @Test
    public void pushWithoutPayloadBringsNewMessagesIntoTheChat() throws Exception {
        TestBackend.signIn("lina.haddad@members.example", "Welcome-2026");
        Context app = RuntimeEnvironment.getApplication();
        // the app is asleep: its chat session no longer follows the server
        Matrix.getInstance(app).getDefaultSession().stopEventStream();
        // With the stream stopped, this message does not reach the app by itself.
        send("omar", directRoomFromOmar(), "Are you in today?");
        // The count before the push is the baseline, so the check depends only on the one new
        // message.
        int unread = ChatHelper.getUnreadChatNotificationsCount(app);
        // The push carries only a notice text, no message content, so the app has to fetch the new
        // message from the server.
        Robolectric.setupService(AntworkFcmListenerService.class)
                .onMessageReceived(new RemoteMessage.Builder("members-app").addData("message", "omar wrote").build());
        // Runs the work queued on the main looper, so the sync the push starts completes before
        // the count is read again.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(unread + 1, ChatHelper.getUnreadChatNotificationsCount(app));
    }

    /** Lina in a room with Omar, where she has sent a picture from her device. */
    private static Host roomWithImageSent() throws Exception {
        String roomId = directRoomFromOmar();
        send("omar", roomId, "Send me the photo");
        Host host = openChats();
        host.click("Send me the photo");
        // A 40 × 30 PNG is written into the app's cache directory as the picture on the device.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sunset.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.click("btnAttachImage");
        // pick hands the file to the chooser that the attach button opens.
        host.pick(png);
        return host;
    }

    /** Types a message into the room on screen and sends it. */
    private static void write(Host host, String text) throws InterruptedException {
        host.type("txtChatMessage", text);
        host.click("btnSend");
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
        // The count view is looked up in the parent of the view showing the text, that is within
        // the same row.
        TextView count = ((View) host.find(text).getParent()).findViewById(R.id.txtUnreadCount);
        // isShown is false when the view or any ancestor is not visible, so a hidden count reads
        // as "".
        return count.isShown() ? count.getText().toString() : "";
    }

    /** A room Omar makes on the chat server, with Lina invited. */
    private static String directRoomFromOmar() throws Exception {
        MXHomeServer server = MXHomeServer.getInstance();
        String token = chatToken("omar");
        // The room is created with both optional arguments null, then the signed-in member's chat
        // user is invited.
        String roomId = server.createRoom(token, null, null);
        server.invite(token, roomId, "lina");
        return roomId;
    }

    private static void send(String user, String roomId, String body) throws Exception {
        JsonObject content = new JsonObject();
        // An m.text event with a body is a plain text message.
        content.addProperty("msgtype", "m.text");
        content.addProperty("body", body);
        MXHomeServer.getInstance().sendEvent(chatToken(user), roomId, Event.EVENT_TYPE_MESSAGE, content);
    }

    /** Signs a member's chat account in (their passwords are the backend data's). */
    private static String chatToken(String user) throws Exception {
        // Each call logs in again and returns a new token; the password is the user name followed
        // by "-chat".
        return MXHomeServer.getInstance().login(user, user + "-chat").accessToken;
    }

    /** The events of the rooms a member is in or invited to. */
    private static List<Event> eventsOf(String user) throws Exception {
        // Syncing from 0 returns the history from the start rather than since an earlier sync, so
        // every check sees all the member's events.
        return MXHomeServer.getInstance().sync(chatToken(user), 0).events;
    }

    private static List<String> bodiesOf(String user, String roomId) throws Exception {
        List<String> bodies = new ArrayList<>();
        for (Event event : eventsOf(user)) {
            // A null room id matches any room; events with no body in their content are skipped.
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
            // Only events whose content has a name field can match, and the match is on that name
            // alone.
            if (content.has("name") && roomName.equals(content.get("name").getAsString()))
                return true;
        }
        return false;
    }
}
