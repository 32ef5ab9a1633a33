package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Iterator;

/**
 * What the main screen asks beside Home: a help request to the team of a space and the
 * notification center's marks. Its data (backend/main.json) holds a member for each gate of the
 * main screen.
 */
final class MainApi {

    private MainApi() {
    }

    static void register(Backend backend) {
        backend.state.seed("/backend/main.json");
        // A plan that ended, or a member who registered, some days ago: that many days before today
        daysAgo(backend.state, "UserSubscriptions", "EndedDaysAgo", "EndDate");
        daysAgo(backend.state, "Members", "RegisteredDaysAgo", "RegisteredDate");
        // Every notification of the member that is not read yet becomes read
        backend.register("notifications/SetAllNotReadNotificationsToRead", call -> {
            JsonObject member = call.member();
            for (JsonElement item : call.state.where("Notifications", "UserId", member.get("UserID").getAsInt()))
                item.getAsJsonObject().addProperty("DeliveryStatusId", 3);
            return null;
        });
        backend.register("notifications/DeleteNotification", call -> {
            int userId = call.member().get("UserID").getAsInt();
            int notificationId = Integer.parseInt(call.required("NotificationId", "notification"));
            for (Iterator<JsonElement> it = call.state.list("Notifications").iterator(); it.hasNext(); ) {
                JsonObject notification = it.next().getAsJsonObject();
                if (notification.get("NotificationId").getAsInt() == notificationId && notification.get("UserId").getAsInt() == userId) {
                    it.remove();
                    return null;
                }
            }
            throw Backend.ApiException.failure("The notification is unknown.");
        });
    }

    /** Sets the date field of each item that counts its days back from today. */
    private static void daysAgo(State state, String collection, String daysField, String dateField) {
        for (JsonElement item : state.list(collection)) {
            JsonObject object = item.getAsJsonObject();
            if (object.has(daysField))
                object.addProperty(dateField, LocalDate.now().minusDays(object.get(daysField).getAsInt()).toString());
        }
    }
}
