// Part of the stand-in backend server (see StandInServer): the IM route service the IM client
// asks for its MQTT broker addresses (AddressCache: GET <serverHost>/push).
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The broker addresses ("host:port") the IM clients connect to, in the order the server hands
 * them out. Tests and the start command add the broker they started (Debian's mosquitto).
 */
public final class ImHandler implements Handler {

    private final List<String> brokers = Collections.synchronizedList(new ArrayList<>());

    /** Adds a broker at the end of the list the route service answers with. */
    public void addBroker(String address) {
        brokers.add(address);
    }

    public void clear() {
        brokers.clear();
    }

    @Override
    public void register(Routes routes) {
        routes.add("GET", "/push", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (brokers) {
                data.put("push", new ArrayList<>(brokers));
            }
            return Routes.Response.json(Envelope.ok(data));
        });
    }
}
