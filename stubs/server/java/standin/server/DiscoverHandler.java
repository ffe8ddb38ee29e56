// Part of the stand-in backend server (see StandInServer): the teenager-mode discover feed of the
// community API (CommunityApi.listTeenagerDiscover).
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** POST /v4.0.1/discover/teenager: the works marked for teenagers, newest first, paged by p/ps. */
final class DiscoverHandler implements Handler {

    private final Store store;

    DiscoverHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Routes routes) {
        routes.add("POST", "/v4.0.1/discover/teenager", request -> {
            int page = 1;
            int size = 10;
            String text = request.bodyText();
            if (text.trim().startsWith("{")) {
                JsonObject body = JsonParser.parseString(text).getAsJsonObject();
                if (body.has("p")) {
                    page = Math.max(1, body.get("p").getAsInt());
                }
                if (body.has("ps")) {
                    size = Math.max(1, body.get("ps").getAsInt());
                }
            } else {
                Map<String, String> form = Routes.parse(text);
                if (form.containsKey("p")) {
                    page = Math.max(1, Integer.parseInt(form.get("p")));
                }
                if (form.containsKey("ps")) {
                    size = Math.max(1, Integer.parseInt(form.get("ps")));
                }
            }
            List<Object> cards = new ArrayList<>();
            synchronized (store) {
                List<Map<String, Object>> all = new ArrayList<>(store.works.values());
                all.removeIf(w -> !Boolean.TRUE.equals(w.get("teenager")));
                all.sort((a, b) -> Long.compare((Long) b.get("createTime"), (Long) a.get("createTime")));
                int from = (page - 1) * size;
                for (int i = from; i < Math.min(all.size(), from + size); i++) {
                    cards.add(card(all.get(i)));
                }
                return Routes.Response.json(Envelope.list(cards, all.size() > from + size, all.size()));
            }
        });
    }

    private Map<String, Object> card(Map<String, Object> work) {
        Map<String, Object> creator = store.users.get(work.get("creatorId"));
        Map<String, Object> creatorObj = new LinkedHashMap<>();
        if (creator != null) {
            creatorObj.put("id", creator.get("id"));
            creatorObj.put("username", creator.get("username"));
            creatorObj.put("avatar", creator.get("avatar"));
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("id", work.get("id"));
        content.put("objectType", 3);
        content.put("title", work.get("title"));
        content.put("cover1x", work.get("cover"));
        content.put("cover3x", work.get("cover"));
        content.put("createTime", work.get("createTime"));
        content.put("creatorObj", creatorObj);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("objectType", 3);
        card.put("content", content);
        return card;
    }
}
