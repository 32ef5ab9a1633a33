package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A company's management by its primary employee: what each employee may use of the company's
 * credits and printing balance, who is primary, and the payment types each may use. The list of
 * employees is ToolsApi's.
 */
final class CompanyApi {

    private CompanyApi() {
    }

    static void register(Backend backend) {
        backend.register("companies/GetCompanyEmployees", ToolsApi::employees);
        // One switch at a time; the company keeps exactly one primary employee
        backend.register("companies/UpdateCompanyEmployee", call -> {
            JsonObject company = ToolsApi.managedCompany(call);
            JsonObject employee = employee(call, company);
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
            JsonObject employee = employee(call, ToolsApi.managedCompany(call));
            JsonArray types = new JsonArray();
            for (JsonElement item : call.state.list("PaymentTypes")) {
                JsonObject type = item.getAsJsonObject();
                JsonObject answer = new JsonObject();
                answer.add("PaymentTypeId", type.get("PaymentTypeId"));
                answer.add("PaymentTypeName", type.get("Name"));
                answer.add("PaymenTTypeDisplayName", type.get("Name"));
                answer.addProperty("HasAccess", !denied(employee).contains(type.get("PaymentTypeId")));
                types.add(answer);
            }
            return types;
        });
        backend.register("companies/UpdateUserPaymentTypes", call -> {
            JsonObject employee = employee(call, ToolsApi.managedCompany(call));
            JsonArray denied = new JsonArray();
            for (JsonElement type : call.params.getAsJsonArray("UserPaymentTypeHasAccessList")) {
                if (!type.getAsJsonObject().get("HasAccess").getAsBoolean())
                    denied.add(type.getAsJsonObject().get("PaymentTypeId"));
            }
            employee.add("DeniedPaymentTypeIds", denied);
            return null;
        });
    }

    /** The employee named by UserId, who must work for the company. */
    private static JsonObject employee(Call call, JsonObject company) {
        JsonObject employee = call.state.find("Members", "UserID", call.required("UserId", "employee"));
        if (employee == null || !company.get("CompanyId").equals(employee.get("CompanyId")))
            throw Backend.ApiException.invalid("UserId", "The employee is not one of your company's.");
        return employee;
    }

    private static JsonArray denied(JsonObject employee) {
        return employee.has("DeniedPaymentTypeIds") ? employee.getAsJsonArray("DeniedPaymentTypeIds") : new JsonArray();
    }
}
