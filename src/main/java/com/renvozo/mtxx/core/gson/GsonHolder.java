/*
 * Wraps one default Gson instance, held by the single enum constant, behind static helpers that
 * turn JSON text or trees into objects and objects into JSON text. Syntax errors are logged and
 * mapped to an empty list, an empty JsonObject or JsonArray, or null, instead of being thrown.
 * When Gson rejects input with IllegalArgumentException, the string toBean overloads and toJson
 * retry through GsonHolderTolerant, whose Gson is built in lenient mode.
 */
package com.renvozo.mtxx.core.gson;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.internal.Primitives;
import app.pug.config.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * GsonHolder<br/>
 * 单例，防止多次创建Gson对象
 *
 */
@SuppressLint("EnumClassName")
public enum GsonHolder {
    /**
     * The JVM creates INSTANCE once, when the enum class initializes, so every helper shares the
     * one Gson built in the constructor.
     */
    INSTANCE;

    private static final String TAG = "GsonHolder";
    @SuppressLint("CommonUsageApiError")
    @NonNull
    private final Gson gson;

    GsonHolder() {
        gson = new Gson();
    }

    private static GsonHolder getInstance() {
        return INSTANCE;
    }

    /**
     * 利用JsonArray构造ArrayList<ModuleEntity>
     *
     * @param data          json数据
     * @param classOfEntity class对象
     * @param <T>           generics
     * @return ArrayList
     */
    public static <T> List<T> toList(String data, Class<T> classOfEntity) {
        ArrayList<T> arrayList = new ArrayList<>();
        // TextUtils.isEmpty is true for both null and "", so neither reaches Gson and the caller
        // gets an empty, mutable list.
        if (TextUtils.isEmpty(data)) {
            return arrayList;
        }
        try {
            Type type = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            // The text is first read as a list of raw JsonObjects, then each one is bound to
            // classOfEntity separately. For example, "{}" is not an array, so this call throws
            // JsonSyntaxException and the list stays empty; a failure inside the loop keeps the
            // entities already added.
            ArrayList<JsonObject> jsonObjects = GsonHolder.get().fromJson(data, type);
            for (JsonObject json : jsonObjects) {
                T entity = GsonHolder.get().fromJson(json, classOfEntity);
                arrayList.add(entity);
            }
        } catch (JsonSyntaxException e) {
            Logger2.logWarning(TAG, e);
        }
        return arrayList;

    }

    /**
     * A syntax error gives a fresh empty JsonObject; valid JSON whose top level is not an object
     * makes getAsJsonObject throw IllegalStateException, which is not caught here.
     */
    public static JsonObject toJsonObject(String data) {
        try {
            return JsonParser.parseString(data).getAsJsonObject();
        } catch (JsonSyntaxException e) {
            Logger2.logWarning(TAG, e);
            return new JsonObject();
        }
    }

    public static JsonArray toJsonArray(String data) {
        try {
            return JsonParser.parseString(data).getAsJsonArray();
        } catch (JsonSyntaxException e) {
            Logger2.logWarning(TAG, e);
            return new JsonArray();
        }
    }

    /**
     * Empty or null text gives null. Casting through the boxed class lets a primitive target such
     * as int.class return an Integer. Exceptions other than the two caught below, including a
     * failed cast, reach the caller.
     */
    public static <T> T toBean(String data, Class<T> classOfEntity) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            Object o = get().fromJson(data, classOfEntity);
            // The cast goes through the class returned by Primitives.wrap, not classOfEntity itself.
            Class<T> wrapClass = Primitives.wrap(classOfEntity);
            return wrapClass.cast(o);
        } catch (JsonSyntaxException e) {
            Logger2.logError(TAG, e);
        } catch (IllegalArgumentException e) {
            Logger2.logError(TAG, e);
            // This retry's own failures are logged inside GsonHolderTolerant and turn into null
            // there.
            return GsonHolderTolerant.toBean(data, classOfEntity);
        }
        return null;
    }

    /**
     * Same flow for a generic Type such as one from a TypeToken, but the fallback calls the
     * lenient Gson directly, so an exception it throws is not caught.
     */
    public static <T> T toBean(String data, Type typeOfSrc) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return get().fromJson(data, typeOfSrc);
        } catch (JsonSyntaxException e) {
            Logger2.logError(TAG, e);
        } catch (IllegalArgumentException e) {
            Logger2.logError(TAG, e);
            return GsonHolderTolerant.get().fromJson(data, typeOfSrc);
        }
        return null;
    }

    /**
     * Tree overload: only a null element short-circuits, a syntax error gives null, and no lenient
     * retry is made.
     */
    public static <T> T toBean(JsonElement jsonElement, Class<T> classOfEntity) {
        if (jsonElement == null) {
            return null;
        }
        try {
            return get().fromJson(jsonElement, classOfEntity);
        } catch (JsonSyntaxException e) {
            Logger2.logWarning(TAG, e);
        }
        return null;
    }

    /**
     * A null entity gives an empty string; an IllegalArgumentException is logged and serialization
     * retried by the lenient holder, which itself returns an empty string on failure.
     */
    public static String toJson(Object entity) {
        if (entity == null) {
            return "";
        }
        try {
            return get().toJson(entity);
        } catch (IllegalArgumentException e) {
            Logger2.logError(TAG, e);
        }
        return GsonHolderTolerant.toJson(entity);
    }

    @NonNull
    public static Gson get() {
        return getInstance().gson;
    }

}
