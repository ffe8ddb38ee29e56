package com.milera.community.content;

import static org.junit.Assert.assertEquals;

import app.community.dialog.callback.ZallaDorConfirmDialog;

import com.milera.community.R;
import com.milera.community.ui.share.view.ShareDialogFragment;
import com.milera.community.web.WebViewH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** From one's own work page: the share panel's "pin" channel, once confirmed, pins the work. */
@RunWith(RobolectricTestRunner.class)
public class OwnWorkTopTest {

    @Test
    public void theOwnerPinsTheirWork() throws Exception {
        ContentTestSupport support = new ContentTestSupport();
        int me = support.signIn("13800009999", "pin");
        int work = support.server.store().addWork(me, "Poster", "", false);
        WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");
        ShareDialogFragment panel = ShareTest.openShare(page, work, me, support.server.baseUrl() + "/work/" + work);

        ShareTest.tap(panel, R.string.text_share_topping);
        // the panel acts when the main thread goes idle; Robolectric runs idle handlers only after a message
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> { });
        ContentTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZallaDorConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_agree).performClick();

        ContentTestSupport.waitFor(() -> Integer.valueOf(1).equals(support.server.store().works.get(work).get("top")));
        assertEquals(1, support.server.store().works.get(work).get("top"));
    }
}
