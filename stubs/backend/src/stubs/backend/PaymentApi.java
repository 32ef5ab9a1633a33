package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Payments: the checkout's price and coupon, credits and their price, wallets and saved cards,
 * the payment of every flow, and the billings that payments leave.
 * <p>
 * The checkout's price (payments/GetPaymentPrice, then coupons/ValidateCoupon) is kept for the
 * member, and the payment that follows charges it: to a wallet (WalletId), to a saved card
 * (AccountId), or to a new card through the card gateway. The gateway is a billing service: its
 * stand-in page, served under /gateway/, answers "not completed" unless CardGateway's "Paid"
 * flag is set; a saved card is charged by the same rule.
 */
final class PaymentApi {

    private static final int CREDITS = 1;
    private static final int PERSONAL_CARD = 1;
    private static final int COMPANY_CARD = 2;
    private static final String NOT_COMPLETED = "The card payment was not completed.";

    /** The payment endpoints and the payment type of the price that each one charges. */
    private static final Map<String, Integer> FLOWS = new LinkedHashMap<>();

    static {
        FLOWS.put("ProcessUserPlanSubscriptionTokenPayment", 0);
        FLOWS.put("ProcessUserPlanSubscriptionRenewTokenPayment", 6);
        FLOWS.put("ProcessUserPlanSubscriptionUpgradeTokenPayment", 7);
        FLOWS.put("ProcessChargeUserCreditTokenPayment", 3);
        FLOWS.put("ProcessChargeCompanyCreditTokenPayment", 3);
        FLOWS.put("ProcessChargePrintingBalanceUserCreditPayment", 4);
        FLOWS.put("ProcessChargePrintingBalanceCompanyCreditPayment", 4);
        FLOWS.put("ProcessChargeDayAccessUserCreditPayment", 5);
        FLOWS.put("ProcessBookResourceUserCreditPayment", 1);
        FLOWS.put("ProcessBookResourceCompanyCreditPayment", 1);
        FLOWS.put("ProcessBookEventUserCreditPayment", 2);
        FLOWS.put("ProcessBookEventCompanyCreditPayment", 2);
        FLOWS.put("ProcessUserUpgradeInternetPlanCreditPayment", 8);
        FLOWS.put("ProcessCompanyUpgradeInternetPlanCreditPayment", 8);
        FLOWS.put("ProcessUserAntworkSubscriptionNewCreditPayment", 9);
        FLOWS.put("ProcessCustomCreditPayment", 10);
        FLOWS.put("ProcessUserBuyProductCreditPayment", 11);
    }

    private PaymentApi() {
    }

    static void register(Backend backend) {
        State state = backend.state;
        state.seed("/backend/payment.json");
        for (String collection : new String[]{"Billings", "DayAccessActivity"}) {
            for (JsonElement item : state.list(collection)) {
                JsonObject record = item.getAsJsonObject();
                record.addProperty("OnDate", LocalDateTime.now().minusDays(record.get("DaysAgo").getAsInt()).withNano(0).toString());
            }
        }
        registerPrices(backend);
        registerWalletsAndCards(backend);
        registerBillings(backend);
        for (String action : FLOWS.keySet())
            backend.register("payments/" + action, call -> pay(call, action));
        backend.register("payments/GetTransactionStatus", call -> {
            JsonObject transaction = own(call, "Transactions", "TransactionId", call.integer("TransactionId", 0));
            JsonObject answer = new JsonObject();
            answer.addProperty("IsSuccess", "Paid".equals(transaction.get("Status").getAsString()));
            answer.addProperty("IsPending", "Pending".equals(transaction.get("Status").getAsString()));
            answer.addProperty("StatusMessage", statusMessage(transaction));
            return answer;
        });
        backend.register("payments/GetObjectIdByBillingId", call -> {
            JsonObject billing = own(call, "Billings", "BillingId", call.integer("BillingId", 0));
            JsonObject answer = new JsonObject();
            answer.add("ObjectId", billing.get("ObjectId"));
            answer.add("ObjectType", billing.get("ObjectType"));
            return answer;
        });
        // The gateway's page for a card payment answers at once, by sending the browser to the
        // return page with a response code: 14000 paid, 13000 not completed
        backend.servePages("/gateway/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
            JsonObject transaction;
            synchronized (state) {
                transaction = state.find("Transactions", "TransactionId", query.replaceAll(".*transaction=(\\d+).*", "$1"));
                if (path.endsWith("/pay") && transaction != null) {
                    if ("Pending".equals(transaction.get("Status").getAsString())) {
                        // No card is charged here. The outcome comes only from the Paid flag of
                        // the CardGateway record in the seeded state, and the page redirects at
                        // once without showing any card form.
                        transaction.addProperty("Status", gatewayPays(state) ? "Paid" : "NotCompleted");
                        if (gatewayPays(state))
                            completeCardPayment(backend, transaction);
                    }
                    exchange.getResponseHeaders().set("Location", "return?transaction=" + transaction.get("TransactionId")
                            + "&response_code=" + ("Paid".equals(transaction.get("Status").getAsString()) ? "14000" : "13000"));
                    exchange.sendResponseHeaders(302, -1);
                    exchange.close();
                    return;
                }
            }
            byte[] body = ("<html><body><p>" + (transaction == null ? "Unknown payment." : statusMessage(transaction))
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(path.endsWith("/return") ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** Prices: of credits, of a checkout (kept for the payment), and with a coupon. */
    private static void registerPrices(Backend backend) {
        backend.register("wallets/GetAvailableCredits", call -> {
            call.member();
            JsonObject currency = currency(call, call.integer("PreferredCurrencyId", 0));
            JsonArray bundles = new JsonArray();
            for (JsonElement item : call.state.list("CreditBundles")) {
                int credits = item.getAsJsonObject().get("CreditAmount").getAsInt();
                JsonObject bundle = creditsPrice(call.state, credits, currency);
                bundle.addProperty("CreditAmount", credits);
                bundles.add(bundle);
            }
            return bundles;
        });
        backend.register("wallets/GetSubscriptionCreditsInAdvanceNote", call -> {
            call.member();
            int best = 0;
            for (JsonElement item : call.state.list("CreditBundles"))
                best = Math.max(best, item.getAsJsonObject().get("DiscountPercent").getAsInt());
            JsonObject answer = new JsonObject();
            answer.addProperty("SubscriptionCreditsInAdvanceNote", best + "%");
            return answer;
        });
        backend.register("payments/GetCreditsValueInCurrency", call -> {
            call.member();
            int credits = call.integer("Value", 0);
            if (credits <= 0)
                throw Backend.ApiException.invalid("Value", "The number of credits must be above 0.");
            return creditsPrice(call.state, credits, currency(call, call.integer("CurrencyId", 0)));
        });
        // The member's price for a payment type, in credits, the preferred currency and the
        // request's currency; plan subscribers get the type's discount
        backend.register("payments/GetPaymentPrice", call -> {
            JsonObject member = call.member();
            int typeId = call.integer("PaymentTypeId", 0);
            double price = number(call, "Price");
            int currencyId = currency(call, call.integer("CurrencyId", 0)).get("Id").getAsInt();
            JsonObject type = call.state.find("PaymentTypes", "PaymentTypeId", typeId);
            int percent = type != null && SessionApi.validity(call.state, member).get("HasSubscriberBookingDiscount").getAsBoolean()
                    ? type.get("SubscriberDiscount").getAsInt() : 0;
            keepCheckout(call, member, typeId, currencyId, round(price * (100 - percent) / 100), 0);
            JsonObject answer = new JsonObject();
            answer.addProperty("IsDiscounted", percent > 0);
            answer.add("DiscountList", prices(call, member, price, percent, currencyId,
                    percent > 0 ? "Member discount" : "Price", percent > 0 ? "Plan members save " + percent + "% on " + type.get("Name").getAsString().toLowerCase() + "." : null));
            answer.add("PaymentCurrencyStatement", null);
            return answer;
        });
        // The plan of the member's subscription at its price, or the plan to upgrade to at the
        // difference; FillUserInfo asks for a phone and company the settings lack
        backend.register("subscriptions/GetUserSubscriptionPlanForRenew", call -> planPrice(call, null));
        backend.register("subscriptions/GetUserSubscriptionPlanForUpgrade", call -> planPrice(call, required(call.state,
                "SubscriptionPlans", "SubscriptionPlanId", call.params, "NewSubscriptionPlanId", "This plan was not found.")));
        backend.register("coupons/ValidateCoupon", call -> {
            JsonObject member = call.member();
            JsonObject coupon = coupon(call, member, call.required("CouponCode", "coupon code"));
            if (!listed(coupon.getAsJsonArray("RedeemTypeIds"), call.integer("RedeemTypeId", 0)))
                throw Backend.ApiException.failure("This coupon can't be used for this payment.");
            int currencyId = currency(call, call.integer("CurrencyId", 0)).get("Id").getAsInt();
            double price = number(call, "Price");
            int percent = coupon.get("DiscountPercent").getAsInt();
            keepCheckout(call, member, call.integer("RedeemTypeId", 0), currencyId, round(price * (100 - percent) / 100), coupon.get("UserCouponId").getAsInt());
            JsonObject answer = new JsonObject();
            answer.add("UserCouponId", coupon.get("UserCouponId"));
            answer.add("DiscountList", prices(call, member, price, percent, currencyId, coupon.get("CouponName").getAsString(), null));
            return answer;
        });
        backend.register("coupons/GetUserCoupons", call -> {
            JsonObject member = call.member();
            int typeId = call.integer("RedeemTypeId", 0);
            JsonArray coupons = new JsonArray();
            for (JsonElement item : call.state.where("Coupons", "UserId", member.get("UserID").getAsInt())) {
                JsonObject coupon = item.getAsJsonObject();
                if (usable(coupon) && (typeId <= 0 || listed(coupon.getAsJsonArray("RedeemTypeIds"), typeId))) {
                    JsonObject shown = coupon.deepCopy();
                    JsonArray names = new JsonArray();
                    for (JsonElement id : coupon.getAsJsonArray("RedeemTypeIds"))
                        names.add(call.state.find("PaymentTypes", "PaymentTypeId", id.getAsInt()).get("Name"));
                    shown.add("RedeemTypes", names);
                    shown.addProperty("DiscountDisplay", coupon.get("DiscountPercent").getAsInt() + "% off");
                    shown.addProperty("ValidityDisplay", "Valid until " + LocalDate.parse(coupon.get("ValidTo").getAsString())
                            .format(DateTimeFormatter.ofPattern("d MMM yyyy", java.util.Locale.ENGLISH)));
                    coupons.add(shown);
                }
            }
            return call.page(coupons);
        });
    }

    /** Wallets and their balances, saved cards, and the spaces with day access. */
    private static void registerWalletsAndCards(Backend backend) {
        // The member's wallets; for a payment type, without the specific wallets of other types
        backend.register("wallets/GetUserWallets", call -> {
            JsonObject member = call.member();
            int typeId = call.integer("PaymentTypeId", 0);
            JsonArray wallets = new JsonArray();
            for (JsonObject wallet : wallets(call.state, member)) {
                if (typeId <= 0 || !SessionApi.bool(wallet, "IsSpecificPayment") || wallet.get("PaymentTypeId").getAsInt() == typeId)
                    wallets.add(wallet);
            }
            return wallets;
        });
        backend.register("wallets/GetUserCreditBalancesByWallet", call -> {
            JsonObject wallet = wallet(call, call.member());
            JsonObject free = freeWallet(call.state, wallet, call.integer("PaymentTypeId", 0));
            JsonObject answer = new JsonObject();
            answer.addProperty("CreditsBalance", wallet.get("Balance").getAsDouble() + (free == null ? 0 : free.get("Balance").getAsDouble()));
            answer.addProperty("CreditsBalanceUsed", 0);
            return answer;
        });
        // Saved cards, then per account type the row to pay with a new card: "Add a card" when
        // none is saved, else "Use another card"
        backend.register("accounts/GetUserAccounts", call -> {
            JsonObject member = call.member();
            JsonArray accounts = new JsonArray();
            for (int typeId : companyId(member) > 0 ? new int[]{PERSONAL_CARD, COMPANY_CARD} : new int[]{PERSONAL_CARD}) {
                boolean saved = false;
                for (JsonElement item : call.state.list("UserAccounts")) {
                    if (cardOf(member, item.getAsJsonObject()) && item.getAsJsonObject().get("AccountTypeId").getAsInt() == typeId) {
                        accounts.add(item);
                        saved = true;
                    }
                }
                JsonObject newCard = new JsonObject();
                newCard.addProperty("UserAccountId", saved ? -2 : -1);
                newCard.addProperty("AccountTypeId", typeId);
                newCard.addProperty("AccountType", typeId == COMPANY_CARD ? "Company card" : "Personal card");
                newCard.addProperty("Card", saved ? "Use another card" : "Add a card");
                accounts.add(newCard);
            }
            JsonObject answer = new JsonObject();
            answer.add("List", accounts);
            answer.addProperty("PaymentGatewayLogo", call.backend.baseUrl() + "gateway/logo.png");
            return answer;
        });
        // A personal card by its owner; a company card by the company's primary member
        backend.register("accounts/DeleteUserAccount", call -> {
            JsonObject member = call.member();
            JsonObject card = call.state.find("UserAccounts", "UserAccountId", call.integer("UserAccountId", 0));
            if (card == null || !cardOf(member, card) || (card.get("CompanyId").getAsInt() > 0
                    && !SessionApi.validity(call.state, member).get("IsPrimaryCompanyEmployee").getAsBoolean()))
                throw Backend.ApiException.failure("This card can't be deleted.");
            call.state.list("UserAccounts").remove(card);
            return null;
        });
    }

    /** The billings of a wallet, of the member's card payments and of the company's. */
    private static void registerBillings(Backend backend) {
        backend.register("billings/GetCreditBilling", call -> {
            JsonObject wallet = wallet(call, call.member());
            return call.page(billings(call, "WalletId", wallet.get("WalletId").getAsInt(), 0));
        });
        backend.register("billings/GetUserNonCreditBilling",
                call -> call.page(billings(call, "UserId", call.member().get("UserID").getAsInt(), PERSONAL_CARD)));
        backend.register("billings/GetCompanyNonCreditBilling",
                call -> call.page(billings(call, "CompanyId", companyOf(call), COMPANY_CARD)));
        backend.register("billings/RequestNonCreditBillingInvoices", call -> {
            JsonObject member = call.member();
            int typeId = call.integer("AccountTypeId", 0);
            JsonArray billings = typeId == COMPANY_CARD ? billings(call, "CompanyId", companyOf(call), COMPANY_CARD)
                    : billings(call, "UserId", member.get("UserID").getAsInt(), PERSONAL_CARD);
            if (billings.size() == 0)
                throw Backend.ApiException.failure("There are no billings to invoice in this month.");
            JsonObject request = new JsonObject();
            request.addProperty("InvoiceRequestId", call.state.nextId("InvoiceRequests", "InvoiceRequestId"));
            request.add("UserId", member.get("UserID"));
            for (String key : new String[]{"AccountTypeId", "Month", "Year", "Company", "PhoneNumber", "Address", "MOF"})
                request.add(key, call.params.get(key));
            call.state.list("InvoiceRequests").add(request);
            return null;
        });
        backend.register("wallets/GetDayAccessActivity", call -> {
            JsonObject member = call.member();
            JsonArray records = new JsonArray();
            for (JsonElement item : call.state.where("DayAccessActivity", "UserId", member.get("UserID").getAsInt())) {
                if (item.getAsJsonObject().get("SpaceId").getAsInt() == call.integer("SpaceId", 0) && inMonth(call, item.getAsJsonObject()))
                    records.add(item);
            }
            return call.page(newestFirst(records));
        });
    }

    /**
     * A payment: the checkout's price for the flow's payment type, charged to the wallet, the
     * saved card or, through the gateway, a new card. "Token" flows answer with the transaction.
     */
    private static Object pay(Call call, String action) {
        JsonObject member = call.member();
        int typeId = FLOWS.get(action);
        JsonObject checkout = call.state.find("Checkouts", "UserId", member.get("UserID").getAsInt());
        if (checkout == null || checkout.get("PaymentTypeId").getAsInt() != typeId)
            throw Backend.ApiException.failure("There is no price for this payment: open the checkout again.");
        if (call.integer("UserCouponId", 0) != checkout.get("UserCouponId").getAsInt())
            throw Backend.ApiException.failure("The coupon does not match this checkout.");
        JsonObject request = call.params.deepCopy();
        request.remove("Token");
        request.remove("DEVICETOKEN");
        request.addProperty("PaymentTypeId", typeId);
        request.addProperty("Action", action);
        Consumer<JsonObject> effect = effect(call.backend, member, request, typeId, action.contains("Company"));
        boolean token = action.contains("TokenPayment");
        double amount = checkout.get("Amount").getAsDouble();
        int currencyId = checkout.get("CurrencyId").getAsInt();
        int preferred = member.get("PreferredCurrencyId").getAsInt();
        if (call.text("AccountId") != null) {
            JsonObject card = call.state.find("UserAccounts", "UserAccountId", call.integer("AccountId", 0));
            if (card == null || !cardOf(member, card))
                throw Backend.ApiException.failure("This card was not found.");
            JsonObject transaction = transaction(call, action, request, convert(call.state, amount, currencyId, preferred), preferred);
            // A saved card is not charged anywhere either. The same Paid flag sets the
            // transaction's status at once, so a saved-card transaction never stays Pending.
            transaction.addProperty("Status", gatewayPays(call.state) ? "Paid" : "NotCompleted");
            if (!gatewayPays(call.state) && !token)
                throw Backend.ApiException.failure(NOT_COMPLETED);
            JsonObject billing = gatewayPays(call.state) ? finish(call.state, member, request, effect, null, card, transaction) : null;
            return token ? tokenAnswer(call, transaction) : billing;
        }
        if (call.text("WalletId") != null && !SessionApi.bool(call.params, "IsCreditCardPayment")) {
            JsonObject wallet = wallet(call, member);
            if (wallet.get("UserId").getAsInt() == 0 && !SessionApi.validity(call.state, member).get("IsPrimaryCompanyEmployee").getAsBoolean()
                    && !SessionApi.bool(member, "AllowedToUseCompanyCredits"))
                throw Backend.ApiException.failure("Your company's credits can't be used by you.");
            if (SessionApi.bool(call.params, "IsDirectPayment")) {
                JsonObject topUp = latestTransaction(call, action);
                if (topUp == null || !"Paid".equals(topUp.get("Status").getAsString()) || SessionApi.bool(topUp, "Used"))
                    throw Backend.ApiException.failure(NOT_COMPLETED);
                topUp.addProperty("Used", true);
            }
            double credits = convert(call.state, amount, currencyId, CREDITS);
            JsonObject free = freeWallet(call.state, wallet, typeId);
            double fromFree = free == null ? 0 : Math.min(credits, free.get("Balance").getAsDouble());
            if (credits - fromFree > wallet.get("Balance").getAsDouble() + 0.001)
                throw Backend.ApiException.failure("There are not enough credits in this wallet.");
            if (free != null)
                free.addProperty("Balance", round(free.get("Balance").getAsDouble() - fromFree));
            wallet.addProperty("Balance", round(wallet.get("Balance").getAsDouble() - (credits - fromFree)));
            request.addProperty("Credits", credits);
            return finish(call.state, member, request, effect, wallet, null, null);
        }
        if (!token && !request.has("WalletId"))
            throw Backend.ApiException.failure("There is no wallet for the credits of this card payment.");
        JsonObject transaction = transaction(call, action, request, convert(call.state, amount, currencyId, preferred), preferred);
        transaction.addProperty("Credits", convert(call.state, amount, currencyId, CREDITS));
        transaction.addProperty("Status", "Pending");
        return tokenAnswer(call, transaction);
    }

    /**
     * What a flow does once paid, checked before anything is charged; it notes on the billing
     * the object it made.
     */
    private static Consumer<JsonObject> effect(Backend backend, JsonObject member, JsonObject request, int typeId, boolean company) {
        State state = backend.state;
        int userId = member.get("UserID").getAsInt();
        switch (typeId) {
            case 0: {
                JsonObject plan = required(state, "SubscriptionPlans", "SubscriptionPlanId", request, "SubscriptionPlanId", "This plan was not found.");
                return billing -> {
                    JsonObject subscription = new JsonObject();
                    subscription.addProperty("UserSubscriptionId", state.nextId("UserSubscriptions", "UserSubscriptionId"));
                    subscription.addProperty("UserId", userId);
                    subscription.add("SubscriptionPlanId", plan.get("SubscriptionPlanId"));
                    subscription.add("SpaceId", plan.get("SpaceId"));
                    subscription.addProperty("StartDate", LocalDate.now().toString());
                    subscription.addProperty("EndDate", LocalDate.now().plusMonths(1).toString());
                    subscription.addProperty("AutoRenew", false);
                    state.list("UserSubscriptions").add(subscription);
                    billing.add("ObjectId", subscription.get("UserSubscriptionId"));
                };
            }
            case 6:
            case 7: {
                JsonObject subscription = required(state, "UserSubscriptions", "UserSubscriptionId", request, "SubscriptionId", "This subscription was not found.");
                if (subscription.has("UserId") && subscription.get("UserId").getAsInt() != userId)
                    throw Backend.ApiException.failure("This subscription was not found.");
                JsonObject plan = typeId == 7 ? required(state, "SubscriptionPlans", "SubscriptionPlanId", request, "NewSubscriptionPlanId", "This plan was not found.") : null;
                return billing -> {
                    if (plan == null) {
                        LocalDate end = LocalDate.parse(subscription.get("EndDate").getAsString());
                        subscription.addProperty("EndDate", (end.isBefore(LocalDate.now()) ? LocalDate.now() : end).plusMonths(1).toString());
                    } else {
                        subscription.add("SubscriptionPlanId", plan.get("SubscriptionPlanId"));
                        subscription.add("SpaceId", plan.get("SpaceId"));
                    }
                    billing.add("ObjectId", subscription.get("UserSubscriptionId"));
                };
            }
            case 3: {
                int credits = request.has("CreditAmount") ? request.get("CreditAmount").getAsInt() : 0;
                if (credits <= 0)
                    throw Backend.ApiException.invalid("CreditAmount", "The number of credits must be above 0.");
                JsonObject wallet = null;
                for (JsonObject candidate : wallets(state, member)) {
                    if (!SessionApi.bool(candidate, "IsSpecificPayment") && (candidate.get("UserId").getAsInt() == 0) == company)
                        wallet = candidate;
                }
                if (wallet == null)
                    throw Backend.ApiException.failure("There is no wallet for these credits.");
                JsonObject target = wallet;
                return billing -> target.addProperty("Balance", round(target.get("Balance").getAsDouble() + credits));
            }
            case 4: {
                int pages = request.get("PrintingBalance").getAsInt();
                return billing -> {
                    // the company's pages when its wallet or card paid, else the member's own
                    int companyId = billing.get("CompanyId").getAsInt();
                    String owner = companyId > 0 ? "CompanyId" : "UserId";
                    int ownerId = companyId > 0 ? companyId : userId;
                    JsonObject balance = state.find("PrintingBalances", owner, ownerId);
                    if (balance == null) {
                        balance = new JsonObject();
                        balance.addProperty(owner, ownerId);
                        balance.addProperty("Balance", 0);
                        balance.addProperty("Used", 0);
                        state.list("PrintingBalances").add(balance);
                    }
                    balance.addProperty("Balance", balance.get("Balance").getAsDouble() + pages);
                };
            }
            case 5: {
                int days = request.get("DayAccess").getAsInt();
                int spaceId = request.get("SpaceId").getAsInt();
                return billing -> {
                    JsonObject balance = AccessApi.dayPasses(state, member, request);
                    if (balance == null) {
                        balance = new JsonObject();
                        balance.addProperty("UserId", userId);
                        balance.addProperty("SpaceId", spaceId);
                        balance.addProperty("Balance", 0);
                        state.list("DayAccessBalances").add(balance);
                    }
                    balance.addProperty("Balance", balance.get("Balance").getAsInt() + days);
                    JsonObject record = new JsonObject();
                    record.addProperty("UserId", userId);
                    record.add("SpaceId", request.get("SpaceId"));
                    record.addProperty("Title", request.get("DayAccess").getAsInt() + " day passes bought");
                    record.addProperty("ActivityDisplayName ", "Bought");
                    record.add("OnDate", billing.get("OnDate"));
                    state.list("DayAccessActivity").add(record);
                };
            }
            case 8: {
                JsonObject plan = required(state, "InternetPlans", "PlanId", request, "PlanId", "This plan was not found.");
                JsonObject account = state.find("InternetAccounts", "UserId", userId);
                if (account == null)
                    throw Backend.ApiException.failure("You have no WiFi account.");
                return billing -> {
                    // a boost stands for the plan for a day, as the checkout says; an upgrade becomes the plan
                    if (SessionApi.bool(plan, "IsBoost")) {
                        account.add("BoostPlanId", plan.get("PlanId"));
                        account.addProperty("BoostUntil", LocalDateTime.now().plusDays(1).withNano(0).toString());
                    } else {
                        account.add("PlanId", plan.get("PlanId"));
                    }
                };
            }
            case 1: {
                JsonObject booking = BookingApi.booking(new Call(backend, request), member);
                return billing -> {
                    BookingApi.book(state, booking, billing.get("WalletId").getAsInt());
                    billing.add("ObjectId", booking.get("ResourceBookingId"));
                    billing.addProperty("ObjectType", "ResourceBooking");
                };
            }
            case 2: {
                Call call = new Call(backend, request);
                JsonObject event = EventsApi.bookable(call);
                return billing -> {
                    JsonObject place = EventsApi.book(call, member, event, billing.get("WalletId").getAsInt());
                    billing.add("ObjectId", place.get("EventBookingId"));
                    billing.addProperty("ObjectType", "EventBooking");
                };
            }
            case 9: {
                JsonObject price = CampusApi.microSubscriptionPrice(state, request.has("SubscriptionPriceId") ? request.get("SubscriptionPriceId").getAsInt() : 0);
                if (price == null)
                    throw Backend.ApiException.failure("This subscription was not found.");
                if (CampusApi.isFull(state, price))
                    throw Backend.ApiException.failure(price.get("Name").getAsString() + " is full: every place is taken.");
                return billing -> {
                    JsonObject subscription = new JsonObject();
                    subscription.addProperty("UserId", userId);
                    subscription.add("AntworkSubscriptionPriceId", price.get("AntworkSubscriptionPriceId"));
                    subscription.addProperty("ValidToDate", LocalDate.now().plus(price.get("ValidityPeriod").getAsInt(),
                            ChronoUnit.valueOf(price.get("ValidityPeriodTypeName").getAsString().toUpperCase() + "S")).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
                    subscription.addProperty("IsAutoRenew", SessionApi.bool(request, "IsAutoRenew"));
                    state.list("MicroSubscriptions").add(subscription);
                };
            }
            default:
                // the billing keeps what was bought: the order, item or product of the request
                return billing -> {
                };
        }
    }

    /**
     * A paid payment: the flow's effect, the coupon used, the billing of the wallet or the card,
     * and a new card kept when the member asked for it.
     */
    private static JsonObject finish(State state, JsonObject member, JsonObject request, Consumer<JsonObject> effect, JsonObject wallet, JsonObject card, JsonObject transaction) {
        JsonObject billing = new JsonObject();
        billing.addProperty("BillingId", state.nextId("Billings", "BillingId"));
        billing.add("UserId", member.get("UserID"));
        int typeId = request.has("PaymentTypeId") ? request.get("PaymentTypeId").getAsInt() : 0;
        JsonObject type = state.find("PaymentTypes", "PaymentTypeId", typeId);
        billing.addProperty("Title", type == null ? "Plan" : type.get("Name").getAsString());
        if (wallet != null) {
            billing.add("CompanyId", wallet.get("CompanyId"));
            billing.add("WalletId", wallet.get("WalletId"));
            billing.addProperty("AccountTypeId", 0);
            billing.addProperty("Description", "Paid with " + wallet.get("Name").getAsString());
            billing.add("Price", request.get("Credits"));
            billing.addProperty("CurrencyId", CREDITS);
        } else {
            billing.add("CompanyId", card.get("CompanyId"));
            billing.addProperty("WalletId", 0);
            billing.add("AccountTypeId", card.get("AccountTypeId"));
            billing.addProperty("Description", "Paid by card " + card.get("Card").getAsString());
            billing.add("Price", transaction.get("Amount"));
            billing.add("CurrencyId", transaction.get("CurrencyId"));
        }
        billing.addProperty("OnDate", LocalDateTime.now().withNano(0).toString());
        billing.add("Request", request);
        effect.accept(billing);
        state.list("Billings").add(billing);
        JsonObject coupon = state.find("Coupons", "UserCouponId", request.has("UserCouponId") ? request.get("UserCouponId").getAsInt() : 0);
        if (coupon != null)
            coupon.addProperty("Used", true);
        JsonObject answer = new JsonObject();
        answer.add("BillingId", billing.get("BillingId"));
        return answer;
    }

    /**
     * The gateway's card payment went through: a "Token" flow is done, a credit flow's wallet
     * gets the credits that its payment then takes; the card is kept if asked.
     */
    private static void completeCardPayment(Backend backend, JsonObject transaction) {
        State state = backend.state;
        JsonObject member = state.find("Members", "UserID", transaction.get("UserId").getAsInt());
        JsonObject request = transaction.getAsJsonObject("Request");
        String action = transaction.get("Action").getAsString();
        boolean company = action.contains("Company") || (request.has("WalletId")
                && state.find("Wallets", "WalletId", request.get("WalletId").getAsInt()).get("UserId").getAsInt() == 0);
        JsonObject card = new JsonObject();
        card.addProperty("UserAccountId", state.nextId("UserAccounts", "UserAccountId"));
        card.addProperty("UserId", company ? 0 : member.get("UserID").getAsInt());
        card.addProperty("CompanyId", company ? companyId(member) : 0);
        card.addProperty("AccountTypeId", company ? COMPANY_CARD : PERSONAL_CARD);
        card.addProperty("AccountType", company ? "Company card" : "Personal card");
        // Every card saved here gets this fixed label rather than one taken from card details,
        // because this stub's gateway page collects no card details.
        card.addProperty("Card", "Visa •••• 1111");
        if (SessionApi.bool(request, "IsSaveNewCard"))
            state.list("UserAccounts").add(card);
        if (action.contains("TokenPayment")) {
            finish(state, member, request, effect(backend, member, request, FLOWS.get(action), company), null, card, transaction);
        } else {
            JsonObject wallet = state.find("Wallets", "WalletId", request.get("WalletId").getAsInt());
            JsonObject topUp = new JsonObject();
            topUp.addProperty("PaymentTypeId", 3);
            finish(state, member, topUp, billing -> wallet.addProperty("Balance",
                    round(wallet.get("Balance").getAsDouble() + transaction.get("Credits").getAsDouble())), null, card, transaction);
        }
    }

    /** A card payment of the member, kept with the request it pays. */
    private static JsonObject transaction(Call call, String action, JsonObject request, double amount, int currencyId) {
        JsonObject transaction = new JsonObject();
        transaction.addProperty("TransactionId", call.state.nextId("Transactions", "TransactionId"));
        transaction.add("UserId", call.member().get("UserID"));
        transaction.addProperty("Action", action);
        transaction.add("Request", request);
        transaction.addProperty("Amount", amount);
        transaction.addProperty("CurrencyId", currencyId);
        call.state.list("Transactions").add(transaction);
        return transaction;
    }

    private static JsonObject tokenAnswer(Call call, JsonObject transaction) {
        JsonObject answer = new JsonObject();
        answer.add("TransactionId", transaction.get("TransactionId"));
        answer.addProperty("IsSuccess", "Paid".equals(transaction.get("Status").getAsString()));
        answer.addProperty("IsPending", "Pending".equals(transaction.get("Status").getAsString()));
        answer.addProperty("StatusMessage", statusMessage(transaction));
        answer.addProperty("PaymentUrl", call.backend.baseUrl() + "gateway/pay?transaction=" + transaction.get("TransactionId"));
        answer.addProperty("ReturnUrl", call.backend.baseUrl() + "gateway/return");
        return answer;
    }

    private static String statusMessage(JsonObject transaction) {
        switch (transaction.get("Status").getAsString()) {
            case "Paid":
                return "The card payment went through.";
            case "Pending":
                return "The card payment is waiting for the gateway.";
            default:
                return NOT_COMPLETED;
        }
    }

    private static JsonObject latestTransaction(Call call, String action) {
        JsonObject latest = null;
        for (JsonElement item : call.state.where("Transactions", "UserId", call.member().get("UserID").getAsInt())) {
            if (item.getAsJsonObject().get("Action").getAsString().equals(action))
                latest = item.getAsJsonObject();
        }
        return latest;
    }

    private static boolean gatewayPays(State state) {
        return SessionApi.bool(state.find("CardGateway", "Name", "card"), "Paid");
    }

    /** Keeps the member's checkout: the payment type and the amount to charge, in a currency. */
    private static void keepCheckout(Call call, JsonObject member, int typeId, int currencyId, double amount, int couponId) {
        JsonObject checkout = call.state.find("Checkouts", "UserId", member.get("UserID").getAsInt());
        if (checkout == null) {
            checkout = new JsonObject();
            checkout.add("UserId", member.get("UserID"));
            call.state.list("Checkouts").add(checkout);
        }
        checkout.addProperty("PaymentTypeId", typeId);
        checkout.addProperty("CurrencyId", currencyId);
        checkout.addProperty("Amount", amount);
        checkout.addProperty("UserCouponId", couponId);
    }

    /**
     * A price with a discount in credits, the member's preferred currency and the request's
     * currency, which is the one used for the payment.
     */
    private static JsonArray prices(Call call, JsonObject member, double price, int percent, int currencyId, String name, String description) {
        JsonArray prices = new JsonArray();
        for (int id : new int[]{CREDITS, member.get("PreferredCurrencyId").getAsInt(), currencyId}) {
            boolean listedAlready = false;
            for (JsonElement item : prices)
                listedAlready |= item.getAsJsonObject().get("CurrencyId").getAsInt() == id;
            if (listedAlready)
                continue;
            JsonObject currency = currency(call, id);
            double original = convert(call.state, price, currencyId, id);
            double discounted = round(original * (100 - percent) / 100);
            JsonObject entry = new JsonObject();
            entry.addProperty("Name", name);
            entry.addProperty("Description", description);
            entry.addProperty("DiscountDisplay", percent > 0 ? "-" + percent + "%" : "");
            entry.addProperty("Discount", round(original - discounted));
            entry.addProperty("OriginalPrice", original);
            entry.addProperty("Price", discounted);
            entry.addProperty("CurrencyId", id);
            entry.add("CurrencyName", currency.get("Name"));
            entry.add("CurrencySymbol", currency.get("Symbol"));
            entry.addProperty("IsCurrencyUserForPayment", id == currencyId);
            prices.add(entry);
        }
        return prices;
    }

    /** A plan for renewal (newPlan null) or upgrade, priced in the request's currency. */
    private static JsonObject planPrice(Call call, JsonObject newPlan) {
        JsonObject member = call.member();
        // without a subscription named (a plan picked among all plans), the member's own one
        JsonObject subscription = call.integer("UserSubscriptionId", 0) > 0 || PlansApi.current(call.state, member, "UserId") == null
                ? required(call.state, "UserSubscriptions", "UserSubscriptionId", call.params, "UserSubscriptionId", "This subscription was not found.")
                : PlansApi.current(call.state, member, "UserId");
        if (subscription.has("UserId") && subscription.get("UserId").getAsInt() != member.get("UserID").getAsInt())
            throw Backend.ApiException.failure("This subscription was not found.");
        JsonObject current = call.state.find("SubscriptionPlans", "SubscriptionPlanId", subscription.get("SubscriptionPlanId").getAsInt());
        JsonObject plan = (newPlan == null ? current : newPlan).deepCopy();
        int currencyId = currency(call, call.integer("CurrencyId", 0)).get("Id").getAsInt();
        double price = convert(call.state, plan.get("Price").getAsDouble(), plan.get("CurrencyId").getAsInt(), currencyId);
        if (newPlan != null)
            price = Math.max(0, round(price - convert(call.state, current.get("Price").getAsDouble(), current.get("CurrencyId").getAsInt(), currencyId)));
        plan.addProperty("Price", price);
        plan.add("CurrencySymbol", currency(call, currencyId).get("Symbol"));
        plan.add("CurrencyName", currency(call, currencyId).get("Name"));
        JsonObject settings = SessionApi.profileSettings(member);
        plan.addProperty("FillUserInfo", !settings.has("Phone") || !settings.has("Company"));
        return plan;
    }

    /** The price of credits in a currency, with the best discount of a bundle they reach. */
    private static JsonObject creditsPrice(State state, int credits, JsonObject currency) {
        int percent = 0;
        for (JsonElement item : state.list("CreditBundles")) {
            if (credits >= item.getAsJsonObject().get("CreditAmount").getAsInt())
                percent = Math.max(percent, item.getAsJsonObject().get("DiscountPercent").getAsInt());
        }
        JsonObject price = new JsonObject();
        price.addProperty("Price", round(convert(state, credits, CREDITS, currency.get("Id").getAsInt()) * (100 - percent) / 100));
        price.add("CurrencyId", currency.get("Id"));
        price.add("CurrencyName", currency.get("Name"));
        price.add("CurrencySymbol", currency.get("Symbol"));
        return price;
    }

    private static JsonObject currency(Call call, int id) {
        JsonObject currency = call.state.find("Currencies", "Id", id);
        if (currency == null)
            throw Backend.ApiException.invalid("CurrencyId", "The currency is unknown.");
        return currency;
    }

    /** Converts through credits: each currency says what one of its units is worth in credits. */
    private static double convert(State state, double amount, int fromId, int toId) {
        return round(amount * state.find("Currencies", "Id", fromId).get("ValueInCredits").getAsDouble()
                / state.find("Currencies", "Id", toId).get("ValueInCredits").getAsDouble());
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static double number(Call call, String key) {
        try {
            return Double.parseDouble(call.required(key, key.toLowerCase()));
        } catch (NumberFormatException e) {
            throw Backend.ApiException.invalid(key, "The " + key.toLowerCase() + " must be a number.");
        }
    }

    /** The member's coupon of this code that can still be used. */
    private static JsonObject coupon(Call call, JsonObject member, String code) {
        for (JsonElement item : call.state.where("Coupons", "UserId", member.get("UserID").getAsInt())) {
            if (item.getAsJsonObject().get("CouponCode").getAsString().equalsIgnoreCase(code.trim()) && usable(item.getAsJsonObject()))
                return item.getAsJsonObject();
        }
        throw Backend.ApiException.failure("This coupon code is not valid.");
    }

    private static boolean usable(JsonObject coupon) {
        String today = LocalDate.now().toString();
        return !SessionApi.bool(coupon, "Used") && coupon.get("ValidFrom").getAsString().compareTo(today) <= 0
                && coupon.get("ValidTo").getAsString().compareTo(today) >= 0;
    }

    /** The member's own wallets and, for a company member, the company's. */
    private static java.util.List<JsonObject> wallets(State state, JsonObject member) {
        java.util.List<JsonObject> wallets = new java.util.ArrayList<>();
        for (JsonElement item : state.list("Wallets")) {
            JsonObject wallet = item.getAsJsonObject();
            if (wallet.get("UserId").getAsInt() == member.get("UserID").getAsInt()
                    || (wallet.get("UserId").getAsInt() == 0 && wallet.get("CompanyId").getAsInt() == companyId(member) && companyId(member) > 0))
                wallets.add(wallet);
        }
        return wallets;
    }

    /** The request's wallet, which must be one of the member's. */
    private static JsonObject wallet(Call call, JsonObject member) {
        int id = call.integer("WalletId", 0);
        for (JsonObject wallet : wallets(call.state, member)) {
            if (wallet.get("WalletId").getAsInt() == id)
                return wallet;
        }
        throw Backend.ApiException.failure("This wallet was not found.");
    }

    /** The specific wallet of the same owner that pays this payment type first, or null. */
    private static JsonObject freeWallet(State state, JsonObject wallet, int typeId) {
        for (JsonElement item : state.list("Wallets")) {
            JsonObject free = item.getAsJsonObject();
            if (SessionApi.bool(free, "IsSpecificPayment") && free.get("PaymentTypeId").getAsInt() == typeId && free != wallet
                    && free.get("UserId").getAsInt() == wallet.get("UserId").getAsInt() && free.get("CompanyId").getAsInt() == wallet.get("CompanyId").getAsInt())
                return free;
        }
        return null;
    }

    private static boolean cardOf(JsonObject member, JsonObject card) {
        return card.get("UserId").getAsInt() == member.get("UserID").getAsInt()
                || (card.get("CompanyId").getAsInt() > 0 && card.get("CompanyId").getAsInt() == companyId(member));
    }

    private static int companyId(JsonObject member) {
        return member.has("CompanyId") ? member.get("CompanyId").getAsInt() : 0;
    }

    private static int companyOf(Call call) {
        int companyId = companyId(call.member());
        if (companyId <= 0)
            throw Backend.ApiException.failure("You are not a member of a company.");
        return companyId;
    }

    /** The billings of an owner in the request's month, paid by wallet (0) or by this card type. */
    private static JsonArray billings(Call call, String field, int value, int cardTypeId) {
        JsonArray billings = new JsonArray();
        for (JsonElement item : call.state.where("Billings", field, value)) {
            JsonObject billing = item.getAsJsonObject();
            if (billing.get("AccountTypeId").getAsInt() == cardTypeId && inMonth(call, billing)) {
                JsonObject shown = billing.deepCopy();
                JsonObject currency = currency(call, billing.get("CurrencyId").getAsInt());
                shown.add("CurrencySymbol", currency.get("Symbol"));
                shown.add("CurrencyName", currency.get("Name"));
                shown.add("BillingDisplayName", billing.get("Title"));
                shown.remove("Request");
                billings.add(shown);
            }
        }
        return newestFirst(billings);
    }

    private static boolean inMonth(Call call, JsonObject record) {
        LocalDateTime date = LocalDateTime.parse(record.get("OnDate").getAsString());
        return date.getMonthValue() == call.integer("Month", 0) && date.getYear() == call.integer("Year", 0);
    }

    private static JsonArray newestFirst(JsonArray records) {
        java.util.List<JsonElement> sorted = new java.util.ArrayList<>();
        records.forEach(sorted::add);
        sorted.sort((a, b) -> b.getAsJsonObject().get("OnDate").getAsString().compareTo(a.getAsJsonObject().get("OnDate").getAsString()));
        JsonArray result = new JsonArray();
        sorted.forEach(result::add);
        return result;
    }

    /** An item of the member's (by UserId) from a collection, or a failure. */
    private static JsonObject own(Call call, String collection, String idField, int id) {
        JsonObject item = call.state.find(collection, idField, id);
        if (item == null || item.get("UserId").getAsInt() != call.member().get("UserID").getAsInt())
            throw Backend.ApiException.failure("This item was not found.");
        return item;
    }

    /** The item that a request's field names, or a failure with this reason. */
    private static JsonObject required(State state, String collection, String idField, JsonObject request, String key, String reason) {
        JsonObject item = request.has(key) ? state.find(collection, idField, request.get(key).getAsString()) : null;
        if (item == null)
            throw Backend.ApiException.failure(reason);
        return item;
    }

    private static boolean listed(JsonArray ids, int id) {
        for (JsonElement item : ids) {
            if (item.getAsInt() == id)
                return true;
        }
        return false;
    }
}
