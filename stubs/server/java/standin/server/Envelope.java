// Part of the stand-in backend server (see StandInServer): the response envelopes the app's
// response classes parse (com.milera.core.net.WrapResponse, WrapListResponse, MtWrapResponse).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/** The JSON envelopes of the community API ("errorCode"/"success") and of the Mt API ("error_code"). */
public final class Envelope {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private Envelope() {
    }

    /** WrapResponse: {"errorCode":"0","success":true,"msg":"","data":...}. */
    public static String ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", "0");
        o.addProperty("success", true);
        o.addProperty("msg", "");
        o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    public static String failure(String errorCode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", errorCode);
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        o.add("data", null);
        return GSON.toJson(o);
    }

    /** WrapListResponse: {"errorCode":"0","success":true,"msg":"","hasNext":..,"total":..,"datas":[...]}. */
    public static String list(List<?> page, boolean hasNext, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", "0");
        o.addProperty("success", true);
        o.addProperty("msg", "");
        o.addProperty("hasNext", hasNext);
        o.addProperty("total", total);
        JsonElement datas = GSON.toJsonTree(page);
        o.add("datas", datas);
        return GSON.toJson(o);
    }

    /** MtWrapResponse: {"error_code":0,"ret":0,"msg":"","data":...}. */
    public static String mtOk(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("ret", 0);
        o.addProperty("msg", "");
        o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o);
    }
}
