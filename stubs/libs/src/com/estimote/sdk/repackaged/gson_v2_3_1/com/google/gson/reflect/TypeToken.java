// Stand-in for the Gson TypeToken that the Estimote SDK 0.x repackages (not served here):
// captures the type argument of an anonymous subclass.
package com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Made as an anonymous subclass, {@code new TypeToken<List<String>>() {}}, it gives back the
 * full generic type between the brackets.
 */
public class TypeToken<T> {

    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public final Type getType() {
        return type;
    }
}
