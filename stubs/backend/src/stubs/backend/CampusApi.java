package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Campus: the services of a space and their request forms, micro-subscriptions, day passes, space,
 * delivery and ticket requests. Every request a member sends is stored in CustomRequests, the
 * shape of the member's request list.
 */
final class CampusApi {

    private CampusApi() {
    }

    static void register(Backend backend) {
        backend.state.seed("/backend/campus.json");
        // The service groups of a category at a space, each with the entries under it
        backend.register("services/GetServices", call -> {
            call.member();
            JsonArray groups = new JsonArray();
            for (JsonElement group : call.state.where("ServiceGroups", "CategoryId", call.integer("CategoryId", 0))) {
                if (group.getAsJsonObject().get("SpaceId").getAsInt() == call.integer("SpaceId", 0))
                    groups.add(group);
            }
            return groups;
        });
        backend.register("services/GetService", call -> {
            call.member();
            return known(call.state.find("Services", "ServiceId", call.integer("ServiceId", 0)), "The service");
        });
        // A request for a service, with prices of that service and the filled form
        backend.register("requests/SendAntworkServiceRequest", call -> {
            JsonObject service = known(call.state.find("Services", "ServiceId", call.required("ServiceId", "service")), "The service");
            for (JsonElement priceId : array(call, "ServicePricesId")) {
                if (find(service.getAsJsonArray("Prices"), "Id", priceId.getAsInt()) == null)
                    throw Backend.ApiException.failure("That price is not offered for " + service.get("Name").getAsString() + ".");
            }
            if (!call.params.has("FormData") || !call.params.get("FormData").isJsonArray())
                throw Backend.ApiException.invalid("FormData", "The form data is required.");
            return store(call, service.get("Name").getAsString(), 0, "ServiceId", "ServicePricesId", "FormData");
        });
        backend.register("requests/SendPartnerServiceRequest", call -> {
            JsonObject service = known(call.state.find("Services", "ServiceId", call.required("PartnerServiceId", "partner service")), "The service");
            email(call.required("Email", "e-mail"));
            call.required("FullName", "full name");
            return store(call, service.get("Name").getAsString(), 0, "PartnerServiceId", "Email", "FullName", "PhoneNumber", "Notes");
        });
        // A request for one internal service of the space's full list
        backend.register("services/ProcessRequestInternalService", call -> {
            int id = Integer.parseInt(call.required("InternalServiceId", "service"));
            JsonObject service = known(internalService(call.state.list("InternalServices"), id), "The service");
            return store(call, service.get("Name").getAsString(), 0, "InternalServiceId", "Urgency", "OtherNotes");
        });
        backend.register("antworksubscriptions/GetAntworkSubscriptionAndProductsByType", call -> microSubscriptions(call));
        backend.register("antworksubscriptions/UpdateAntworkSubscriptionAutoRenew", call -> {
            JsonObject subscription = subscription(call, call.integer("SubscriptionPriceId", 0));
            if (subscription == null)
                throw Backend.ApiException.failure("You are not subscribed to this plan.");
            subscription.addProperty("IsAutoRenew", Boolean.parseBoolean(call.required("IsAutoRenew", "auto-renew")));
            return null;
        });
        // Day passes: the spaces that sell them, the member's balance and the price of n days
        backend.register("accesscontrol/GetUserDayAccessSpaces", call -> {
            call.member();
            JsonArray spaces = new JsonArray();
            for (JsonElement price : call.state.list("DayAccessPrices"))
                spaces.add(call.state.find("Spaces", "SpaceId", price.getAsJsonObject().get("SpaceId").getAsInt()));
            return spaces;
        });
        backend.register("wallets/GetUserDayAccessBalances", call -> {
            int userId = call.member().get("UserID").getAsInt();
            int balance = 0;
            for (JsonElement item : call.state.where("DayAccessBalances", "UserId", userId)) {
                if (item.getAsJsonObject().get("SpaceId").getAsInt() == call.integer("SpaceId", 0))
                    balance += item.getAsJsonObject().get("Balance").getAsInt();
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("PersonalDayAccessBalance", balance);
            answer.addProperty("PersonalDayAccessUsed", 0);
            return answer;
        });
        backend.register("wallets/GetDayAccessValueInCurrency", call -> {
            call.member();
            JsonObject price = known(call.state.find("DayAccessPrices", "SpaceId", call.integer("SpaceId", 0)), "Day access at this space");
            int days = call.integer("Value", 0);
            if (days < 1 || days > 30)
                throw Backend.ApiException.invalid("Value", "The number of days must be from 1 to 30.");
            JsonObject currency = call.state.find("Currencies", "Id", price.get("CurrencyId").getAsInt());
            JsonObject answer = new JsonObject();
            answer.addProperty("Price", days * price.get("Price").getAsFloat());
            answer.addProperty("ApproximatePrice", days * price.get("Price").getAsFloat());
            answer.addProperty("CurrencyName", currency.get("Name").getAsString());
            answer.addProperty("CurrencySymbol", currency.get("Symbol").getAsString());
            return answer;
        });
        backend.register("lookups/GetIndustries", call -> call.state.list("Industries"));
        backend.register("lookups/GetSpaceDuration", call -> call.state.list("SpaceDurations"));
        // A private office's monthly price: per person, less the duration's discount
        backend.register("lookups/GetPrivateSpacePrice", call -> {
            JsonObject duration = known(call.state.find("SpaceDurations", "DurationId", call.integer("Duration", 0)), "The duration");
            int teamSize = call.integer("TeamSize", 0);
            if (teamSize < 1)
                throw Backend.ApiException.invalid("TeamSize", "The team size must be at least 1.");
            JsonObject office = call.state.root.getAsJsonObject("PrivateOfficePrice");
            JsonObject answer = new JsonObject();
            answer.addProperty("Price", Math.round(teamSize * office.get("PricePerPerson").getAsInt()
                    * (100 - duration.get("DiscountPercent").getAsInt()) / 100f));
            answer.add("CurrencySymbol", office.get("CurrencySymbol"));
            return answer;
        });
        // Desk, office, lab, event space, a session with a professional, or help and support
        backend.register("requests/SendSpacesRequest", call -> {
            if (call.text("Email") != null)
                email(call.text("Email"));
            // a help request (from the action bar) has no date, a domiciliation request no space
            if (call.text("SpaceId") != null)
                known(call.state.find("Spaces", "SpaceId", call.integer("SpaceId", 0)), "The space");
            if (call.text("OnDate") != null && LocalDate.parse(call.text("OnDate")).isBefore(LocalDate.now()))
                throw Backend.ApiException.failure("The date must be today or later.");
            JsonObject type = known(call.state.find("RequestTypes", "RequestTypeId", call.required("RequestTypeId", "request type")), "The request type");
            if (call.text("ProfessionalId") != null)
                known(call.state.find("Professionals", "ProfessionalId", call.integer("ProfessionalId", 0)), "The professional");
            return store(call, type.get("Name").getAsString(), type.get("RequestTypeId").getAsInt(), "FullName", "Email", "PhoneNumber",
                    "SpaceId", "Description", "AttendeesNumber", "EventType", "FromTime", "ToTime", "WithCatering", "EventAccess",
                    "TeamSize", "IndustryId", "DurationId", "ProfessionalId", "OnTime", "OnDate");
        });
        backend.register("requests/SendDeliveryRequest", call -> {
            known(call.state.find("Spaces", "SpaceId", call.required("SpaceId", "space")), "The space");
            email(call.required("Email", "e-mail"));
            call.required("DeliveryFrom", "sender");
            LocalDateTime when = LocalDateTime.parse(call.required("OnDate", "date") + "T" + call.required("OnTime", "time"));
            if (when.isBefore(LocalDateTime.now()))
                throw Backend.ApiException.failure("The delivery time must be later than now.");
            return store(call, "Delivery", 0, "SpaceId", "FullName", "Email", "PhoneNumber", "DeliveryFrom", "HelpingHands",
                    "OnTime", "OnDate", "Description");
        });
        backend.register("requests/CreateTicketRequest", call -> {
            call.required("FullName", "full name");
            if (call.text("Email") == null && call.text("PhoneNumber") == null)
                throw Backend.ApiException.invalid("Email", "An e-mail or a phone number is required.");
            return store(call, call.required("Subject", "subject"), 0, "SpaceId", "FullName", "CompanyName", "Subject",
                    "Description", "Email", "PhoneNumber");
        });
    }

    /** The item, or a business failure naming what is unknown. */
    static JsonObject known(JsonObject item, String what) {
        if (item == null)
            throw Backend.ApiException.failure(what + " is unknown.");
        return item;
    }

    private static void email(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw Backend.ApiException.invalid("Email", "The e-mail is not valid.");
    }

    /**
     * Stores a request of the signed-in member, with the given parameters, and returns it:
     * pending, dated today, in the member's request list.
     */
    static JsonObject store(Call call, String name, int type, String... keys) {
        JsonObject member = call.member();
        JsonObject request = new JsonObject();
        request.addProperty("CustomRequestId", call.state.nextId("CustomRequests", "CustomRequestId"));
        request.addProperty("UserId", member.get("UserID").getAsInt());
        request.addProperty("Name", name);
        request.addProperty("Type", type);
        request.addProperty("Status", "Pending");
        request.addProperty("OnDate", LocalDate.now().toString());
        request.addProperty("AddedDate", LocalDateTime.now().withNano(0).toString());
        for (String key : keys) {
            if (call.params.has(key))
                request.add(key, call.params.get(key));
        }
        call.state.list("CustomRequests").add(request);
        return null;
    }

    private static JsonArray array(Call call, String key) {
        return call.params.has(key) && call.params.get(key).isJsonArray() ? call.params.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject find(JsonArray items, String field, int value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(field).getAsInt() == value)
                return item.getAsJsonObject();
        }
        return null;
    }

    /** The service of this id anywhere in the nested lists of the internal services. */
    private static JsonObject internalService(JsonElement element, int id) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                JsonObject found = internalService(item, id);
                if (found != null)
                    return found;
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("InternalServiceId") && object.get("InternalServiceId").getAsInt() == id)
                return object;
            if (object.has("List"))
                return internalService(object.get("List"), id);
        }
        return null;
    }

    /** The member's running subscription to a micro-subscription price, or null. */
    private static JsonObject subscription(Call call, int priceId) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("MM/dd/yyyy");
        for (JsonElement item : call.state.where("MicroSubscriptions", "UserId", call.member().get("UserID").getAsInt())) {
            JsonObject subscription = item.getAsJsonObject();
            if (subscription.get("AntworkSubscriptionPriceId").getAsInt() == priceId
                    && !LocalDate.parse(subscription.get("ValidToDate").getAsString(), format).isBefore(LocalDate.now()))
                return subscription;
        }
        return null;
    }

    /** A micro-subscription price of any plan by its id, or null. */
    static JsonObject microSubscriptionPrice(State state, int priceId) {
        for (JsonElement plan : state.list("MicroSubscriptionPlans")) {
            JsonObject price = find(plan.getAsJsonObject().getAsJsonArray("AntworkSubscriptionPrices"), "AntworkSubscriptionPriceId", priceId);
            if (price != null)
                return price;
        }
        return null;
    }

    /** Whether every place of a micro-subscription price is taken. */
    static boolean isFull(State state, JsonObject price) {
        return state.where("MicroSubscriptions", "AntworkSubscriptionPriceId", price.get("AntworkSubscriptionPriceId").getAsInt()).size()
                >= price.get("Capacity").getAsInt();
    }

    /**
     * The plans and products of a micro-subscription type at a space, each price marked with the
     * member's subscription and whether its capacity is taken.
     */
    private static JsonObject microSubscriptions(Call call) {
        int spaceId = call.integer("SpaceId", 0);
        JsonObject type = known(call.state.find("MicroSubscriptionTypes", "AntworkSubscriptionProductTypeId",
                call.integer("SubscriptionProductId", 0)), "The subscription").deepCopy();
        JsonArray plans = new JsonArray();
        for (JsonElement item : call.state.where("MicroSubscriptionPlans", "TypeId", type.get("AntworkSubscriptionProductTypeId").getAsInt())) {
            JsonObject plan = item.getAsJsonObject().deepCopy();
            if (plan.get("SpaceId").getAsInt() != spaceId)
                continue;
            boolean planSubscribed = false;
            boolean planFull = true;
            for (JsonElement p : plan.getAsJsonArray("AntworkSubscriptionPrices")) {
                JsonObject price = p.getAsJsonObject();
                int priceId = price.get("AntworkSubscriptionPriceId").getAsInt();
                JsonObject own = subscription(call, priceId);
                price.addProperty("IsSubscribed", own != null);
                price.addProperty("IsAutoRenew", own != null && own.get("IsAutoRenew").getAsBoolean());
                price.addProperty("IsFull", isFull(call.state, price));
                if (own != null)
                    price.add("ValidToDate", own.get("ValidToDate"));
                planSubscribed |= own != null;
                planFull &= price.get("IsFull").getAsBoolean();
            }
            plan.addProperty("IsPlanSubscribed", planSubscribed);
            plan.addProperty("IsFull", planFull);
            plans.add(plan);
        }
        JsonArray products = new JsonArray();
        for (JsonElement item : call.state.where("AntworkProducts", "TypeId", type.get("AntworkSubscriptionProductTypeId").getAsInt())) {
            if (item.getAsJsonObject().get("SpaceId").getAsInt() == spaceId)
                products.add(item);
        }
        type.add("AntworkSubscriptionPlans", plans);
        type.add("AntworkProducts", products);
        return type;
    }
}
