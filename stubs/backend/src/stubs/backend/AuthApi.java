package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.UUID;

/**
 * What a signed-out member does: registering (with its spaces), asking for a password e-mail,
 * signing in through Facebook, Google or a fingerprint, and turning the fingerprint sign-in on.
 */
final class AuthApi {

    private AuthApi() {
    }

    static void register(Backend backend) {
        backend.state.seed("/backend/auth.json");
        backend.register("lookups/GetSignupSpaces", call -> call.state.where("Spaces", "IsSignupSpace", true));
        backend.register("auth/AuthorizeAndRegisterOnAntwork", call -> {
            String email = call.required("PortalEmail", "e-mail").trim();
            String password = call.required("PortalPassword", "password");
            String firstName = call.required("PortalFirstName", "first name");
            JsonObject space = call.state.find("Spaces", "SpaceId", call.integer("PreferredSpaceId", 0));
            if (space == null || !SessionApi.bool(space, "IsSignupSpace"))
                throw Backend.ApiException.failure("Please choose a location.");
            if (call.state.find("Members", "Email", email) != null)
                throw Backend.ApiException.failure("This e-mail is already registered.");
            JsonObject member = newMember(call, email, firstName, call.text("PortalLastName"), space);
            member.addProperty("Password", password);
            member.addProperty("Industry", call.text("Industry"));
            member.addProperty("ProfileExtendedPropsJSONStringData", call.text("ProfileExtendedPropsJSONStringData"));
            return SessionApi.signIn(call, member);
        });
        backend.register("users/ForgotPassword", call -> {
            String email = call.required("PortalEmail", "e-mail").trim();
            if (call.state.find("Members", "Email", email) == null)
                throw Backend.ApiException.failure("No member has this e-mail.");
            JsonObject reset = new JsonObject();
            reset.addProperty("Email", email);
            reset.addProperty("RequestedOn", LocalDate.now().toString());
            call.state.list("PasswordResets").add(reset);
            return null;
        });
        backend.register("auth/AuthorizeAndLoginWithFacebook",
                call -> providerSignIn(call, "Facebook", call.text("FacebookUserID"), call.text("FacebookUserToken")));
        backend.register("auth/AuthorizeANDLoginWithGoogle",
                call -> providerSignIn(call, "Google", call.text("googleUserID"), call.text("googleUserAuthCode")));
        // The key handed out when the member turned the fingerprint sign-in on
        backend.register("auth/AuthorizeAndLoginWithFingerprint", call -> {
            JsonObject member = call.state.find("Members", "Email", call.required("PortalEmail", "e-mail"));
            String key = call.text("HashKey");
            if (member == null || key == null || !member.has("FingerprintKey") || !key.equals(member.get("FingerprintKey").getAsString()))
                throw Backend.ApiException.failure("The fingerprint sign-in is not active for this account.");
            return SessionApi.signIn(call, member);
        });
        backend.register("auth/AuthorizeANDActivateFingerprint", call -> {
            JsonObject member = call.member();
            if (!member.get("Password").getAsString().equals(call.required("Password", "password")))
                throw Backend.ApiException.failure("The password is incorrect.");
            member.addProperty("FingerprintKey", UUID.randomUUID().toString());
            JsonObject answer = new JsonObject();
            answer.add("HashKey", member.get("FingerprintKey"));
            return answer;
        });
    }

    /**
     * Signs in with an account of a sign-in provider. The provider's accounts (ProviderAccounts)
     * stand in for asking the provider: the id and token must be one of them. The member with the
     * account's e-mail is signed in; without one, a member is made from the account (IsNewUser).
     */
    private static JsonObject providerSignIn(Call call, String provider, String id, String token) {
        JsonObject account = null;
        for (JsonElement item : call.state.where("ProviderAccounts", "Provider", provider)) {
            JsonObject candidate = item.getAsJsonObject();
            if (candidate.get("UserId").getAsString().equals(id) && candidate.get("Token").getAsString().equals(token))
                account = candidate;
        }
        if (account == null)
            throw Backend.ApiException.failure("The " + provider + " sign-in could not be verified.");
        String email = account.get("Email").getAsString();
        JsonObject member = call.state.find("Members", "Email", email);
        boolean isNew = member == null;
        if (isNew)
            member = newMember(call, email, account.get("FirstName").getAsString(), account.get("LastName").getAsString(),
                    call.state.find("Spaces", "SpaceId", call.state.root.getAsJsonObject("SignUp").get("DefaultSpaceId").getAsInt()));
        JsonObject answer = SessionApi.signIn(call, member);
        answer.addProperty("IsNewUser", isNew);
        return answer;
    }

    /**
     * Adds a member, with a trial of the space's first plan for the number of days that SignUp
     * sets.
     */
    private static JsonObject newMember(Call call, String email, String firstName, String lastName, JsonObject space) {
        JsonObject member = new JsonObject();
        int userId = call.state.nextId("Members", "UserID");
        member.addProperty("UserID", userId);
        member.addProperty("Email", email);
        member.addProperty("Password", UUID.randomUUID().toString());
        member.addProperty("FirstName", firstName);
        member.addProperty("LastName", lastName == null ? "" : lastName);
        member.addProperty("DisplayName", (firstName + " " + member.get("LastName").getAsString()).trim());
        member.addProperty("Photo", "");
        member.addProperty("PreferredSpaceId", space.get("SpaceId").getAsInt());
        member.addProperty("PreferredCurrencyId", space.get("SpaceCurrencyId").getAsInt());
        member.addProperty("CompanyId", 0);
        member.addProperty("RegisteredDate", LocalDate.now().toString());
        member.addProperty("IsStaging", false);
        member.addProperty("FullAccessToBookables", false);
        member.addProperty("ProfileExtendedPropsJSONStringData", "{}");
        call.state.list("Members").add(member);
        JsonObject signUp = call.state.root.getAsJsonObject("SignUp");
        JsonObject trial = new JsonObject();
        trial.addProperty("UserSubscriptionId", call.state.nextId("UserSubscriptions", "UserSubscriptionId"));
        trial.addProperty("UserId", userId);
        trial.add("SubscriptionPlanId", call.state.find("SubscriptionPlans", "SpaceId", space.get("SpaceId")).get("SubscriptionPlanId"));
        trial.addProperty("SpaceId", space.get("SpaceId").getAsInt());
        trial.addProperty("StartDate", LocalDate.now().toString());
        trial.addProperty("EndDate", LocalDate.now().plusDays(signUp.get("TrialDays").getAsInt()).toString());
        trial.addProperty("IsTrial", true);
        trial.addProperty("AutoRenew", false);
        call.state.list("UserSubscriptions").add(trial);
        return member;
    }
}
