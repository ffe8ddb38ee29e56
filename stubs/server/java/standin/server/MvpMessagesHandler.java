// Part of the stand-in backend server (see StandInServer): the MVP generation's messages host
// (data.api.MessageApi, /v2/messages/api/): the unread counts and the message lists of the
// notifications the server holds.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A list's msgType is the older API's type of the notifications it holds (as LegacyHandler's
 * table, and the push's types): 1 bulletins (module/messagesystem), 2 new followers, 8 likes, 9
 * notices (kind system). The signed-in
 * member (Authorization) reads the notifications of {@link Store#messages}, newest first; listing
 * leaves them unread.
 */
final class MvpMessagesHandler implements Handler {

    private static final Map<Integer, String> KINDS = new LinkedHashMap<>();
    private static final int PAGE_SIZE = 20;

    static {
        KINDS.put(1, "bulletin");
        KINDS.put(2, "follower");
        KINDS.put(8, "liked");
        KINDS.put(9, "system");
    }

    private final Store store;
    private final Accounts accounts;

    MvpMessagesHandler(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    @Override
    public void register(Routes routes) {
        // The unread counts (MessageApi.getAllMessages), flat, without an envelope.
        routes.add("GET", "/v2/messages/api/countmessages.do", request -> {
            if (accounts.session(request.headers.get("authorization")) == null) {
                return Routes.Response.json(failure());
            }
            synchronized (store) {
                Map<String, Object> counts = new LinkedHashMap<>();
                counts.put("code", 0);
                counts.put("msg", "");
                counts.put("pcount", unread("chat"));
                counts.put("new_recomment_count", unread("liked"));
                counts.put("new_friend_count", unread("follower"));
                counts.put("new_notice_count", unread("system"));
                counts.put("new_system_count", unread("bulletin"));
                counts.put("a3", unread("reviewed"));
                return Routes.Response.json(Envelope.GSON.toJson(counts));
            }
        });

        // One page (pageNo from 1) of the messages of msgType (MessageApi.getMessageList), in
        // {code,msg,messges}: each a member (the sender) and a msg.
        routes.add("GET", "/v2/messages/api/getMessages.do", request -> {
            if (accounts.session(request.headers.get("authorization")) == null) {
                return Routes.Response.json(failure());
            }
            int type = Integer.parseInt(request.query.getOrDefault("msgType", "0"));
            int pageNo = Integer.parseInt(request.query.getOrDefault("pageNo", "1"));
            String kind = KINDS.get(type);
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (store) {
                List<Map<String, Object>> records = new ArrayList<>(store.messages.values());
                for (int i = records.size() - 1; i >= 0; i--) {
                    if (records.get(i).get("kind").equals(kind)) {
                        rows.add(row(records.get(i), type));
                    }
                }
            }
            int from = Math.min(rows.size(), Math.max(0, (pageNo - 1) * PAGE_SIZE));
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("code", 0);
            page.put("msg", "");
            page.put("messges", rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
            return Routes.Response.json(Envelope.GSON.toJson(page));
        });
    }

    /** A notification as the list shows it: its sender from the users held, its text and object. */
    private Map<String, Object> row(Map<String, Object> m, int type) {
        Object from = m.containsKey("fromUserId") ? m.get("fromUserId") : m.get("userId");
        Map<String, Object> user = from == null ? null : store.users.get(((Number) from).intValue());
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("id", from == null ? 0 : from);
        member.put("username", user != null ? user.get("username") : m.get("username"));
        member.put("avatar", user != null ? user.get("avatar") : m.get("avatar"));
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("id", m.get("id"));
        msg.put("type", type);
        msg.put("title", m.containsKey("title") ? m.get("title") : m.containsKey("operateMsg") ? m.get("operateMsg") : m.get("content"));
        msg.put("content", m.get("content"));
        msg.put("objectId", m.getOrDefault("contentId", 0));
        msg.put("objectType", m.getOrDefault("contentType", 0));
        msg.put("memberFrom", member.get("id"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", m.get("id"));
        row.put("member", member);
        row.put("msg", msg);
        row.put("showTime", m.getOrDefault("dateTime", ""));
        return row;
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

    private static String failure() {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("code", 1001);
        o.put("msg", "请先登录");
        return Envelope.GSON.toJson(o);
    }
}
