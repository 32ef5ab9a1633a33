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
        backend.register("community/GetEvents", EventsApi::events);
        // The member's bookings and places at events that have not ended, soonest first
        backend.register("bookings/GetUpcomingCalendar", call -> {
            JsonObject member = call.member();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject booking : BookingApi.upcomingBookings(call.state, member))
                items.add(BookingApi.calendarEntry(call.state, booking));
            for (JsonObject place : EventsApi.upcomingBookings(call.state, member))
                items.add(EventsApi.calendarEntry(call.state, place));
            items.sort(Comparator.comparing(item -> item.get("Type").getAsInt() == 1
                    ? EventsApi.from(EventsApi.event(call.state, item.get("RelatedObjectId").getAsInt()))
                    : LocalDateTime.parse(item.get("FromDateTime").getAsString())));
            JsonArray calendar = new JsonArray();
            for (JsonObject item : items.subList(0, Math.min(items.size(), call.integer("ListCount", items.size()))))
                calendar.add(item);
            return calendar;
        });
        // An hourly booking of the member that ends within ExpiryRangeInMin minutes, once: it may
        // be extended by an hour when the room is free then, else another room may be booked
        backend.register("bookings/CheckBookingExpiry", call -> {
            JsonObject member = call.member();
            JsonObject answer = new JsonObject();
            answer.addProperty("IsBookingExpiryExists", false);
            int range = BookingApi.settings(call.state).get("ExpiryRangeInMin").getAsInt();
            LocalDateTime now = LocalDateTime.now();
            for (JsonObject booking : BookingApi.upcomingBookings(call.state, member)) {
                LocalDateTime end = BookingApi.to(call.state, booking);
                if (booking.get("UserId").getAsInt() != BookingApi.userId(member) || booking.get("BookingPeriodId").getAsInt() != 1
                        || BookingApi.from(call.state, booking).isAfter(now) || end.isAfter(now.plusMinutes(range))
                        || SessionApi.bool(booking, "ExpiryShown"))
                    continue;
                booking.addProperty("ExpiryShown", true);
                JsonObject resource = BookingApi.resource(call.state, booking.get("ResourceId").getAsInt());
                JsonObject type = BookingApi.type(call.state, resource);
                JsonObject category = call.state.find("ResourceTypeCategories", "ResourceTypeCategoryId", type.get("ResourceTypeCategoryId").getAsInt());
                boolean free = BookingApi.isFree(call.state, resource, end, end.plusHours(1));
                JsonObject expiry = new JsonObject();
                expiry.add("ResourceBookingId", booking.get("ResourceBookingId"));
                expiry.add("ResourceId", resource.get("ResourceId"));
                expiry.add("ResourceTypeId", resource.get("ResourceTypeId"));
                expiry.add("ResourceTypeCategoryId", category.get("ResourceTypeCategoryId"));
                expiry.add("ResourceTypeCategoryName", category.get("Name"));
                expiry.add("BookingPeriodId", booking.get("BookingPeriodId"));
                expiry.addProperty("ExpiryRangeInMin", range);
                expiry.addProperty("IsBookingExpired", false);
                expiry.add("BookingFromTime", booking.get("FromTime"));
                expiry.add("BookingToTime", booking.get("ToTime"));
                expiry.addProperty("ActionButtonId", free ? 1 : 2);
                expiry.addProperty("ExtendBookingFromDate", end.toLocalDate().toString());
                expiry.addProperty("ExtendBookingToDate", end.plusHours(1).toLocalDate().toString());
                expiry.addProperty("ExtendBookingFromTime", end.format(BookingApi.TIME));
                expiry.addProperty("ExtendBookingToTime", end.plusHours(1).format(BookingApi.TIME));
                expiry.addProperty("Message", "Your booking of " + resource.get("Name").getAsString() + " ends at "
                        + end.format(BookingApi.TIME) + (free ? ". The room is free for another hour." : ". The room is booked after you."));
                answer.addProperty("IsBookingExpiryExists", true);
                answer.add("BookingExpiryData", expiry);
                break;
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
