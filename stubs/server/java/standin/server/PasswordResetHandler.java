// Part of the stand-in backend server (see StandInServer): the older generation's passport calls
// for an SMS code and a password reset (com.milera.community.api.SendSmscodeApi,
// ValidateSmscodeApi, ResetPasswordApi), answered as the flat {result,msg} those clients read,
// from the passport's accounts and the codes it sent.
package standin.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Sends a code to a phone, checks it for the phone's account, and sets that account's password. */
final class PasswordResetHandler implements Handler {

    private final Accounts accounts;

    PasswordResetHandler(Accounts accounts) {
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
    }
}
