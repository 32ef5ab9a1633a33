package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A push the backend sends for one of its notifications: to the device token that the member's
 * app registered (apps/UpdateUserDeviceSettings), with the data the app reads: the text, the ids,
 * the payload naming the screen to open, and the member's unread count as the badge.
 */
public final class Push {

    public final String deviceToken;
    public final Map<String, String> data = new HashMap<>();

    private Push(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /** The push for a notification; it fails when its member has no registered device. */
    public static Push of(Backend backend, int notificationId) {
        State state = backend.state;
        JsonObject notification = state.find("Notifications", "NotificationId", notificationId);
        JsonObject member = state.find("Members", "UserID", notification.get("UserId").getAsInt());
        if (!member.has("Device") || member.getAsJsonObject("Device").get("DEVICETOKEN").isJsonNull())
            throw new IllegalStateException("no device registered for " + member.get("Email").getAsString());
        Push push = new Push(member.getAsJsonObject("Device").get("DEVICETOKEN").getAsString());
        push.data.put("message", notification.get("MessageText").getAsString());
        for (String key : new String[]{"NotificationId", "NotificationTypeId", "SenderUserId", "CustomPayload"})
            push.data.put(key, notification.get(key).getAsString());
        int unread = 0;
        for (JsonElement item : state.where("Notifications", "UserId", member.get("UserID").getAsInt())) {
            int status = item.getAsJsonObject().get("DeliveryStatusId").getAsInt();
            int type = item.getAsJsonObject().get("NotificationTypeId").getAsInt();
            if (status != 2 && status != 3 && type != 34 && type != 54)
                unread++;
        }
        push.data.put("badge", String.valueOf(unread));
        return push;
    }
}
