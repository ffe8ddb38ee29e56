package app.init;

import app.account.init.ABTestingInitializer;
import app.account.init.AccountInitializer;
import app.account.init.PushInit;
import app.account.init.AdInit;
import app.account.init.ApmInitializer;
import app.account.init.AppCoreInitializer;
import app.account.init.AppInit;
import app.account.init.AppInitializer;
import app.account.init.ImInit;
import app.account.init.TeemoInitializer;
import app.account.init.WalletInit;
import app.account.init.WebViewInitializer;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Initializers in run order: core first, then Teemo, AppInit, WebView, the account and the wallet (the
 * shared utilities' context that uploads and pay use), then the
 * defaults (APM and ad).
 */
public final class AppInitializers {
    public static final AppInitializers INSTANCE = null;

    public static final List<AppInitializer> initializers = new ArrayList<AppInitializer>();

    /**
     * Declared before the static block, so the list already exists when addAll runs.
     */
    public static final List<AppInitializer> defaultInitializers = CollectionsKt.listOf(new AppInitializer[]{
            new ApmInitializer(), new AdInit()
    });

    static {
        initializers.add(new AppCoreInitializer());
        initializers.add(new TeemoInitializer());
        initializers.add(new ABTestingInitializer());
        initializers.add(new AppInit());
        initializers.add(new WebViewInitializer());
        initializers.add(new AccountInitializer());
        initializers.add(new WalletInit());
        initializers.add(new PushInit());
        initializers.add(new ImInit());
        initializers.addAll(defaultInitializers);
    }
}
