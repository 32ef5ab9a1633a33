package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One request to an endpoint: its JSON parameters, the backend's state and the signed-in member.
 */
public final class Call {

    public final Backend backend;
    public final State state;
    public final JsonObject params;

    Call(Backend backend, JsonObject params) {
        this.backend = backend;
        this.state = backend.state;
        this.params = params;
    }

    /** A parameter as text, or null when it is absent; as on the server, its name in any case. */
    public String text(String key) {
        JsonElement value = params.get(key);
        for (String name : params.keySet()) {
            if (value == null && name.equalsIgnoreCase(key))
                value = params.get(name);
        }
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** A parameter that must be present and not blank; otherwise a 500 with ModelState. */
    public String required(String key, String label) {
        String value = text(key);
        if (value == null || value.trim().isEmpty())
            throw Backend.ApiException.invalid(key, "The " + label + " is required.");
        return value;
    }

    public int integer(String key, int defaultValue) {
        String value = text(key);
        return value == null || value.isEmpty() ? defaultValue : (int) Double.parseDouble(value);
    }

    /**
     * One page of a list: PageIndex counts from 0, PageSize defaults to the whole list.
     */
    public Backend.Page page(JsonArray items) {
        int size = integer("PageSize", Math.max(1, items.size()));
        int from = Math.min(items.size(), integer("PageIndex", 0) * size);
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++)
            page.add(items.get(i));
        return new Backend.Page(page, items.size());
    }

    /** The member of the request's Token; a 401 when there is none or it has ended. */
    public JsonObject member() {
        JsonObject member = state.session(text("Token"));
        if (member == null)
            throw new Backend.ApiException(401, "Authorization has been denied for this request.", null);
        return member;
    }
}
