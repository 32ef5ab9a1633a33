/*
 * Registers request handlers for listing, pricing, requesting and booking resources; each reads
 * and changes the JSON lists of the shared state, which is seeded first so that seeded bookings
 * get real dates from their day or minute offsets. Availability rests on from and to, which fill a
 * missing time with the space's opening or closing time, and on an overlap test between start and
 * end. quote checks and prices a requested booking, booking wraps it for the checkout, and book
 * stores it with a new id and empty guest lists. Cancelling removes the booking, then credits the
 * paying wallet or a wallet of the member.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bookable resources: their categories, filters, prices and availability, the member's bookings
 * (calendar, details, door, guests, cancellation) and requests for the spaces that are only
 * requested.
 * <p>
 * A stored booking (ResourceBookings) is {ResourceBookingId, ResourceId, UserId, BookingPeriodId
 * (1 hourly, 2 daily, 3 monthly), FromDate, ToDate (yyyy-MM-dd), FromTime, ToTime (HH:mm, hourly
 * only), PeriodCount (monthly), Credits (paid), WalletId, InvitedUserIds, InvitedEmails}. The seed
 * may give InDays and ToInDays, days from today moved past the space's closed days, instead of
 * the dates, or FromInMinutes and ToInMinutes, minutes from the backend's start, instead of the
 * dates and times. {@link #book} stores one for the checkout.
 */
final class BookingApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter TIME_DISPLAY = DateTimeFormatter.ofPattern("h:mm a", Locale.ENGLISH);
    private static final String[] UNITS = {"", "hour", "day", "month"};

    private BookingApi() {
    }

    static void register(Backend backend) {
        backend.state.seed("/backend/booking.json");
        for (JsonElement item : backend.state.list("ResourceBookings"))
            placeSeeded(backend.state, item.getAsJsonObject());

        backend.register("bookings/GetResourceTypeCategories", call -> call.state.list("ResourceTypeCategories"));
        backend.register("bookings/GetResourceType", call -> {
            JsonArray types = new JsonArray();
            for (JsonElement type : call.state.where("ResourceTypes", "ResourceTypeId", call.integer("ResourceTypeId", 0)))
                types.add(typeDto(call.state, type.getAsJsonObject()));
            return types;
        });
        backend.register("bookings/GetResources", BookingApi::resources);
        // One resource for a day; with a complete selection also its price, or the reason it
        // can't be booked
        backend.register("bookings/GetResource", call -> {
            JsonObject member = call.member();
            JsonObject resource = resource(call.state, call.integer("ResourceId", 0));
            if (resource == null)
                throw Backend.ApiException.failure("This resource no longer exists.");
            JsonObject dto = resourceDto(call, member, resource, selectedDay(call));
            if (isComplete(call))
                quote(call, member, resource, dto);
            return dto;
        });
        backend.register("requests/SendResourceRequest", call -> {
            JsonObject member = call.member();
            JsonObject resource = resource(call.state, call.integer("ResourceId", 0));
            if (resource == null || !SessionApi.bool(resource, "IsRequestable"))
                throw Backend.ApiException.failure("This space can't be requested.");
            JsonArray formData = call.params.has("FormData") ? call.params.getAsJsonArray("FormData") : new JsonArray();
            for (JsonElement field : new JsonParser().parse(resource.get("ResourceRequestFields").getAsString()).getAsJsonArray()) {
                String name = field.getAsJsonObject().get("Name").getAsString();
                if (SessionApi.bool(field.getAsJsonObject(), "IsMandatory") && formValue(formData, name).isEmpty())
                    throw Backend.ApiException.invalid("FormData", "Please fill in " + name.replace('_', ' ') + ".");
            }
            JsonObject request = new JsonObject();
            request.addProperty("ResourceRequestId", call.state.nextId("ResourceRequests", "ResourceRequestId"));
            request.addProperty("ResourceId", resource.get("ResourceId").getAsInt());
            request.addProperty("UserId", userId(member));
            request.add("FormData", formData);
            request.addProperty("AddedDate", LocalDate.now().toString());
            request.addProperty("Status", "Pending");
            call.state.list("ResourceRequests").add(request);
            return null;
        });
        backend.register("bookings/GetUserCalendar", BookingApi::userCalendar);
        backend.register("bookings/GetUpcomingBookingDetails", call -> {
            JsonObject booking = visibleBooking(call, call.member());
            return calendarEntry(call.state, booking);
        });
        backend.register("accesscontrol/GiveBookingAccessTimeRangeMinutes", call -> {
            JsonObject answer = new JsonObject();
            answer.add("AccessTimeRangeInMin", settings(call.state).get("AccessTimeRangeInMin"));
            return answer;
        });
        // Opens the room's door from a few minutes before the booking until its end
        backend.register("bookings/GiveAccessBookingResource", call -> {
            JsonObject booking = visibleBooking(call, call.member());
            LocalDateTime now = LocalDateTime.now();
            if (now.isBefore(from(call.state, booking).minusMinutes(settings(call.state).get("AccessTimeRangeInMin").getAsInt()))
                    || now.isAfter(to(call.state, booking)))
                throw Backend.ApiException.failure("The door opens only around the time of your booking.");
            booking.addProperty("DoorOpenedAt", now.withNano(0).toString());
            return null;
        });
        backend.register("bookings/CanCancelResourceBooking", call -> {
            cancellable(call, ownBooking(call, call.member()));
            return null;
        });
        // Cancels the booking and gives its credits back to the wallet that paid it
        backend.register("payments/ProcessCancelBookResourceCreditPayment", call -> {
            JsonObject member = call.member();
            JsonObject booking = ownBooking(call, member);
            cancellable(call, booking);
            call.state.list("ResourceBookings").remove(booking);
            refund(call.state, member, booking);
            return null;
        });
        // Whether guests may be added: the booker's booking that has not ended, and, with a
        // guest list, no more guests than the room seats
        backend.register("bookings/CanInviteToBooking", call -> {
            JsonObject booking = ownBooking(call, call.member());
            if (to(call.state, booking).isBefore(LocalDateTime.now()))
                throw Backend.ApiException.failure("This booking has ended.");
            int guests = size(call.params, "UsersIdsToInvite") + size(call.params, "GuestsEmailsToInvite");
            if (guests > resource(call.state, booking.get("ResourceId").getAsInt()).get("Capacity").getAsInt())
                throw Backend.ApiException.failure("The room doesn't seat that many guests.");
            return null;
        });
        backend.register("bookings/GetResourceBookingInvites", call -> invites(call.state, ownBooking(call, call.member())));
        backend.register("bookings/AddUpdateResourceBookingInvite", call -> {
            JsonObject booking = ownBooking(call, call.member());
            booking.add("InvitedUserIds", call.params.has("UsersIdsToInvite") ? call.params.get("UsersIdsToInvite") : new JsonArray());
            booking.add("InvitedEmails", call.params.has("GuestsEmailsToInvite") ? call.params.get("GuestsEmailsToInvite") : new JsonArray());
            return null;
        });
    }

    /**
     * Turns a seeded booking's days from today into dates, moved past the space's closed days; or
     * its minutes from now (FromInMinutes, ToInMinutes: an hourly booking under way) into dates
     * and times.
     */
    private static void placeSeeded(State state, JsonObject booking) {
        if (booking.has("FromInMinutes")) {
            LocalDateTime now = LocalDateTime.now();
            LocalDateTime from = now.plusMinutes(booking.get("FromInMinutes").getAsInt());
            LocalDateTime to = now.plusMinutes(booking.get("ToInMinutes").getAsInt());
            booking.addProperty("FromDate", from.toLocalDate().toString());
            booking.addProperty("FromTime", from.format(TIME));
            booking.addProperty("ToDate", to.toLocalDate().toString());
            booking.addProperty("ToTime", to.format(TIME));
        }
        if (!booking.has("InDays"))
            return;
        JsonObject space = space(state, resource(state, booking.get("ResourceId").getAsInt()));
        LocalDate from = openDay(space, LocalDate.now().plusDays(booking.get("InDays").getAsInt()));
        LocalDate to = booking.has("ToInDays")
                ? from.plusDays(booking.get("ToInDays").getAsInt() - booking.get("InDays").getAsInt()) : from;
        booking.addProperty("FromDate", from.toString());
        booking.addProperty("ToDate", to.toString());
    }

    private static LocalDate openDay(JsonObject space, LocalDate day) {
        while (isClosed(space, day))
            day = day.plusDays(1);
        return day;
    }

    static JsonObject settings(State state) {
        return state.root.getAsJsonObject("BookingSettings");
    }

    static int userId(JsonObject member) {
        return member.get("UserID").getAsInt();
    }

    static JsonObject resource(State state, int resourceId) {
        return state.find("Resources", "ResourceId", resourceId);
    }

    private static JsonObject space(State state, JsonObject resource) {
        return state.find("Spaces", "SpaceId", resource.get("SpaceId").getAsInt());
    }

    static JsonObject type(State state, JsonObject resource) {
        return state.find("ResourceTypes", "ResourceTypeId", resource.get("ResourceTypeId").getAsInt());
    }

    private static JsonObject typeDto(State state, JsonObject type) {
        JsonObject dto = type.deepCopy();
        JsonObject category = state.find("ResourceTypeCategories", "ResourceTypeCategoryId", type.get("ResourceTypeCategoryId").getAsInt());
        for (String key : new String[]{"BookingPeriod", "AvailableFromTime", "AvailableToTime", "MinBookingPeriod"})
            dto.add(key, category.get(key));
        return dto;
    }

    /** Whether the space is closed on that day (ClosedWeekDays: 0 is Sunday). */
    static boolean isClosed(JsonObject space, LocalDate day) {
        if (space.has("ClosedWeekDays")) {
            for (JsonElement closed : space.getAsJsonArray("ClosedWeekDays")) {
                if (closed.getAsInt() == day.getDayOfWeek().getValue() % 7)
                    return true;
            }
        }
        return false;
    }

    private static LocalTime opens(JsonObject space) {
        return LocalTime.parse(space.get("ResourceAvailableFromTime").getAsString());
    }

    private static LocalTime closes(JsonObject space) {
        return LocalTime.parse(space.get("ResourceAvailableToTime").getAsString());
    }

    /** Where a booking starts: its date at its time, or at opening time for whole days. */
    static LocalDateTime from(State state, JsonObject booking) {
        LocalDate day = LocalDate.parse(booking.get("FromDate").getAsString());
        return booking.has("FromTime") ? day.atTime(LocalTime.parse(booking.get("FromTime").getAsString()))
                : day.atTime(opens(space(state, resource(state, booking.get("ResourceId").getAsInt()))));
    }

    static LocalDateTime to(State state, JsonObject booking) {
        LocalDate day = LocalDate.parse(booking.get("ToDate").getAsString());
        return booking.has("ToTime") ? day.atTime(LocalTime.parse(booking.get("ToTime").getAsString()))
                : day.atTime(closes(space(state, resource(state, booking.get("ResourceId").getAsInt()))));
    }

    /** Whether another booking of the resource overlaps the time from start to end. */
    private static boolean isBooked(State state, int resourceId, LocalDateTime start, LocalDateTime end) {
        for (JsonElement item : state.where("ResourceBookings", "ResourceId", resourceId)) {
            JsonObject booking = item.getAsJsonObject();
            if (from(state, booking).isBefore(end) && start.isBefore(to(state, booking)))
                return true;
        }
        return false;
    }

    /** Whether the resource is open and free from start to end, within one day. */
    static boolean isFree(State state, JsonObject resource, LocalDateTime start, LocalDateTime end) {
        JsonObject space = space(state, resource);
        return !isClosed(space, start.toLocalDate()) && end.toLocalDate().equals(start.toLocalDate())
                && !end.toLocalTime().isAfter(closes(space)) && !isBooked(state, resource.get("ResourceId").getAsInt(), start, end);
    }

    /** The currency that prices are shown in: the request's, else the member's preferred one. */
    private static JsonObject currency(Call call, JsonObject member) {
        JsonObject currency = call.state.find("Currencies", "Id", call.integer("CurrencyId", 0));
        return currency != null ? currency : call.state.find("Currencies", "Id", member.get("PreferredCurrencyId").getAsInt());
    }

    /** A price in credits as two entries, in the given currency and in credits. */
    static JsonArray prices(Call call, JsonObject currency, double credits, String priceKey, String period) {
        JsonArray prices = new JsonArray();
        for (JsonObject in : new JsonObject[]{currency, call.state.find("Currencies", "Id", 1)}) {
            JsonObject price = new JsonObject();
            double value = credits / in.get("ValueInCredits").getAsDouble();
            price.addProperty(priceKey, value);
            price.addProperty(priceKey.replace("Price", "ApproximatePrice"), value);
            price.add("CurrencyId", in.get("Id"));
            price.add("CurrencyName", in.get("Name"));
            price.add("CurrencySymbol", in.get("Symbol"));
            if (period != null)
                price.addProperty("PeriodDisplayedAfterPrice", period);
            prices.add(price);
            if (in.get("Id").getAsInt() == 1)
                break;
        }
        return prices;
    }

    /** Whether the member's plan, or the company's, gives the subscriber discount. */
    private static boolean isSubscriber(Call call, JsonObject member) {
        return SessionApi.validity(call.state, member).get("HasSubscriberBookingDiscount").getAsBoolean();
    }

    private static double discounted(Call call, double credits) {
        return credits * (100 - settings(call.state).get("SubscriberDiscountPercent").getAsInt()) / 100;
    }

    /** The day whose availability is shown: the request's FromDate, else today. */
    private static LocalDate selectedDay(Call call) {
        String day = call.text("FromDate");
        return day == null || day.isEmpty() ? LocalDate.now() : LocalDate.parse(day);
    }

    /** The half hours of a day from opening to closing time, each free or not. */
    private static JsonArray slots(State state, JsonObject resource, LocalDate day) {
        JsonObject space = space(state, resource);
        JsonArray slots = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        for (LocalDateTime start = day.atTime(opens(space)); start.isBefore(day.atTime(closes(space))); start = start.plusMinutes(30)) {
            JsonObject slot = new JsonObject();
            boolean bygone = start.isBefore(now);
            boolean booked = isBooked(state, resource.get("ResourceId").getAsInt(), start, start.plusMinutes(30));
            slot.addProperty("OnDate", day.toString());
            slot.addProperty("FromTime", start.format(TIME));
            slot.addProperty("ToTime", start.plusMinutes(30).format(TIME));
            slot.addProperty("IsBygone", bygone);
            slot.addProperty("IsBooked", booked);
            slot.addProperty("IsAvailableForBooking", !bygone && !booked && !isClosed(space, day));
            slots.add(slot);
        }
        return slots;
    }

    /** The resource as the app lists and shows it, with the availability of one day. */
    static JsonObject resourceDto(Call call, JsonObject member, JsonObject resource, LocalDate day) {
        State state = call.state;
        JsonObject space = space(state, resource);
        JsonObject type = type(state, resource);
        JsonObject currency = currency(call, member);
        JsonObject dto = new JsonObject();
        for (String key : new String[]{"ResourceId", "ResourceTypeId", "SpaceId", "Name", "Description", "Location", "Capacity",
                "ImageUrl", "RequestablePriceLabel", "ResourceNote", "ResourceRequestFields", "UsedFor", "Features", "Rules",
                "BookingAddons", "CancellationPolicy"})
            dto.add(key, resource.get(key));
        dto.add("DisplayName", resource.get("Name"));
        dto.add("ResourceTypeName", type.get("Name"));
        dto.add("ResourceTypeColor", type.get("Color"));
        dto.add("SpaceName", space.get("SpaceName"));
        dto.add("SpaceFullDayHours", space.get("FullDayBookingHours"));
        dto.add("SpaceHalfDayHours", space.get("HalfDayBookingHours"));
        dto.add("AvailableFromTime", space.get("ResourceAvailableFromTime"));
        dto.add("AvailableToTime", space.get("ResourceAvailableToTime"));
        dto.add("SpaceClosedWeekDays", space.has("ClosedWeekDays") ? space.get("ClosedWeekDays") : new JsonArray());
        dto.addProperty("IsBookable", SessionApi.bool(resource, "IsBookable"));
        dto.addProperty("IsRequestable", SessionApi.bool(resource, "IsRequestable"));
        boolean subscriber = isSubscriber(call, member);
        JsonArray periods = new JsonArray();
        if (resource.has("Periods")) {
            for (JsonElement item : resource.getAsJsonArray("Periods")) {
                JsonObject period = item.getAsJsonObject();
                JsonObject periodDto = new JsonObject();
                String unit = period.get("Unit").getAsString();
                periodDto.add("BookingPeriodId", period.get("BookingPeriodId"));
                periodDto.add("BookingPeriodName", period.get("Name"));
                periodDto.add("MinBookingPeriod", period.get("Min"));
                periodDto.add("MaxBookingPeriod", period.get("Max"));
                periodDto.add("Prices", prices(call, currency, period.get("Credits").getAsDouble(), "PricePerPeriod", unit));
                if (subscriber)
                    periodDto.add("DiscountedPrices", prices(call, currency, discounted(call, period.get("Credits").getAsDouble()), "PricePerPeriod", unit));
                periods.add(periodDto);
            }
            JsonArray slots = slots(state, resource, day);
            dto.add("Bookings", slots);
            int free = 0, longestFree = 0;
            for (JsonElement slot : slots) {
                free = slot.getAsJsonObject().get("IsAvailableForBooking").getAsBoolean() ? free + 1 : 0;
                longestFree = Math.max(longestFree, free);
            }
            dto.addProperty("IsFullDayAvailable", longestFree == slots.size() && slots.size() > 0);
            dto.addProperty("IsHalfDayAvailable", longestFree >= space.get("HalfDayBookingHours").getAsInt() * 2);
            dto.add("DailyBookings", dailyBookings(state, resource));
        }
        dto.add("BookingPeriods", periods);
        return dto;
    }

    /** The days with bookings: whole days can't be picked, days with hourly bookings can. */
    private static JsonArray dailyBookings(State state, JsonObject resource) {
        JsonArray days = new JsonArray();
        for (JsonElement item : state.where("ResourceBookings", "ResourceId", resource.get("ResourceId").getAsInt())) {
            JsonObject booking = item.getAsJsonObject();
            for (LocalDate day = LocalDate.parse(booking.get("FromDate").getAsString());
                 !day.isAfter(LocalDate.parse(booking.get("ToDate").getAsString())); day = day.plusDays(1)) {
                JsonObject daily = new JsonObject();
                daily.addProperty("BookingDate", day.toString());
                daily.addProperty("IsHourlyBooking", booking.get("BookingPeriodId").getAsInt() == 1);
                days.add(daily);
            }
        }
        return days;
    }

    /**
     * The resources of a category that match the filters: name, space, instant booking and, with
     * a date, those open and free then that offer the chosen period. The first page carries the
     * filter definitions.
     */
    private static Object resources(Call call) {
        JsonObject member = call.member();
        int categoryId = call.integer("ResourceTypeCategoryId", 0);
        String keyword = call.text("SearchKeyword");
        int spaceId = call.integer("SpaceId", 0);
        boolean instantOnly = "true".equalsIgnoreCase(call.text("InstantBook"));
        int periodId = call.integer("BookingPeriodId", 0);
        LocalDate day = selectedDay(call);
        JsonArray matching = new JsonArray();
        for (JsonElement item : call.state.list("Resources")) {
            JsonObject resource = item.getAsJsonObject();
            if (type(call.state, resource).get("ResourceTypeCategoryId").getAsInt() != categoryId
                    || spaceId > 0 && resource.get("SpaceId").getAsInt() != spaceId
                    || instantOnly && !SessionApi.bool(resource, "IsBookable")
                    || keyword != null && !keyword.trim().isEmpty()
                    && !(resource.get("Name").getAsString() + " " + resource.get("Location").getAsString()).toLowerCase().contains(keyword.trim().toLowerCase()))
                continue;
            if (call.text("FromDate") != null && SessionApi.bool(resource, "IsBookable")) {
                if (periodId > 0 && period(resource, periodId) == null || isClosed(space(call.state, resource), day))
                    continue;
                if (call.text("FromTime") != null && call.text("ToTime") != null && isBooked(call.state, resource.get("ResourceId").getAsInt(),
                        day.atTime(LocalTime.parse(call.text("FromTime"))), day.atTime(LocalTime.parse(call.text("ToTime")))))
                    continue;
            }
            matching.add(resourceDto(call, member, resource, day));
        }
        Backend.Page page = call.page(matching);
        JsonObject data = new JsonObject();
        data.add("Filter", call.integer("PageIndex", 0) == 0 ? filters(call.state) : new JsonArray());
        data.add("List", (JsonArray) page.data);
        return new Backend.Page(data, page.total);
    }

    /** The listing's filters: name (text), location (list of spaces), date, instant booking (switch). */
    private static JsonArray filters(State state) {
        JsonArray filters = new JsonArray();
        filters.add(filter(1, 1, "Search", "SearchKeyword", "Name", "Room name or place"));
        JsonObject location = filter(2, 2, "Location", "SpaceId", "Location", "All locations");
        location.addProperty("DefaultValue", "1");
        JsonArray spaces = new JsonArray();
        for (JsonElement item : state.list("Spaces")) {
            JsonObject space = item.getAsJsonObject();
            JsonObject option = new JsonObject();
            option.add("Id", space.get("SpaceId"));
            option.add("Name", space.get("SpaceName"));
            option.add("ResourceAvailableFromTime", space.get("ResourceAvailableFromTime"));
            option.add("ResourceAvailableToTime", space.get("ResourceAvailableToTime"));
            spaces.add(option);
        }
        location.add("Data", spaces);
        filters.add(location);
        filters.add(filter(3, 3, "Date", null, "Date", "Anytime"));
        filters.add(filter(4, 4, "Instant booking", "InstantBook", "Instant_Booking", "Instant booking only"));
        return filters;
    }

    private static JsonObject filter(int typeId, int filterId, String name, String param, String label, String placeHolder) {
        JsonObject filter = new JsonObject();
        filter.addProperty("TypeId", typeId);
        filter.addProperty("FilterId", filterId);
        filter.addProperty("Name", name);
        filter.addProperty("RequestParamName", param);
        filter.addProperty("Label", label);
        filter.addProperty("PlaceHolder", placeHolder);
        return filter;
    }

    private static JsonObject period(JsonObject resource, int periodId) {
        if (resource.has("Periods")) {
            for (JsonElement period : resource.getAsJsonArray("Periods")) {
                if (period.getAsJsonObject().get("BookingPeriodId").getAsInt() == periodId)
                    return period.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the request names a whole booking: hourly with its times, daily, or monthly with its months. */
    private static boolean isComplete(Call call) {
        int periodId = call.integer("BookingPeriodId", 0);
        return call.text("FromDate") != null && (periodId == 1 && call.text("FromTime") != null && call.text("ToTime") != null
                || periodId == 2 || periodId == 3 && call.integer("PeriodCount", 0) > 0);
    }

    /**
     * Checks the request's booking against the resource's rules (open days and hours, not past,
     * the period's minimum and maximum, no other booking then) and adds its price to the resource:
     * Prices (with the subscriber discount), OriginalPrices, BookingDiscounts and the length.
     * Returns the booking the request describes.
     */
    static JsonObject quote(Call call, JsonObject member, JsonObject resource, JsonObject dto) {
        int periodId = call.integer("BookingPeriodId", 0);
        JsonObject period = period(resource, periodId);
        if (period == null || !SessionApi.bool(resource, "IsBookable"))
            throw Backend.ApiException.failure(resource.get("Name").getAsString() + " can't be booked by the " + UNITS[Math.max(0, Math.min(3, periodId))] + ".");
        JsonObject space = space(call.state, resource);
        LocalDate fromDate = LocalDate.parse(call.required("FromDate", "start date"));
        JsonObject booking = new JsonObject();
        booking.addProperty("ResourceId", resource.get("ResourceId").getAsInt());
        booking.addProperty("UserId", userId(member));
        booking.addProperty("BookingPeriodId", periodId);
        booking.addProperty("FromDate", fromDate.toString());
        double length;
        if (periodId == 1) {
            LocalTime fromTime = LocalTime.parse(call.required("FromTime", "start time"));
            LocalTime toTime = LocalTime.parse(call.required("ToTime", "end time"));
            if (isClosed(space, fromDate))
                throw Backend.ApiException.failure(space.get("SpaceName").getAsString() + " is closed on that day.");
            if (fromTime.isBefore(opens(space)) || toTime.isAfter(closes(space)) || !toTime.isAfter(fromTime))
                throw Backend.ApiException.failure("Bookings run between " + opens(space).format(TIME) + " and " + closes(space).format(TIME) + ".");
            booking.addProperty("ToDate", fromDate.toString());
            booking.addProperty("FromTime", fromTime.format(TIME));
            booking.addProperty("ToTime", toTime.format(TIME));
            length = (toTime.toSecondOfDay() - fromTime.toSecondOfDay()) / 3600.0;
        } else if (periodId == 2) {
            LocalDate toDate = call.text("ToDate") == null ? fromDate : LocalDate.parse(call.text("ToDate"));
            booking.addProperty("ToDate", toDate.toString());
            length = 0;
            for (LocalDate day = fromDate; !day.isAfter(toDate); day = day.plusDays(1))
                length += isClosed(space, day) ? 0 : 1;
            if (length == 0)
                throw Backend.ApiException.failure(space.get("SpaceName").getAsString() + " is closed on those days.");
        } else {
            length = call.integer("PeriodCount", 0);
            booking.addProperty("ToDate", fromDate.plusMonths((long) length).minusDays(1).toString());
            booking.addProperty("PeriodCount", (int) length);
        }
        String unit = period.get("Unit").getAsString();
        if (length < period.get("Min").getAsDouble() || length > period.get("Max").getAsDouble())
            throw Backend.ApiException.failure(String.format(Locale.ENGLISH, "%s is booked for %s to %s %ss at a time.",
                    resource.get("Name").getAsString(), number(period.get("Min").getAsDouble()), number(period.get("Max").getAsDouble()), unit));
        if (from(call.state, booking).isBefore(LocalDateTime.now()))
            throw Backend.ApiException.failure("That time has already passed.");
        if (isBooked(call.state, resource.get("ResourceId").getAsInt(), from(call.state, booking), to(call.state, booking)))
            throw Backend.ApiException.failure(resource.get("Name").getAsString() + " is already booked then.");
        double credits = length * period.get("Credits").getAsDouble();
        double paid = isSubscriber(call, member) ? discounted(call, credits) : credits;
        JsonObject currency = currency(call, member);
        dto.add("OriginalPrices", prices(call, currency, credits, "Price", null));
        dto.add("Prices", prices(call, currency, paid, "Price", null));
        if (paid < credits) {
            int percent = settings(call.state).get("SubscriberDiscountPercent").getAsInt();
            JsonObject discount = prices(call, currency, credits - paid, "Discount", null).get(0).getAsJsonObject();
            discount.addProperty("Name", "Subscriber discount");
            discount.addProperty("Description", "Members with a plan save " + percent + "% on bookings.");
            discount.addProperty("DiscountDisplay", "-" + percent + "%");
            JsonArray discounts = new JsonArray();
            discounts.add(discount);
            dto.add("BookingDiscounts", discounts);
            dto.addProperty("SubscriberDiscountDisplay", "-" + percent + "% for subscribers");
        }
        dto.add("BookingFromDate", booking.get("FromDate"));
        dto.add("BookingToDate", booking.get("ToDate"));
        dto.add("BookingFromTime", booking.get("FromTime"));
        dto.add("BookingToTime", booking.get("ToTime"));
        dto.addProperty("PeriodSelectedForBooking", length);
        dto.addProperty("PeriodSelectedForBookingUnit", length == 1 ? unit : unit + "s");
        booking.addProperty("Credits", paid);
        return booking;
    }

    private static String number(double value) {
        return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * The booking that a checkout's request describes (the parameters of bookings/GetResource)
     * for the member, after the same checks; not stored yet.
     */
    static JsonObject booking(Call call, JsonObject member) {
        JsonObject resource = resource(call.state, call.integer("ResourceId", 0));
        if (resource == null || !isComplete(call))
            throw Backend.ApiException.invalid("ResourceId", "The booking is incomplete.");
        return quote(call, member, resource, new JsonObject());
    }

    /** Stores a paid booking, made by booking(), with no guests yet. */
    static JsonObject book(State state, JsonObject booking, int walletId) {
        booking.addProperty("ResourceBookingId", state.nextId("ResourceBookings", "ResourceBookingId"));
        booking.addProperty("WalletId", walletId);
        booking.add("InvitedUserIds", new JsonArray());
        booking.add("InvitedEmails", new JsonArray());
        state.list("ResourceBookings").add(booking);
        return booking;
    }

    /** The request's booking when the member made it or is invited to it; otherwise a failure. */
    private static JsonObject visibleBooking(Call call, JsonObject member) {
        JsonObject booking = call.state.find("ResourceBookings", "ResourceBookingId", call.integer("ResourceBookingId", 0));
        if (booking == null || booking.get("UserId").getAsInt() != userId(member) && !isInvited(booking, member))
            throw Backend.ApiException.failure("This booking no longer exists.");
        return booking;
    }

    /** The request's booking when the member made it; otherwise a failure. */
    private static JsonObject ownBooking(Call call, JsonObject member) {
        JsonObject booking = visibleBooking(call, member);
        if (booking.get("UserId").getAsInt() != userId(member))
            throw Backend.ApiException.failure("Only the member who booked can change this booking.");
        return booking;
    }

    private static boolean isInvited(JsonObject booking, JsonObject member) {
        for (JsonElement id : booking.getAsJsonArray("InvitedUserIds")) {
            if (id.getAsInt() == userId(member))
                return true;
        }
        return false;
    }

    /** A booking may be cancelled until a few hours before it starts. */
    private static void cancellable(Call call, JsonObject booking) {
        if (LocalDateTime.now().isAfter(from(call.state, booking).minusHours(settings(call.state).get("CancelBeforeHours").getAsInt())))
            throw Backend.ApiException.failure("Bookings can be cancelled up to " + settings(call.state).get("CancelBeforeHours").getAsInt()
                    + " hours before they start.");
    }

    /** Gives a cancelled booking's credits back to the wallet that paid it, or the member's own. */
    static void refund(State state, JsonObject member, JsonObject booking) {
        for (JsonElement item : state.list("Wallets")) {
            JsonObject wallet = item.getAsJsonObject();
            boolean payer = booking.has("WalletId") && booking.get("WalletId").getAsInt() > 0
                    ? wallet.get("WalletId").getAsInt() == booking.get("WalletId").getAsInt()
                    : wallet.has("UserId") && wallet.get("UserId").getAsInt() == userId(member);
            if (payer) {
                wallet.addProperty("Balance", wallet.get("Balance").getAsDouble() + booking.get("Credits").getAsDouble());
                return;
            }
        }
    }

    private static int size(JsonObject params, String key) {
        return params.has(key) && params.get(key).isJsonArray() ? params.getAsJsonArray(key).size() : 0;
    }

    private static String formValue(JsonArray formData, String name) {
        for (JsonElement field : formData) {
            JsonObject pair = field.getAsJsonObject();
            if (pair.has("Name") && pair.get("Name").getAsString().equalsIgnoreCase(name) && pair.has("Value") && !pair.get("Value").isJsonNull())
                return pair.get("Value").getAsString().trim();
        }
        return "";
    }

    /** A booking as the calendar's entry: Type 2, ISO dates and the booking in RelatedObject. */
    static JsonObject calendarEntry(State state, JsonObject booking) {
        JsonObject resource = resource(state, booking.get("ResourceId").getAsInt());
        JsonObject member = state.find("Members", "UserID", booking.get("UserId").getAsInt());
        JsonObject related = new JsonObject();
        related.add("BookingId", booking.get("ResourceBookingId"));
        related.add("DisplayName", resource.get("Name"));
        related.add("ResourceName", resource.get("Name"));
        related.add("ResourceTypeId", resource.get("ResourceTypeId"));
        related.add("Location", resource.get("Location"));
        related.add("SpaceId", resource.get("SpaceId"));
        related.add("UserId", booking.get("UserId"));
        related.add("UserName", member.get("DisplayName"));
        related.add("WIFIUsername", resource.get("WIFIUsername"));
        related.add("WIFIPassword", resource.get("WIFIPassword"));
        boolean upcoming = LocalDateTime.now().isBefore(to(state, booking));
        related.addProperty("CanInvite", upcoming);
        related.addProperty("CanCancel", LocalDateTime.now().isBefore(from(state, booking).minusHours(settings(state).get("CancelBeforeHours").getAsInt())));
        JsonObject entry = new JsonObject();
        entry.addProperty("Type", 2);
        entry.add("BookingPeriodId", booking.get("BookingPeriodId"));
        entry.add("RelatedObjectId", booking.get("ResourceBookingId"));
        entry.add("RelatedObject", related);
        entry.addProperty("FromDateTime", from(state, booking).toString());
        entry.addProperty("ToDateTime", to(state, booking).toString());
        return entry;
    }

    /** The member's bookings (made or invited to) that have not ended, soonest first. */
    static List<JsonObject> upcomingBookings(State state, JsonObject member) {
        List<JsonObject> bookings = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement item : state.list("ResourceBookings")) {
            JsonObject booking = item.getAsJsonObject();
            if ((booking.get("UserId").getAsInt() == userId(member) || isInvited(booking, member)) && to(state, booking).isAfter(now))
                bookings.add(booking);
        }
        bookings.sort(Comparator.comparing(booking -> from(state, booking)));
        return bookings;
    }

    /**
     * The member's calendar by day: bookings (Type 1), booked and reserved events (2) and sent
     * space requests (3), the first ListCount days.
     */
    private static Object userCalendar(Call call) {
        JsonObject member = call.member();
        State state = call.state;
        Map<LocalDate, JsonArray> days = new TreeMap<>();
        for (JsonObject booking : upcomingBookings(state, member)) {
            JsonObject resource = resource(state, booking.get("ResourceId").getAsInt());
            String when = booking.get("BookingPeriodId").getAsInt() == 1
                    ? from(state, booking).format(TIME_DISPLAY) + " - " + to(state, booking).format(TIME_DISPLAY)
                    : booking.get("FromDate").getAsString() + " - " + booking.get("ToDate").getAsString();
            days.computeIfAbsent(from(state, booking).toLocalDate(), d -> new JsonArray()).add(calendarItem(resource.get("Name").getAsString(), 1,
                    "#" + type(state, resource).get("Color").getAsString(), when + ", " + resource.get("Location").getAsString(),
                    null, booking.get("ResourceBookingId").getAsInt(), null));
        }
        for (JsonObject eventBooking : EventsApi.upcomingBookings(state, member)) {
            JsonObject event = EventsApi.event(state, eventBooking.get("EventId").getAsInt());
            JsonObject category = state.find("EventCategories", "EventCategoryId", event.get("CategoryId").getAsInt());
            days.computeIfAbsent(EventsApi.from(event).toLocalDate(), d -> new JsonArray()).add(calendarItem(event.get("Name").getAsString(), 2,
                    "#" + category.get("Color").getAsString(), EventsApi.from(event).format(TIME_DISPLAY) + ", " + event.get("Location").getAsString(),
                    SessionApi.bool(eventBooking, "IsBookable") ? "Booked" : "Reserved", event.get("EventId").getAsInt(), null));
        }
        for (JsonElement item : state.where("ResourceRequests", "UserId", userId(member))) {
            JsonObject request = item.getAsJsonObject();
            JsonObject resource = resource(state, request.get("ResourceId").getAsInt());
            String date = formValue(request.getAsJsonArray("FormData"), "Date");
            LocalDate day = date.matches("\\d{4}-\\d{2}-\\d{2}") ? LocalDate.parse(date) : LocalDate.parse(request.get("AddedDate").getAsString());
            JsonObject related = new JsonObject();
            related.add("CustomRequestId", request.get("ResourceRequestId"));
            related.add("Name", resource.get("Name"));
            related.addProperty("Type", 3);
            related.add("Status", request.get("Status"));
            related.addProperty("OnDate", day.toString());
            related.addProperty("FormData", request.get("FormData").toString());
            related.add("FormDataList", request.get("FormData"));
            related.addProperty("CanCancel", false);
            related.addProperty("CanEdit", false);
            related.add("AddedDate", request.get("AddedDate"));
            days.computeIfAbsent(day, d -> new JsonArray()).add(calendarItem(resource.get("Name").getAsString() + " request", 3,
                    "#" + type(state, resource).get("Color").getAsString(), resource.get("Location").getAsString(),
                    request.get("Status").getAsString(), request.get("ResourceRequestId").getAsInt(), related));
        }
        JsonArray calendar = new JsonArray();
        for (Map.Entry<LocalDate, JsonArray> day : days.entrySet()) {
            if (calendar.size() == call.integer("ListCount", Integer.MAX_VALUE))
                break;
            JsonObject header = new JsonObject();
            header.addProperty("OnDate", day.getKey().atStartOfDay().toString());
            header.add("List", day.getValue());
            calendar.add(header);
        }
        return calendar;
    }

    private static JsonObject calendarItem(String name, int type, String color, String description, String status, int id, JsonObject related) {
        JsonObject item = new JsonObject();
        item.addProperty("Name", name);
        item.addProperty("Type", type);
        item.addProperty("Color", color);
        item.addProperty("Description", description);
        item.addProperty("Status", status);
        item.addProperty("RelatedObjectId", id);
        item.add("RelatedObject", related);
        return item;
    }

    /** A booking's room, time and guests, members and others apart. */
    private static JsonObject invites(State state, JsonObject booking) {
        JsonObject resource = resource(state, booking.get("ResourceId").getAsInt());
        JsonObject space = space(state, resource);
        JsonObject answer = new JsonObject();
        answer.add("ResourceName", resource.get("Name"));
        answer.add("ResourceTypeName", type(state, resource).get("Name"));
        answer.add("ResourceCapcity", resource.get("Capacity"));
        answer.add("Location", resource.get("Location"));
        answer.add("Address", space.get("FullAddress"));
        answer.add("ImageURL", resource.get("ImageUrl"));
        answer.add("OnDate", booking.get("FromDate"));
        if (booking.has("FromTime")) {
            answer.add("FromTime", booking.get("FromTime"));
            answer.add("ToTime", booking.get("ToTime"));
        } else if (!booking.get("FromDate").equals(booking.get("ToDate"))) {
            answer.addProperty("OnDateTimeDisplay", booking.get("FromDate").getAsString() + " - " + booking.get("ToDate").getAsString());
        }
        JsonArray users = new JsonArray();
        for (JsonElement id : booking.getAsJsonArray("InvitedUserIds")) {
            JsonObject guest = state.find("Members", "UserID", id.getAsInt());
            JsonObject user = new JsonObject();
            user.add("UserId", guest.get("UserID"));
            user.add("FullName", guest.get("DisplayName"));
            user.add("ImageUrl", guest.get("Photo"));
            users.add(user);
        }
        answer.add("InvitedUsers", users);
        answer.add("InvitedEmails", booking.get("InvitedEmails"));
        return answer;
    }
}
