package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The backend's data, in memory: the seed file's collections (members, spaces, ...) as JSON,
 * plus the sessions opened by signing in.
 */
public final class State {

    final JsonObject root;
    private final Map<String, JsonObject> sessions = new HashMap<>();

    private State(JsonObject root) {
        this.root = root;
    }

    static State load() {
        try (Reader reader = new InputStreamReader(State.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8)) {
            return new State(new JsonParser().parse(reader).getAsJsonObject());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("backend/data.json can't be read", e);
        }
    }

    /** A top-level collection of the data, such as "Members". */
    public JsonArray list(String name) {
        if (!root.has(name))
            root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    /** The first item of a collection whose field has this value, or null. */
    public JsonObject find(String collection, String field, Object value) {
        for (JsonElement item : list(collection)) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(String.valueOf(value)))
                return item.getAsJsonObject();
        }
        return null;
    }

    /** Opens a session for the member and returns its token. */
    public String openSession(JsonObject member) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, member);
        return token;
    }

    public JsonObject session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public void closeSession(String token) {
        sessions.remove(token);
    }
}
