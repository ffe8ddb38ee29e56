// Part of the stand-in backend server (see StandInServer): the older generation's passport calls
// (com.milera.community.api.SendSmscodeApi, ValidateSmscodeApi, ResetPasswordApi, RegisterApi,
// LoginApi, PerfectUserInfoApi, ui2.api.GetUserSessionApi), answered as the flat {result,msg} or {msg,redirectUrl} those clients read, from the
// passport's accounts and the codes it sent.
package standin.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a code to a phone, checks it, resets a password with it, registers an account with it
 * (bound to a third platform's open id when one is given), signs in (binding an open id) and
 * keeps the profile a new member completes.
 */
final class OlderPassportHandler implements Handler {

    /** The third platforms' open ids are kept under this site in the passport's accounts. */
    private static final String THIRD = "third";

    private final Store store;
    private final Accounts accounts;

    OlderPassportHandler(Store store, Accounts accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    private static Routes.Response result(String problem) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", problem == null);
        answer.put("msg", problem == null ? "" : problem);
        return Routes.Response.json(Envelope.GSON.toJson(answer));
    }

    private static String text(JsonObject params, String name) {
        return params.has(name) ? params.get(name).getAsString() : "";
    }

    @Override
    public void register(Routes routes) {
        // The profile a member completes after signing up (PerfectUserInfoApi), in the {statusCode}
        // envelope: the member is the one the sign-in's TOKEN (a user JSON) names; sex, profession,
        // province and city are kept on them, and their profile counts as complete.
        routes.add("POST", "/client/v2.1/register.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            JsonObject token = Envelope.GSON.fromJson(text(params, "token"), JsonObject.class);
            synchronized (store) {
                Map<String, Object> user = token == null || !token.has("userId") ? null : store.users.get(token.get("userId").getAsInt());
                if (user == null) {
                    return Routes.Response.json(LegacyHandler.status(1, "该账号不存在", null));
                }
                user.put("gender", params.get("sex").getAsInt());
                user.put("profession", params.get("profession").getAsInt());
                user.put("province", params.get("province").getAsInt());
                user.put("city", params.get("city").getAsInt());
                user.put("register", false);
            }
            return Routes.Response.json(LegacyHandler.status(0, "", true));
        });

        // The session of a signed-in member (GetUserSessionApi, after the sign-in): the app token
        // of the member's live session, which the older screens keep as theirs.
        routes.add("POST", "/getUserSession_api.do", request -> {
            int uid = LegacyHandler.keyParams(request).get("userId").getAsInt();
            Map<String, Object> answer = new LinkedHashMap<>();
            synchronized (accounts) {
                for (Map.Entry<String, Accounts.Session> e : accounts.sessions.entrySet()) {
                    if (e.getValue().uid == uid && accounts.session(e.getKey()) != null) {
                        answer.put("userSession", e.getKey());
                    }
                }
            }
            answer.put("result", answer.containsKey("userSession"));
            answer.put("msg", answer.containsKey("userSession") ? "" : "未登录");
            return Routes.Response.json(Envelope.GSON.toJson(answer));
        });

        // A code for a phone (registration and password reset both ask for one).
        routes.add("POST", "/phoneSendcode.do", request -> {
            String phone = text(LegacyHandler.keyParams(request), "phoneNum");
            if (!phone.matches("1\\d{10}")) {
                return result("手机号码无效");
            }
            accounts.issueCode(phone);
            return result(null);
        });

        // The code sent to an account's phone is right; it stays valid for the reset itself.
        routes.add("POST", "/getpassword_api.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            String phone = text(params, "name");
            synchronized (accounts) {
                if (accounts.uidOfPhone(phone) == null) {
                    return result("该账号不存在");
                }
                Accounts.Code sent = accounts.codes.get(phone);
                boolean right = sent != null && sent.expiresAt >= System.currentTimeMillis()
                        && sent.code.equals(text(params, "phoneCode"));
                return result(right ? null : "验证码错误");
            }
        });

        // The account's new password, with the code that proves the phone; the code is used up.
        routes.add("POST", "/changePwd_api.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            String phone = text(params, "name");
            String password = text(params, "password");
            synchronized (accounts) {
                Integer uid = accounts.uidOfPhone(phone);
                if (uid == null) {
                    return result("该账号不存在");
                }
                if (password.isEmpty()) {
                    return result("需要新密码");
                }
                String problem = accounts.useCode(phone, text(params, "phoneCode"));
                if (problem == null) {
                    accounts.passwords.put(uid, password);
                }
                return result(problem);
            }
        });

        // A new account: phone and its code, name and password; a third platform's new user
        // (userId, third "1") completes the account it already has.
        routes.add("POST", "/reg_api.do", request -> {
            JsonObject params = LegacyHandler.keyParams(request);
            String phone = text(params, "name");
            String username = text(params, "username");
            String password = text(params, "password");
            synchronized (accounts) {
                if (accounts.uidOfPhone(phone) != null) {
                    return result("该手机号已注册");
                }
                if (username.isEmpty() || password.isEmpty()) {
                    return result("需要用户名和密码");
                }
                String problem = accounts.useCode(phone, text(params, "phoneCode"));
                if (problem != null) {
                    return result(problem);
                }
                int uid = params.has("userId") && "1".equals(text(params, "third"))
                        ? params.get("userId").getAsInt() : accounts.newUser(username);
                accounts.bindPhone(uid, "+86", phone);
                accounts.passwords.put(uid, password);
                if (!text(params, "thirdId").isEmpty()) {
                    accounts.bindThirdId(uid, THIRD, text(params, "thirdId"));
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("result", true);
                answer.put("msg", "");
                answer.put("userId", uid);
                return Routes.Response.json(Envelope.GSON.toJson(answer));
            }
        });
    }

    // The app's own passport client posts the same path with its key in Base64 (AccountHandler),
    // this older client its key as plain JSON.
    static boolean isOlder(Routes.Request request) throws java.io.IOException {
        return Routes.parse(request.bodyText()).getOrDefault("key", "").trim().startsWith("{");
    }

    // Signing in by phone or name and password; a third platform's open id is bound to the
    // account. The user comes back in the TOKEN of the redirect, as the older client reads it.
    Routes.Response login(Routes.Request request) throws java.io.IOException {
        JsonObject params = LegacyHandler.keyParams(request);
        String username = text(params, "username");
        Map<String, Object> answer = new LinkedHashMap<>();
        synchronized (accounts) {
            Integer uid = accounts.uidOfPhone(username);
            if (uid == null) {
                synchronized (store) {
                    for (Map<String, Object> user : store.users.values()) {
                        if (username.equals(user.get("username"))) {
                            uid = (Integer) user.get("id");
                        }
                    }
                }
            }
            if (uid == null || !accounts.passwordMatches(uid, text(params, "password"))) {
                answer.put("result", false);
                answer.put("msg", "用户名或密码错误");
                return Routes.Response.json(Envelope.GSON.toJson(answer));
            }
            if (!text(params, "thirdId").isEmpty()) {
                accounts.bindThirdId(uid, THIRD, text(params, "thirdId"));
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userId", uid);
            synchronized (store) {
                user.put("username", store.users.get(uid).get("username"));
            }
            user.put("phoneNum", accounts.phoneOf(uid));
            String token = Envelope.GSON.toJson(user);
            String appLogin = text(params, "appLogin");
            try {
                answer.put("redirectUrl", (appLogin.isEmpty() ? "http://127.0.0.1/tologin.do" : appLogin)
                        + "?TOKEN=" + java.net.URLEncoder.encode(token, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            // the MVP generation's sign-in (data.api.PassportApi) goes on with the app token
            answer.put("result", true);
            answer.put("appToken", accounts.openSession(uid));
            answer.put("msg", "");
            return Routes.Response.json(Envelope.GSON.toJson(answer));
        }
    }
}
