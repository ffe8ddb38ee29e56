// Part of the stand-in backend server (see StandInServer): the analytics upload of the data finder
// (app.data.assembler.SoloUploadThread posts each event to BaseConstants.config.uploadUrl) and
// the gid server (gid.request.GidManager posts the device's ids to BaseConstants.urls.gidUrl).
package standin.server;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /analytics/upload: keeps each posted event body and answers "T", the uploader's success.
 * POST /analytics/gid: answers the gid of the posted device (by its g_uuid, else its Android id),
 * a new one for a device not seen before; a body without either id answers 400.
 */
final class AnalyticsHandler implements Handler {

    private final Store store;

    AnalyticsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("POST", "/analytics/upload", request -> {
            if (request.body == null || request.body.length == 0) {
                return new Routes.Response(400, "text/plain", "F".getBytes(StandardCharsets.UTF_8));
            }
            store.addAnalyticsUpload(request.body);
            return new Routes.Response(200, "text/plain", "T".getBytes(StandardCharsets.UTF_8));
        });
        routes.add("POST", "/analytics/gid", request -> {
            JSONObject device;
            try {
                device = new JSONObject(request.bodyText());
            } catch (JSONException e) {
                return new Routes.Response(400, "application/json", "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
            }
            String key = device.optString("guuId", "");
            if (key.isEmpty()) {
                key = device.optString("androidId", "");
            }
            if (key.isEmpty()) {
                return new Routes.Response(400, "application/json", "{\"status\":0}".getBytes(StandardCharsets.UTF_8));
            }
            String gid;
            synchronized (store) {
                gid = store.gids.get(key);
                if (gid == null) {
                    gid = String.valueOf(100000000L + store.nextId());
                    store.gids.put(key, gid);
                }
            }
            JSONObject answer = new JSONObject();
            try {
                answer.put("gid", gid);
                answer.put("status", 1);
            } catch (JSONException ignore) {
            }
            return Routes.Response.json(answer.toString());
        });
    }
}
