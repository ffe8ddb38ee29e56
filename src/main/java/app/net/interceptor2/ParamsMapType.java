/*
 * Captures the generic type HashMap<String, JsonElement> so Gson can parse a JSON object into it.
 */
package app.net.interceptor2;

import com.google.gson.JsonElement;

import java.util.HashMap;

public final class ParamsMapType extends com.google.gson.reflect.TypeToken<HashMap<String, com.google.gson.JsonElement>> {}
