package com.milera.community.ui.message.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.community.notice.FansListHandler;
import app.community.notice.LikeListHandler;
import app.community.notice.NotifyListHandler;

import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.message.view.CommonNotificationActivity;
import com.milera.community.ui.message.view.CommonNotificationFragment;
import com.milera.community.ui.message.bean.FansBean;
import com.milera.community.ui.message.bean.LikeBean;
import com.milera.community.ui.message.bean.NotificationBean;
import com.milera.core.net.WrapListResponse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.milera.common.adapter.MultiTypeAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The notification lists: a fans link from the Messages tab opens the fans list; the lists as CommonNotificationFragment loads them (its view model, the
 * list handlers, the community API) against the stand-in server: new fans, likes and system
 * notifications of the signed-in user, newest first; a list that was read no longer counts as
 * unread; signed out the list fails.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListsTest {

    private ContentTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ContentTestSupport();
    }

    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static <T> List<T> page(androidx.lifecycle.MutableLiveData<WrapListResponse<T>> list) throws Exception {
        ContentTestSupport.waitFor(() -> list.getValue() != null);
        WrapListResponse<T> response = list.getValue();
        assertTrue(response.getMsg(), response.isSuccessful());
        return response.getDatas();
    }

    /** A link to the fans list (as a push or H5 page opens it) from the Messages tab. */
    @Test
    public void newFansAreListedNewestFirst() throws Exception {
        StandInServer server = AppStart.backend();
        support = new ContentTestSupport();
        support.signIn("13100002222", "me");
        server.store().switchOffOpenScreen();
        support.server.store().addNotification("follower", fields("userId", 11, "username", "bob", "eachOther", 0, "operateMsg", "followed you"));
        support.server.store().addNotification("follower", fields("userId", 12, "username", "cy", "eachOther", 1, "operateMsg", "followed you"));
        Activity main = AppStart.coldStart().get();
        main.findViewById(R.id.mainTabMessage).performClick();
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main, "IMMessageFragment") != null);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zcoolcommunity://message/fans"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(main.getPackageName());
        Class<? extends Activity> handler = Class.forName(main.getPackageManager().queryIntentActivities(link, 0)
                .get(0).activityInfo.name).asSubclass(Activity.class);
        Activity redirect = Robolectric.buildActivity(handler, link).setup().get();
        Intent next = shadowOf(redirect).getNextStartedActivity();
        assertEquals(CommonNotificationActivity.class.getName(), next.getComponent().getClassName());
        Activity notifications = Robolectric.buildActivity(CommonNotificationActivity.class, next).setup().get();
        AppStart.waitUntil("the fans list", () -> {
            CommonNotificationFragment list = (CommonNotificationFragment) AppStart.visibleFragment(notifications, "CommonNotificationFragment");
            RecyclerView rows = list == null ? null : list.requireView().findViewById(R.id.notificationRv);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2;
        });

        CommonNotificationFragment list = (CommonNotificationFragment) AppStart.visibleFragment(notifications, "CommonNotificationFragment");
        List<?> fans = ((MultiTypeAdapter) ((RecyclerView) list.requireView().findViewById(R.id.notificationRv)).getAdapter()).items;
        assertEquals("cy", ((FansBean) fans.get(0)).getUsername());
        assertEquals("bob", ((FansBean) fans.get(1)).getUsername());
        assertEquals(Integer.valueOf(0), ((FansBean) fans.get(1)).getEachOther());
        assertTrue(AppStart.called(server, "GET /v4.0.1/messages/follower-list"));
    }

    @Test
    public void eachListShowsItsOwnKind() throws Exception {
        support.signIn("13100003333", "me");
        support.server.store().addNotification("liked", fields("fromUserId", 21, "username", "dan", "contentId", 5, "contentType", 3));
        support.server.store().addNotification("system", fields("title", "Welcome", "content", "Hello from the team"));
        CommonNotificationViewModel vm = new CommonNotificationViewModel();

        vm.fetchListData(vm.getLikeSource(), true, true, new LikeListHandler(vm));
        vm.fetchListData(vm.getNotificationSource(), true, true, new NotifyListHandler(vm));

        List<LikeBean> likes = page(vm.getLikeList());
        assertEquals(1, likes.size());
        assertEquals("dan", likes.get(0).getUsername());
        assertEquals(Integer.valueOf(5), likes.get(0).getContentId());
        List<NotificationBean> system = page(vm.getNotificationList());
        assertEquals(1, system.size());
        assertEquals("Welcome", system.get(0).getTitle());
    }

    @Test
    public void signedOutTheListFails() throws Exception {
        support.server.store().addNotification("follower", fields("userId", 11, "username", "bob"));
        CommonNotificationViewModel vm = new CommonNotificationViewModel();

        vm.fetchListData(vm.getFansSource(), true, true, new FansListHandler(vm));

        ContentTestSupport.waitFor(() -> vm.getFansList().getValue() != null);
        assertFalse(vm.getFansList().getValue().isSuccessful());
    }
}
