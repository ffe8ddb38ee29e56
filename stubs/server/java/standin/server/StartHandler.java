// Part of the stand-in backend server (see StandInServer): the Mt API calls of the app's start
// (RetouchApi.getPushLogSwitch, read by MainActivity's FlagStatusRequest; RetouchApi.getDownloadToken,
// read after each login by SecretTokenRequest).
package standin.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** GET /v1/retouch/push_log_switch.json and GET /v1/retouch/download_token.json. */
final class StartHandler implements Handler {

    /** The push-kit log switch operators set; off until switched on. */
    volatile boolean pushLogSwitch;

    private final StandInServer server;

    StartHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void register(Routes routes) {
        routes.add("GET", "/v1/retouch/push_log_switch.json",
                request -> Routes.Response.json(Envelope.mtOk(pushLogSwitch)));
        routes.add("GET", "/v1/retouch/download_token.json", request -> {
            // a short-lived key pair for the media bucket this server serves
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("ak", UUID.randomUUID().toString().replace("-", ""));
            token.put("bucket_name", "community-media");
            token.put("expires", System.currentTimeMillis() / 1000 + 3600);
            token.put("security_token", UUID.randomUUID().toString());
            token.put("server", server.baseUrl());
            token.put("sk", UUID.randomUUID().toString().replace("-", ""));
            return Routes.Response.json(Envelope.mtOk(token));
        });
    }
}
