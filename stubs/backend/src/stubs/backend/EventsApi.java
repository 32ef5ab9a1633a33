package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Events: the list with its categories, tags and members-only filter, an event's details, reserving
 * a place for oneself or a friend, and cancelling a place.
 * <p>
 * An event (Events) holds its day as InDays from today with FromTime and ToTime, its price in
 * Credits (0 is free), Capacity, IsBookable (paid places), IsReservable (free places) and IsPublic.
 * A place (EventBookings) is {EventBookingId, EventId, UserId (who took it), FirstName, LastName,
 * Email (who comes), IsBookable (paid), Credits, WalletId}; {@link #book} stores a paid one for the
 * checkout.
 */
final class EventsApi {

    private EventsApi() {
    }

    static void register(Backend backend) {
        backend.state.seed("/backend/events.json");
        for (JsonElement item : backend.state.list("Events")) {
            JsonObject event = item.getAsJsonObject();
            LocalDate day = LocalDate.now().plusDays(event.get("InDays").getAsInt());
            event.addProperty("FromDate", day.atTime(LocalTime.parse(event.get("FromTime").getAsString())).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
            event.addProperty("ToDate", day.atTime(LocalTime.parse(event.get("ToTime").getAsString())).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        }
        backend.register("events/GetEventCategories", call -> call.state.list("EventCategories"));
        backend.register("community/GetEvent", call -> {
            JsonObject member = call.member();
            JsonObject event = event(call.state, call.integer("EventId", 0));
            if (event == null)
                throw Backend.ApiException.failure("This event no longer exists.");
            JsonObject dto = eventDto(call, member, event);
            JsonArray related = new JsonArray();
            for (JsonElement other : call.state.where("Events", "CategoryId", event.get("CategoryId").getAsInt())) {
                if (other != event && from(other.getAsJsonObject()).isAfter(LocalDateTime.now()))
                    related.add(eventDto(call, member, other.getAsJsonObject()));
            }
            dto.add("RelatedEvents", related);
            return dto;
        });
        backend.register("registerview/RegisterView", call -> {
            call.member();
            JsonObject event = event(call.state, call.integer("ObjectId", 0));
            if (event != null)
                event.addProperty("Views", (event.has("Views") ? event.get("Views").getAsInt() : 0) + 1);
            return null;
        });
        // A free place for the member or a friend, once per e-mail
        backend.register("events/ReserveEvent", call -> {
            JsonObject member = call.member();
            JsonObject event = event(call.state, call.integer("EventId", 0));
            if (event == null || !SessionApi.bool(event, "IsReservable"))
                throw Backend.ApiException.failure("This event takes no reservations.");
            call.state.list("EventBookings").add(place(call, member, event, false));
            return null;
        });
        backend.register("bookings/CanCancelOrEditEventBooking", call -> {
            cancellable(call.state, ownPlace(call, call.member()));
            return null;
        });
        backend.register("events/CancelEventReservation", call -> {
            JsonObject place = ownPlace(call, call.member());
            cancellable(call.state, place);
            if (SessionApi.bool(place, "IsBookable"))
                throw Backend.ApiException.failure("A paid place is cancelled with a refund.");
            call.state.list("EventBookings").remove(place);
            return null;
        });
        // Cancels a paid place and gives its credits back
        backend.register("payments/ProcessCancelBookEventCreditPayment", call -> {
            JsonObject member = call.member();
            JsonObject place = ownPlace(call, member);
            cancellable(call.state, place);
            call.state.list("EventBookings").remove(place);
            BookingApi.refund(call.state, member, place);
            return null;
        });
    }

    static JsonObject event(State state, int eventId) {
        return state.find("Events", "EventId", eventId);
    }

    static LocalDateTime from(JsonObject event) {
        return LocalDateTime.parse(event.get("FromDate").getAsString());
    }

    private static LocalDateTime to(JsonObject event) {
        return LocalDateTime.parse(event.get("ToDate").getAsString());
    }

    /**
     * The events that have not ended, soonest first, of a category (EventCategoryId), members
     * only (IsPublic false) or with a tag (TagId), page by page.
     */
    static Object events(Call call) {
        JsonObject member = call.member();
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement item : call.state.list("Events")) {
            JsonObject event = item.getAsJsonObject();
            int categoryId = call.integer("EventCategoryId", 0);
            boolean membersOnly = "false".equalsIgnoreCase(call.text("IsPublic"));
            if (to(event).isBefore(LocalDateTime.now()) || categoryId > 0 && event.get("CategoryId").getAsInt() != categoryId
                    || membersOnly && SessionApi.bool(event, "IsPublic") || call.integer("TagId", 0) > 0 && !hasTag(event, call.integer("TagId", 0)))
                continue;
            events.add(event);
        }
        events.sort(Comparator.comparing(EventsApi::from));
        JsonArray list = new JsonArray();
        for (JsonObject event : events)
            list.add(eventDto(call, member, event));
        return call.page(list);
    }

    private static boolean hasTag(JsonObject event, int tagId) {
        for (JsonElement tag : event.getAsJsonArray("Tags")) {
            if (tag.getAsJsonObject().get("TagId").getAsInt() == tagId)
                return true;
        }
        return false;
    }

    /** The places that the member took for an event. */
    private static List<JsonObject> places(State state, JsonObject member, JsonObject event) {
        List<JsonObject> places = new ArrayList<>();
        for (JsonElement item : state.where("EventBookings", "EventId", event.get("EventId").getAsInt())) {
            if (item.getAsJsonObject().get("UserId").getAsInt() == BookingApi.userId(member))
                places.add(item.getAsJsonObject());
        }
        return places;
    }

    /** An event as the app shows it, for the member: price, places left and the member's places. */
    private static JsonObject eventDto(Call call, JsonObject member, JsonObject event) {
        JsonObject dto = new JsonObject();
        for (String key : new String[]{"EventId", "Name", "Description", "ImageUrl", "FromDate", "ToDate", "EventType", "EventTypeColor",
                "EventTypeId", "CategoryId", "Location", "SpaceId", "Tags", "BookingExternalLink"})
            dto.add(key, event.get(key));
        JsonObject category = call.state.find("EventCategories", "EventCategoryId", event.get("CategoryId").getAsInt());
        dto.add("CategoryName", category.get("Name"));
        dto.add("CategoryColor", category.get("Color"));
        dto.add("DefaultDate", event.get("FromDate"));
        JsonArray dates = new JsonArray();
        JsonObject date = new JsonObject();
        date.add("FromDateTime", event.get("FromDate"));
        date.add("ToDateTime", event.get("ToDate"));
        dates.add(date);
        dto.add("EventOccurenceDates", dates);
        int credits = event.get("Credits").getAsInt();
        JsonObject currency = call.state.find("Currencies", "Id", member.get("PreferredCurrencyId").getAsInt());
        JsonArray prices = BookingApi.prices(call, currency, credits, "Price", null);
        for (JsonElement price : prices)
            price.getAsJsonObject().add("GuestPrice", price.getAsJsonObject().get("Price"));
        dto.add("EventPrices", prices);
        dto.addProperty("Price", credits);
        dto.addProperty("CurrencyId", 1);
        boolean full = call.state.where("EventBookings", "EventId", event.get("EventId").getAsInt()).size() >= event.get("Capacity").getAsInt();
        boolean open = LocalDateTime.now().isBefore(to(event));
        List<JsonObject> places = places(call.state, member, event);
        dto.addProperty("IsBookable", SessionApi.bool(event, "IsBookable"));
        dto.addProperty("IsReservable", SessionApi.bool(event, "IsReservable"));
        dto.addProperty("IsPublic", SessionApi.bool(event, "IsPublic"));
        dto.addProperty("IsPoweredByAntwork", false);
        dto.addProperty("IsFullyBooked", full);
        dto.addProperty("CanBook", open && !full);
        dto.addProperty("IsBooked", !places.isEmpty());
        dto.addProperty("CanCancel", !places.isEmpty() && LocalDateTime.now().isBefore(from(event)));
        dto.addProperty("EventStatus", places.isEmpty() ? null : places.size() == 1 ? "You have a place" : "You have " + places.size() + " places");
        JsonArray bookings = new JsonArray();
        for (JsonObject place : places) {
            JsonObject user = new JsonObject();
            for (String key : new String[]{"EventBookingId", "FirstName", "LastName", "Email", "IsBookable"})
                user.add(key, place.get(key));
            bookings.add(user);
        }
        dto.add("Bookings", bookings);
        return dto;
    }

    /** A place for the request's guest: names and a valid e-mail, room left, not yet taken. */
    private static JsonObject place(Call call, JsonObject member, JsonObject event, boolean paid) {
        String firstName = call.required("FirstName", "first name");
        String lastName = call.required("LastName", "last name");
        String email = call.required("Email", "e-mail").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw Backend.ApiException.invalid("Email", "The e-mail is not valid.");
        if (!LocalDateTime.now().isBefore(to(event)))
            throw Backend.ApiException.failure("This event has ended.");
        JsonArray taken = call.state.where("EventBookings", "EventId", event.get("EventId").getAsInt());
        if (taken.size() >= event.get("Capacity").getAsInt())
            throw Backend.ApiException.failure("This event is fully booked.");
        for (JsonElement other : taken) {
            if (other.getAsJsonObject().get("Email").getAsString().equalsIgnoreCase(email))
                throw Backend.ApiException.failure(email + " already has a place at this event.");
        }
        JsonObject place = new JsonObject();
        place.addProperty("EventBookingId", call.state.nextId("EventBookings", "EventBookingId"));
        place.add("EventId", event.get("EventId"));
        place.addProperty("UserId", BookingApi.userId(member));
        place.addProperty("FirstName", firstName.trim());
        place.addProperty("LastName", lastName.trim());
        place.addProperty("Email", email);
        place.addProperty("IsBookable", paid);
        place.addProperty("Credits", paid ? event.get("Credits").getAsInt() : 0);
        return place;
    }

    /** The event that a checkout's request names (EventId), when it can be booked; otherwise a failure. */
    static JsonObject bookable(Call call) {
        JsonObject event = event(call.state, call.integer("EventId", 0));
        if (event == null || !SessionApi.bool(event, "IsBookable"))
            throw Backend.ApiException.failure("This event can't be booked.");
        return event;
    }

    /** Stores a paid place at the event for the checkout's request (the guest's names). */
    static JsonObject book(Call call, JsonObject member, JsonObject event, int walletId) {
        JsonObject place = place(call, member, event, true);
        place.addProperty("WalletId", walletId);
        call.state.list("EventBookings").add(place);
        return place;
    }

    /** The request's place when the member took it; otherwise a failure. */
    private static JsonObject ownPlace(Call call, JsonObject member) {
        JsonObject place = call.state.find("EventBookings", "EventBookingId", call.integer("EventBookingId", 0));
        if (place == null || place.get("UserId").getAsInt() != BookingApi.userId(member))
            throw Backend.ApiException.failure("This place no longer exists.");
        return place;
    }

    /** A place may be cancelled until the event starts. */
    private static void cancellable(State state, JsonObject place) {
        if (!LocalDateTime.now().isBefore(from(event(state, place.get("EventId").getAsInt()))))
            throw Backend.ApiException.failure("The event has started.");
    }

    /** The member's places at events that have not ended, soonest first. */
    static List<JsonObject> upcomingBookings(State state, JsonObject member) {
        List<JsonObject> places = new ArrayList<>();
        for (JsonElement item : state.where("EventBookings", "UserId", BookingApi.userId(member))) {
            if (to(event(state, item.getAsJsonObject().get("EventId").getAsInt())).isAfter(LocalDateTime.now()))
                places.add(item.getAsJsonObject());
        }
        places.sort(Comparator.comparing(place -> from(event(state, place.get("EventId").getAsInt()))));
        return places;
    }

    /** A place as the upcoming calendar's entry: Type 1, dates as MM/dd/yyyy hh:mm:ss a. */
    static JsonObject calendarEntry(State state, JsonObject place) {
        JsonObject event = event(state, place.get("EventId").getAsInt());
        DateTimeFormatter format = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        JsonObject related = new JsonObject();
        for (String key : new String[]{"EventId", "Name", "Location", "EventTypeId", "SpaceId"})
            related.add(key, event.get(key));
        JsonArray bookings = new JsonArray();
        JsonObject user = new JsonObject();
        user.add("EventBookingId", place.get("EventBookingId"));
        bookings.add(user);
        related.add("Bookings", bookings);
        JsonObject entry = new JsonObject();
        entry.addProperty("Type", 1);
        entry.add("RelatedObjectId", event.get("EventId"));
        entry.add("RelatedObject", related);
        entry.addProperty("FromDateTime", from(event).format(format));
        entry.addProperty("ToDateTime", to(event).format(format));
        return entry;
    }
}
