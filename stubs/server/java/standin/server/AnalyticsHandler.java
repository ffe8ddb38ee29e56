// Part of the stand-in backend server (see StandInServer): the analytics upload of the data finder
// (app.data.assembler.SoloUploadThread posts each event to BaseConstants.config.uploadUrl).
package standin.server;

import java.nio.charset.StandardCharsets;

/** POST /analytics/upload: keeps each posted event body and answers "T", the uploader's success. */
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
    }
}
