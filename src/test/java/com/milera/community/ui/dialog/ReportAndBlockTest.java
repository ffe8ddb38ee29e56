package com.milera.community.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.community.dialog.callbacks.IsBlockCallback;
import app.community.request.BlockRequest;
import app.community.request.IdRequest;
import app.config.AppConfig;

import com.im.imui.ui.IMPrivateChatActivity;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.content.ShareTest;
import com.milera.community.start.AppStart;
import com.milera.community.ui.dialog.view.ImReportDialogFragment;
import com.milera.community.ui.dialog.view.ReportRecommendDialog;
import com.milera.community.ui.mine.ScreenSteps;
import com.milera.community.ui.profile.ProfileActivity;
import com.milera.community.ui.share.view.ShareDialogFragment;
import com.milera.community.web.WebViewH5Activity;
import com.milera.core.net.WrapResponse;

import java.util.Base64;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Reporting a work from its page with a reason from the report list; blocking a user from
 * their profile's share panel and from the chat's menu; blocking then unblocking through the
 * block requests the share panel sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAndBlockTest {

    private ContentTestSupport support;
    private int me;
    private int bob;
    private int work;

    @Before
    public void setUp() throws Exception {
        support = new ContentTestSupport();
        me = support.signIn("13600006666", "me");
        bob = support.server.store().addUser("bob", "");
        work = support.server.store().addWork(bob, "Poster", "", false);
    }

    private Boolean isBlocked() throws Exception {
        CommonVM vm = new CommonVM();
        MutableLiveData<WrapResponse<Object>> state = new MutableLiveData<>();
        vm.fetchDataSilent(new IdRequest(bob), new IsBlockCallback(state));
        ContentTestSupport.waitFor(() -> state.getValue() != null);
        return (Boolean) state.getValue().getData();
    }

    private void block(Integer type) throws Exception {
        BlockRequest request = new BlockRequest(String.valueOf(bob), type);
        WrapResponse<Object> done = ContentTestSupport.await(c -> request.fetchResponse(c));
        assertTrue(done.getMsg(), done.isSuccessful());
    }

    /**
     * From the start: the work page's share panel offers "report" on another user's work; the
     * report dialog lists the reasons, and the picked one goes to the server with the work.
     */
    @Test
    public void reportAWorkFromItsSharePanel() throws Exception {
        WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");
        ShareDialogFragment panel = ShareTest.openShare(page, work, bob, support.server.baseUrl() + "/work/" + work);

        ShareTest.tap(panel, R.string.text_share_report);
        ReportRecommendDialog[] dialog = new ReportRecommendDialog[1];
        AppStart.waitUntil("the report dialog", () -> {
            dialog[0] = (ReportRecommendDialog) page.getSupportFragmentManager().findFragmentByTag("ReportRecommendDialog");
            return dialog[0] != null && dialog[0].getView() != null;
        });
        RecyclerView[] reasons = new RecyclerView[1];
        AppStart.waitUntil("the reasons", () -> {
            // the sheet laid out as on a phone's screen (the dialog's window gets no layout pass here)
            View sheet = dialog[0].requireView();
            sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1300, View.MeasureSpec.EXACTLY));
            sheet.layout(0, 0, 1080, 1300);
            View reasonsPage = ContentTestSupport.recyclerIn(sheet.findViewById(R.id.reportVp)).getChildAt(0);
            reasons[0] = reasonsPage == null ? null : reasonsPage.findViewById(R.id.reportRv);
            return reasons[0] != null && reasons[0].getChildCount() == 4;
        });
        for (int i = 0; i < reasons[0].getChildCount(); i++) {
            if (ContentTestSupport.showsText(reasons[0].getChildAt(i), "Advertising")) {
                reasons[0].getChildAt(i).performClick();
            }
        }
        dialog[0].requireView().findViewById(R.id.reportBtn).performClick();

        ContentTestSupport.waitFor(() -> !support.server.store().feedback.isEmpty());
        // the app's own handling of the answer ends inside the test: the dialog goes, the toast shows
        AppStart.waitUntil("the report's answer", () -> ShadowToast.showedToast(page.getString(R.string.text_report_success)));
        Map<String, Object> report = support.server.store().feedback.get(0);
        String objId = (String) report.get("obj_id");
        // the dialog sends the work's id as "Z" + Base64 of the id shifted left by two
        assertEquals(work, Integer.parseInt(new String(Base64.getDecoder().decode(objId.substring(1)))) >> 2);
        assertEquals("3", report.get("type"));
        assertEquals("3", report.get("obj_type"));
    }

    /**
     * From the start: a link opens another user's profile; its share button opens the share
     * panel, whose block entry (named from the server's block state) blocks that user.
     */
    @Test
    public void blockAUserFromTheirProfile() throws Exception {
        // as the account initializer keeps the signed-in user's community id on login
        AppConfig.buildType = me;
        support.server.store().switchOffOpenScreen();
        AppStart.coldStart();
        ScreenSteps.tapLink("zcoolcommunity://user/profile?zcUid=" + bob);
        ProfileActivity profile = ScreenSteps.open(ProfileActivity.class);
        Fragment[] mine = new Fragment[1];
        ScreenSteps.waitUntil(support.server, "bob's profile", () -> (mine[0] = AppStart.visibleFragment(profile, "MineFragment")) != null
                && mine[0].getView() != null && "bob".equals(((TextView) mine[0].requireView().findViewById(R.id.mTvNickName)).getText().toString()));

        mine[0].requireView().findViewById(R.id.mIvShare).performClick();
        ShareDialogFragment[] panel = new ShareDialogFragment[1];
        ScreenSteps.waitUntil(support.server, "the share panel's block entry", () -> {
            for (Fragment f : mine[0].getChildFragmentManager().getFragments()) {
                if (f instanceof ShareDialogFragment && f.getView() != null) {
                    panel[0] = (ShareDialogFragment) f;
                    return ContentTestSupport.showsText(f.requireView().findViewById(R.id.shareVerticalContainer), f.getString(R.string.text_block));
                }
            }
            return false;
        });
        ShareTest.tap(panel[0], R.string.text_block);

        ContentTestSupport.waitFor(() -> ShadowToast.showedToast(profile.getString(R.string.text_already_shield)));
        assertTrue(isBlocked());
    }

    /** From the start: a chat link opens the chat with another user; the chat's more menu blocks that user. */
    @Test
    public void blockAUserFromTheChatMenu() throws Exception {
        support.server.store().switchOffOpenScreen();
        AppStart.coldStart();
        ScreenSteps.tapLink("zcoolcommunity://message/chat?id=" + bob);
        IMPrivateChatActivity chat = ScreenSteps.open(IMPrivateChatActivity.class);

        chat.findViewById(R.id.btn_toolbar_right_navi).performClick();
        ImReportDialogFragment[] sheet = new ImReportDialogFragment[1];
        ScreenSteps.waitUntil(support.server, "the chat's report sheet", () -> (sheet[0] = (ImReportDialogFragment) chat.getSupportFragmentManager()
                .findFragmentByTag("ImReportDialogFragment")) != null && sheet[0].getView() != null
                && AppStart.called(support.server, "GET /v4.0.1/block/is-block"));
        sheet[0].requireView().findViewById(R.id.blockTv).performClick();

        ContentTestSupport.waitFor(() -> ShadowToast.showedToast(chat.getString(R.string.text_block_success)));
        assertTrue(isBlocked());
    }

    @Test
    public void blockThenUnblock() throws Exception {
        assertFalse(isBlocked());

        block(0);
        assertTrue(isBlocked());

        block(null);
        assertFalse(isBlocked());
    }
}
