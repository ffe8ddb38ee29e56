// Part of the stand-in backend server (see StandInServer): the request-pool api
// (com.milera.community.api) that the older screens call, in its {statusCode,statusDesc,data}
// envelope with the parameters as JSON in the form field "key" (LegacyHandler.keyParams), answered
// from what the store holds: private messages between members (notifications of kind "chat" with
// fromUserId, toUserId and content), the bulletin and system notices, the message switches, the
// works (and searches of them), the comments on a work, the designers (members with works) and a
// member's collection folders and what is added to them (and the works in them), a member's QR code
// image of their profile address; and the passport's third-party bindings.
package standin.server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Older APIs of the chat, the notices from the community, the message settings, the works, the comments, the designers, the collection folders and their works, and a member's QR code. */
final class OlderScreensHandler implements Handler {

    /** The message switches of AppSetting and the store's message settings they stand for. */
    private static final String[][] SWITCHES = {{"message", "privateMessage"}, {"comment", "reviewed"}, {"zan", "liked"}, {"other", "other"}};

    private final Store store;
    private final Accounts accounts;

    OlderScreensHandler(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    @Override
    public void register(Routes routes) {
        // The conversation between the asking member (uid) and another (mid): the older messages
        // before lastMsgId (all when it is 0), or the newer ones after it; newest first, one page.
        routes.add("POST", "/client/v2.1/getHisConversation.do", request -> conversation(LegacyHandler.keyParams(request), true));
        routes.add("POST", "/client/v2.1/getNewConversation.do", request -> conversation(LegacyHandler.keyParams(request), false));

        // A message from uid to mid, kept as the recipient's notification of kind chat.
        routes.add("POST", "/client/v2.0/sendMsg.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("message", sendLetter(store, params.get("uid").getAsInt(), params.get("mid").getAsInt(), params.get("content").getAsString()));
            return Routes.Response.json(LegacyHandler.status(0, "", data));
        });

        // The notices from the community (ZcoolNoticesApi): the bulletins and system notices held, newest first.
        routes.add("POST", "/client/v2.0/getNoticeList.do", request -> {
            JsonObject page = LegacyHandler.keyParams(request).getAsJsonObject("page");
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                List<Map<String, Object>> records = new ArrayList<>(store.messages.values());
                for (int i = records.size() - 1; i >= 0; i--) {
                    Map<String, Object> m = records.get(i);
                    if ("bulletin".equals(m.get("kind")) || "system".equals(m.get("kind"))) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("title", m.containsKey("title") ? m.get("title") : "");
                        row.put("content", m.containsKey("content") ? m.get("content") : "");
                        row.put("createTime", time(m.get("createTime")));
                        row.put("type", "bulletin".equals(m.get("kind")) ? 1 : 9);
                        rows.add(row);
                        m.put("read", true);
                    }
                }
                return Routes.Response.json(LegacyHandler.status(0, "", LegacyHandler.page(rows, pageSize(page), pageNo(page))));
            }
        });

        // The message switches (AppSettingApi) and their changes (PushSetting*Api), 1 on, 0 off.
        routes.add("POST", "/client/v2.1/getAppSetting.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            synchronized (store) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("uid", params.has("uid") ? params.get("uid").getAsInt() : 0);
                for (String[] s : SWITCHES) {
                    data.put(s[0], store.messageSettings.getOrDefault(s[1], 1));
                }
                return Routes.Response.json(LegacyHandler.status(0, "", data));
            }
        });
        for (String[] s : SWITCHES) {
            String path = "/client/v2.1/set" + ("zan".equals(s[0]) ? "Zan" : Character.toUpperCase(s[0].charAt(0)) + s[0].substring(1)) + "Switch.do";
            routes.add("POST", path, request -> {
                JsonObject params = LegacyHandler.keyParams(request);
                synchronized (store) {
                    store.messageSettings.put(s[1], params.get(s[0]).getAsInt());
                }
                return Routes.Response.json(LegacyHandler.status(0, "", ""));
            });
        }

        // The comments on a work or an article (FeedCommentsApi), newest first, with the comment each one answers.
        routes.add("POST", "/client/v2.1/getDetailComments.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            int objectId = params.has("objectId") ? params.get("objectId").getAsInt() : 0;
            JsonObject page = params.getAsJsonObject("page");
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                List<Map<String, Object>> records = new ArrayList<>(store.comments.values());
                for (int i = records.size() - 1; i >= 0; i--) {
                    Map<String, Object> c = records.get(i);
                    if (!Integer.valueOf(objectId).equals(c.get("objectId"))) {
                        continue;
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    Map<String, Object> creator = store.users.get(c.get("creator"));
                    row.put("commentId", c.get("id"));
                    row.put("mid", c.get("creator"));
                    row.put("creatorName", creator == null ? "" : creator.get("username"));
                    row.put("face", creator == null ? "" : creator.get("avatar"));
                    row.put("content", c.get("content"));
                    row.put("createTime", time(c.get("createTime")));
                    Map<String, Object> original = store.comments.get(c.get("originalId"));
                    if (original != null) {
                        row.put("originalContent", original.get("content"));
                        row.put("originalCreator", name((Integer) original.get("creator")));
                    }
                    rows.add(row);
                }
                return Routes.Response.json(LegacyHandler.status(0, "", LegacyHandler.page(rows, pageSize(page), pageNo(page))));
            }
        });

        // The designers (DesignersApi): the members who published works, those whose name holds the
        // keyword qw when one is given, each with up to four works and whether uid follows them.
        routes.add("POST", "/client/v2.1/designers.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            int uid = params.has("uid") ? params.get("uid").getAsInt() : 0;
            String keyword = params.has("qw") ? params.get("qw").getAsString() : "";
            JsonObject page = params.getAsJsonObject("page");
            synchronized (store) {
                Map<Object, List<Map<String, Object>>> products = new LinkedHashMap<>();
                for (Map<String, Object> w : store.works.values()) {
                    Map<String, Object> product = new LinkedHashMap<>();
                    product.put("productId", w.get("id"));
                    product.put("cover", w.get("cover"));
                    products.computeIfAbsent(w.get("creatorId"), k -> new ArrayList<>()).add(product);
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map.Entry<Object, List<Map<String, Object>>> e : products.entrySet()) {
                    Map<String, Object> user = store.users.get(e.getKey());
                    if (user == null || !String.valueOf(user.get("username")).contains(keyword)) {
                        continue;
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", e.getKey());
                    row.put("name", user.get("username"));
                    row.put("face", user.get("avatar"));
                    row.put("product_count", e.getValue().size());
                    row.put("productList", e.getValue().subList(0, Math.min(4, e.getValue().size())));
                    row.put("guanzhu", store.follows.getOrDefault(uid, new ArrayList<>()).contains(e.getKey()));
                    rows.add(row);
                }
                return Routes.Response.json(LegacyHandler.status(0, "", LegacyHandler.page(rows, pageSize(page), pageNo(page))));
            }
        });

        // A work or article added to one of the asking member's folders (MarkAddApi); the result names the folder.
        routes.add("POST", "/client/v2.1/addToFav.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            int uid = params.has("uid") ? params.get("uid").getAsInt() : 0;
            synchronized (store) {
                Map<String, Object> folder = store.collections.get(params.get("folderId").getAsInt());
                if (folder == null || !Integer.valueOf(uid).equals(folder.get("creatorId"))) {
                    return Routes.Response.json(LegacyHandler.status(1, "no such folder of yours", null));
                }
                @SuppressWarnings("unchecked")
                List<Integer> items = (List<Integer>) folder.computeIfAbsent("items", k -> new ArrayList<Integer>());
                if (!items.contains(params.get("objectId").getAsInt())) {
                    items.add(params.get("objectId").getAsInt());
                }
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("result", folder.get("title"));
                return Routes.Response.json(LegacyHandler.status(0, "", result));
            }
        });

        // The works (WorksApi), newest first, those whose title holds the keyword qw when one is
        // given (a search, kept with the searches made), with their creators and comment counts.
        routes.add("POST", "/client/v2.1/works.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            String keyword = params.has("qw") ? params.get("qw").getAsString() : "";
            JsonObject page = params.getAsJsonObject("page");
            synchronized (store) {
                if (!keyword.trim().isEmpty()) {
                    store.searches.add(new Object[]{params.has("uid") ? params.get("uid").getAsInt() : null, keyword.trim()});
                }
                List<Map<String, Object>> rows = new ArrayList<>();
                List<Map<String, Object>> works = new ArrayList<>(store.works.values());
                for (int i = works.size() - 1; i >= 0; i--) {
                    Map<String, Object> w = works.get(i);
                    if (!String.valueOf(w.get("title")).contains(keyword)) {
                        continue;
                    }
                    rows.add(workRow(w));
                }
                return Routes.Response.json(LegacyHandler.status(0, "", LegacyHandler.page(rows, pageSize(page), pageNo(page))));
            }
        });

        // The works in a member's (uid) collection folder (MarksApi), in the order they were
        // added; folderId 0 stands for all of the member's folders.
        routes.add("POST", "/client/v2.1/myFavorite.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            int uid = params.has("uid") ? params.get("uid").getAsInt() : 0;
            int folderId = params.has("folderId") ? params.get("folderId").getAsInt() : 0;
            JsonObject page = params.getAsJsonObject("page");
            synchronized (store) {
                List<Map<String, Object>> rows = new ArrayList<>();
                List<Object> seen = new ArrayList<>();
                for (Map<String, Object> folder : store.collections.values()) {
                    if (!Integer.valueOf(uid).equals(folder.get("creatorId")) || folderId != 0 && !Integer.valueOf(folderId).equals(folder.get("id"))) {
                        continue;
                    }
                    @SuppressWarnings("unchecked")
                    List<Integer> items = (List<Integer>) folder.getOrDefault("items", new ArrayList<Integer>());
                    for (Integer item : items) {
                        Map<String, Object> w = store.works.get(item);
                        if (w != null && !seen.contains(item)) {
                            seen.add(item);
                            rows.add(workRow(w));
                        }
                    }
                }
                return Routes.Response.json(LegacyHandler.status(0, "", LegacyHandler.page(rows, pageSize(page), pageNo(page))));
            }
        });

        // The address of a member's (uid) QR code image (QrcodeApi), and the image itself: a PNG
        // that ZXing draws of the member's profile address, the form the app's scanner reads back.
        routes.add("POST", "/client/v2.0/qrcode.do", request -> {
            int uid = LegacyHandler.keyParams(request).get("uid").getAsInt();
            synchronized (store) {
                if (!store.users.containsKey(uid)) {
                    return Routes.Response.json(LegacyHandler.status(1, "no such member", null));
                }
            }
            return Routes.Response.json(LegacyHandler.status(0, "", store.webBase + "/client/v2.0/qrcode/" + uid));
        });
        routes.add("GET", "/client/v2.0/qrcode/{uid}", request -> {
            try {
                BitMatrix matrix = new QRCodeWriter().encode(profileAddress(Integer.parseInt(request.pathParams.get("uid"))), BarcodeFormat.QR_CODE, 240, 240);
                BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < matrix.getHeight(); y++) {
                    for (int x = 0; x < matrix.getWidth(); x++) {
                        image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return new Routes.Response(200, "image/png", png.toByteArray());
            } catch (WriterException e) {
                throw new IOException(e);
            }
        });

        // The passport's bindings of a member (UserRegisterStatusApi, bare JSON): the sites of the
        // third-party accounts that sign in as them (Weibo 2, QQ 3, WeChat 6), ';'-separated, -1 for none.
        routes.add("POST", "/get_user_reg_jsonp.do", request -> {
            Map<String, String> params = new LinkedHashMap<>(Routes.parse(request.bodyText()));
            params.putAll(request.query);
            JsonObject key = LegacyHandler.keyParams(request);
            if (key.has("userId")) {
                params.put("userId", key.get("userId").getAsString());
            }
            Integer uid = params.containsKey("userId") ? Integer.valueOf(params.get("userId")) : null;
            List<String> sites = new ArrayList<>();
            synchronized (accounts) {
                for (String site : new String[]{"2", "3", "6"}) {
                    if (bound(uid, site)) {
                        sites.add(site);
                    }
                }
            }
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("result", uid != null);
            status.put("thirdSiteId", sites.isEmpty() ? "-1" : String.join(";", sites));
            status.put("msg", "success");
            return Routes.Response.json(Envelope.GSON.toJson(status));
        });

        // A member's collection folders (MarkFoldersApi), oldest first.
        routes.add("POST", "/client/v2.0/myFavoriteFolder.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            int uid = params.has("uid") ? params.get("uid").getAsInt() : 0;
            synchronized (store) {
                List<Map<String, Object>> folders = new ArrayList<>();
                for (Map<String, Object> c : store.collections.values()) {
                    if (Integer.valueOf(uid).equals(c.get("creatorId"))) {
                        Map<String, Object> folder = new LinkedHashMap<>();
                        folder.put("id", c.get("id"));
                        folder.put("name", c.get("title"));
                        folder.put("creator", uid);
                        folders.add(folder);
                    }
                }
                return Routes.Response.json(LegacyHandler.status(0, "", folders));
            }
        });
    }

    private Routes.Response conversation(JsonObject params, boolean history) {
        int uid = params.has("uid") ? params.get("uid").getAsInt() : 0;
        int mid = params.has("mid") ? params.get("mid").getAsInt() : 0;
        int last = params.has("lastMsgId") ? params.get("lastMsgId").getAsInt() : 0;
        JsonObject page = params.getAsJsonObject("page");
        return Routes.Response.json(LegacyHandler.status(0, "", LegacyHandler.page(letters(store, uid, mid, last, history), pageSize(page), 1)));
    }

    /**
     * A letter from member from to member to (this api's and the MVP one's sendMsg.do), kept as the
     * recipient's notification of kind chat; returns it as a ChatMessage.
     */
    static Map<String, Object> sendLetter(Store store, int from, int to, String content) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("fromUserId", from);
        fields.put("toUserId", to);
        fields.put("content", content);
        fields.put("createTime", System.currentTimeMillis());
        synchronized (store) {
            Map<String, Object> sender = store.users.get(from);
            fields.put("username", sender == null ? "" : sender.get("username"));
            return chatMessage(store, store.messages.get(store.addNotification("chat", fields)));
        }
    }

    /**
     * The letters between members uid and mid as ChatMessages, newest first: those before last
     * (all when it is 0), or after it; those sent to uid are read now.
     */
    static List<Map<String, Object>> letters(Store store, int uid, int mid, int last, boolean history) {
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Map<String, Object>> records = new ArrayList<>(store.messages.values());
            for (int i = records.size() - 1; i >= 0; i--) {
                Map<String, Object> m = records.get(i);
                if (!"chat".equals(m.get("kind"))) {
                    continue;
                }
                Object from = m.get("fromUserId");
                Object to = m.get("toUserId");
                boolean between = Integer.valueOf(uid).equals(from) && Integer.valueOf(mid).equals(to)
                        || Integer.valueOf(mid).equals(from) && Integer.valueOf(uid).equals(to);
                int id = (Integer) m.get("id");
                if (between && (history ? last <= 0 || id < last : id > last)) {
                    rows.add(chatMessage(store, m));
                    if (Integer.valueOf(uid).equals(to)) {
                        m.put("read", true);
                    }
                }
            }
            return rows;
        }
    }

    /** A chat notification as the older api's ChatMessage (the MVP api's NetUserMessage too). */
    private static Map<String, Object> chatMessage(Store store, Map<String, Object> m) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", m.get("id"));
        message.put("memberFrom", m.get("fromUserId"));
        message.put("memberTo", m.get("toUserId"));
        message.put("content", m.get("content"));
        message.put("createTime", time(m.get("createTime")));
        Map<String, Object> from = store.users.get(m.get("fromUserId"));
        Map<String, Object> to = store.users.get(m.get("toUserId"));
        message.put("memberFromFace", from == null ? "" : from.get("avatar"));
        message.put("memberToFace", to == null ? "" : to.get("avatar"));
        return message;
    }

    /** A member's profile address, as the app's scanner (ui.Utils.getUserIdFromUrl) reads it. */
    static String profileAddress(int uid) {
        return "https://www.milera.com.cn/u/" + uid;
    }

    /** A stored work as the older api's Feed row, with its creator and comment count. */
    private Map<String, Object> workRow(Map<String, Object> w) {
        int comments = 0;
        for (Map<String, Object> c : store.comments.values()) {
            if (w.get("id").equals(c.get("objectId"))) {
                comments++;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("objectId", w.get("id"));
        row.put("obj_title", w.get("title"));
        row.put("cover", w.get("cover"));
        row.put("coverImgUrl", w.get("cover"));
        row.put("creatorId", w.get("creatorId"));
        row.put("creatorName", name((Integer) w.get("creatorId")));
        row.put("mem_name", name((Integer) w.get("creatorId")));
        row.put("comment_count", comments);
        row.put("create_timeStr", time(w.get("createTime")));
        return row;
    }

    private boolean bound(Integer uid, String site) {
        for (Map.Entry<String, Integer> e : accounts.byThirdId.entrySet()) {
            if (e.getKey().startsWith(site + ":") && e.getValue().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    private Object name(int id) {
        Map<String, Object> user = store.users.get(id);
        return user == null ? "" : user.get("username");
    }

    /** The older api's time form, yyyy-MM-dd HH:mm:ss, of a stored millisecond time (now when none). */
    private static String time(Object millis) {
        long t = millis instanceof Number ? ((Number) millis).longValue() : System.currentTimeMillis();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    private static int pageSize(JsonObject page) {
        return page != null && page.has("pageSize") ? page.get("pageSize").getAsInt() : 10;
    }

    private static int pageNo(JsonObject page) {
        return page != null && page.has("pageNo") ? page.get("pageNo").getAsInt() : 1;
    }
}
