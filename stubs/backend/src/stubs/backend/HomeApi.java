package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * What Home and the main screen read: announcements, events, the member's upcoming calendar,
 * booking expiry, notifications, beacons and the services of a space.
 */
final class HomeApi {

    private HomeApi() {
    }

    static void register(Backend backend) {
        backend.register("community/GetAnnouncements", call -> {
            call.member();
            return call.page(call.state.list("Announcements"));
        });
        backend.register("community/GetEvents", call -> {
            call.member();
            return call.page(call.state.list("Events"));
        });
        // The member's bookings and booked events that have not ended, soonest first
        backend.register("bookings/GetUpcomingCalendar", call -> {
            JsonObject member = call.member();
            int userId = member.get("UserID").getAsInt();
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement item : call.state.where("ResourceBookings", "UserId", userId))
                items.add(item.getAsJsonObject());
            for (JsonElement item : call.state.where("EventBookings", "UserId", userId))
                items.add(item.getAsJsonObject());
            String now = LocalDateTime.now().toString();
            items.removeIf(item -> item.get("ToDateTime").getAsString().compareTo(now) < 0);
            items.sort(Comparator.comparing(item -> item.get("FromDateTime").getAsString()));
            JsonArray calendar = new JsonArray();
            for (JsonObject item : items.subList(0, Math.min(items.size(), call.integer("ListCount", items.size()))))
                calendar.add(item.get("Calendar"));
            return calendar;
        });
        // A booking of the member that is about to end and may be extended
        backend.register("bookings/CheckBookingExpiry", call -> {
            JsonObject member = call.member();
            JsonObject answer = new JsonObject();
            answer.addProperty("IsBookingExpiryExists", false);
            for (JsonElement item : call.state.where("ResourceBookings", "UserId", member.get("UserID").getAsInt())) {
                JsonObject booking = item.getAsJsonObject();
                if (booking.has("Expiry") && !SessionApi.bool(booking, "ExpiryShown")) {
                    booking.addProperty("ExpiryShown", true);
                    answer.addProperty("IsBookingExpiryExists", true);
                    answer.add("BookingExpiryData", booking.get("Expiry"));
                }
            }
            return answer;
        });
        // The member's notifications, newest first, without the excluded statuses and types
        backend.register("notifications/GetUserNotifications", call -> {
            JsonObject member = call.member();
            JsonArray notifications = new JsonArray();
            for (JsonElement item : call.state.where("Notifications", "UserId", member.get("UserID").getAsInt())) {
                JsonObject notification = item.getAsJsonObject();
                if (!listed(call, "ExcludeDeliveryStatusIds", notification.get("DeliveryStatusId").getAsInt())
                        && !listed(call, "ExcludeNotificationTypeIds", notification.get("NotificationTypeId").getAsInt()))
                    notifications.add(notification);
            }
            List<JsonElement> sorted = new ArrayList<>();
            notifications.forEach(sorted::add);
            sorted.sort(Comparator.comparing((JsonElement n) -> n.getAsJsonObject().get("AddedDate").getAsString()).reversed());
            JsonArray result = new JsonArray();
            sorted.forEach(result::add);
            return call.page(result);
        });
        // An opened notification is marked with the status the app sends
        backend.register("notifications/SetNotificationDeliveryStatus", call -> {
            JsonObject member = call.member();
            JsonObject notification = call.state.find("Notifications", "NotificationId", call.required("NotificationId", "notification"));
            if (notification == null || notification.get("UserId").getAsInt() != member.get("UserID").getAsInt())
                throw Backend.ApiException.failure("The notification is unknown.");
            notification.addProperty("DeliveryStatusId", call.integer("DeliveryStatusId", 1));
            return null;
        });
        backend.register("accesscontrol/GetBeaconSearchInfo",
                call -> call.state.root.getAsJsonObject("App").get("BeaconRegions"));
        backend.register("accesscontrol/GetUserQRCodeBeacons", call -> {
            call.member();
            return call.state.where("QRCodeBeacons", "SpaceId", call.integer("SpaceId", 0));
        });
        backend.register("services/GetInternalServicesFull", call -> {
            call.member();
            return call.state.where("InternalServices", "SpaceId", call.integer("SpaceId", 0));
        });
        backend.register("services/GetPartnerServices", call -> {
            call.member();
            return call.state.where("PartnerServices", "SpaceId", call.integer("SpaceId", 0));
        });
    }

    /** Whether a number is in the request's array parameter. */
    private static boolean listed(Call call, String key, int value) {
        if (!call.params.has(key) || !call.params.get(key).isJsonArray())
            return false;
        for (JsonElement item : call.params.getAsJsonArray(key)) {
            if (item.getAsInt() == value)
                return true;
        }
        return false;
    }
}
