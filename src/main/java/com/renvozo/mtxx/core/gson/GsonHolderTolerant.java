/*
 * Mirrors GsonHolder's helpers over a second singleton Gson created in lenient mode, and acts as
 * GsonHolder's fallback for rejected input. Each helper wraps its work in a catch of Exception,
 * logs it, and returns an empty list, an empty JsonObject or JsonArray, null or an empty string.
 * toJsonObject and toJsonArray parse through the static JsonParser, not through mGson.
 */
package com.renvozo.mtxx.core.gson;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.internal.Primitives;
import app.pug.config.Logger2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * GsonHolderTolerant<br/>
 * <p>
 * 宽鬆模式<br/>
 * 当出现问题时，需要对这个decode目前所有的调用点进行回归验证
 *
 */
@SuppressLint("EnumClassName")
public enum GsonHolderTolerant {
    INSTANCE;

    private static final String TAG = "GsonHolderTolerant";

    @NonNull
    private final Gson mGson;

    GsonHolderTolerant() {
        GsonBuilder builder = new GsonBuilder();
        // Lenient mode is the only setting that separates this Gson from GsonHolder's default one.
        builder.setLenient();
        mGson = builder.create();
    }

    private static GsonHolderTolerant getInstance() {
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
        // Null or empty text returns the empty list before any parsing.
        if (TextUtils.isEmpty(data)) {
            return arrayList;
        }
        try {
            Type type = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            // Same two-step binding as GsonHolder.toList, but any Exception is caught: if fromJson
            // returns null, the loop's NullPointerException is logged and the empty list returned,
            // and a failure partway keeps the entities bound so far.
            ArrayList<JsonObject> jsonObjects = GsonHolderTolerant.get().fromJson(data, type);
            for (JsonObject json : jsonObjects) {
                T entity = GsonHolderTolerant.get().fromJson(json, classOfEntity);
                arrayList.add(entity);
            }
        } catch (Exception e) {
            Logger2.logWarning(TAG, e);
        }
        return arrayList;

    }

    public static JsonObject toJsonObject(String data) {
        try {
            // Unlike GsonHolder, a top-level array here also ends up as an empty JsonObject,
            // because the IllegalStateException from getAsJsonObject is caught too.
            return JsonParser.parseString(data).getAsJsonObject();
        } catch (Exception e) {
            Logger2.logWarning(TAG, e);
            return new JsonObject();
        }
    }

    public static JsonArray toJsonArray(String data) {
        try {
            return JsonParser.parseString(data).getAsJsonArray();
        } catch (Exception e) {
            Logger2.logWarning(TAG, e);
            return new JsonArray();
        }
    }

    /**
     * No further fallback: any failure, including a failed cast, is logged and null returned.
     * Wrapping makes a primitive target such as boolean.class cast as Boolean.
     */
    public static <T> T toBean(String data, Class<T> classOfEntity) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            Object o = get().fromJson(data, classOfEntity);
            Class<T> wrapClass = Primitives.wrap(classOfEntity);
            return wrapClass.cast(o);
        } catch (Exception e) {
            Logger2.logWarning(TAG, e);
        }
        return null;
    }

    public static <T> T toBean(JsonElement jsonElement, Class<T> classOfEntity) {
        if (jsonElement == null) {
            return null;
        }
        try {
            return get().fromJson(jsonElement, classOfEntity);
        } catch (Exception e) {
            Logger2.logWarning(TAG, e);
        }
        return null;
    }

    /**
     * Last step of GsonHolder.toJson's fallback; a failure here yields "", the same result as a
     * null entity.
     */
    public static String toJson(Object entity) {
        if (entity == null) {
            return "";
        }
        try {
            return get().toJson(entity);
        } catch (Exception e) {
            Logger2.logError(TAG, e);
        }
        return "";
    }

    @NonNull
    public static Gson get() {
        return getInstance().mGson;
    }

}
