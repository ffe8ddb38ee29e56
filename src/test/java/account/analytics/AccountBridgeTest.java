package account.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.milera.account.activity.AccountBindPhoneActivity;
import com.milera.community.content.ContentTestSupport;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** From the web: the account bridge the web container's commands call. */
@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest {

    private ContentTestSupport support;
    private AccountBridgeImpl bridge;
    private final Object[] answer = new Object[3];

    @Before
    public void setUp() throws Exception {
        support = new ContentTestSupport();
        bridge = new AccountBridgeImpl(support.app);
    }

    private void answered(int code, String message, Object data) {
        answer[0] = code;
        answer[1] = message;
        answer[2] = data;
    }

    @Test
    public void signedInUserIsHandedToThePage() throws Exception {
        support.signIn("13600004321", "webuser");

        bridge.register(this::answered);

        assertEquals(0, answer[0]);
        Map<?, ?> data = (Map<?, ?>) answer[2];
        assertEquals(AccountStore.INSTANCE.loadUser(support.app).getAppToken(), data.get("appToken"));
    }

    @Test
    public void signedOutIsAnsweredNotLogin() {
        bridge.register(this::answered);

        assertEquals(401002, answer[0]);
        assertNull(answer[2]);
    }

    @Test
    public void bindPhoneOpensTheBindScreenForAUserWithoutPhone() throws Exception {
        support.signIn("13600005555", "nophone");
        account.model.UserInfo user = AccountStore.INSTANCE.loadUser(support.app);
        user.setPhone("");
        AccountStore.INSTANCE.saveUser(support.app, user);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        bridge.attach(page, this::answered);

        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(AccountBindPhoneActivity.class.getName(), started.getComponent().getClassName());
    }
}
