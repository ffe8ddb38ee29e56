// Stands in for the app's REST backends (the community API behind app/net/api/CommunityApi,
// OpenScreenApi, RetouchApi, the account and pay services): one HTTP server on 127.0.0.1 that keeps
// its state in memory and answers each call from what clients sent before. Started by the tests and
// the start command; the app reaches it through its own host setting (app.net.url.UrlBuilder).
package standin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * The stand-in backend. One {@link Handler} per area registers its endpoints on the {@link Routes};
 * all of them share one {@link Store}. Further areas add a handler class and a line in
 * {@link #start()}.
 */
public final class StandInServer {

    private static StandInServer shared;

    private final Store store = new Store();
    private final Accounts accounts = new Accounts(store);
    private final Routes routes = new Routes();
    private final HomeHandler home = new HomeHandler(store, accounts);
    private final ImHandler im = new ImHandler(store, accounts);
    private final UploadHandler upload = new UploadHandler(this);
    private final DemandHandler demand = new DemandHandler(this, accounts);
    private final LifeHandler life = new LifeHandler(store, upload);
    private final MvpHandler mvp = new MvpHandler(store, accounts, life, home);
    private final ActiveHandler active = new ActiveHandler(store, accounts, home);
    private final OlderMainHandler olderMain = new OlderMainHandler(store, home);
    private final SubscriptionHandler subscription = new SubscriptionHandler(store);
    private HttpServer http;

    /**
     * The one server of this JVM, started on first use. The app's API clients are built once per
     * process with the host they find, so tests share this server and clear its data in between.
     */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = new StandInServer().start();
        }
        return shared;
    }

    /** Starts on a free loopback port. */
    public StandInServer start() throws IOException {
        new CommonHandler(store).register(routes);
        new UpgradeHandler(store, this).register(routes);
        new UserHandler(store).register(routes);
        new DiscoverHandler(store).register(routes);
        new MessageHandler(store, accounts).register(routes);
        new AccountHandler(store, accounts).register(routes);
        new PayHandler(store).register(routes);
        subscription.register(routes);
        home.register(routes);
        new MineHandler(store, accounts).register(routes);
        new AnalyticsHandler(store).register(routes);
        new PushHandler(store).register(routes);
        upload.register(routes);
        new StartHandler(this).register(routes);
        im.register(routes);
        new ContentHandler(store, accounts, home).register(routes);
        new LegacyHandler(store).register(routes);
        new OlderScreensHandler(store, accounts).register(routes);
        new OldestHandler(this).register(routes);
        mvp.register(routes);
        new MvpSettingsHandler(store, accounts, life).register(routes);
        new MvpMessagesHandler(store, accounts).register(routes);
        active.register(routes);
        demand.register(routes);
        life.register(routes);
        new OriginalHandler(store).register(routes);
        new OlderPassportHandler(store, accounts).register(routes);
        olderMain.register(routes);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", routes);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        store.webBase = baseUrl();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, the value the app's hosts take. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The server's data: tests seed and read it through its methods. */
    public Store store() {
        return store;
    }

    /** The passport's accounts, SMS codes and sessions. */
    public Accounts accounts() {
        return accounts;
    }

    /** The Home area's data: tabs, categories, first-recommend picks, events, browse history. */
    public HomeHandler home() {
        return home;
    }

    /** The IM route service: the MQTT brokers the IM clients are sent to. */
    public ImHandler im() {
        return im;
    }

    /** The upload service and the publish screen's dictionaries (industries, copyright licences). */
    public UploadHandler upload() {
        return upload;
    }

    /** The bytes a client uploaded under this key (the upload service), or null. */
    public byte[] uploadedFile(String key) {
        synchronized (upload) {
            return upload.files.get(key);
        }
    }

    /** The older generation's life moments and their messages. */
    public LifeHandler life() {
        return life;
    }

    /** The MVP generation's audio albums, their orders and the help page's questions. */
    public ActiveHandler active() {
        return active;
    }

    /** The older main screen's more tab: its entries and recommended apps. */
    public OlderMainHandler olderMain() {
        return olderMain;
    }

    /** The membership products on sale (the subscription SDK's API). */
    public SubscriptionHandler subscription() {
        return subscription;
    }

    /** Every call received so far, "METHOD path?query". */
    public java.util.List<String> calls() {
        return routes.log;
    }

    /** Forgets all data and calls, as a fresh server would have. */
    public void reset() {
        store.clear();
        accounts.clear();
        home.clear();
        im.clear();
        upload.clear();
        demand.clear();
        life.clear();
        active.clear();
        olderMain.clear();
        subscription.clear();
        routes.log.clear();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }
}
