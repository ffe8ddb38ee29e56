// Part of the stand-in backend server (see StandInServer): the server's data, in memory. What
// clients (the app, or a test acting as the operators' side) sent before is what later calls read.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Users, works, comments, collections, follows, messages and orders, plus the operators' side of
 * the start: open-screen entries, app releases and the route table. Each record is a field map so
 * that the areas added later can keep the fields their endpoints need.
 */
public final class Store {

    private final AtomicInteger ids = new AtomicInteger(1000);

    public final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    public final Map<Integer, Map<String, Object>> works = new LinkedHashMap<>();
    public final Map<Integer, Map<String, Object>> comments = new LinkedHashMap<>();
    public final Map<Integer, Map<String, Object>> collections = new LinkedHashMap<>();
    /** Follower uid to the uids it follows. */
    public final Map<Integer, List<Integer>> follows = new LinkedHashMap<>();
    public final Map<Integer, Map<String, Object>> messages = new LinkedHashMap<>();
    /** The signed-in user's message notification switches (messages/settings), 1 on, 0 off. */
    public final Map<String, Integer> messageSettings = defaultMessageSettings();
    /**
     * Every analytics event the app uploaded, as AnalyticsHandler decoded it (app_key, event_id,
     * time, event_type, event_source, params), in order.
     */
    public final List<Map<String, Object>> analyticsEvents = new ArrayList<>();
    /**
     * Every APM report the app uploaded, as AnalyticsHandler decoded it (app_key, time, log_type,
     * client: the client info JSON, data: the report's text), in order.
     */
    public final List<Map<String, Object>> apmReports = new ArrayList<>();
    /** When each gid was first given and last asked for, {first, last} in milliseconds. */
    public final Map<String, long[]> gidTimes = new LinkedHashMap<>();
    /** The gid given to each device (its g_uuid, else its Android id), AnalyticsHandler. */
    public final Map<String, String> gids = new LinkedHashMap<>();
    /** While true the gid server is out of service: every gid request answers 503. */
    public volatile boolean gidOutOfService;
    /** While true the member settings service is out of service: every my/setting save answers 503. */
    public volatile boolean settingsOutOfService;
    /** The A/B experiments running, each the codes of its groups (AnalyticsHandler's /analytics/ab). */
    public final List<int[]> abExperiments = new ArrayList<>();
    /** The group code each device (its gid, else its Android id) was put in, per experiment. */
    public final Map<String, List<Integer>> abGroups = new LinkedHashMap<>();
    /** The push service's clients: client id to the token last issued (PushHandler). */
    public final Map<String, String> pushTokens = new LinkedHashMap<>();
    /** The push channel ids the push operators offer, preferred first (PushHandler's strategy). */
    public final List<Integer> pushChannels = new ArrayList<>();
    public final Map<Integer, Map<String, Object>> orders = new LinkedHashMap<>();
    /** Feedback tips users sent (feedback/tip-of-new), oldest first. */
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    /** Searches made (ContentHandler): {uid or null, word}, oldest first. */
    public final List<Object[]> searches = new ArrayList<>();
    /** Pictures uploaded to search by (ContentHandler): id to {average hash, width, height}. */
    public final Map<Integer, long[]> searchPictures = new LinkedHashMap<>();
    /** Blocker uid to the uids it blocked (block/save-block). */
    public final Map<Integer, List<Integer>> blocks = new LinkedHashMap<>();
    /** The schools members can name as theirs (the MVP profile editor's school search), oldest first. */
    public final List<Map<String, Object>> schools = new ArrayList<>();
    /** The devices members can list as their gear (the MVP profile editor's device search), oldest first. */
    public final List<Map<String, Object>> devices = new ArrayList<>();
    /** Goods banners sellers pinned in chats (goods-rail/save), by id. */
    public final Map<Integer, Map<String, Object>> goodsRails = new LinkedHashMap<>();
    /** The server's own address (the web pages of works are served under it), set when it starts. */
    public volatile String webBase = "";

    /** Open-screen entries in the order they were published; the newest one is shown. */
    final List<Map<String, Object>> openScreens = new ArrayList<>();
    /** App releases in the order they were published, each with its APK bytes. */
    final List<Release> releases = new ArrayList<>();
    /** The route table of common/scheme: page name to {route, param renames}. */
    final HashMap<String, HashMap<String, String>> routes = new LinkedHashMap<>();

    /** One published app version. */
    public static final class Release {
        public final String version;
        public final String description;
        public final boolean force;
        public final byte[] apk;

        Release(String version, String description, boolean force, byte[] apk) {
            this.version = version;
            this.description = description;
            this.force = force;
            this.apk = apk;
        }

        public String md5() {
            try {
                StringBuilder sb = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public synchronized void clear() {
        users.clear();
        works.clear();
        comments.clear();
        collections.clear();
        follows.clear();
        messages.clear();
        messageSettings.clear();
        messageSettings.putAll(defaultMessageSettings());
        orders.clear();
        feedback.clear();
        goodsRails.clear();
        schools.clear();
        devices.clear();
        searches.clear();
        searchPictures.clear();
        blocks.clear();
        openScreens.clear();
        releases.clear();
        analyticsEvents.clear();
        apmReports.clear();
        gids.clear();
        gidTimes.clear();
        gidOutOfService = false;
        settingsOutOfService = false;
        abExperiments.clear();
        abGroups.clear();
        pushTokens.clear();
        pushChannels.clear();
        routes.clear();
    }

    public synchronized void addAnalyticsEvent(Map<String, Object> event) {
        analyticsEvents.add(event);
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** Registers a user; returns its uid. */
    public synchronized int addUser(String username, String avatar) {
        int id = nextId();
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        user.put("username", username);
        user.put("avatar", avatar);
        user.put("teenagerStatus", 0);
        users.put(id, user);
        return id;
    }

    /** A user publishes a work; teenager marks it as shown in teenager mode. Returns its id. */
    public synchronized int addWork(int creatorId, String title, String cover, boolean teenager) {
        int id = nextId();
        Map<String, Object> work = new LinkedHashMap<>();
        work.put("id", id);
        work.put("creatorId", creatorId);
        work.put("title", title);
        work.put("cover", cover);
        work.put("teenager", teenager);
        work.put("createTime", System.currentTimeMillis());
        works.put(id, work);
        return id;
    }

    private static Map<String, Integer> defaultMessageSettings() {
        Map<String, Integer> settings = new LinkedHashMap<>();
        for (String name : new String[]{"collected", "followNewMoments", "followNewWorks", "liked", "mentioned",
                "newFollower", "praised", "privateMessage", "recommended", "reviewed"}) {
            settings.put(name, 1);
        }
        return settings;
    }

    /**
     * A notification for the signed-in user: kind is liked, collected, reviewed, follower, bulletin
     * or system; fields are those of the bean its list shows. It starts unread.
     */
    public synchronized int addNotification(String kind, Map<String, Object> fields) {
        int id = nextId();
        Map<String, Object> m = new LinkedHashMap<>(fields);
        m.put("id", id);
        m.put("kind", kind);
        m.put("read", false);
        messages.put(id, m);
        return id;
    }

    /** The operators add a school to the schools' dictionary; returns its id. */
    public synchronized int addSchool(String name) {
        Map<String, Object> school = new LinkedHashMap<>();
        school.put("id", nextId());
        school.put("name", name);
        schools.add(school);
        return (Integer) school.get("id");
    }

    /** The operators add a device (a brand's product) to the devices' dictionary; returns its id. */
    public synchronized int addDevice(String brandName, String name) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("id", nextId());
        device.put("name", name);
        device.put("brandName", brandName);
        device.put("fullName", brandName + " " + name);
        devices.add(device);
        return (Integer) device.get("id");
    }

    public synchronized void follow(int follower, int followee) {
        List<Integer> list = follows.computeIfAbsent(follower, k -> new ArrayList<>());
        if (!list.contains(followee)) {
            list.add(followee);
        }
    }

    /**
     * The operators publish the app's own open-screen image (isShowAppAd 1); the newest entry is
     * what the app gets.
     */
    public synchronized Map<String, Object> publishOpenScreen(String imageUrl, String linkUrl, int seconds, boolean hotStart) {
        return addOpenScreen(1, imageUrl, linkUrl, seconds, hotStart);
    }

    /** The operators hand the open screen to the CSJ ad network (isShowAppAd 3). */
    public synchronized Map<String, Object> publishAdNetworkOpenScreen(int seconds, boolean hotStart) {
        return addOpenScreen(3, null, null, seconds, hotStart);
    }

    /** The operators switch the open screen off (isShowAppAd 0). */
    public synchronized Map<String, Object> switchOffOpenScreen() {
        return addOpenScreen(0, null, null, 0, false);
    }

    private Map<String, Object> addOpenScreen(int kind, String imageUrl, String linkUrl, int seconds, boolean hotStart) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("adRule_id", nextId());
        entry.put("displayImg", imageUrl);
        entry.put("displayUrl", linkUrl);
        entry.put("displayTime", seconds);
        entry.put("hotStartupAd", hotStart ? 1 : 0);
        entry.put("isShowAppAd", kind);
        // how long the app must have stayed in the background before a hot start shows it, in ms
        entry.put("appStayTime", 60L * 60L * 1000L);
        openScreens.add(entry);
        return entry;
    }

    public synchronized Map<String, Object> currentOpenScreen() {
        return openScreens.isEmpty() ? null : openScreens.get(openScreens.size() - 1);
    }

    /** The operators publish an app version with its APK. */
    public synchronized Release publishRelease(String version, String description, boolean force, byte[] apk) {
        Release release = new Release(version, description, force, apk);
        releases.add(release);
        return release;
    }

    public Release publishRelease(String version, String description, boolean force, String apkContent) {
        return publishRelease(version, description, force, apkContent.getBytes(StandardCharsets.UTF_8));
    }

    /** The newest release whose version is above current, or null. */
    public synchronized Release releaseAbove(String current) {
        Release best = null;
        for (Release r : releases) {
            if (compareVersions(r.version, current) > 0 && (best == null || compareVersions(r.version, best.version) > 0)) {
                best = r;
            }
        }
        return best;
    }

    public synchronized Release release(String version) {
        for (Release r : releases) {
            if (r.version.equals(version)) {
                return r;
            }
        }
        return null;
    }

    /** The operators add a page to the route table: page name to target route, param renames. */
    public synchronized void putRoute(String page, String route, Map<String, String> paramRenames) {
        HashMap<String, String> entry = new LinkedHashMap<>(paramRenames);
        entry.put("route", route);
        routes.put(page, entry);
    }

    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
