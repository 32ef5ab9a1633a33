package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A company's management by its primary employee: its employees with what each may use of the
 * company's credits and printing balance, who is primary, and the payment types each may use.
 */
final class CompanyApi {

    private CompanyApi() {
    }

    static void register(Backend backend) {
        backend.register("companies/GetCompanyEmployees", call -> employees(call));
        backend.register("companies/GetAccessControlCompanyEmployees", call -> employees(call));
        // One switch at a time; the company keeps exactly one primary employee
        backend.register("companies/UpdateCompanyEmployee", call -> {
            JsonObject employee = employee(call);
            JsonObject company = call.state.find("Companies", "CompanyId", employee.get("CompanyId").getAsInt());
            if (call.text("IsPrimary") != null) {
                if (!Boolean.parseBoolean(call.text("IsPrimary")))
                    throw Backend.ApiException.failure("Make another employee primary first: the company needs one.");
                company.add("PrimaryUserId", employee.get("UserID"));
            }
            if (call.text("IsAllowedToUseCompanyCredits") != null)
                employee.addProperty("AllowedToUseCompanyCredits", Boolean.parseBoolean(call.text("IsAllowedToUseCompanyCredits")));
            if (call.text("IsAllowedToUseCompanyPrintingBalance") != null)
                employee.addProperty("AllowedToUseCompanyPrintingBalance", Boolean.parseBoolean(call.text("IsAllowedToUseCompanyPrintingBalance")));
            return null;
        });
        // Every payment type, with whether the employee may pay that way
        backend.register("companies/GetUserPaymentTypes", call -> {
            JsonObject employee = employee(call);
            JsonArray types = new JsonArray();
            for (JsonElement type : call.state.list("PaymentTypes")) {
                JsonObject answer = type.getAsJsonObject().deepCopy();
                answer.addProperty("HasAccess", !denied(employee).contains(type.getAsJsonObject().get("PaymentTypeId")));
                types.add(answer);
            }
            return types;
        });
        backend.register("companies/UpdateUserPaymentTypes", call -> {
            JsonObject employee = employee(call);
            JsonArray denied = new JsonArray();
            for (JsonElement type : call.params.getAsJsonArray("UserPaymentTypeHasAccessList")) {
                if (!type.getAsJsonObject().get("HasAccess").getAsBoolean())
                    denied.add(type.getAsJsonObject().get("PaymentTypeId"));
            }
            employee.add("DeniedPaymentTypeIds", denied);
            return null;
        });
    }

    /** The signed-in member's company, which he must manage as its primary employee. */
    private static JsonObject managedCompany(Call call) {
        JsonObject member = call.member();
        JsonObject company = call.state.find("Companies", "CompanyId", member.has("CompanyId") ? member.get("CompanyId").getAsInt() : 0);
        if (company == null || company.get("PrimaryUserId").getAsInt() != member.get("UserID").getAsInt())
            throw Backend.ApiException.failure("Only the company's primary employee may manage it.");
        return company;
    }

    /** The employee named by UserId, who must work for the member's company. */
    private static JsonObject employee(Call call) {
        JsonObject company = managedCompany(call);
        JsonObject employee = call.state.find("Members", "UserID", call.required("UserId", "employee"));
        if (employee == null || !company.get("CompanyId").equals(employee.get("CompanyId")))
            throw Backend.ApiException.invalid("UserId", "The employee is not one of your company's.");
        return employee;
    }

    private static Backend.Page employees(Call call) {
        JsonObject company = managedCompany(call);
        JsonArray list = new JsonArray();
        for (JsonElement item : call.state.where("Members", "CompanyId", company.get("CompanyId").getAsInt())) {
            JsonObject member = item.getAsJsonObject();
            JsonObject employee = new JsonObject();
            employee.add("UserId", member.get("UserID"));
            employee.add("FullName", member.get("DisplayName"));
            employee.add("Email", member.get("Email"));
            employee.addProperty("IsPrimary", company.get("PrimaryUserId").equals(member.get("UserID")));
            employee.addProperty("IsAllowedToUseCompanyCredits", SessionApi.bool(member, "AllowedToUseCompanyCredits"));
            employee.addProperty("IsAllowedToUseCompanyPrintingBalance", SessionApi.bool(member, "AllowedToUseCompanyPrintingBalance"));
            employee.addProperty("IsActive", true);
            list.add(employee);
        }
        Backend.Page page = call.page(list);
        JsonObject answer = new JsonObject();
        answer.addProperty("AllowedNumberOfEmployees", company.has("AllowedNumberOfEmployees") ? company.get("AllowedNumberOfEmployees").getAsInt() : list.size());
        answer.add("List", (JsonElement) page.data);
        return new Backend.Page(answer, page.total);
    }

    private static JsonArray denied(JsonObject employee) {
        return employee.has("DeniedPaymentTypeIds") ? employee.getAsJsonArray("DeniedPaymentTypeIds") : new JsonArray();
    }
}
