/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): reads event
 * contents into their model classes.
 */
package org.matrix.androidsdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.matrix.androidsdk.rest.model.FileMessage;
import org.matrix.androidsdk.rest.model.ImageMessage;
import org.matrix.androidsdk.rest.model.MatrixError;
import org.matrix.androidsdk.rest.model.Message;
import org.matrix.androidsdk.rest.model.VideoMessage;

/**
 * JSON to model conversions.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * The message of a content, as the class its msgtype calls for (ImageMessage, FileMessage,
     * VideoMessage, else Message); an empty Message for a missing content.
     */
    public static Message toMessage(JsonElement content) {
        JsonObject object = (content != null && content.isJsonObject()) ? content.getAsJsonObject() : new JsonObject();
        String msgtype = object.has("msgtype") ? object.get("msgtype").getAsString() : null;
        if (Message.MSGTYPE_IMAGE.equals(msgtype)) {
            return toImageMessage(object);
        } else if (Message.MSGTYPE_FILE.equals(msgtype)) {
            return toFileMessage(object);
        } else if (Message.MSGTYPE_VIDEO.equals(msgtype)) {
            return toVideoMessage(object);
        }
        return GSON.fromJson(object, Message.class);
    }

    public static ImageMessage toImageMessage(JsonElement content) {
        return GSON.fromJson(content, ImageMessage.class);
    }

    public static FileMessage toFileMessage(JsonElement content) {
        return GSON.fromJson(content, FileMessage.class);
    }

    public static VideoMessage toVideoMessage(JsonElement content) {
        return GSON.fromJson(content, VideoMessage.class);
    }

    /**
     * The error of an error answer, or null when it holds none.
     */
    public static MatrixError toMatrixError(JsonElement json) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        return GSON.fromJson(json, MatrixError.class);
    }

    /**
     * A model object as JSON.
     */
    public static JsonObject toJson(Object object) {
        return GSON.toJsonTree(object).getAsJsonObject();
    }
}
