// Part of the stand-in backend server (see StandInServer): the push service's token registration
// (MTPushManager.requestRegisterToken: <push host>push/1/registration/tokens). The push service's
// broker list (GET /push) is the IM route service's (ImHandler), which answers in the same form.
// And the channel strategy (PushSyncTasks.requestStrategy: <push host><app id>/push/strategy/channel.json).
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A client of an app key gets a client id (header X-Client-Id) and a token (body "token") the
 * first time; a client that posts its known client id ("clientid") gets a new token for it. A
 * call without "Authorization: appkey <key>" answers 401.
 * The strategy names the channels the operators offer (Store.pushChannels) that the client has
 * ("client_channels"): the own channel (5) with another is combine mode on the other, else the
 * first; with none of them it answers code 0, and the app keeps no channel.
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
        routes.add("POST", "/{app}/push/strategy/channel.json", request -> {
            String has = PayHandler.form(request.bodyText()).getOrDefault("client_channels", "[]");
            List<Integer> offered = new ArrayList<>();
            synchronized (store) {
                for (int channel : store.pushChannels) {
                    if (has.matches(".*\\b" + channel + "\\b.*")) {
                        offered.add(channel);
                    }
                }
            }
            boolean combine = offered.size() > 1 && offered.contains(5);
            if (combine) {
                offered.remove(Integer.valueOf(5));
            }
            Map<String, Object> strategy = new LinkedHashMap<>();
            strategy.put("code", offered.isEmpty() ? 0 : 1);
            strategy.put("channels", offered.isEmpty() ? new int[0] : new int[]{offered.get(0)});
            strategy.put("combine", combine);
            strategy.put("host", store.webBase + "/");
            return Routes.Response.json(Envelope.GSON.toJson(strategy));
        });
        routes.add("GET", "/push/1/registration/tokens", tokens);
        routes.add("POST", "/push/1/registration/tokens", tokens);
    }
}
