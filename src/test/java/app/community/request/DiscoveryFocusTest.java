package app.community.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.base.util.ViewUtils;
import app.base2.BaseApplication;
import app.config.AppConfig;

import com.milera.community.ui.dialog.bean.AllTypeBean;
import com.milera.core.lotus.CoreToAppLotusApi;
import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppHosts;
import standin.server.StandInServer;

/**
 * Customising the discovery categories: the follow and unfollow requests the settings screen
 * sends change the user's followed categories on the server; ids of 0 and below are not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFocusTest {

    private StandInServer server;
    private int user;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = app;
        AppConfig.application = app;
        com.blankj.utilcode.util.Utils.init(app);
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        user = server.store().addUser("user", "");
        AppConfig.loginToken = server.accounts().openSession(user);
        AppConfig.accessToken = AppConfig.loginToken;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static WrapResponse<Object> send(BaseModel model) throws InterruptedException {
        return (WrapResponse<Object>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> model.requireData(r -> Unit.INSTANCE, c));
    }

    @Test
    public void followAndUnfollowCategories() throws Exception {
        int design = server.home().addCategory(0, "Graphic design", "graphic");
        int logo = server.home().addCategory(design, "Logo", "logo");
        int poster = server.home().addCategory(design, "Poster", "poster");
        AllTypeBean logoType = new AllTypeBean(logo, design, "Logo", "logo", false, "", null);
        AllTypeBean posterType = new AllTypeBean(poster, design, "Poster", "poster", false, "", null);
        AllTypeBean none = new AllTypeBean(0, design, "All", "all", false, "", null);

        FocusTypes focus = new FocusTypes();
        focus.types.addAll(Arrays.asList(logoType, posterType, none));
        WrapResponse<Object> followed = send(focus);

        assertTrue(followed.getMsg(), followed.isSuccessful());
        assertEquals(Arrays.asList(logo, poster), server.home().focusedCategories(user));
        assertTrue(logoType.getFocus());

        UnfocusTypes unfocus = new UnfocusTypes();
        unfocus.types.add(logoType);
        assertTrue(send(unfocus).isSuccessful());
        assertEquals(Arrays.asList(poster), server.home().focusedCategories(user));
        assertFalse(logoType.getFocus());
    }
}
