package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

/**
 * accesscontrol/*: what a scanned QR code, a beacon in range or an NFC tag does for the member
 * (doors, day passes, attendance, rooms and the other actions of the codes' data), using a day
 * pass, and clocking in and out.
 */
final class AccessApi {

    private AccessApi() {
    }

    static void register(Backend backend) {
        backend.state.seed("/backend/access.json");
        backend.register("accesscontrol/CheckQRCode", call -> {
            JsonObject member = call.member();
            JsonObject code = call.state.find("QRCodes", "QRCode", call.required("QRCode", "code"));
            if (code == null)
                throw Backend.ApiException.failure("This code is not known here.");
            // a code of another space than the member's (a door answers by the member's plan, a
            // day pass is for visiting another space)
            String type = code.has("ActionType") ? code.get("ActionType").getAsString() : "Door_Access";
            int spaceId = code.get("SpaceId").getAsInt();
            if (!type.equals("Door_Access") && !type.equals("Day_Access") && spaceId > 0 && spaceId != call.integer("SpaceId", spaceId)) {
                JsonObject answer = new JsonObject();
                answer.add("QRCode", code.get("QRCode"));
                return error(answer, type, "This code belongs to "
                        + call.state.find("Spaces", "SpaceId", spaceId).get("SpaceName").getAsString() + ".");
            }
            return action(call, member, code);
        });
        backend.register("accesscontrol/CheckBeacon", call -> {
            JsonObject member = call.member();
            for (JsonElement item : call.state.where("QRCodeBeacons", "BeaconUUID", call.required("BeaconUUID", "beacon"))) {
                JsonObject beacon = item.getAsJsonObject();
                if (beacon.get("BeaconMajor").getAsInt() == call.integer("BeaconMajor", -1)
                        && beacon.get("BeaconMinor").getAsInt() == call.integer("BeaconMinor", -1))
                    return action(call, member, beacon);
            }
            throw Backend.ApiException.failure("This beacon is not known here.");
        });
        backend.register("accesscontrol/CheckBeaconByDeviceId", call -> {
            JsonObject member = call.member();
            JsonObject beacon = call.state.find("QRCodeBeacons", "DeviceId", call.required("BeaconDeviceId", "beacon"));
            if (beacon == null)
                throw Backend.ApiException.failure("This tag is not known here.");
            return action(call, member, beacon);
        });
        // Takes one day pass of the code's space
        backend.register("accesscontrol/UseDayAccess", call -> {
            JsonObject member = call.member();
            JsonObject code = call.state.find("QRCodes", "QRCode", call.required("QRCode", "code"));
            JsonObject passes = code == null ? null : dayPasses(call.state, member, code);
            if (passes == null || passes.get("Balance").getAsInt() < 1)
                throw Backend.ApiException.failure("You have no day pass left for this space.");
            passes.addProperty("Balance", passes.get("Balance").getAsInt() - 1);
            JsonObject answer = new JsonObject();
            answer.addProperty("SuccessMessage", "Door open. Day passes left: " + passes.get("Balance").getAsInt() + ".");
            return answer;
        });
        // A check-out needs an open check-in
        backend.register("accesscontrol/AddEmployeeAttendance", call -> {
            JsonObject member = call.member();
            int userId = member.get("UserID").getAsInt();
            boolean checkIn = Boolean.parseBoolean(call.required("IsCheckIn", "check-in or check-out"));
            JsonObject last = null;
            for (JsonElement item : call.state.where("Attendances", "UserId", userId))
                last = item.getAsJsonObject();
            if (!checkIn && (last == null || !last.get("IsCheckIn").getAsBoolean()))
                throw Backend.ApiException.failure("You have not checked in.");
            JsonObject attendance = new JsonObject();
            attendance.addProperty("UserId", userId);
            attendance.addProperty("QRCodeBeaconId", call.integer("QRCodeBeaconId", 0));
            attendance.addProperty("IsCheckIn", checkIn);
            attendance.addProperty("Latitude", call.text("Latitude"));
            attendance.addProperty("Longitude", call.text("Longitude"));
            attendance.addProperty("AddedDate", LocalDateTime.now().withNano(0).toString());
            call.state.list("Attendances").add(attendance);
            return null;
        });
    }

    /**
     * What a code or beacon does for the member. Doors open for a plan of their space; a day
     * pass code needs a pass left; attendance is for company employees; a room is booked from the
     * next hour, or offered for cancelling while the member's booking of it runs; other actions
     * come with the code's own parameters. A beacon with no action is a door.
     */
    private static JsonObject action(Call call, JsonObject member, JsonObject code) {
        String type = code.has("ActionType") ? code.get("ActionType").getAsString() : "Door_Access";
        JsonObject space = call.state.find("Spaces", "SpaceId", code.get("SpaceId").getAsInt());
        String label = space == null ? null : (code.has("Label") ? code.get("Label").getAsString() + " at " : "") + space.get("SpaceName").getAsString();
        JsonElement custom = code.has("CustomParameters") ? code.get("CustomParameters").deepCopy() : new JsonObject();
        JsonObject parameters = custom.isJsonObject() ? custom.getAsJsonObject() : new JsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("QRCode", code.has("QRCode") ? code.get("QRCode").getAsString() : null);
        if (type.equals("Door_Access")) {
            if (SessionApi.validity(call.state, member).get("SubscriptionSpaceId").getAsInt() != space.get("SpaceId").getAsInt())
                return error(answer, type, "Your plan does not open " + label + ".");
            answer.addProperty("SuccessMessage", label + " is open.");
        } else if (type.equals("Day_Access")) {
            JsonObject passes = dayPasses(call.state, member, code);
            if (passes == null || passes.get("Balance").getAsInt() < 1)
                return error(answer, type, "You have no day pass left for " + space.get("SpaceName").getAsString() + ".");
            parameters.addProperty("QRCode", code.get("QRCode").getAsString());
        } else if (type.equals("Employee_Attendance")) {
            if (member.get("CompanyId").getAsInt() == 0)
                return error(answer, type, "Attendance is kept for company employees only.");
            parameters.addProperty("QRCodeBeaconId", code.get("QRCodeBeaconId").getAsInt());
            parameters.addProperty("Description", label);
        } else if (type.equals("Room")) {
            JsonObject booking = runningBooking(call.state, member, code.get("ResourceId").getAsInt());
            type = booking == null ? "Book_Confirm" : "Book_Cancel_Confirm";
            if (booking != null) {
                parameters.addProperty("ResourceBookingId", booking.get("ResourceBookingId").getAsInt());
            } else {
                LocalTime from = LocalTime.now().withMinute(0).withSecond(0).withNano(0).plusHours(1);
                parameters.addProperty("ResourceId", code.get("ResourceId").getAsInt());
                parameters.addProperty("OnDate", LocalDate.now().toString());
                parameters.addProperty("FromTime", from.toString());
                parameters.addProperty("ToTime", from.plusHours(1).toString());
            }
        }
        answer.addProperty("ActionType", type);
        answer.add("CustomParameters", custom);
        return answer;
    }

    private static JsonObject error(JsonObject answer, String type, String message) {
        answer.addProperty("ActionType", type + "_Error");
        answer.addProperty("ErrorMessage", message);
        return answer;
    }

    /** The member's day-pass balance for the code's space (the passes bought), or null. */
    static JsonObject dayPasses(State state, JsonObject member, JsonObject code) {
        for (JsonElement item : state.where("DayAccessBalances", "UserId", member.get("UserID").getAsInt())) {
            if (item.getAsJsonObject().get("SpaceId").getAsInt() == code.get("SpaceId").getAsInt())
                return item.getAsJsonObject();
        }
        return null;
    }

    /** The member's booking of the resource that runs now, or null. */
    private static JsonObject runningBooking(State state, JsonObject member, int resourceId) {
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement item : state.where("ResourceBookings", "UserId", member.get("UserID").getAsInt())) {
            JsonObject booking = item.getAsJsonObject();
            if (booking.get("ResourceId").getAsInt() == resourceId && !BookingApi.from(state, booking).isAfter(now)
                    && !BookingApi.to(state, booking).isBefore(now))
                return booking;
        }
        return null;
    }
}
