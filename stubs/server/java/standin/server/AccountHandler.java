// Part of the stand-in backend server (see StandInServer): the passport endpoints of the account
// area (app/account/api/AccountApiService): SMS codes, SMS/password/one-click/third-party login, phone binding,
// the signed-in user's info and real-name check, completing the profile after the first login, QR login on the web, and logout.
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Passport calls post "key" (the client's parameters as JSON, URL-safe Base64, see
 * app.account.login.LoginModel#encrypt) and answer JSONP ("null(...)") with the fields of
 * app.account.api.ApiResult. /v4.0.1/user/info and /v4.0.1/logout take the app token in the
 * "authorization" header; a refused session answers errorCode "token expired".
 */
final class AccountHandler implements Handler {

    static final String SESSION_REFUSED = "token expired";

    static final java.util.List<Map<String, Object>> CITIES = java.util.Arrays.asList(
            entry(1, "浙江", entry(101, "杭州"), entry(102, "宁波")),
            entry(2, "北京", entry(201, "北京")),
            entry(3, "广东", entry(301, "广州"), entry(302, "深圳")));
    static final java.util.List<Map<String, Object>> PROFESSIONS = java.util.Arrays.asList(
            entry(10, "设计", entry(1001, "平面设计师"), entry(1002, "插画师"), entry(1003, "UI设计师")),
            entry(20, "摄影", entry(2001, "摄影师")),
            entry(30, "学生", entry(3001, "设计专业学生")));

    @SafeVarargs
    private static Map<String, Object> entry(int id, String name, Map<String, Object>... children) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("children", java.util.Arrays.asList(children));
        return m;
    }

    private final Store store;
    private final Accounts accounts;

    AccountHandler(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    @Override
    public void register(Routes routes) {
        routes.add("POST", "/phoneSendcodeNew.do", request -> {
            Map<String, String> p = params(request);
            String phone = p.get("phone");
            if (phone == null || !phone.matches("\\d{5,15}")) {
                return jsonp(failure("20001", "手机号格式不正确"));
            }
            accounts.issueCode(phone);
            return jsonp(success());
        });
        routes.add("POST", "/login_jsonp_phonecode.do", request -> {
            Map<String, String> p = params(request);
            String phone = p.get("phonenum");
            String refused = phone == null ? "请输入手机号" : accounts.useCode(phone, p.get("code"));
            if (refused != null) {
                return jsonp(failure("20002", refused));
            }
            Integer uid = accounts.uidOfPhone(phone);
            boolean created = uid == null;
            if (created) {
                uid = accounts.newUser("user" + phone.substring(Math.max(0, phone.length() - 4)));
                accounts.bindPhone(uid, "+86", phone);
                markNew(uid);
            }
            JsonObject o = signIn(uid);
            o.addProperty("code", created ? "ACCOUNT.PHONE.LOGIN.REG" : "");
            return jsonp(o);
        });
        routes.add("POST", "/login_jsonp_active.do", request -> {
            if (OlderPassportHandler.isOlder(request)) {
                return new OlderPassportHandler(store, accounts).login(request);
            }
            Map<String, String> p = params(request);
            Integer uid = accounts.uidOfPhone(p.getOrDefault("username", ""));
            if (uid == null || !accounts.passwordMatches(uid, p.get("password"))) {
                return jsonp(failure("20003", "账号或密码错误"));
            }
            return jsonp(signIn(uid));
        });
        routes.add("POST", "/app/getAppLogin.do", request -> {
            // One-click login: the carrier token (authToken) stands for the SIM's number.
            Map<String, String> p = params(request);
            String phone = accounts.useCarrierToken(p.get("authToken"));
            if (phone == null || p.getOrDefault("gyuid", "").isEmpty()) {
                return jsonp(failure("20006", "一键登录失败，请使用其他方式登录"));
            }
            Integer uid = accounts.uidOfPhone(phone);
            boolean created = uid == null;
            if (created) {
                uid = accounts.newUser("user" + phone.substring(Math.max(0, phone.length() - 4)));
                accounts.bindPhone(uid, "+86", phone);
                markNew(uid);
            }
            return jsonp(signIn(uid));
        });
        routes.add("POST", "/thirdLogin_api.do", request -> {
            Map<String, String> p = params(request);
            String thirdId = p.get("thirdId");
            String site = p.getOrDefault("siteId", "");
            if (thirdId == null || thirdId.isEmpty()) {
                return jsonp(failure("20004", "授权失败"));
            }
            Integer uid = accounts.uidOfThirdId(site, thirdId);
            if (uid == null) {
                uid = accounts.newUser("user" + thirdId.substring(0, Math.min(6, thirdId.length())));
                accounts.bindThirdId(uid, site, thirdId);
                markNew(uid);
            }
            return jsonp(signIn(uid));
        });
        // WeChat's code exchange (sns/oauth2/access_token), a stand-in for WeChat's sign-in
        // service: a code it issued (Accounts.wechatCode) gives the user's union id, once.
        routes.add("GET", "/sns/oauth2/access_token", request -> {
            String unionId = accounts.useWechatCode(request.query.get("code"));
            JsonObject o = new JsonObject();
            if (unionId == null) {
                o.addProperty("errcode", 40029);
                o.addProperty("errmsg", "invalid code");
            } else {
                o.addProperty("access_token", "wx-" + request.query.get("code"));
                o.addProperty("expires_in", 7200);
                o.addProperty("openid", "o-" + unionId);
                o.addProperty("unionid", unionId);
            }
            return Routes.Response.json(o.toString());
        });
        routes.add("POST", "/app/update_phonenum.do", request -> {
            Accounts.Session session = accounts.session(header(request, "authorization"));
            if (session == null) {
                return jsonp(failure(SESSION_REFUSED, "登录已失效"));
            }
            Map<String, String> p = params(request);
            // The client sends the phone as "phoneNum" and the SMS code as "phoneCode".
            String phone = p.get("phoneNum");
            String refused = phone == null ? "请输入手机号" : accounts.useCode(phone, p.get("phoneCode"));
            if (refused != null) {
                return jsonp(failure("20002", refused));
            }
            Integer holder = accounts.uidOfPhone(phone);
            if (holder != null && holder != session.uid) {
                return jsonp(failure("20005", "该手机号已绑定其他账号"));
            }
            accounts.bindPhone(session.uid, p.getOrDefault("countryCode", "+86"), phone);
            return jsonp(success());
        });
        routes.add("POST", "/app/checkOldphone.do", request -> {
            Accounts.Session session = accounts.session(header(request, "authorization"));
            if (session == null) {
                return jsonp(failure(SESSION_REFUSED, "登录已失效"));
            }
            // The verify screen sends the old phone the user typed as "param".
            String phone = accounts.phoneOf(session.uid);
            String refused = phone == null ? "未绑定手机号" : phone.equals(params(request).get("param")) ? null : "手机号不正确";
            return jsonp(refused == null ? success() : failure("20002", refused));
        });
        routes.add("GET", "/v4.0.1/user/info", request -> {
            Accounts.Session session = accounts.session(header(request, "authorization"));
            if (session == null) {
                return Routes.Response.json(Envelope.failure(SESSION_REFUSED, "登录已失效"));
            }
            return Routes.Response.json(Envelope.ok(userInfo(session.uid)));
        });
        // The signed-in user's real-name check (RetouchApi checkRealName): true once the user's
        // identity is held as completed ("realName"); identity is completed on the account
        // vendor's own page (AccountSdk.openIdentityEdit), which this server does not serve.
        routes.add("GET", "/v1/user/is_auth.json", request -> {
            Accounts.Session session = accounts.meituSession(header(request, "authorization"));
            if (session == null) {
                JsonObject refused = new JsonObject();
                refused.addProperty("error_code", 10110);
                refused.addProperty("msg", "登录已失效");
                return Routes.Response.json(refused.toString());
            }
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (store) {
                data.put("result", Boolean.TRUE.equals(store.users.get(session.uid).get("realName")));
            }
            return Routes.Response.json(Envelope.mtOk(data));
        });
        // The dictionaries of the onboarding pickers (EssentialInfoFragment): cities by province,
        // professions by field; a pick sends the leaf's id.
        routes.add("GET", "/v4.0.1/dic/city", request -> Routes.Response.json(
                Envelope.list(CITIES, false, CITIES.size())));
        routes.add("GET", "/v4.0.1/dic/profession/list", request -> Routes.Response.json(
                Envelope.list(PROFESSIONS, false, PROFESSIONS.size())));
        routes.add("POST", "/v4.0.1/register", request -> {
            Accounts.Session session = accounts.session(header(request, "authorization"));
            if (session == null) {
                return Routes.Response.json(Envelope.failure(SESSION_REFUSED, "登录已失效"));
            }
            Map<String, Object> profile = Envelope.GSON.fromJson(request.bodyText(),
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            synchronized (store) {
                Map<String, Object> user = store.users.get(session.uid);
                if (profile != null) {
                    // The onboarding form's fields (FaceInfoRequest): name, avatar, gender, city, profession.
                    putIfGiven(user, "username", profile.get("faceName"));
                    putIfGiven(user, "avatar", profile.get("facePath"));
                    putIfGiven(user, "gender", profile.get("gender"));
                    putIfGiven(user, "city", profile.get("nowcity"));
                    putIfGiven(user, "profession", profile.get("profession"));
                }
                user.put("register", false);
            }
            return Routes.Response.json(Envelope.ok(null));
        });
        routes.add("POST", "/v4.0.1/get-passport-data", request -> {
            // QR login on the web (ScanLoginRequest): the app confirms the page's key for its user.
            // The data is a JSON string with result and msg.
            Accounts.Session session = accounts.session(header(request, "authorization"));
            if (session == null) {
                return Routes.Response.json(Envelope.failure(SESSION_REFUSED, "登录已失效"));
            }
            Map<String, Object> body = Envelope.GSON.fromJson(request.bodyText(),
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            Object key = body == null ? null : body.get("key");
            JsonObject answer = new JsonObject();
            boolean confirmed = key != null && accounts.confirmWebLogin(key.toString(), session.uid);
            answer.addProperty("result", confirmed);
            answer.addProperty("msg", confirmed ? "" : "二维码已失效，请刷新网页后重新扫码");
            return Routes.Response.json(Envelope.ok(answer.toString()));
        });
        routes.add("GET", "/v4.0.1/logout", request -> {
            accounts.closeSession(header(request, "authorization"));
            return Routes.Response.json(Envelope.ok(null));
        });
    }

    private static void putIfGiven(Map<String, Object> user, String key, Object value) {
        if (value != null && !"".equals(value)) {
            user.put(key, value);
        }
    }

    private void markNew(int uid) {
        synchronized (store) {
            store.users.get(uid).put("register", true);
        }
    }

    /** The signed-in user as app's account.model.UserInfo reads it. */
    private Map<String, Object> userInfo(int uid) {
        Map<String, Object> info = new LinkedHashMap<>();
        synchronized (store) {
            Map<String, Object> user = store.users.get(uid);
            info.put("zcoolUid", String.valueOf(uid));
            info.put("meituUid", String.valueOf(uid));
            info.put("username", user.get("username"));
            info.put("avatar", user.get("avatar"));
            Object phone = user.get("phone");
            info.put("phone", phone == null ? "" : mask(phone.toString()));
            info.put("countryCode", user.getOrDefault("countryCode", ""));
            info.put("statusId", user.getOrDefault("statusId", 1));
            info.put("register", Boolean.TRUE.equals(user.get("register")));
        }
        return info;
    }

    private JsonObject signIn(int uid) {
        String token = accounts.openSession(uid);
        JsonObject o = success();
        o.addProperty("appToken", token);
        o.addProperty("meituToken", accounts.session(token).meituToken);
        o.addProperty("meituWebviewToken", accounts.session(token).meituToken);
        o.addProperty("meituUid", String.valueOf(uid));
        o.addProperty("userId", String.valueOf(uid));
        return o;
    }

    static String mask(String phone) {
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("success", true);
        o.addProperty("msg", "");
        o.addProperty("errorCode", "0");
        return o;
    }

    private static JsonObject failure(String errorCode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        o.addProperty("errorCode", errorCode);
        return o;
    }

    private static Routes.Response jsonp(JsonObject o) {
        return Routes.Response.json("null(" + Envelope.GSON.toJson(o) + ")");
    }

    private static String header(Routes.Request request, String name) {
        return request.headers.get(name.toLowerCase());
    }

    /** The form fields, with the client's parameters of "key" decoded and merged in. */
    private static Map<String, String> params(Routes.Request request) throws IOException {
        Map<String, String> form = Routes.parse(request.bodyText());
        Map<String, String> params = new LinkedHashMap<>(form);
        String key = form.get("key");
        if (key != null && !key.isEmpty()) {
            // the older generation's passport calls (data.api.PassportApi) post it as plain JSON
            String json = key.trim().startsWith("{") ? key
                    : new String(Base64.getUrlDecoder().decode(key.trim()), StandardCharsets.UTF_8);
            // (whose "common" is an object: it stays as its JSON text)
            for (Map.Entry<String, com.google.gson.JsonElement> e : Envelope.GSON.fromJson(json, JsonObject.class).entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonNull() ? null
                        : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return params;
    }
}
