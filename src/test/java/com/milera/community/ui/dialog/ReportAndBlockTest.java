package com.milera.community.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import app.community.dialog.callbacks.IsBlockCallback;
import app.community.request.BlockRequest;
import app.community.request.CardReportSubmit;
import app.community.request.IdRequest;
import app.community.request.ReportList;

import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.community.bean.ChildrenBean;
import com.milera.community.bean.ReportBean;
import com.milera.community.content.ContentTestSupport;
import com.milera.core.net.WrapListResponse;
import com.milera.core.net.WrapResponse;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 32: reporting a work with a reason from the report list, and blocking then unblocking a
 * user, through the report and block requests the dialogs send.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAndBlockTest {

    private ContentTestSupport support;
    private int bob;
    private int work;

    @Before
    public void setUp() throws Exception {
        support = new ContentTestSupport();
        support.signIn("13600006666", "me");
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

    @Test
    public void reportAWorkWithAReason() throws Exception {
        WrapListResponse<ReportBean> reasons = ContentTestSupport.await(c -> new ReportList().loadPage(1, 20, c));
        assertTrue(reasons.isSuccessful());
        ReportBean vulgar = reasons.getDatas().get(1);
        ChildrenBean insulting = vulgar.getChildren().get(2);
        insulting.setSelect(true);
        insulting.setReportContent("rude words");

        CardReportSubmit submit = new CardReportSubmit(vulgar, String.valueOf(work), 3);
        WrapResponse<Object> sent = ContentTestSupport.await(c -> submit.fetchResponse(c));

        assertTrue(sent.getMsg(), sent.isSuccessful());
        Map<String, Object> report = support.server.store().feedback.get(0);
        assertEquals(String.valueOf(work), report.get("obj_id"));
        assertEquals(String.valueOf(vulgar.getId()), report.get("type"));
        assertEquals(String.valueOf(insulting.getId()), report.get("type_child"));
        assertEquals("rude words", report.get("content"));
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
