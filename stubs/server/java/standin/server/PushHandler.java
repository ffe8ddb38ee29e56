// Part of the stand-in backend server (see StandInServer): the push service's token registration
// (MTPushManager.requestRegisterToken: <push host>push/1/registration/tokens). The push service's
// broker list (GET /push) is the IM route service's (ImHandler), which answers in the same form.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A client of an app key gets a client id (header X-Client-Id) and a token (body "token") the
 * first time; a client that posts its known client id ("clientid") gets a new token for it. A
 * call without "Authorization: appkey <key>" answers 401.
 */
final class PushHandler implements Handler {

    private final Store store;

    PushHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Routes routes) {
        Routes.Endpoint tokens = request -> {
            String auth = request.headers.getOrDefault("authorization", "");
            if (!auth.startsWith("appkey ") || auth.length() == "appkey ".length()) {
                return new Routes.Response(401, "application/json", "{\"error\":\"no appkey\"}".getBytes(StandardCharsets.UTF_8));
            }
            String clientId = request.body.length == 0 ? null : PayHandler.form(request.bodyText()).get("clientid");
            String token;
            synchronized (store) {
                if (clientId == null || !store.pushTokens.containsKey(clientId)) {
                    clientId = "c" + store.nextId();
                }
                token = "t" + store.nextId();
                store.pushTokens.put(clientId, token);
            }
            Routes.Response response = Routes.Response.json("{\"token\":\"" + token + "\"}");
            response.headers.put("X-Client-Id", clientId);
            return response;
        };
        routes.add("GET", "/push/1/registration/tokens", tokens);
        routes.add("POST", "/push/1/registration/tokens", tokens);
    }
}
