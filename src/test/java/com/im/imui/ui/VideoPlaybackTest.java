package com.im.imui.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.im.imui.ui.db.dao.DBHelper;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.image.view.ElleVexActivity;
import com.milera.community.ui.mine.ScreenSteps;

import im.message.body.VideoMsgBody;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.StandInServer;

/**
 * A video someone sent in a chat opens full-screen and plays; the player reads it through
 * the app's HTTP cache proxy, which fetches the bytes the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {

    @Test
    public void aVideoOfAChatPlaysThroughTheCacheProxy() throws Exception {
        Thread clear = new Thread(() -> DBHelper.INSTANCE.getDatabase().clearAllTables());
        clear.start();
        clear.join();
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100005555", "me");
        int bob = server.accounts().addAccount("13100004444", "pw", "bob");
        server.store().switchOffOpenScreen();
        // The cache proxy passes a url holding 127.0.0.1 on as already proxied, so the video is
        // served under the host's name, as a remote video would be.
        String video = server.upload().addFile("clip.mp4", new byte[4096]).replace("127.0.0.1", "localhost");
        String cover = server.upload().addFile("clip.png", new byte[]{1});
        Activity main = AppStart.coldStart().get();
        VideoMsgBody body = new VideoMsgBody();
        body.payload = "{\"url\":\"" + video + "\",\"img\":[{\"imgType\":1,\"size\":1,\"width\":64,\"height\":64,\"url\":\"" + cover + "\"}]}";
        com.im.imui.ui.message.ConversationListTest.receive(bob, me, "9001", body, 3);
        Intent next = PrivateChatTest.openConversation(main);
        Activity page = Robolectric.buildActivity(IMPrivateChatActivity.class, next).setup().get();
        RecyclerView messages = page.findViewById(R.id.rv_chat_msg);
        View[] content = new View[1];
        AppStart.waitUntil("the video message", () -> {
            AppStart.laidOut(messages);
            content[0] = messages.getChildCount() == 0 ? null : messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.ll_content);
            return content[0] != null;
        });

        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        content[0].performClick();
        ElleVexActivity viewer = ScreenSteps.open(ElleVexActivity.class);

        ScreenSteps.waitUntil(server, "the proxy fetching the video", () -> AppStart.called(server, "GET /upload/files/clip.mp4"));
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) viewer.findViewById(R.id.mElleVexPagerView)).getAdapter().getItemCount());
    }
}
