package com.im.imui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.im.imui.ui.db.dao.DBHelper;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.mine.ScreenSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The goods banner of a chat: a goods link opens the chat with the goods' seller, which
 * pins the goods as a banner atop the chat; the banner's close button unpins it.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsBannerTest {

    @Test
    public void aGoodsLinkPinsTheGoodsAtopTheChatAndTheCloseButtonUnpinsThem() throws Exception {
        Thread clear = new Thread(() -> DBHelper.INSTANCE.getDatabase().clearAllTables());
        clear.start();
        clear.join();
        StandInServer server = AppStart.backend();
        new ContentTestSupport().signIn("13100004444", "me");
        int bob = server.accounts().addAccount("13100005555", "pw", "bob");
        server.store().switchOffOpenScreen();
        AppStart.coldStart();

        ScreenSteps.tapLink("zcoolcommunity://message/chat?id=" + bob + "&pageType=1&goodId=77");
        IMPrivateChatActivity chat = ScreenSteps.open(IMPrivateChatActivity.class);
        RecyclerView cards = chat.findViewById(R.id.topHorizontalRv);
        ScreenSteps.waitUntil(server, "the goods banner", () -> cards.getVisibility() == View.VISIBLE && AppStart.laidOut(cards).getChildCount() == 1);
        assertEquals(1, server.store().goodsRails.size());

        cards.getChildAt(0).findViewById(R.id.mIvClose).performClick();

        ScreenSteps.waitUntil(server, "the banner gone", () -> cards.getVisibility() == View.GONE);
        assertTrue(server.store().goodsRails.isEmpty());
    }
}
