package com.im.imui.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.misc.util.AppUtils3;

import com.im.imui.ui.db.dao.DBHelper;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.web.WebStart;
import com.milera.community.web.WebViewH5Activity;

import im.message.NotifyMessage;
import im.message.body.TextMsgBody;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/**
 * The conversation list: on the Messages tab of the signed-in user, a chat another user
 * sent (handed by the IM client to the handler of its topic) shows as a conversation with its
 * latest text and the sender's name.
 */
@RunWith(RobolectricTestRunner.class)
// an earlier test's pay sheet, left on the shared sandbox's main looper, inflated into this one: a process of its own
@org.robolectric.annotation.Config(instrumentedPackages = "com.im.imui.ui.message")
public class ConversationListTest {

    @Before
    public void emptyStore() throws InterruptedException {
        // Room refuses clearAllTables on the main thread
        Thread clear = new Thread(() -> DBHelper.INSTANCE.getDatabase().clearAllTables());
        clear.start();
        clear.join();
    }

    /** A chat from user from reaches user to. */
    public static void receive(int from, int to, String messageId, String text) throws InterruptedException {
        TextMsgBody body = new TextMsgBody();
        body.payload = "{\"text\":\"" + text + "\"}";
        receive(from, to, messageId, body, 1);
    }

    /** A message of the given body and type (1 text, 3 video) from one user to another. */
    public static void receive(int from, int to, String messageId, im.message.body.MsgBody body, int type) throws InterruptedException {
        NotifyMessage chat = new NotifyMessage(messageId, String.valueOf(from), String.valueOf(to),
                "pk-" + messageId, body, 1, System.currentTimeMillis(), 0, null);
        chat.normalMessageType = type;
        chat.sessionType = 1;
        // on the IM client's thread; the worker shows it on the main thread, which runs meanwhile
        Thread client = new Thread(() -> {
            try {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                        AppUtils3.matchTopicHandler("/topic/private/v2/community/" + to).handleEvent(chat, continuation));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        client.start();
        while (client.isAlive()) {
            ShadowLooper.idleMainLooper();
            client.join(10);
        }
    }

    private static RecyclerView list(Activity main) {
        return AppStart.visibleFragment(main, "IMMessageFragment").requireView().findViewById(R.id.rv_msg_list);
    }

    @Test
    public void aReceivedChatIsListedOnTheMessagesTab() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100006666", "me");
        int bob = server.accounts().addAccount("13100007777", "pw", "bob");
        server.store().switchOffOpenScreen();
        Activity main = AppStart.coldStart().get();
        receive(bob, me, "5001", "hello");
        receive(bob, me, "5002", "are you there");
        main.findViewById(R.id.mainTabMessage).performClick();
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main, "IMMessageFragment") != null);

        AppStart.waitUntil("the conversation", () -> {
            RecyclerView rows = list(main);
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            return rows.getChildCount() == 1
                    && "are you there".contentEquals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_chat_item_text)).getText());
        });
        // the partner's name, from the server's profile of the sender
        assertEquals("bob", ((TextView) list(main).getChildAt(0).findViewById(R.id.tv_chat_item_name)).getText().toString());
    }

    /**
     * A page opened by a zcoolcommunity://H5 link asks for the unread total (getAllUnreadCount) after two chats
     * arrived: the count the app keeps (UnreadCountManager.imUnreadCount), which the IM unread counting writes.
     */
    @Test
    public void aPageGetsTheUnreadTotalOfTheArrivedChats() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100006699", "me");
        int bob = server.accounts().addAccount("13100007799", "pw", "bob");
        WebStart.start(server);
        receive(bob, me, "5201", "one");
        receive(bob, me, "5202", "two");
        WebStart.openLink(WebStart.pageLink(server.baseUrl() + "/h5/notice.html"));
        WebViewH5Activity page = WebStart.started(WebViewH5Activity.class);

        AppStart.waitUntil("the unread total", () -> {
            WebStart.navigate(page, "zcoolcommunity://getAllUnreadCount");
            return String.valueOf(shadowOf(page.fragment.webView).getLastLoadedUrl()).contains("\"count\":2");
        });
    }

    /** A long press on a conversation asks to delete it; confirming removes it from the list and the database. */
    @Test
    public void aLongPressedConversationIsDeletedOnConfirm() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100006688", "me");
        int bob = server.accounts().addAccount("13100007788", "pw", "bob");
        server.store().switchOffOpenScreen();
        Activity main = AppStart.coldStart().get();
        receive(bob, me, "5101", "delete me");
        main.findViewById(R.id.mainTabMessage).performClick();
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main, "IMMessageFragment") != null);
        AppStart.waitUntil("the conversation", () -> rows(main) == 1);

        list(main).getChildAt(0).performLongClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.conversation_delete_dialog_tips),
                ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
        ask.findViewById(R.id.btn_positive).performClick();

        AppStart.waitUntil("the conversation gone", () -> rows(main) == 0);
        int[] left = {-1};
        // Room refuses queries on the main thread
        Thread query = new Thread(() -> {
            try (android.database.Cursor c = DBHelper.INSTANCE.getDatabase().query("SELECT COUNT(*) FROM tConversation", null)) {
                c.moveToFirst();
                left[0] = c.getInt(0);
            }
        });
        query.start();
        query.join();
        assertEquals(0, left[0]);
    }

    private static int rows(Activity main) {
        RecyclerView rows = list(main);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.getChildCount();
    }
}
