// Part of the stand-in backend server (see StandInServer): the design demand ("goods-demand") a
// client fills in by voice or by hand (CommunityApi.saveDemand, fetchDemandDetail, fetchLastDemand,
// identifyDemandContent, recognizeAudio). Speech recognition is an outside service that is not
// rebuilt here: audio/asr checks the recording the client uploaded and answers no words.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /v4.0.1/goods-demand/save keeps the signed-in client's demand (receiveUid, goodsId,
 * designCategory, deliveryTime, price, scene, designStyle, remark, pic) and answers its id;
 * goods-demand/detail answers a kept demand by id; goods-demand/last-one the caller's latest;
 * goods-demand/identify reads the fields out of a described text; audio/asr takes the path of an
 * uploaded recording.
 */
final class DemandHandler implements Handler {

    private static final String[] FIELDS = {"receiveUid", "goodsId", "designCategory", "deliveryTime",
            "price", "scene", "designStyle", "remark"};
    /** Words that name a design category, as a described text may hold them. */
    private static final String[] CATEGORIES = {"logo", "LOGO", "海报", "包装", "插画", "UI", "网页", "画册", "名片", "VI"};
    private static final Pattern PRICE = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(?:元|块|rmb|RMB|yuan)");
    private static final Pattern DAYS = Pattern.compile("(\\d+)\\s*(?:天|日|days?)");

    private final StandInServer server;
    private final Accounts accounts;
    /** Demands by id, in the order they were saved. */
    private final Map<String, Map<String, Object>> demands = new LinkedHashMap<>();

    DemandHandler(StandInServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    synchronized void clear() {
        demands.clear();
    }

    @Override
    public void register(Routes routes) {
        routes.add("POST", "/v4.0.1/goods-demand/save", request -> {
            Integer uid = caller(request);
            if (uid == null) {
                return Routes.Response.json(Envelope.failure("10001", "not signed in"));
            }
            JsonObject body = ContentHandler.body(request);
            Map<String, Object> demand = new LinkedHashMap<>();
            String id = String.valueOf(server.store().nextId());
            demand.put("id", id);
            for (String field : FIELDS) {
                JsonElement value = body.get(field);
                demand.put(field, value == null || value.isJsonNull() ? "" : value.getAsString());
            }
            demand.put("pic", body.has("pic") && body.get("pic").isJsonArray()
                    ? Envelope.GSON.fromJson(body.get("pic"), List.class) : new ArrayList<>());
            demand.put("creatorId", uid);
            synchronized (this) {
                demands.put(id, demand);
            }
            return Routes.Response.json(Envelope.ok(id));
        });
        routes.add("POST", "/v4.0.1/goods-demand/detail", request -> {
            JsonElement id = ContentHandler.body(request).get("id");
            Map<String, Object> demand;
            synchronized (this) {
                demand = id == null ? null : demands.get(id.getAsString());
            }
            if (demand == null) {
                return Routes.Response.json(Envelope.failure("10404", "no such demand"));
            }
            Map<String, Object> details = new LinkedHashMap<>(demand);
            details.remove("creatorId");
            details.remove("receiveUid");
            return Routes.Response.json(Envelope.ok(details));
        });
        routes.add("POST", "/v4.0.1/goods-demand/last-one", request -> {
            Integer uid = caller(request);
            Map<String, Object> last = null;
            synchronized (this) {
                for (Map<String, Object> demand : demands.values()) {
                    if (uid != null && uid.equals(demand.get("creatorId"))) {
                        last = demand;
                    }
                }
            }
            if (last == null) {
                return Routes.Response.json(Envelope.ok(null));
            }
            Map<String, Object> submit = new LinkedHashMap<>(last);
            submit.remove("id");
            submit.remove("creatorId");
            return Routes.Response.json(Envelope.ok(submit));
        });
        routes.add("POST", "/v4.0.1/goods-demand/identify", request -> {
            JsonElement text = ContentHandler.body(request).get("text");
            return Routes.Response.json(Envelope.ok(identify(text == null ? "" : text.getAsString())));
        });
        routes.add("POST", "/v4.0.1/audio/asr", request -> {
            JsonElement path = ContentHandler.body(request).get("path");
            String url = path == null ? "" : path.getAsString();
            String key = url.substring(url.lastIndexOf('/') + 1);
            byte[] audio;
            synchronized (server.upload()) {
                audio = server.upload().files.get(key);
            }
            if (audio == null || audio.length == 0) {
                return Routes.Response.json(Envelope.failure("10404", "no such recording"));
            }
            if (!isAdts(audio)) {
                return Routes.Response.json(Envelope.failure("10400", "not an AAC recording"));
            }
            // a recording that holds audio, but no recognizer to turn it into words
            return Routes.Response.json(Envelope.ok(""));
        });
    }

    /** The demand fields a described text names: category words, a price, a delivery time; the text is the remark. */
    static Map<String, String> identify(String text) {
        Map<String, String> parsed = new LinkedHashMap<>();
        List<String> categories = new ArrayList<>();
        for (String category : CATEGORIES) {
            if (text.contains(category) && !categories.contains(category.toUpperCase())) {
                categories.add(category.toUpperCase());
            }
        }
        parsed.put("designCategory", String.join(",", categories));
        Matcher price = PRICE.matcher(text);
        parsed.put("price", price.find() ? price.group(1) : "");
        Matcher days = DAYS.matcher(text);
        parsed.put("deliveryTime", days.find() ? days.group(1) + "天" : "");
        parsed.put("scene", "");
        parsed.put("designStyle", "");
        parsed.put("remark", text.trim());
        return parsed;
    }

    /** AAC in ADTS frames, as the app's encoder writes a recording: each frame opens with the 12-bit sync word. */
    private static boolean isAdts(byte[] audio) {
        return audio.length > 7 && (audio[0] & 0xFF) == 0xFF && (audio[1] & 0xF0) == 0xF0;
    }

    private Integer caller(Routes.Request request) {
        Accounts.Session session = accounts.session(request.headers.get("authorization"));
        return session == null ? null : session.uid;
    }
}
