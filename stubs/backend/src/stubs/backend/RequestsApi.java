package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The member's requests (CustomRequests): those he sent, those sent to him with a form to fill,
 * cancelling and closing them, and the request to list a service.
 */
final class RequestsApi {

    private RequestsApi() {
    }

    static void register(Backend backend) {
        backend.register("requests/GetUserSentRequests", call -> list(call, "UserId", false));
        backend.register("requests/GetUserReceivedRequests", call -> list(call, "ToUserId", true));
        backend.register("requests/CancelPendingRequest", call -> {
            pending(call).addProperty("Status", "Cancelled");
            return null;
        });
        // A received request is closed with its form filled: every mandatory field needs a value
        backend.register("requests/ClosePendingRequest", call -> {
            JsonObject request = pending(call);
            if (!request.has("ToUserId") || request.get("ToUserId").getAsInt() != call.member().get("UserID").getAsInt())
                throw Backend.ApiException.failure("Only the member the request was sent to may answer it.");
            JsonArray data = call.params.has("FormData") ? call.params.getAsJsonArray("FormData") : new JsonArray();
            for (JsonElement field : new JsonParser().parse(request.get("FormFields").getAsString()).getAsJsonArray()) {
                String name = field.getAsJsonObject().get("Name").getAsString();
                if (field.getAsJsonObject().get("IsMandatory").getAsBoolean() && value(data, name).isEmpty())
                    throw Backend.ApiException.invalid("FormData", "The " + name.replace('_', ' ') + " is required.");
            }
            request.add("FormData", data);
            request.addProperty("Status", "Accepted");
            return null;
        });
        backend.register("services/GetServiceCategories", call -> call.state.list("ServiceCategories"));
        // Sent signed out as well: the e-mail tells whose request it is
        backend.register("requests/SendAntworkCustomRequest", call -> {
            String email = call.required("Email", "e-mail").trim();
            String services = call.required("Services", "services");
            JsonObject member = call.state.find("Members", "Email", email);
            JsonObject request = new JsonObject();
            request.addProperty("CustomRequestId", call.state.nextId("CustomRequests", "CustomRequestId"));
            request.addProperty("UserId", member == null ? 0 : member.get("UserID").getAsInt());
            request.addProperty("Name", "List a service");
            request.addProperty("Type", call.integer("RequestTypeId", 0));
            request.addProperty("Status", "Pending");
            request.addProperty("OnDate", LocalDate.now().toString());
            request.addProperty("AddedDate", LocalDateTime.now().withNano(0).toString());
            request.addProperty("SubTitle", call.text("ServiceCategory"));
            request.addProperty("Description", services);
            JsonArray data = new JsonArray();
            for (String key : new String[]{"FullName", "Email", "PhoneNumber", "CompanyName", "CompanyProfile", "ServiceCategory"}) {
                JsonObject pair = new JsonObject();
                pair.addProperty("Name", key);
                pair.addProperty("Value", call.text(key));
                data.add(pair);
            }
            request.add("FormData", data);
            call.state.list("CustomRequests").add(request);
            return null;
        });
    }

    /**
     * The member's requests, newest first, as the app reads them: colour and state by status,
     * the form data as a list; a received request is filled in while pending.
     */
    private static Backend.Page list(Call call, String owner, boolean received) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : call.state.where("CustomRequests", owner, call.member().get("UserID").getAsInt()))
            items.add(item.getAsJsonObject());
        items.sort(Comparator.comparing((JsonObject item) -> item.get("AddedDate").getAsString()).reversed());
        JsonArray requests = new JsonArray();
        for (JsonObject item : items) {
            JsonObject request = item.deepCopy();
            String status = request.get("Status").getAsString();
            request.addProperty("Color", status.equals("Pending") ? "#F5A623" : status.equals("Accepted") ? "#2EB872" : "#9B9B9B");
            request.addProperty("CanCancel", status.equals("Pending"));
            request.addProperty("CanEdit", received && status.equals("Pending"));
            JsonElement data = request.has("FormData") ? request.get("FormData") : new JsonArray();
            request.add("FormDataList", data.isJsonArray() ? data : new JsonArray());
            request.addProperty("FormData", data.toString());
            requests.add(request);
        }
        return call.page(requests);
    }

    /** The pending request of the member (sent by him or to him) named by CustomRequestId. */
    private static JsonObject pending(Call call) {
        int userId = call.member().get("UserID").getAsInt();
        JsonObject request = call.state.find("CustomRequests", "CustomRequestId", call.required("CustomRequestId", "request"));
        if (request == null || (request.get("UserId").getAsInt() != userId
                && !(request.has("ToUserId") && request.get("ToUserId").getAsInt() == userId)))
            throw Backend.ApiException.invalid("CustomRequestId", "The request is unknown.");
        if (!request.get("Status").getAsString().equals("Pending"))
            throw Backend.ApiException.failure("This request is no longer pending.");
        return request;
    }

    private static String value(JsonArray data, String name) {
        for (JsonElement pair : data) {
            JsonElement value = pair.getAsJsonObject().get("Value");
            if (pair.getAsJsonObject().get("Name").getAsString().equalsIgnoreCase(name) && value != null && !value.isJsonNull())
                return value.getAsString().trim();
        }
        return "";
    }
}
