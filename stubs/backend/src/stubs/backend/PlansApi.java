package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Subscription plans: the plans of a space with what the member may upgrade to, the member's
 * current plan and automatic renewal (the plan offered for a renewal or an upgrade: PaymentApi).
 */
final class PlansApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    private PlansApi() {
    }

    static void register(Backend backend) {
        // The plans of one space (all spaces for SpaceId -1) and the member's current plans
        backend.register("subscriptions/GetUserSubscriptionPlansWithUpgradeInfo", call -> {
            JsonObject member = call.member();
            int spaceId = call.integer("SpaceId", -1);
            JsonArray plans = new JsonArray();
            for (JsonElement plan : call.state.list("SubscriptionPlans")) {
                if (spaceId <= 0 || plan.getAsJsonObject().get("SpaceId").getAsInt() == spaceId)
                    plans.add(view(call.state, plan.getAsJsonObject(), member));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("CurrentUserSubscriptionPlanId", planId(current(call.state, member, "UserId")));
            answer.addProperty("CurrentCompanySubscriptionPlanId", planId(current(call.state, member, "CompanyId")));
            answer.add("SubscriptionPlanList", plans);
            return answer;
        });
        // Every plan; signed out (no token) the plans alone
        backend.register("subscriptions/GetUserSubscriptionPlans", call -> {
            JsonObject member = call.text("Token") == null ? null : call.member();
            JsonArray plans = new JsonArray();
            for (JsonElement plan : call.state.list("SubscriptionPlans"))
                plans.add(view(call.state, plan.getAsJsonObject(), member));
            return plans;
        });
        backend.register("subscriptions/GetUserCurrentSubscriptionPlans", call -> {
            JsonObject member = call.member();
            JsonObject subscription = current(call.state, member, "UserId");
            JsonArray plans = new JsonArray();
            if (subscription != null)
                plans.add(view(call.state, plan(call.state, subscription.get("SubscriptionPlanId").getAsInt()), member));
            return plans;
        });
        backend.register("users/UpdateAutomaticSubscriptionRenewal", call -> {
            JsonObject subscription = current(call.state, call.member(), "UserId");
            if (subscription == null)
                throw Backend.ApiException.failure("You have no plan of your own to renew.");
            subscription.addProperty("AutoRenew", Boolean.parseBoolean(call.required("AllowAutomaticRenew", "renewal choice")));
            return null;
        });
    }

    /**
     * A plan as the member sees it: in its space's currency, marked as his current plan, and
     * upgradable when it costs more than his current plan; the upgrade price is the difference
     * (none for a cheaper plan, the full price for his own plan or when he has none). A member
     * whose profile has no company is asked for his details after paying.
     */
    static JsonObject view(State state, JsonObject plan, JsonObject member) {
        JsonObject view = plan.deepCopy();
        JsonObject currency = state.find("Currencies", "Id", plan.get("CurrencyId").getAsInt());
        view.add("CurrencyName", currency.get("Name"));
        view.add("CurrencySymbol", currency.get("Symbol"));
        view.addProperty("PriceOld", 0);
        view.addProperty("ApproximatePrice", 0);
        JsonElement company = member == null ? null : SessionApi.profileSettings(member).get("Company");
        view.addProperty("FillUserInfo", member != null && (company == null || company.isJsonNull() || company.getAsString().isEmpty()));
        JsonObject subscription = member == null ? null : current(state, member, "UserId");
        JsonObject currentPlan = subscription == null ? null : plan(state, subscription.get("SubscriptionPlanId").getAsInt());
        boolean isCurrent = currentPlan != null && currentPlan.get("SubscriptionPlanId").equals(plan.get("SubscriptionPlanId"));
        double upgrade = currentPlan == null ? plan.get("Price").getAsDouble()
                : (credits(state, plan) - credits(state, currentPlan)) / credits(state, plan) * plan.get("Price").getAsDouble();
        view.addProperty("IsCurrentUserSubscription", isCurrent);
        view.addProperty("CanUpgrade", currentPlan != null && upgrade > 0);
        view.addProperty("UpgradePrice", isCurrent ? plan.get("Price").getAsDouble() : Math.max(0, Math.round(upgrade)));
        if (isCurrent) {
            view.addProperty("ValidFromDate", LocalDate.parse(subscription.get("StartDate").getAsString()).format(DAY));
            view.addProperty("ValidToDate", LocalDate.parse(subscription.get("EndDate").getAsString()).format(DAY));
        }
        return view;
    }

    /** A plan's price in credits, to compare plans priced in other currencies. */
    private static double credits(State state, JsonObject plan) {
        JsonObject currency = state.find("Currencies", "Id", plan.get("CurrencyId").getAsInt());
        return plan.get("Price").getAsDouble() * currency.get("ValueInCredits").getAsDouble();
    }

    static JsonObject plan(State state, int planId) {
        return state.find("SubscriptionPlans", "SubscriptionPlanId", planId);
    }

    /** The member's own ("UserId") or his company's ("CompanyId") subscription that has not ended. */
    static JsonObject current(State state, JsonObject member, String owner) {
        int ownerId = owner.equals("UserId") ? member.get("UserID").getAsInt() : member.get("CompanyId").getAsInt();
        for (JsonElement item : state.where("UserSubscriptions", owner, ownerId)) {
            if (ownerId > 0 && !LocalDate.parse(item.getAsJsonObject().get("EndDate").getAsString()).isBefore(LocalDate.now()))
                return item.getAsJsonObject();
        }
        return null;
    }

    private static int planId(JsonObject subscription) {
        return subscription == null ? 0 : subscription.get("SubscriptionPlanId").getAsInt();
    }
}
