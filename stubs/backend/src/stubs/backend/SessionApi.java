package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Map;

/**
 * Signing in and out, and what the app asks about the signed-in member on its way to Home:
 * subscription validity, profile and its settings, spaces, locked views, currencies, countries,
 * device settings.
 */
final class SessionApi {

    private SessionApi() {
    }

    static void register(Backend backend) {
        backend.register("auth/AuthorizeAndLoginWithPortal", call -> {
            String email = call.required("PortalUsername", "e-mail");
            String password = call.required("PortalPassword", "password");
            JsonObject member = call.state.find("Members", "Email", email.trim());
            if (member == null || !member.get("Password").getAsString().equals(password))
                throw Backend.ApiException.failure("The e-mail or password is incorrect.");
            return signIn(call, member);
        });
        backend.register("auth/Logout", call -> {
            call.member();
            call.state.closeSession(call.text("Token"));
            return null;
        });
        backend.register("auth/IsAccessTokenValid", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("Valid", call.state.session(call.text("Token")) != null);
            return answer;
        });
        backend.register("subscriptions/CheckUserSubscriptionValidity", call -> validity(call.state, call.member()));
        backend.register("users/GetUserDetails", call -> profile(call.member()));
        // The spaces a member may pick: all of them
        backend.register("users/GetUserSpaces", call -> {
            call.member();
            return call.state.list("Spaces");
        });
        backend.register("users/IsStagingUser", call -> flag("IsStaging", call.member().get("IsStaging").getAsBoolean()));
        backend.register("users/IsUserHasFullAccessToBookables",
                call -> flag("IsFullAccessToBookables", call.member().get("FullAccessToBookables").getAsBoolean()));
        backend.register("apps/UpdateUserDeviceSettings", call -> {
            JsonObject device = new JsonObject();
            for (String key : new String[]{"AppVersion", "IPAddress", "PlatformVersion", "DeviceType", "DEVICETOKEN"})
                device.addProperty(key, call.text(key));
            call.member().add("Device", device);
            return null;
        });
        backend.register("users/UpdateUserPreferredCurrency", call -> prefer(call, "PreferredCurrencyId", "Currencies", "Id", "currency"));
        backend.register("users/UpdateUserPreferredSpace", call -> prefer(call, "PreferredSpaceId", "Spaces", "SpaceId", "space"));
        backend.register("lookups/GetSpaceLockedViews", call -> call.state.list("LockedViews"));
        // The currencies that prices are shown in: all but the credits', which the app keeps itself
        backend.register("lookups/GetCurrencies", call -> {
            JsonArray shown = call.state.list("Currencies").deepCopy();
            shown.remove(call.state.find("Currencies", "Id", 1));
            return shown;
        });
        backend.register("lookups/GetCountries", call -> call.state.list("Countries"));
        backend.register("users/GetProfileSettings", call -> profileSettings(call.member()));
        // Keeps each field sent, over the settings the member had
        backend.register("users/UpdateProfileSettings", call -> {
            JsonObject settings = profileSettings(call.member());
            for (Map.Entry<String, JsonElement> field : call.params.entrySet()) {
                if (!field.getKey().equals("Token") && !field.getKey().equals("DEVICETOKEN"))
                    settings.add(field.getKey(), field.getValue());
            }
            // the job type's own fields come as one JSON text
            if (call.text("ExtendedProperties") != null)
                settings.add("ExtendedProperties", new JsonParser().parse(call.text("ExtendedProperties")));
            call.member().add("ProfileSettings", settings);
            return null;
        });
    }

    /** The member's profile settings: those saved, or else what the profile holds. */
    static JsonObject profileSettings(JsonObject member) {
        if (member.has("ProfileSettings"))
            return member.getAsJsonObject("ProfileSettings");
        JsonObject settings = new JsonParser().parse(member.get("ProfileExtendedPropsJSONStringData").getAsString()).getAsJsonObject();
        settings.add("Email", member.get("Email"));
        settings.add("FullName", member.get("DisplayName"));
        settings.add("CountryId", member.get("CountryId"));
        return settings;
    }

    /** Stores the member's choice of a known item of a collection, such as a currency or a space. */
    private static Object prefer(Call call, String key, String collection, String idField, String what) {
        JsonObject member = call.member();
        int id = call.integer(key, 0);
        if (call.state.find(collection, idField, id) == null)
            throw Backend.ApiException.invalid(key, "The " + what + " is unknown.");
        member.addProperty(key, id);
        return null;
    }

    /** Opens a session: the token, its expiry and whether the member's subscription is valid. */
    static JsonObject signIn(Call call, JsonObject member) {
        LocalDateTime expiry = LocalDateTime.now().plusHours(call.state.root.getAsJsonObject("App").get("TokenHours").getAsInt());
        JsonObject answer = new JsonObject();
        answer.addProperty("Token", call.state.openSession(member, expiry));
        answer.addProperty("TokenExpiry", expiry.withNano(0).toString());
        answer.addProperty("StatusMessage", "Signed in");
        answer.addProperty("ValidSubscription", validity(call.state, member).get("ValidSubscription").getAsBoolean());
        return answer;
    }

    /** The member's profile, without the password. */
    static JsonObject profile(JsonObject member) {
        JsonObject profile = member.deepCopy();
        profile.remove("Password");
        return profile;
    }

    private static JsonObject flag(String name, boolean value) {
        JsonObject answer = new JsonObject();
        answer.addProperty(name, value);
        return answer;
    }

    /** How many days past its end a subscription may still be renewed. */
    private static final int GRACE_DAYS = 7;

    /**
     * The member's subscription, or the company's: valid until its end date, then renewable
     * during a grace period.
     */
    static JsonObject validity(State state, JsonObject member) {
        int companyId = member.has("CompanyId") ? member.get("CompanyId").getAsInt() : 0;
        JsonObject own = latest(state, "UserId", member.get("UserID").getAsInt());
        JsonObject company = companyId > 0 ? latest(state, "CompanyId", companyId) : null;
        LocalDate today = LocalDate.now();
        JsonObject answer = new JsonObject();
        boolean ownValid = own != null && !LocalDate.parse(own.get("EndDate").getAsString()).isBefore(today);
        boolean companyValid = company != null && !LocalDate.parse(company.get("EndDate").getAsString()).isBefore(today);
        boolean ownGrace = own != null && !ownValid
                && !LocalDate.parse(own.get("EndDate").getAsString()).plusDays(GRACE_DAYS).isBefore(today);
        JsonObject current = ownValid || ownGrace ? own : company;
        answer.addProperty("ValidSubscription", ownValid || companyValid || ownGrace);
        answer.addProperty("IsRenewGracePeriodUserSubscription", ownGrace);
        answer.addProperty("IsRenewGracePeriodCompanySubscription", false);
        answer.addProperty("CurrentUserSubscriptionId", own == null ? 0 : own.get("UserSubscriptionId").getAsInt());
        answer.addProperty("CurrentCompanySubscriptionId", company == null ? 0 : company.get("UserSubscriptionId").getAsInt());
        answer.addProperty("IsUserPlanSubscriber", ownValid || ownGrace);
        answer.addProperty("IsCompanyPlanSubscriber", companyValid);
        answer.addProperty("IsCompanyEmployee", companyId > 0);
        JsonObject companyData = companyId > 0 ? state.find("Companies", "CompanyId", companyId) : null;
        answer.addProperty("IsPrimaryCompanyEmployee", companyData != null
                && companyData.get("PrimaryUserId").getAsInt() == member.get("UserID").getAsInt());
        answer.addProperty("CompanyDisplayName", companyData == null ? null : companyData.get("CompanyName").getAsString());
        answer.addProperty("UserDisplayName", member.get("DisplayName").getAsString());
        answer.addProperty("IsUserAllowedToUseCompanyCredits", bool(member, "AllowedToUseCompanyCredits"));
        answer.addProperty("IsUserAllowedToUseCompanyPrintingBalance", bool(member, "AllowedToUseCompanyPrintingBalance"));
        answer.addProperty("PreferredSpaceId", member.get("PreferredSpaceId").getAsInt());
        answer.addProperty("PreferredCurrencyId", member.get("PreferredCurrencyId").getAsInt());
        answer.addProperty("SubscriptionSpaceId", current == null ? 0 : current.get("SpaceId").getAsInt());
        boolean trial = current != null && bool(current, "IsTrial");
        answer.addProperty("IsTrialSubscription", trial);
        answer.addProperty("RemainingDaysToTrialSubscriptionExpiry", trial
                ? Math.max(0, ChronoUnit.DAYS.between(today, LocalDate.parse(current.get("EndDate").getAsString()))) : 0);
        answer.addProperty("AllowAutomaticSubscriptionRenewalTokenPayment", current != null && bool(current, "AutoRenew"));
        answer.addProperty("IsRecentlyRegistered",
                !LocalDate.parse(member.get("RegisteredDate").getAsString()).plusDays(GRACE_DAYS).isBefore(today));
        answer.addProperty("IsNomad", false);
        answer.addProperty("HasSubscriberBookingDiscount", ownValid || companyValid);
        return answer;
    }

    /** The subscription with the latest end date whose field has this value, or null. */
    private static JsonObject latest(State state, String field, int value) {
        JsonObject latest = null;
        for (JsonElement item : state.list("UserSubscriptions")) {
            JsonObject subscription = item.getAsJsonObject();
            if (subscription.has(field) && subscription.get(field).getAsInt() == value && (latest == null
                    || subscription.get("EndDate").getAsString().compareTo(latest.get("EndDate").getAsString()) > 0))
                latest = subscription;
        }
        return latest;
    }

    static boolean bool(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() && object.get(field).getAsBoolean();
    }
}
