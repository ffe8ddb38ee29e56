package app.account.init;

import static org.junit.Assert.assertEquals;

import app.config.AppConfig;
import app.init.AppInitializers;
import app.net.url.AppMode;

import com.milera.community.content.ContentTestSupport;
import com.milera.community.widgets.MTCommonWebView;
import com.renvozo.webview.core.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The parameters the web container hands its pages at the start of the app. */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the initializers run a second time here
@Config(instrumentedPackages = "app.account.init")
public class WebViewInitializerTest {

    /** A user signed in on an earlier run starts the app: the pages are given the user's id. */
    @Test
    public void aSignedInStartGivesThePagesTheUsersId() throws Exception {
        int me = new ContentTestSupport().signIn("13100007171", "me");
        // a new process: nothing of the account is in memory yet, and the web and account
        // initializers run again in the app's order
        AppConfig.buildType = 0;
        MTCommonWebView.sEnabled = false;
        for (AppInitializer initializer : AppInitializers.initializers) {
            if (initializer instanceof WebViewInitializer || initializer instanceof AccountInitializer) {
                initializer.initialized = false;
                initializer.init2(RuntimeEnvironment.getApplication(), AppMode.defaultMode);
            }
        }
        assertEquals(String.valueOf(me), CommonWebView.getWebH5Config().params.get("uid"));
    }
}
