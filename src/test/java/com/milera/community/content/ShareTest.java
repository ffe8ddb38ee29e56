package com.milera.community.content;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.ui.share.view.ShareDialogFragment;
import com.milera.community.web.WebViewH5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The work page's share opens the share panel; "copy link" puts the work's link on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private ContentTestSupport support;
    private int bob;
    private int work;

    @Before
    public void setUp() throws Exception {
        support = new ContentTestSupport();
        support.signIn("13800008888", "me");
        bob = support.server.store().addUser("bob", "");
        work = support.server.store().addWork(bob, "Poster", "", false);
    }

    /** The page's share button: the share panel opens over the page. */
    public static ShareDialogFragment openShare(WebViewH5Activity page, int work, int author, String link) throws Exception {
        return openShare(page, work, author, link, "{}");
    }

    /** As openShare, the page handing the work's poster data (a JSON object) with it. */
    public static ShareDialogFragment openShare(WebViewH5Activity page, int work, int author, String link, String poster) throws Exception {
        ContentTestSupport.pageCalls(page, "share", "{\"id\":\"" + work + "\",\"userId\":" + author
                + ",\"objectType\":3,\"title\":\"Poster\",\"description\":\"\",\"cover\":\"\",\"shareUrl\":\"" + link
                + "\",\"sourcePage\":\"content_detail_page\",\"top\":0,\"view\":1,\"password\":\"\",\"poster\":" + poster + "}");
        ShareDialogFragment[] panel = new ShareDialogFragment[1];
        ContentTestSupport.waitFor(() -> {
            for (Fragment f : page.fragment.getChildFragmentManager().getFragments()) {
                if (f instanceof ShareDialogFragment && f.getView() != null) {
                    panel[0] = (ShareDialogFragment) f;
                    return ((RecyclerView) f.requireView().findViewById(R.id.shareVerticalContainer)).getChildCount() > 0;
                }
            }
            return false;
        });
        return panel[0];
    }

    /** Taps the panel's channel with this title. */
    public static void tap(ShareDialogFragment panel, int title) {
        RecyclerView grid = panel.requireView().findViewById(R.id.shareVerticalContainer);
        String text = panel.getString(title);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (ContentTestSupport.showsText(item, text)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no channel " + text);
    }

    @Test
    public void copyTheWorksLink() throws Exception {
        WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");
        String link = support.server.baseUrl() + "/work/" + work;
        ShareDialogFragment panel = openShare(page, work, bob, link);

        tap(panel, R.string.text_share_copy_url);

        ClipboardManager clipboard = (ClipboardManager) support.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
