/*
 * Registers the tool endpoints of an in-memory backend. register first merges a second data file
 * into the shared State. Each group method then binds request names to lambdas that read the
 * call's parameters, check the signed-in member in most cases, and read or change the JSON
 * collections of that State in place, so later calls see what earlier ones stored. Prices are kept
 * in credits and converted per currency by addPrice, rounded to two decimals. Problems are
 * reported by throwing Backend.ApiException.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tools: room control (the room devices live here, which keep their state and who changed
 * them) and the company's access permissions, printing, internet, the food market's shops and
 * orders, files and the screens that show them, the phone line, requests (domiciliation, find a
 * plan, reports), wallets and the codes that the scanner reads.
 */
final class ToolsApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private ToolsApi() {
    }

    static void register(Backend backend) {
        backend.state.seed("/backend/tools.json");
        roomControl(backend);
        printing(backend);
        internet(backend);
        orders(backend);
        files(backend);
        requests(backend);
    }

    private static void roomControl(Backend backend) {
        // The resources of a space whose devices the member may use, with only those devices
        backend.register("accesscontrol/GetAccessControlResources", call -> {
            int userId = id(call.member());
            JsonArray resources = new JsonArray();
            for (JsonElement item : call.state.where("AccessControlResources", "SpaceId", call.integer("SpaceId", 0))) {
                JsonObject resource = resourceFor(call.state, item.getAsJsonObject(), userId, true);
                if (resource.getAsJsonArray("AccessAddresses").size() > 0)
                    resources.add(resource);
            }
            return resources;
        });
        // Switches a light or an AC, sets its temperature or fan; answers who last changed it
        backend.register("accesscontrol/SendAutomationRequest", call -> {
            JsonObject member = call.member();
            int addressId = call.integer("AccessAddressId", 0);
            JsonObject address = address(call.state, addressId);
            if (address == null || !hasAccess(call.state, id(member), addressId))
                throw Backend.ApiException.failure("You have no access to this device.");
            int action = call.integer("ActionId", 0);
            int value = call.integer("Value", -1);
            boolean ac = address.get("AddressAccessTypeId").getAsInt() == 2;
            String statement;
            if (action == 1 || action == 2) {
                address.addProperty("State", action == 1 ? "On" : "Off");
                statement = action == 1 ? "turned it on" : "turned it off";
            } else if (action == 3 && ac) {
                if (value < 19 || value > 29)
                    throw Backend.ApiException.invalid("Value", "The temperature must be between 19 and 29.");
                address.addProperty("Temperature", value);
                statement = "set it to " + value + "°";
            } else if (action == 4 && ac) {
                if (value != 0 && value != 50 && value != 100)
                    throw Backend.ApiException.invalid("Value", "The fan speed is 0, 50 or 100.");
                address.addProperty("FanSpeed", value);
                statement = "set the fan to " + (value == 0 ? "low" : value == 50 ? "medium" : "high");
            } else {
                throw Backend.ApiException.invalid("ActionId", "This device has no such action.");
            }
            JsonObject change = new JsonObject();
            change.addProperty("AccessResourceAddressId", addressId);
            change.addProperty("UserId", id(member));
            change.addProperty("Statement", member.get("DisplayName").getAsString() + " " + statement);
            call.state.list("AutomationActions").add(change);
            return lastModified(call.state, addressId);
        });
        backend.register("companies/GetAccessControlCompanyEmployees", ToolsApi::employees);
        // Every member of the company but its primary one loses access to every device
        backend.register("companies/RevokeAllAccessPermissions", call -> {
            JsonObject company = managedCompany(call);
            for (JsonElement item : call.state.list("AccessPermissions")) {
                JsonObject member = call.state.find("Members", "UserID", item.getAsJsonObject().get("UserId").getAsInt());
                if (member != null && companyId(member) == company.get("CompanyId").getAsInt()
                        && id(member) != company.get("PrimaryUserId").getAsInt())
                    item.getAsJsonObject().addProperty("HasAccess", false);
            }
            return null;
        });
        backend.register("companies/GetCompanyEmployeeAccessControlResources", call -> {
            JsonObject company = managedCompany(call);
            int userId = employee(call, company);
            JsonArray resources = new JsonArray();
            for (JsonElement item : call.state.where("AccessControlResources", "SpaceId", call.integer("SpaceId", 0))) {
                if (item.getAsJsonObject().get("CompanyId").getAsInt() == company.get("CompanyId").getAsInt())
                    resources.add(resourceFor(call.state, item.getAsJsonObject(), userId, false));
            }
            return resources;
        });
        backend.register("companies/UpdateCompanyAccessResourcePermission", call -> {
            JsonObject company = managedCompany(call);
            int userId = employee(call, company);
            if (!call.params.has("AccessAddressResourcePermissionList")
                    || !call.params.get("AccessAddressResourcePermissionList").isJsonArray())
                throw Backend.ApiException.invalid("AccessAddressResourcePermissionList", "The permissions are required.");
            for (JsonElement item : call.params.getAsJsonArray("AccessAddressResourcePermissionList")) {
                int addressId = item.getAsJsonObject().get("AccessResourceAddressId").getAsInt();
                JsonObject resource = resourceOf(call.state, addressId);
                if (resource == null || resource.get("CompanyId").getAsInt() != company.get("CompanyId").getAsInt())
                    throw Backend.ApiException.failure("This device is not your company's.");
                JsonObject permission = permission(call.state, userId, addressId);
                if (permission == null) {
                    permission = new JsonObject();
                    permission.addProperty("UserId", userId);
                    permission.addProperty("AccessResourceAddressId", addressId);
                    call.state.list("AccessPermissions").add(permission);
                }
                permission.addProperty("HasAccess", item.getAsJsonObject().get("HasAccess").getAsBoolean());
            }
            return null;
        });
    }

    private static void printing(Backend backend) {
        backend.register("printing/GetUserPrintingAccountStatus", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("AccountStatus",
                    call.state.find("PrintingAccounts", "UserId", id(call.member())) != null ? "Created" : "NotCreated");
            return answer;
        });
        // The card, the PIN and the pages; the first call opens the member's printing account
        backend.register("printing/GetUserPrintingBalances", call -> {
            JsonObject member = call.member();
            JsonObject account = call.state.find("PrintingAccounts", "UserId", id(member));
            if (account == null) {
                account = new JsonObject();
                account.addProperty("UserId", id(member));
                account.addProperty("PrintingCardNumber", String.format("PC-%06d", 100000 + id(member)));
                account.addProperty("PrintingPin", String.format("%04d", RANDOM.nextInt(10000)));
                call.state.list("PrintingAccounts").add(account);
            }
            JsonObject own = call.state.find("PrintingBalances", "UserId", id(member));
            JsonObject company = companyId(member) > 0 && SessionApi.bool(member, "AllowedToUseCompanyPrintingBalance")
                    ? call.state.find("PrintingBalances", "CompanyId", companyId(member)) : null;
            JsonObject answer = new JsonObject();
            answer.add("PrintingCardNumber", account.get("PrintingCardNumber"));
            answer.add("PrintingPin", account.get("PrintingPin"));
            answer.add("PersonalPrintingBalance", own == null ? null : own.get("Balance"));
            answer.add("PersonalPrintingBalanceUsed", own == null ? null : own.get("Used"));
            answer.addProperty("CompanyPrintingBalance", company == null ? 0 : company.get("Balance").getAsDouble());
            answer.addProperty("CompanyPrintingBalanceUsed", company == null ? 0 : company.get("Used").getAsDouble());
            return answer;
        });
        backend.register("printing/UpdateUserPrintingAccountProperties", call -> {
            JsonObject account = call.state.find("PrintingAccounts", "UserId", id(call.member()));
            if (account == null)
                throw Backend.ApiException.failure("Printing isn't active on your account.");
            String pin = call.required("PrintingPinPassword", "PIN");
            if (!pin.matches("\\d{4,6}"))
                throw Backend.ApiException.invalid("PrintingPinPassword", "The PIN must be 4 to 6 digits.");
            account.addProperty("PrintingPin", pin);
            return null;
        });
        backend.register("printing/GetAvailablePrintingBalancesToCharge", call -> {
            JsonObject currency = currency(call.state, call.member().get("PreferredCurrencyId").getAsInt());
            JsonArray bundles = new JsonArray();
            for (JsonElement item : call.state.list("PrintingBundles")) {
                JsonObject bundle = new JsonObject();
                bundle.add("PrintingBalance", item.getAsJsonObject().get("PrintingBalance"));
                addPrice(bundle, "Price", item.getAsJsonObject().get("PriceInCredits").getAsDouble(), currency);
                bundles.add(bundle);
            }
            return bundles;
        });
        // The price of a number of pages, a multiple of 50 from 50 up to 5000 (not included)
        backend.register("printing/GetPrintingBalanceValueInCurrency", call -> {
            call.member();
            JsonObject currency = currency(call.state, call.integer("CurrencyId", 0));
            if (currency == null)
                throw Backend.ApiException.invalid("CurrencyId", "The currency is unknown.");
            int pages = call.integer("Value", 0);
            if (pages < 50 || pages >= 5000 || pages % 50 != 0)
                throw Backend.ApiException.invalid("Value", "The pages come in fifties, from 50 to 4950.");
            JsonObject answer = new JsonObject();
            addPrice(answer, "Price", pages * call.state.root.get("PrintingPagePriceInCredits").getAsDouble(), currency);
            return answer;
        });
    }

    private static void internet(Backend backend) {
        backend.register("internet/GetUserInternetAccount", call -> {
            JsonObject account = internetAccount(call);
            // a boost bought within the last day stands for the plan
            boolean boosted = account.has("BoostUntil") && LocalDateTime.parse(account.get("BoostUntil").getAsString()).isAfter(LocalDateTime.now());
            JsonObject current = call.state.find("InternetPlans", "PlanId", account.get(boosted ? "BoostPlanId" : "PlanId").getAsInt());
            JsonObject plan = internetPlan(call.state, current, call.member());
            plan.add("Password", account.get("Password"));
            return plan;
        });
        // Faster plans of the account's space, and its boosts
        backend.register("internet/GetUserInternetPlansForUpgrade", call -> {
            JsonObject account = internetAccount(call);
            JsonObject current = call.state.find("InternetPlans", "PlanId", account.get("PlanId").getAsInt());
            JsonArray plans = new JsonArray();
            for (JsonElement item : call.state.where("InternetPlans", "SpaceId", current.get("SpaceId").getAsInt())) {
                JsonObject plan = item.getAsJsonObject();
                if (SessionApi.bool(plan, "IsBoost")
                        || plan.get("PriceInCredits").getAsDouble() > current.get("PriceInCredits").getAsDouble())
                    plans.add(internetPlan(call.state, plan, call.member()));
            }
            return plans;
        });
        backend.register("internet/GenerateAndUpdateUserInternetPassword", call -> {
            JsonObject account = internetAccount(call);
            String password = String.format("wifi-%06d", RANDOM.nextInt(1000000));
            account.addProperty("Password", password);
            JsonObject answer = new JsonObject();
            answer.addProperty("GeneratedPassword", password);
            return answer;
        });
    }

    private static void orders(Backend backend) {
        backend.register("pos/GetUserPOSList", call -> {
            call.member();
            return call.state.list("POS");
        });
        // The shop's items by category, in the order of the data
        backend.register("pos/GetPOSItems", call -> {
            call.member();
            JsonObject pos = shop(call);
            Map<String, JsonArray> categories = new LinkedHashMap<>();
            for (JsonElement item : call.state.where("POSItems", "PosId", pos.get("PosId").getAsString())) {
                String category = item.getAsJsonObject().get("CategoryName").getAsString();
                categories.computeIfAbsent(category, name -> new JsonArray()).add(orderItem(item.getAsJsonObject(), 0));
            }
            JsonArray answer = new JsonArray();
            for (Map.Entry<String, JsonArray> category : categories.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("CategoryName", category.getKey());
                group.add("Items", category.getValue());
                answer.add(group);
            }
            return answer;
        });
        // Stores an unpaid order of items of one shop, no more of each than is left
        backend.register("pos/CreateOrder", call -> {
            JsonObject member = call.member();
            JsonObject pos = shop(call);
            if (!call.params.has("Items") || !call.params.get("Items").isJsonArray() || call.params.getAsJsonArray("Items").size() == 0)
                throw Backend.ApiException.invalid("Items", "Choose at least one item.");
            JsonArray items = new JsonArray();
            double total = 0;
            for (JsonElement line : call.params.getAsJsonArray("Items")) {
                JsonObject item = call.state.find("POSItems", "ItemId", line.getAsJsonObject().get("ItemId").getAsInt());
                int quantity = line.getAsJsonObject().get("Quantity").getAsInt();
                if (item == null || !item.get("PosId").getAsString().equals(pos.get("PosId").getAsString()))
                    throw Backend.ApiException.failure("An item is not sold at " + pos.get("Label").getAsString() + ".");
                if (quantity < 1 || quantity > item.get("AvailableQuantity").getAsInt())
                    throw Backend.ApiException.failure(item.get("ItemName").getAsString() + ": only "
                            + item.get("AvailableQuantity").getAsInt() + " left.");
                items.add(orderItem(item, quantity));
                total += quantity * item.get("ItemPrice").getAsDouble();
            }
            int number = call.state.list("Orders").size() + 1;
            JsonObject order = new JsonObject();
            order.addProperty("OrderId", "ORD-" + number);
            order.addProperty("OrderName", "Order " + number);
            order.addProperty("QRCode", "ORD-" + number);
            addPrice(order, "TotalPrice", total, currency(call.state, member.get("PreferredCurrencyId").getAsInt()));
            order.addProperty("TotalPriceDisplay",
                    plain(order.get("TotalPrice").getAsDouble()) + " " + order.get("CurrencySymbol").getAsString());
            order.addProperty("TotalPriceInCredit", total);
            order.addProperty("TotalPriceInCreditDisplay", plain(total) + " CR");
            order.addProperty("ShopName", pos.get("Label").getAsString());
            order.add("OrderItems", items);
            order.addProperty("TotalDiscount", 0);
            JsonObject stored = order.deepCopy();
            stored.addProperty("UserId", id(member));
            stored.addProperty("PosId", pos.get("PosId").getAsString());
            stored.addProperty("Status", "Unpaid");
            call.state.list("Orders").add(stored);
            return order;
        });
    }

    private static void files(Backend backend) {
        backend.register("antworkfiles/GetUserAntworkFiles",
                call -> call.page(call.state.where("AntworkFiles", "UserId", id(call.member()))));
        backend.register("antworkfiles/UploadAntworkFile", call -> {
            JsonObject member = call.member();
            byte[] photo;
            try {
                photo = Base64.getMimeDecoder().decode(call.required("Photo", "photo"));
            } catch (IllegalArgumentException e) {
                photo = new byte[0];
            }
            if (photo.length == 0)
                throw Backend.ApiException.invalid("Photo", "The photo can't be read.");
            int fileId = call.state.nextId("AntworkFiles", "AntworkFileId");
            JsonObject file = new JsonObject();
            file.addProperty("AntworkFileId", fileId);
            file.addProperty("UserId", id(member));
            file.addProperty("DisplayName", "Photo " + (call.state.where("AntworkFiles", "UserId", id(member)).size() + 1));
            file.addProperty("FileUrl", "files/" + fileId + ".jpg");
            file.addProperty("Size", photo.length);
            call.state.list("AntworkFiles").add(file);
            return null;
        });
        backend.register("antworkfiles/DisplayAntworkFileOnAppleTV", call -> {
            JsonObject file = call.state.find("AntworkFiles", "AntworkFileId", call.integer("AntworkFileId", 0));
            if (file == null || file.get("UserId").getAsInt() != id(call.member()))
                throw Backend.ApiException.failure("This file is not yours.");
            JsonObject screen = call.state.find("AppleTVs", "AppleTVId", call.required("AppleTVId", "screen"));
            if (screen == null)
                throw Backend.ApiException.failure("This screen is not available.");
            screen.add("ShowingFileId", file.get("AntworkFileId"));
            return null;
        });
        // The member's extension, and those of the member's company
        backend.register("phone/GetUserPBXExtension", call -> {
            JsonObject member = call.member();
            JsonObject extension = call.state.find("PBXExtensions", "UserId", id(member));
            if (extension == null)
                throw Backend.ApiException.failure("You have no phone line yet.");
            JsonObject answer = extension.deepCopy();
            JsonArray company = new JsonArray();
            for (JsonElement item : call.state.list("PBXExtensions")) {
                JsonObject colleague = call.state.find("Members", "UserID", item.getAsJsonObject().get("UserId").getAsInt());
                if (item.getAsJsonObject() == extension || (companyId(member) > 0 && companyId(colleague) == companyId(member)))
                    company.add(item.getAsJsonObject().get("Extension"));
            }
            answer.add("CompanyExtensions", company);
            return answer;
        });
    }

    private static void requests(Backend backend) {
        // The find-a-plan questionnaire, sent without signing in
        backend.register("requests/FindMyPlanRequest", call -> {
            if (call.state.find("Spaces", "SpaceId", call.integer("SpaceId", 0)) == null)
                throw Backend.ApiException.invalid("SpaceId", "The space is unknown.");
            if (!List.of("Everyone around", "Someone around", "Alone").contains(call.text("PrivacyLevel")))
                throw Backend.ApiException.invalid("PrivacyLevel", "The privacy level is unknown.");
            call.state.list("PlanRequests").add(request(call, 0));
            return null;
        });
        // A problem reported from a code: one of the code's options, with a comment where it asks for one
        backend.register("requests/SendReportRequest", call -> {
            JsonObject member = call.member();
            JsonObject report = null;
            for (JsonElement item : call.state.where("QRCodes", "ActionType", "Report_Request")) {
                JsonObject parameters = item.getAsJsonObject().getAsJsonObject("CustomParameters");
                if (parameters.get("QRCodeBeaconId").getAsInt() == call.integer("QRCodeBeaconId", 0))
                    report = parameters;
            }
            if (report == null)
                throw Backend.ApiException.failure("This code takes no reports.");
            JsonObject option = null;
            for (JsonElement item : report.getAsJsonArray("Options")) {
                if (item.getAsJsonObject().get("Name").getAsString().equals(call.text("Option")))
                    option = item.getAsJsonObject();
            }
            if (option == null)
                throw Backend.ApiException.invalid("Option", "Choose what is wrong.");
            if (SessionApi.bool(option, "WithComment") && (call.text("Comment") == null || call.text("Comment").trim().isEmpty()))
                throw Backend.ApiException.failure("Please tell us what is wrong.");
            call.state.list("Reports").add(request(call, id(member)));
            return null;
        });
    }

    static int id(JsonObject member) {
        return member.get("UserID").getAsInt();
    }

    static int companyId(JsonObject member) {
        return member != null && member.has("CompanyId") ? member.get("CompanyId").getAsInt() : 0;
    }

    /** The employees of the member's company, as its primary member sees them. */
    static Backend.Page employees(Call call) {
        JsonObject company = managedCompany(call);
        JsonArray employees = new JsonArray();
        for (JsonElement item : call.state.where("Members", "CompanyId", company.get("CompanyId").getAsInt())) {
            JsonObject member = item.getAsJsonObject();
            JsonObject employee = new JsonObject();
            employee.addProperty("UserId", id(member));
            employee.addProperty("FullName", member.get("DisplayName").getAsString());
            employee.addProperty("Email", member.get("Email").getAsString());
            employee.addProperty("IsPrimary", id(member) == company.get("PrimaryUserId").getAsInt());
            employee.addProperty("IsAllowedToUseCompanyCredits", SessionApi.bool(member, "AllowedToUseCompanyCredits"));
            employee.addProperty("IsAllowedToUseCompanyPrintingBalance", SessionApi.bool(member, "AllowedToUseCompanyPrintingBalance"));
            employee.addProperty("IsActive", true);
            employee.addProperty("AddedDate", member.get("RegisteredDate").getAsString());
            employees.add(employee);
        }
        Backend.Page page = call.page(employees);
        JsonObject answer = new JsonObject();
        answer.addProperty("AllowedNumberOfEmployees", 10);
        answer.add("List", (JsonElement) page.data);
        return new Backend.Page(answer, page.total);
    }

    /** The company that the signed-in member manages as its primary member. */
    static JsonObject managedCompany(Call call) {
        JsonObject member = call.member();
        JsonObject company = call.state.find("Companies", "CompanyId", companyId(member));
        if (company == null || company.get("PrimaryUserId").getAsInt() != id(member))
            throw Backend.ApiException.failure("Only your company's primary member manages access.");
        return company;
    }

    /** The request's UserId, which must be a member of the company. */
    private static int employee(Call call, JsonObject company) {
        JsonObject member = call.state.find("Members", "UserID", call.integer("UserId", 0));
        if (member == null || companyId(member) != company.get("CompanyId").getAsInt())
            throw Backend.ApiException.failure("This member is not in your company.");
        return id(member);
    }

    /**
     * A resource as a member sees it: each device with whether the member has access and who last
     * changed it; with onlyAccessible, the devices without access are left out.
     */
    private static JsonObject resourceFor(State state, JsonObject resource, int userId, boolean onlyAccessible) {
        JsonObject copy = resource.deepCopy();
        JsonArray addresses = new JsonArray();
        for (JsonElement item : resource.getAsJsonArray("AccessAddresses")) {
            int addressId = item.getAsJsonObject().get("AccessResourceAddressId").getAsInt();
            if (onlyAccessible && !hasAccess(state, userId, addressId))
                continue;
            JsonObject address = item.getAsJsonObject().deepCopy();
            address.addProperty("HasAccess", hasAccess(state, userId, addressId));
            address.add("LastModifiedActionUsers", lastModified(state, addressId));
            addresses.add(address);
        }
        copy.add("AccessAddresses", addresses);
        return copy;
    }

    /** The latest change of each member who changed the device, newest first, three at most. */
    private static JsonArray lastModified(State state, int addressId) {
        JsonArray users = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        JsonArray actions = state.list("AutomationActions");
        for (int i = actions.size() - 1; i >= 0 && users.size() < 3; i--) {
            JsonObject action = actions.get(i).getAsJsonObject();
            int userId = action.get("UserId").getAsInt();
            if (action.get("AccessResourceAddressId").getAsInt() != addressId || seen.contains(userId))
                continue;
            seen.add(userId);
            JsonObject member = state.find("Members", "UserID", userId);
            JsonObject user = new JsonObject();
            user.addProperty("UserId", userId);
            user.add("UserFirstName", member.get("FirstName"));
            user.add("UserLastName", member.get("LastName"));
            String photo = member.get("Photo").getAsString();
            user.addProperty("ImageUrl", photo.isEmpty() ? "images/no-img.png" : photo);
            user.add("Statement", action.get("Statement"));
            users.add(user);
        }
        return users;
    }

    private static JsonObject resourceOf(State state, int addressId) {
        for (JsonElement resource : state.list("AccessControlResources")) {
            for (JsonElement address : resource.getAsJsonObject().getAsJsonArray("AccessAddresses")) {
                if (address.getAsJsonObject().get("AccessResourceAddressId").getAsInt() == addressId)
                    return resource.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject address(State state, int addressId) {
        JsonObject resource = resourceOf(state, addressId);
        return resource == null ? null : findIn(resource.getAsJsonArray("AccessAddresses"), "AccessResourceAddressId", addressId);
    }

    private static JsonObject permission(State state, int userId, int addressId) {
        return findIn(state.where("AccessPermissions", "UserId", userId), "AccessResourceAddressId", addressId);
    }

    private static JsonObject findIn(JsonArray items, String field, int value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(field).getAsInt() == value)
                return item.getAsJsonObject();
        }
        return null;
    }

    private static boolean hasAccess(State state, int userId, int addressId) {
        JsonObject permission = permission(state, userId, addressId);
        return permission != null && permission.get("HasAccess").getAsBoolean();
    }

    private static JsonObject currency(State state, int currencyId) {
        return state.find("Currencies", "Id", currencyId);
    }

    /** Puts a price given in credits, in the currency, with the currency's id, name and symbol. */
    private static void addPrice(JsonObject target, String field, double credits, JsonObject currency) {
        target.addProperty(field, Math.round(credits / currency.get("ValueInCredits").getAsDouble() * 100) / 100.0);
        target.add("CurrencyId", currency.get("Id"));
        target.add("CurrencyName", currency.get("Name"));
        target.add("CurrencySymbol", currency.get("Symbol"));
    }

    /** An amount without trailing zeros: 15, 7.5. */
    private static String plain(double amount) {
        return java.math.BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString();
    }

    private static JsonObject internetAccount(Call call) {
        JsonObject account = call.state.find("InternetAccounts", "UserId", id(call.member()));
        if (account == null)
            throw Backend.ApiException.failure("You have no WiFi account.");
        return account;
    }

    /** A plan as the app shows it: its space's name and its price in the member's currency. */
    private static JsonObject internetPlan(State state, JsonObject plan, JsonObject member) {
        JsonObject answer = plan.deepCopy();
        answer.add("SpaceName", state.find("Spaces", "SpaceId", plan.get("SpaceId").getAsInt()).get("SpaceName"));
        addPrice(answer, "Price", plan.get("PriceInCredits").getAsDouble(), currency(state, member.get("PreferredCurrencyId").getAsInt()));
        return answer;
    }

    private static JsonObject shop(Call call) {
        JsonObject pos = call.state.find("POS", "PosId", call.required("PosId", "shop"));
        if (pos == null)
            throw Backend.ApiException.failure("This shop is unknown.");
        return pos;
    }

    /** A shop's item as the app reads it, priced in credits. */
    private static JsonObject orderItem(JsonObject item, int quantity) {
        JsonObject answer = item.deepCopy();
        answer.addProperty("Quantity", quantity);
        answer.addProperty("CurrencyId", 1);
        answer.addProperty("CurrencyName", "Credits");
        answer.addProperty("CurrencySymbol", "CR");
        return answer;
    }

    /** What came with a request, without the app's keys and tokens, and who sent it. */
    private static JsonObject request(Call call, int userId) {
        JsonObject request = call.params.deepCopy();
        for (String key : new String[]{"Token", "DEVICETOKEN", "PORTALAPPID", "PORTALAPPSECRET", "PORTALID", "DEVICEPLATFORM"})
            request.remove(key);
        request.addProperty("UserId", userId);
        return request;
    }
}
