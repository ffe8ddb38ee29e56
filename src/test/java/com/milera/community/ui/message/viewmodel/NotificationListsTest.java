package com.milera.community.ui.message.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.community.notice.FansListHandler;
import app.community.notice.LikeListHandler;
import app.community.notice.NotifyListHandler;

import com.milera.community.content.ContentTestSupport;
import com.milera.community.ui.message.bean.FansBean;
import com.milera.community.ui.message.bean.LikeBean;
import com.milera.community.ui.message.bean.NotificationBean;
import com.milera.core.net.WrapListResponse;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 52, the notification lists, as CommonNotificationFragment loads them (its view model, the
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

    @Test
    public void newFansAreListedNewestFirst() throws Exception {
        support.signIn("13100002222", "me");
        support.server.store().addNotification("follower", fields("userId", 11, "username", "bob", "eachOther", 0, "operateMsg", "followed you"));
        support.server.store().addNotification("follower", fields("userId", 12, "username", "cy", "eachOther", 1, "operateMsg", "followed you"));
        CommonNotificationViewModel vm = new CommonNotificationViewModel();

        vm.fetchListData(vm.getFansSource(), true, true, new FansListHandler(vm));

        List<FansBean> fans = page(vm.getFansList());
        assertEquals(2, fans.size());
        assertEquals("cy", fans.get(0).getUsername());
        assertEquals("bob", fans.get(1).getUsername());
        assertEquals(Integer.valueOf(0), fans.get(1).getEachOther());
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
