// Part of the stand-in backend server (see StandInServer): the MVP generation's profile editors
// (com.milera.community.module.ext.editor.session, data.api.ApiInterface's my/setting/* saves),
// kept on the signed-in member so that MvpHandler's profiles answer them, and the moments of the
// member and those they follow (my/zcircle/getMyCircle).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the signed-in member saves in the MVP profile editors, and the moments they follow. */
final class MvpSettingsHandler implements Handler {

    /** The JSON keys of my/setting/basic(/v3) and the member fields (NetUserProfile.MemberBean) they set. */
    private static final String[][] BASIC_FIELDS = {
            {"sex", "gender"}, {"profession", "profession"}, {"signature", "signature"},
            {"description", "descript"}, {"city", "nowCity"}, {"province", "nowProvince"},
            {"homeCity", "homeCity"}, {"homeProvince", "homeProvince"},
    };

    private final Store store;
    private final Accounts accounts;
    private final LifeHandler life;

    MvpSettingsHandler(Store store, Accounts accounts, LifeHandler life) {
        this.store = store;
        this.accounts = accounts;
        this.life = life;
    }

    /** An editor's save: what it changes on the member's record, holding the store; a failure's message, else null. */
    private interface Save {
        String apply(Map<String, Object> user, Routes.Request request) throws java.io.IOException;
    }

    @Override
    public void register(Routes routes) {
        // The basic fields (Api.sessionUpdateSex, Profession, Signature, Description, City,
        // HomeCity, Industry, Addr): a JSON body with the fields that change.
        Save basic = (user, request) -> {
            JsonObject body = Envelope.GSON.fromJson(request.bodyText(), JsonObject.class);
            for (String[] field : BASIC_FIELDS) {
                JsonElement value = body.get(field[0]);
                if (value != null && !value.isJsonNull()) {
                    user.put(field[1], value.getAsJsonPrimitive().isNumber() ? (Object) value.getAsInt() : value.getAsString());
                }
            }
            if (body.has("address")) {
                user.put("address", body.get("address").getAsString());
            }
            if (body.has("industry")) {
                List<Integer> industries = new ArrayList<>();
                for (JsonElement id : body.getAsJsonArray("industry")) {
                    industries.add(id.getAsInt());
                }
                user.put("industry", industries);
            }
            return null;
        };
        save(routes, "basic", basic);
        save(routes, "basic/v3", basic);

        // The school (Api.sessionUpdateSchool): one the schools' dictionary holds, 0 for none.
        save(routes, "edu", (user, request) -> {
            int id = Envelope.GSON.fromJson(request.bodyText(), JsonObject.class).get("school").getAsInt();
            if (id == 0) {
                user.remove("school");
                user.remove("schoolName");
                return null;
            }
            Map<String, Object> school = find(store.schools, id);
            if (school == null) {
                return "该学校不存在";
            }
            user.put("school", id);
            user.put("schoolName", school.get("name"));
            return null;
        });

        // The member's gear (Api.sessionAddDevice, sessionDeleteDevice): devices the dictionary holds.
        save(routes, "addDevice", (user, request) -> {
            int id = Integer.parseInt(Routes.parse(request.bodyText()).getOrDefault("deviceId", "0"));
            if (find(store.devices, id) == null) {
                return "该设备不存在";
            }
            List<Integer> devices = list(user, "devices");
            if (!devices.contains(id)) {
                devices.add(id);
            }
            return null;
        });
        save(routes, "delDevice", (user, request) -> {
            list(user, "devices").remove(Integer.valueOf(Routes.parse(request.bodyText()).getOrDefault("deviceId", "0")));
            return null;
        });

        // The member's tags (Api.sessionAddTag, sessionDeleteTag).
        save(routes, "addTag", (user, request) -> {
            String tag = Routes.parse(request.bodyText()).getOrDefault("tag", "").trim();
            if (tag.isEmpty()) {
                return "标签不能为空";
            }
            List<String> tags = list(user, "tagArray");
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
            return null;
        });
        save(routes, "delTag", (user, request) -> {
            list(user, "tagArray").remove(Routes.parse(request.bodyText()).getOrDefault("tag", ""));
            return null;
        });

        // The uploaded avatar's path and name (Api.sessionUpdateAvatar, in the query).
        save(routes, "avatar", (user, request) -> {
            user.put("facePath", request.query.get("path"));
            user.put("faceName", request.query.get("name"));
            return null;
        });

        // Contacts (Api.sessionUpdateWeixin, sessionUpdateQQ): privacy 4 is "only me".
        save(routes, "contactWeChat", (user, request) -> contact(user, request, "wechat"));
        save(routes, "contactQQ", (user, request) -> contact(user, request, "qq"));

        // One of the member's links (Api.sessionUpdateLink): an empty value drops it.
        save(routes, "link", (user, request) -> {
            Map<String, String> form = Routes.parse(request.bodyText());
            Map<String, String> links = map(user, "linkMap");
            String value = form.getOrDefault("value", "");
            if (value.isEmpty()) {
                links.remove(form.get("key"));
            } else {
                links.put(form.get("key"), value);
            }
            return null;
        });

        // The home page pictures (Api.sessionUpdateHomePicture): a JSON list of {id,path,name,url}.
        save(routes, "authHomePicture", (user, request) -> {
            List<Map<String, Object>> pictures = new ArrayList<>();
            for (JsonElement e : Envelope.GSON.fromJson(request.bodyText(), JsonArray.class)) {
                JsonObject image = e.getAsJsonObject();
                Map<String, Object> picture = new LinkedHashMap<>();
                picture.put("id", image.has("id") ? image.get("id").getAsInt() : 0);
                picture.put("memberId", user.get("id"));
                picture.put("name", text(image, "name"));
                picture.put("path", text(image, "path"));
                picture.put("imageUrl", text(image, "url"));
                picture.put("imageUrl1x", text(image, "url"));
                picture.put("sort", pictures.size());
                pictures.add(picture);
            }
            user.put("homePictures", pictures);
            return null;
        });

        // The life screen's follow tab (Api.getMyLifeList, LifeFollowViewProxy): the moments of the
        // signed-in member and of those they follow, newest first, as getMyCircleAll pages them.
        routes.add("GET", "/v2/api/my/zcircle/getMyCircle", request -> {
            Accounts.Session session = accounts.session(request.headers.get("authorization"));
            if (session == null) {
                return Routes.Response.json(MvpHandler.fail(1001, "请先登录"));
            }
            List<Map<String, Object>> all = life.momentsOf(0);
            List<Map<String, Object>> moments = new ArrayList<>();
            synchronized (store) {
                List<Integer> followed = store.follows.getOrDefault(session.uid, new ArrayList<>());
                for (Map<String, Object> moment : all) {
                    Object creator = moment.get("creator");
                    if (creator.equals(session.uid) || followed.contains(creator)) {
                        moments.add(moment);
                    }
                }
            }
            return Routes.Response.json(LegacyHandler.ok(MvpHandler.page(MvpHandler.circleRows(moments), request)));
        });
    }

    /** Registers POST my/setting/{name}: the save on the signed-in member, {code,msg} in the API's form. */
    private void save(Routes routes, String name, Save save) {
        routes.add("POST", "/v2/api/my/setting/" + name, request -> {
            if (store.settingsOutOfService) {
                return new Routes.Response(503, "application/json", "{\"code\":503}".getBytes(StandardCharsets.UTF_8));
            }
            Accounts.Session session = accounts.session(request.headers.get("authorization"));
            if (session == null) {
                return Routes.Response.json(MvpHandler.fail(1001, "请先登录"));
            }
            synchronized (store) {
                Map<String, Object> user = store.users.get(session.uid);
                String failure = user == null ? "该用户不存在" : save.apply(user, request);
                return Routes.Response.json(failure == null ? LegacyHandler.ok(null) : MvpHandler.fail(1002, failure));
            }
        });
    }

    private static String contact(Map<String, Object> user, Routes.Request request, String field) throws java.io.IOException {
        Map<String, String> form = Routes.parse(request.bodyText());
        user.put(field, form.getOrDefault(field, ""));
        user.put(field + "Privacy", "1".equals(form.get("onlyMine")) ? 4 : 0);
        return null;
    }

    /**
     * The saved fields of member user in the profile's form (NetUserProfile): onto its member,
     * and the links onto the profile itself. Holding the store.
     */
    static void putSettings(Store store, HomeHandler home, Map<String, Object> user, Map<String, Object> member, Map<String, Object> profile) {
        for (String field : new String[]{"gender", "profession", "signature", "descript", "nowCity", "nowProvince",
                "homeCity", "homeProvince", "school", "schoolName", "tagArray", "wechat", "wechatPrivacy",
                "qq", "qqPrivacy", "facePath", "faceName"}) {
            if (user.containsKey(field)) {
                member.put(field, user.get(field));
            }
        }
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Object id : list(user, "devices")) {
            devices.add(find(store.devices, (Integer) id));
        }
        member.put("devicesList", devices);
        List<Map<String, Object>> industries = new ArrayList<>();
        for (Object id : list(user, "industry")) {
            Map<String, Object> industry = new LinkedHashMap<>();
            industry.put("id", id);
            for (Map<String, Object> category : home.categories()) {
                if (id.equals(category.get("id"))) {
                    industry.put("name", category.get("name"));
                }
            }
            industries.add(industry);
        }
        member.put("industry", industries);
        Map<String, Object> mc = new LinkedHashMap<>();
        mc.put("address", user.get("address"));
        mc.put("mchpList", user.getOrDefault("homePictures", new ArrayList<>()));
        member.put("mc", mc);
        profile.put("linkMap", map(user, "linkMap"));
    }

    private static Map<String, Object> find(List<Map<String, Object>> records, int id) {
        for (Map<String, Object> record : records) {
            if (Integer.valueOf(id).equals(record.get("id"))) {
                return record;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Map<String, Object> user, String field) {
        return (List<T>) user.computeIfAbsent(field, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> map(Map<String, Object> user, String field) {
        return (Map<String, String>) user.computeIfAbsent(field, k -> new LinkedHashMap<>());
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
