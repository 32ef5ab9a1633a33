// Stand-in for the dualcache JSON serializer (dualcache-jsonserializer, not served here): turns
// cached objects into JSON text and back with Jackson.
package com.vincentbrison.openlibraries.android.dualcache;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Serializes values of the given class as JSON. Fields are written as they are (not through
 * getters), and the value, like every field value whose declared type is not concrete, carries
 * its class name, so that a value read back is of the class it was written as.
 */
public class JsonSerializer<T> implements CacheSerializer<T> {

    private final ObjectMapper mapper = new ObjectMapper();

    private final Class<T> clazz;

    public JsonSerializer(Class<T> clazz) {
        this.clazz = clazz;
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.enableDefaultTyping();
    }

    /**
     * Reads a value written by {@link #toString(Object)}.
     */
    @Override
    public T fromString(String data) {
        try {
            return clazz.cast(mapper.readValue(data, Object[].class)[0]);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read cached JSON", e);
        }
    }

    /**
     * Writes the value as JSON.
     */
    @Override
    public String toString(T object) {
        try {
            // A one-element array, so that the value itself is written with its class name.
            return mapper.writeValueAsString(new Object[]{object});
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write JSON for the cache", e);
        }
    }
}
