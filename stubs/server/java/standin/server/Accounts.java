// Part of the stand-in backend server (see StandInServer): the passport's data (accounts, the SMS
// codes it sent, sessions), kept beside the community users of the Store.
package standin.server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Passport accounts. Each account is a community user of the {@link Store} (its id is the user's
 * id) with a phone, an optional password and optional third-party ids. SMS codes are issued per
 * phone, valid for {@link #CODE_TTL_MS} and used once. Sessions are app tokens that last
 * {@link #SESSION_TTL_MS} unless logged out or expired earlier by the operators' side (tests).
 */
public final class Accounts {

    public static final long CODE_TTL_MS = 5 * 60 * 1000L;
    public static final long SESSION_TTL_MS = 30L * 24 * 60 * 60 * 1000;

    /** One sent SMS code. */
    static final class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** One signed-in session. */
    static final class Session {
        final int uid;
        final String meituToken;
        long expiresAt;

        Session(int uid, String meituToken, long expiresAt) {
            this.uid = uid;
            this.meituToken = meituToken;
            this.expiresAt = expiresAt;
        }
    }

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** Phone to the account's uid. */
    final Map<String, Integer> byPhone = new LinkedHashMap<>();
    /** Uid to password. */
    final Map<Integer, String> passwords = new LinkedHashMap<>();
    /** "site:thirdId" to the account's uid. */
    final Map<String, Integer> byThirdId = new LinkedHashMap<>();
    /** Phone to the last code sent to it. */
    final Map<String, Code> codes = new LinkedHashMap<>();
    /** App token to session. */
    final Map<String, Session> sessions = new LinkedHashMap<>();
    /** QR login on the web: key of a shown QR code to the uid that confirmed it (null: waiting). */
    final Map<String, Integer> webLoginKeys = new LinkedHashMap<>();
    /** One-click login: carrier token to the phone number of the SIM it was issued for. */
    final Map<String, String> carrierTokens = new LinkedHashMap<>();
    /** WeChat sign-in: authorization code to the union id of the WeChat user who agreed. */
    final Map<String, String> wechatCodes = new LinkedHashMap<>();

    Accounts(Store store) {
        this.store = store;
    }

    synchronized void clear() {
        byPhone.clear();
        passwords.clear();
        byThirdId.clear();
        codes.clear();
        sessions.clear();
        carrierTokens.clear();
        wechatCodes.clear();
        webLoginKeys.clear();
    }

    /** The web site's side of QR login: the key of a new login QR code the page shows. */
    public synchronized String webLoginKey() {
        String key = UUID.randomUUID().toString().replace("-", "");
        webLoginKeys.put(key, null);
        return key;
    }

    /** The web site's page that shows the login QR code; the code holds its address with the key. */
    public static final String WEB_LOGIN_ORIGIN = "https://www.site.example";
    public static final String WEB_LOGIN_PATH = "/passport/qrlogin";

    /** What the login QR code of this key reads. */
    public static String webLoginCode(String key) {
        return WEB_LOGIN_ORIGIN + WEB_LOGIN_PATH + "?key=" + key;
    }

    /** The app's scan routes (home config appRouteConfig): the web site's login codes are action 1, log in. */
    Map<String, Object> scanRouteConfig() {
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("action", 1);
        login.put("pathPrefix", WEB_LOGIN_PATH);
        login.put("routeAction", new LinkedHashMap<>());
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("actions", java.util.Collections.singletonList(login));
        config.put("domainWhiteList", java.util.Collections.singletonList(WEB_LOGIN_ORIGIN));
        return config;
    }

    /** The uid whose app confirmed the QR code with this key; null while nobody has. */
    public synchronized Integer webLoginOf(String key) {
        return webLoginKeys.get(key);
    }

    /** Confirms a waiting QR key for uid; false if the key is unknown or already used. */
    synchronized boolean confirmWebLogin(String key, int uid) {
        if (key == null || !webLoginKeys.containsKey(key) || webLoginKeys.get(key) != null) {
            return false;
        }
        webLoginKeys.put(key, uid);
        return true;
    }

    /**
     * The carrier's side of one-click login: a token for the SIM whose number is phone, as the
     * carrier's gateway hands it to the one-click SDK on the phone. Valid for one login.
     */
    public synchronized String carrierToken(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        carrierTokens.put(token, phone);
        return token;
    }

    /** The phone number a carrier token stands for, used up by the call; null if unknown. */
    synchronized String useCarrierToken(String token) {
        return token == null ? null : carrierTokens.remove(token);
    }

    /**
     * WeChat's side of its sign-in: the authorization code WeChat hands the app once the WeChat
     * user (unionId) agreed. Valid for one exchange.
     */
    public synchronized String wechatCode(String unionId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        wechatCodes.put(code, unionId);
        return code;
    }

    /** The union id a WeChat code stands for, used up by the call; null if unknown. */
    synchronized String useWechatCode(String code) {
        return code == null ? null : wechatCodes.remove(code);
    }

    /** The operators' side: an account with a phone and a password. Returns its uid. */
    public synchronized int addAccount(String phone, String password, String username) {
        int uid = newUser(username);
        bindPhone(uid, "+86", phone);
        if (password != null) {
            passwords.put(uid, password);
        }
        return uid;
    }

    /** The code last sent to phone, as the phone's owner reads it; null if none was sent. */
    public synchronized String sentCode(String phone) {
        Code code = codes.get(phone);
        return code == null ? null : code.code;
    }

    /** The operators' side: lets a session run out now. */
    public synchronized void expireSession(String appToken) {
        Session session = sessions.get(appToken);
        if (session != null) {
            session.expiresAt = 0;
        }
    }

    /** Whether appToken is a live session. */
    public synchronized boolean isSignedIn(String appToken) {
        return session(appToken) != null;
    }

    synchronized String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
        return code;
    }

    /** Checks and uses up the code sent to phone; null when it is right, else why not. */
    synchronized String useCode(String phone, String code) {
        if (code == null || code.isEmpty()) {
            return "请输入验证码";
        }
        Code sent = codes.get(phone);
        if (sent == null) {
            return "请先获取验证码";
        }
        if (sent.expiresAt < System.currentTimeMillis()) {
            codes.remove(phone);
            return "验证码已过期";
        }
        if (!sent.code.equals(code)) {
            return "验证码错误";
        }
        codes.remove(phone);
        return null;
    }

    synchronized Integer uidOfPhone(String phone) {
        return byPhone.get(phone);
    }

    public synchronized boolean passwordMatches(int uid, String password) {
        String stored = passwords.get(uid);
        return stored != null && stored.equals(password);
    }

    synchronized int newUser(String username) {
        return store.addUser(username, "");
    }

    synchronized void bindPhone(int uid, String countryCode, String phone) {
        byPhone.values().remove(uid);
        byPhone.put(phone, uid);
        synchronized (store) {
            Map<String, Object> user = store.users.get(uid);
            user.put("phone", phone);
            user.put("countryCode", countryCode);
        }
    }

    synchronized String phoneOf(int uid) {
        for (Map.Entry<String, Integer> e : byPhone.entrySet()) {
            if (e.getValue() == uid) {
                return e.getKey();
            }
        }
        return null;
    }

    public synchronized Integer uidOfThirdId(String site, String thirdId) {
        return byThirdId.get(site + ":" + thirdId);
    }

    public synchronized void bindThirdId(int uid, String site, String thirdId) {
        byThirdId.put(site + ":" + thirdId, uid);
    }

    public synchronized String openSession(int uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(uid, UUID.randomUUID().toString().replace("-", ""),
                System.currentTimeMillis() + SESSION_TTL_MS));
        return token;
    }

    /** The live session of appToken, or null if unknown, logged out or expired. */
    synchronized Session session(String appToken) {
        if (appToken == null) {
            return null;
        }
        Session session = sessions.get(appToken);
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return session;
    }

    /** The live session whose Mt API token (meituToken, the app's Mt calls send it) is token, or null. */
    synchronized Session meituSession(String token) {
        for (Map.Entry<String, Session> e : sessions.entrySet()) {
            if (e.getValue().meituToken.equals(token)) {
                return session(e.getKey());
            }
        }
        return null;
    }

    synchronized void closeSession(String appToken) {
        sessions.remove(appToken);
    }
}
