package com.milera.community.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.dialog3.ClickThrottle;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.community.dialog.callback.ZallaDorConfirmDialog;

import com.im.imui.ui.message.ConversationListTest;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.StandInServer;

/**
 * Job 54, unread counts: the main screen's Messages tab counts the signed-in user's unread
 * notifications the server holds and the chats other users sent that are not read yet; the
 * Messages tab's clear button, confirmed, clears them on the server and the count goes away.
 */
@RunWith(RobolectricTestRunner.class)
// the sandbox of HotStartSplashTest: the app's static state of the main one's earlier tests is not here
@Config(instrumentedPackages = "androidx.lifecycle")
public class UnreadCountTest {

    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void theMessagesTabCountsUnreadAndClearingEmptiesIt() throws Exception {
        StandInServer server = AppStart.backend();
        new ContentTestSupport().signIn("13100005555", "me");
        server.store().switchOffOpenScreen();
        server.store().addNotification("follower", fields("userId", 11, "username", "bob"));
        server.store().addNotification("follower", fields("userId", 12, "username", "cy"));
        server.store().addNotification("liked", fields("fromUserId", 21, "username", "dan"));
        server.store().addNotification("system", fields("title", "Welcome", "content", "Hello"));
        Activity main = AppStart.coldStart().get();
        TextView count = main.findViewById(R.id.mainMsgCount);
        AppStart.waitUntil("the unread count", () -> "4".contentEquals(count.getText()));
        assertEquals(View.VISIBLE, count.getVisibility());

        main.findViewById(R.id.mainTabMessage).performClick();
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main, "IMMessageFragment") != null);
        // the tab drops taps within half a second of the last one (the time of an earlier test's tap is kept)
        ClickThrottle.lastClickTime = 0L;
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        AppStart.visibleFragment(main, "IMMessageFragment").requireView().findViewById(R.id.clearMsgBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ZallaDorConfirmDialog);
        confirm.findViewById(com.milera.common.R.id.bt_dialog_agree).performClick();

        AppStart.waitUntil("the count to go", () -> count.getVisibility() == View.GONE);
        assertTrue(AppStart.called(server, "GET /v4.0.1/messages/clear-tips"));
        assertEquals(0, server.store().messages.values().stream().filter(m -> !Boolean.TRUE.equals(m.get("read"))).count());
    }

    /** Chats two users sent, not read yet: the Messages tab counts them. */
    @Test
    public void unreadChatsAreCountedOnTheMessagesTab() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100005577", "me");
        int bob = server.accounts().addAccount("13100007711", "pw", "bob");
        int cy = server.accounts().addAccount("13100007722", "pw", "cy");
        server.store().switchOffOpenScreen();
        Activity main = AppStart.coldStart().get();
        ConversationListTest.receive(bob, me, "5301", "hi");
        ConversationListTest.receive(cy, me, "5302", "hello");

        TextView count = main.findViewById(R.id.mainMsgCount);
        AppStart.waitUntil("the unread chats", () -> "2".contentEquals(count.getText()));
    }
}
