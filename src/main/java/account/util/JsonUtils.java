/*
 * Parses JSON into a given class with one Gson instance, which the static initializer creates and
 * every call shares.
 */
package account.util;

import androidx.annotation.NonNull;

import com.google.gson.internal.Primitives;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

public final class JsonUtils {
    public static final JsonUtils INSTANCE = null;
    public static final Gson gson;

    public static final <T> T fromJson(@NonNull String json, @NonNull Class<T> cls) {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(cls, "clazz");

        Object parsed = gson.fromJson(json, (Type) cls);
        // Unlike parseResponse, parse errors propagate here. wrap lets a primitive class cast
        // Gson's boxed result.
        return Primitives.wrap(cls).cast(parsed);
    }

    static {
        gson = new Gson();
    }
}
