// Part of the stand-in backend server (see StandInServer): the common endpoints of the community
// API the start calls (app/net/api/OpenScreenApi, CommunityApi.fetchScheme).
package standin.server;

import java.util.HashMap;

/** GET /v4.0.1/common/open-screen and GET /v4.0.1/common/scheme. */
final class CommonHandler implements Handler {

    private final Store store;

    CommonHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("GET", "/v4.0.1/common/open-screen", request -> {
            // the newest entry the operators published; none yet means no splash image
            return Routes.Response.json(Envelope.ok(store.currentOpenScreen()));
        });
        routes.add("GET", "/v4.0.1/common/scheme", request -> {
            HashMap<String, HashMap<String, String>> copy;
            synchronized (store) {
                copy = new HashMap<>(store.routes);
            }
            return Routes.Response.json(Envelope.ok(copy));
        });
    }
}
