package com.milera.community.ui.cool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.community.request.FollowRequest;
import app.cool.related.lambdas.RelatedFriendsLambda;
import app.cool.related.lambdas.RelatedFriendsRefreshLambda;

import com.milera.community.bean.CoolFriendBean;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.cool.view.CoolRelatedActivity;
import com.milera.community.ui.cool.view.CoolRelatedFragment;
import com.milera.community.ui.mine.ScreenSteps;
import com.milera.community.ui.cool.viewmodel.CoolRelatedViewModel;
import com.milera.core.net.WrapListResponse;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A user's following and fans lists as the list page's view model loads them (tab
 * 14 following, tab 15 fans), and following back a fan from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class CoolRelatedListsTest {

    private ContentTestSupport support;
    private int me;
    private int bob;
    private int cy;

    @Before
    public void setUp() throws Exception {
        AppStart.backend();
        support = new ContentTestSupport();
        me = support.signIn("13100001111", "me");
        bob = support.server.store().addUser("bob", "");
        cy = support.server.store().addUser("cy", "");
        support.server.store().follow(me, cy);
        support.server.store().follow(bob, me);
    }

    private CoolRelatedViewModel tab(int bizCode, int uid) {
        CoolRelatedViewModel vm = new CoolRelatedViewModel();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_KEY_BIZ_CODE", bizCode);
        bundle.putString("INTENT_KEY_ZC_UID_ENCODE", "Z" + uid);
        vm.handleBundle(bundle);
        return vm;
    }

    @SuppressWarnings("unchecked")
    private List<CoolFriendBean> load(CoolRelatedViewModel vm) throws Exception {
        if (vm.getBizCode() == 14) {
            vm.fetchListData(vm.getRelatedRepo(), true, true, new RelatedFriendsRefreshLambda(vm));
        } else {
            vm.fetchListData(vm.getFriendRepo(), true, true, new RelatedFriendsLambda(vm));
        }
        ContentTestSupport.waitFor(() -> vm.getListLiveData().getValue() != null);
        WrapListResponse<CoolFriendBean> response = vm.getListLiveData().getValue();
        assertTrue(response.getMsg(), response.isSuccessful());
        return response.getDatas();
    }

    private static boolean lists(CoolRelatedActivity page, String username) {
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof CoolRelatedFragment) {
                for (Object item : ((CoolRelatedFragment) f).items) {
                    if (item instanceof CoolFriendBean && username.equals(((CoolFriendBean) item).getUsername())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** From a link to a user's fans: the page opens on its fans tab and lists them. */
    @Test
    public void fansPageFromALink() throws Exception {
        support.server.store().switchOffOpenScreen();
        AppStart.coldStart();

        ScreenSteps.tapLink("zcoolcommunity://user/followeeAndFans?zcUid=" + me + "&tab=fans");
        CoolRelatedActivity page = ScreenSteps.open(CoolRelatedActivity.class);

        AppStart.waitUntil("bob among my fans", () -> lists(page, "bob"));
        AppStart.waitUntil("cy among those I follow", () -> lists(page, "cy"));
    }

    @Test
    public void followingAndFansOfAUser() throws Exception {
        List<CoolFriendBean> following = load(tab(14, me));
        assertEquals(1, following.size());
        assertEquals("cy", following.get(0).getUsername());
        assertEquals(CoolFriendBean.FOCUS_STATUS_FOCUSED, following.get(0).getFocusStatus());

        List<CoolFriendBean> fans = load(tab(15, me));
        assertEquals(1, fans.size());
        assertEquals("bob", fans.get(0).getUsername());
        assertEquals(CoolFriendBean.FOCUS_STATUS_FANS, fans.get(0).getFocusStatus());
    }

    @Test
    public void followingBackAFanMakesThemFriends() throws Exception {
        CoolRelatedViewModel fansTab = tab(15, me);
        CoolFriendBean fan = load(fansTab).get(0);

        fansTab.sendFollow(new FollowRequest(fan.getId(), 1, fan.reverseStatus()));
        ContentTestSupport.waitFor(() -> support.server.store().follows.get(me).contains(bob));

        CoolFriendBean again = load(tab(15, me)).get(0);
        assertEquals(CoolFriendBean.FOCUS_STATUS_BOTH, again.getFocusStatus());
        assertEquals(2, load(tab(14, me)).size());
    }

    @Test
    public void unfollowRemovesFromFollowingList() throws Exception {
        CoolRelatedViewModel followingTab = tab(14, me);
        CoolFriendBean friend = load(followingTab).get(0);

        followingTab.sendFollow(new FollowRequest(friend.getId(), 1, friend.reverseStatus()));
        ContentTestSupport.waitFor(() -> !support.server.store().follows.get(me).contains(cy));

        assertTrue(load(tab(14, me)).isEmpty());
        // cy's own fans list no longer has me either
        assertTrue(load(tab(15, cy)).isEmpty());
    }

    @Test
    public void listOfAnUnknownUserFails() throws Exception {
        CoolRelatedViewModel vm = tab(15, 999999);
        vm.fetchListData(vm.getFriendRepo(), true, true, new RelatedFriendsLambda(vm));
        ContentTestSupport.waitFor(() -> vm.getListLiveData().getValue() != null);
        assertFalse(vm.getListLiveData().getValue().isSuccessful());
    }
}
