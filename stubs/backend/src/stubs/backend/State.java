package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The backend's data, in memory: the seed file's collections (members, spaces, ...) as JSON,
 * plus the sessions opened by signing in.
 */
public final class State {

    public final JsonObject root;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, LocalDateTime> expiries = new HashMap<>();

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

    /**
     * Adds a seed file's data: its collections are appended to those of the same name, and its
     * other values are added.
     */
    public void seed(String resource) {
        try (Reader reader = new InputStreamReader(State.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            JsonObject more = new JsonParser().parse(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : more.entrySet()) {
                if (entry.getValue().isJsonArray() && root.has(entry.getKey()))
                    list(entry.getKey()).addAll(entry.getValue().getAsJsonArray());
                else
                    root.add(entry.getKey(), entry.getValue());
            }
        } catch (java.io.IOException | NullPointerException e) {
            throw new IllegalStateException(resource + " can't be read", e);
        }
    }

    /** The next free number for an id field of a collection. */
    public int nextId(String collection, String idField) {
        int max = 0;
        for (JsonElement item : list(collection)) {
            JsonElement id = item.getAsJsonObject().get(idField);
            if (id != null && !id.isJsonNull())
                max = Math.max(max, id.getAsInt());
        }
        return max + 1;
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

    /** The items of a collection whose field has this value. */
    public JsonArray where(String collection, String field, Object value) {
        JsonArray items = new JsonArray();
        for (JsonElement item : list(collection)) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(String.valueOf(value)))
                items.add(item);
        }
        return items;
    }

    /** Opens a session for the member, until the given time, and returns its token. */
    public String openSession(JsonObject member, LocalDateTime expiry) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, member);
        expiries.put(token, expiry);
        return token;
    }

    /** The member of a token, or null when the token is unknown or has expired. */
    public JsonObject session(String token) {
        if (token == null || !sessions.containsKey(token) || expiries.get(token).isBefore(LocalDateTime.now()))
            return null;
        return sessions.get(token);
    }

    public void closeSession(String token) {
        sessions.remove(token);
        expiries.remove(token);
    }
}
