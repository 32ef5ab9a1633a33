package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The member's own account: profile details, app settings, fingerprint sign-in, accounts linked
 * on a device, the LinkedIn import and guests' access codes; with it the plans (PlansApi), the
 * member's requests (RequestsApi) and his company's management (CompanyApi).
 */
final class AccountApi {

    /** The profile settings that a LinkedIn profile fills. */
    private static final String[] SETTINGS = {"Industry", "JobTitle", "JobTypeId", "Company", "Tagline", "Phone",
            "Location", "FacebookUsername", "TwitterHandle", "LinkedInUsername", "InstagramUsername", "WebsiteUrl",
            "IsPublic", "IsMentor", "ProfessionalRole", "MentorAreas", "ISO2"};

    private AccountApi() {
    }

    static void register(Backend backend) {
        backend.state.seed("/backend/account.json");
        PlansApi.register(backend);
        RequestsApi.register(backend);
        CompanyApi.register(backend);
        // The saved photos, by path, served to a plain GET of the address handed out
        Map<String, byte[]> photos = new ConcurrentHashMap<>();
        backend.servePages("/photos/", exchange -> {
            byte[] jpeg = photos.get(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(jpeg == null ? 404 : 200, jpeg == null ? -1 : jpeg.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (jpeg != null)
                    out.write(jpeg);
            }
        });
        // A guest's access code to a resource, kept with the phone and e-mail it goes to
        backend.register("Access/Access", call -> {
            JsonObject member = call.member();
            JsonObject resource = BookingApi.resource(call.state, call.integer("ResourceId", 0));
            if (resource == null)
                throw Backend.ApiException.failure("This resource no longer exists.");
            JsonObject code = new JsonObject();
            code.addProperty("AccessCodeId", call.state.nextId("AccessCodes", "AccessCodeId"));
            code.add("UserId", member.get("UserID"));
            code.add("ResourceId", resource.get("ResourceId"));
            code.addProperty("Phone", call.required("Phone", "phone"));
            code.addProperty("Email", call.required("Email", "e-mail"));
            code.addProperty("Code", String.format("%06d", Math.abs(UUID.randomUUID().hashCode()) % 1000000));
            call.state.list("AccessCodes").add(code);
            return null;
        });
        // Name, password and photo; a new password needs the current one
        backend.register("users/UpdateUserDetailsOnAntwork", call -> {
            JsonObject member = call.member();
            if (call.integer("UserID", 0) != member.get("UserID").getAsInt())
                throw Backend.ApiException.failure("You may only change your own details.");
            String firstName = call.required("FirstName", "first name").trim();
            String lastName = call.required("LastName", "last name").trim();
            if (call.text("NewPassword") != null) {
                if (!member.get("Password").getAsString().equals(call.text("OldPassword")))
                    throw Backend.ApiException.failure("The current password is incorrect.");
                member.addProperty("Password", call.text("NewPassword"));
            }
            if (call.text("Photo") != null) {
                byte[] jpeg = Base64.getMimeDecoder().decode(call.text("Photo"));
                if (jpeg.length < 2 || (jpeg[0] & 0xff) != 0xFF || (jpeg[1] & 0xff) != 0xD8)
                    throw Backend.ApiException.invalid("Photo", "The photo must be a JPEG image.");
                String path = "photos/" + member.get("UserID").getAsInt() + ".jpg";
                member.addProperty("Photo", call.backend.baseUrl() + path);
                photos.put("/" + path, jpeg);
            }
            member.addProperty("FirstName", firstName);
            member.addProperty("LastName", lastName);
            member.addProperty("DisplayName", firstName + " " + lastName);
            return null;
        });
        backend.register("apps/GetAppSettings", call -> appSettings(call.member()));
        backend.register("apps/SetAppSettings", call -> {
            JsonObject settings = appSettings(call.member());
            JsonObject changes = new JsonParser().parse(call.required("AppSettingsJsonString", "settings")).getAsJsonObject();
            changes.entrySet().forEach(entry -> settings.add(entry.getKey(), entry.getValue()));
            return null;
        });
        // Fingerprint sign-in is turned on in AuthApi
        backend.register("auth/DeactivateFingerprint", call -> {
            call.member().remove("FingerprintKey");
            return null;
        });
        // Accounts linked on a device: each link has a hash key that signs in without a password
        backend.register("auth/AuthorizeAndAddLinkedAccount", call -> {
            JsonObject member = call.member();
            String device = call.required("DeviceId", "device");
            JsonObject other = call.state.find("Members", "Email", call.required("Email", "e-mail").trim());
            if (other == null || !other.get("Password").getAsString().equals(call.required("Password", "password")))
                throw Backend.ApiException.failure("The e-mail or password is incorrect.");
            if (other == member)
                throw Backend.ApiException.failure("This account is the one you are signed in with.");
            JsonObject answer = new JsonObject();
            answer.addProperty("CurrentHashKey", link(call.state, member, device));
            answer.addProperty("NewHashKey", link(call.state, other, device));
            return answer;
        });
        backend.register("auth/AuthorizeAndLoginWithLinkedAccount", call -> {
            JsonObject link = findLink(call.state, call.required("PortalEmail", "e-mail"), call.required("DeviceId", "device"));
            if (link == null || !link.get("HashKey").getAsString().equals(call.text("HashKey")))
                throw Backend.ApiException.failure("This account is no longer linked on this device.");
            return SessionApi.signIn(call, call.state.find("Members", "Email", link.get("Email").getAsString()));
        });
        backend.register("auth/RemoveLinkedAccount", call -> {
            call.member();
            JsonObject link = findLink(call.state, call.required("PortalEmail", "e-mail"), call.required("DeviceId", "device"));
            if (link == null)
                throw Backend.ApiException.failure("This account is not linked on this device.");
            call.state.list("LinkedAccounts").remove(link);
            return null;
        });
        // The LinkedIn code stands for a LinkedIn profile; its details fill the member's profile
        backend.register("users/ImportUserProfileFromLinkedIn", call -> {
            JsonObject member = call.member();
            JsonObject profile = call.state.find("LinkedInProfiles", "Code", call.required("LinkedInToken", "LinkedIn token"));
            if (profile == null)
                throw Backend.ApiException.failure("The LinkedIn authorization has expired, please try again.");
            JsonObject settings = SessionApi.profileSettings(member);
            for (String key : SETTINGS) {
                if (profile.has(key))
                    settings.add(key, profile.get(key));
            }
            member.add("ProfileSettings", settings);
            return null;
        });
    }

    private static JsonObject appSettings(JsonObject member) {
        if (!member.has("AppSettings")) {
            JsonObject settings = new JsonObject();
            settings.addProperty("AllowPushNotifications", true);
            member.add("AppSettings", settings);
        }
        return member.getAsJsonObject("AppSettings");
    }

    /** The hash key of the member's link on the device, made when there is none. */
    private static String link(State state, JsonObject member, String device) {
        String email = member.get("Email").getAsString();
        JsonObject link = findLink(state, email, device);
        if (link == null) {
            link = new JsonObject();
            link.addProperty("Email", email);
            link.addProperty("DeviceId", device);
            link.addProperty("HashKey", UUID.randomUUID().toString());
            state.list("LinkedAccounts").add(link);
        }
        return link.get("HashKey").getAsString();
    }

    private static JsonObject findLink(State state, String email, String device) {
        for (JsonElement item : state.where("LinkedAccounts", "Email", email.trim())) {
            if (item.getAsJsonObject().get("DeviceId").getAsString().equals(device))
                return item.getAsJsonObject();
        }
        return null;
    }
}
