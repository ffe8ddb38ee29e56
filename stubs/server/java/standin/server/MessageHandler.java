// Part of the stand-in backend server (see StandInServer): the messages area of the community API
// (CommunityApi: messages/index, interact-tips, the interaction/fans/bulletin/system lists,
// settings, clear-tips).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Notifications live in {@link Store#messages}: each record has a "kind" (liked, collected,
 * reviewed, follower, bulletin, system), a "read" flag and the fields of the bean its list shows.
 * Listing a kind marks its records read; the counts answer from the unread ones.
 */
final class MessageHandler implements Handler {

    static final String[] KINDS = {"liked", "collected", "reviewed", "follower", "bulletin", "system"};

    private final Store store;
    private final Accounts accounts;

    MessageHandler(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    @Override
    public void register(Routes routes) {
        routes.add("GET", "/v4.0.1/messages/index", request -> {
            synchronized (store) {
                Map<String, Object> index = new LinkedHashMap<>();
                int interact = unread("liked") + unread("collected") + unread("reviewed");
                index.put("bulletinCount", unread("bulletin"));
                index.put("bulletinContent", latestText("bulletin"));
                index.put("followerCount", unread("follower"));
                index.put("interactCount", interact);
                index.put("systemNotifyCount", unread("system"));
                index.put("total", interact + unread("follower") + unread("system") + unread("bulletin"));
                return Routes.Response.json(Envelope.ok(index));
            }
        });
        routes.add("GET", "/v4.0.1/messages/interact/interact-tips", request -> {
            synchronized (store) {
                Map<String, Object> tips = new LinkedHashMap<>();
                tips.put("likedCount", unread("liked"));
                tips.put("reviewedCount", unread("reviewed"));
                tips.put("collectedCount", unread("collected"));
                return Routes.Response.json(Envelope.ok(tips));
            }
        });
        list(routes, "/v4.0.1/messages/interact/liked", "liked");
        list(routes, "/v4.0.1/messages/interact/collected", "collected");
        list(routes, "/v4.0.1/messages/interact/reviewed", "reviewed");
        list(routes, "/v4.0.1/messages/follower-list", "follower");
        list(routes, "/v4.0.1/messages/bulletin", "bulletin");
        list(routes, "/v4.0.1/messages/system-notify", "system");
        routes.add("GET", "/v4.0.1/messages/clear-tips", request -> {
            synchronized (store) {
                for (Map<String, Object> m : store.messages.values()) {
                    m.put("read", true);
                }
            }
            return Routes.Response.json(Envelope.ok(null));
        });
        routes.add("GET", "/v4.0.1/messages/settings", request -> {
            synchronized (store) {
                return Routes.Response.json(Envelope.ok(new LinkedHashMap<>(store.messageSettings)));
            }
        });
        routes.add("POST", "/v4.0.1/messages/settings", request -> {
            JsonElement body;
            try {
                body = JsonParser.parseString(request.bodyText());
            } catch (RuntimeException e) {
                return Routes.Response.json(Envelope.failure("10001", "bad settings"));
            }
            if (!body.isJsonObject()) {
                return Routes.Response.json(Envelope.failure("10001", "bad settings"));
            }
            JsonObject changes = body.getAsJsonObject();
            synchronized (store) {
                for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                    if (!store.messageSettings.containsKey(e.getKey()) || !e.getValue().isJsonPrimitive()) {
                        return Routes.Response.json(Envelope.failure("10001", "unknown setting " + e.getKey()));
                    }
                }
                for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                    store.messageSettings.put(e.getKey(), e.getValue().getAsInt() == 0 ? 0 : 1);
                }
            }
            return Routes.Response.json(Envelope.ok(null));
        });
    }

    private void list(Routes routes, String path, String kind) {
        routes.add("GET", path, request -> {
            // The lists are the signed-in user's notifications.
            if (accounts.session(request.headers.get("authorization")) == null) {
                return Routes.Response.json(Envelope.failure("401", "not signed in"));
            }
            int page = parse(request.query.get("p"), 1);
            int size = parse(request.query.get("ps"), 20);
            synchronized (store) {
                List<Map<String, Object>> all = new ArrayList<>();
                List<Map<String, Object>> records = new ArrayList<>(store.messages.values());
                // newest first
                for (int i = records.size() - 1; i >= 0; i--) {
                    Map<String, Object> m = records.get(i);
                    if (kind.equals(m.get("kind"))) {
                        all.add(m);
                    }
                }
                int from = Math.max(0, (page - 1) * size);
                int to = Math.min(all.size(), from + size);
                List<Map<String, Object>> shown = new ArrayList<>();
                for (Map<String, Object> m : all.subList(Math.min(from, all.size()), to)) {
                    Map<String, Object> bean = new LinkedHashMap<>(m);
                    bean.remove("kind");
                    bean.remove("read");
                    shown.add(bean);
                    m.put("read", true);
                }
                return Routes.Response.json(Envelope.list(shown, to < all.size(), all.size()));
            }
        });
    }

    private int unread(String kind) {
        int n = 0;
        for (Map<String, Object> m : store.messages.values()) {
            if (kind.equals(m.get("kind")) && !Boolean.TRUE.equals(m.get("read"))) {
                n++;
            }
        }
        return n;
    }

    private String latestText(String kind) {
        String text = null;
        for (Map<String, Object> m : store.messages.values()) {
            if (kind.equals(m.get("kind")) && m.get("content") != null) {
                text = String.valueOf(m.get("content"));
            }
        }
        return text;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
