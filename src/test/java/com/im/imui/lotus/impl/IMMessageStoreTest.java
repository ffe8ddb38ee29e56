package com.im.imui.lotus.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.paging.PagingSource;

import app.im.router.NormalMessageWorker;
import app.misc.util.AppUtils3;

import com.im.imui.ui.db.IMConversationDBView;
import com.im.imui.ui.db.IMMessageBean;
import com.im.imui.ui.db.dao.DBHelper;
import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;
import com.renvozo.modularimframework.lotus.IMMessageRepository;

import im.message.NotifyMessage;
import im.message.body.TextMsgBody;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The message store: a chat the IM client receives goes through the app's worker
 * for normal messages into the IM database (the Lotus message repository), and the Messages tab's
 * conversation list (the paging query the tab reads) shows its conversation and latest message.
 */
@RunWith(RobolectricTestRunner.class)
public class IMMessageStoreTest {

    @Before
    public void emptyStore() throws InterruptedException {
        // Room refuses clearAllTables on the main thread
        Thread clear = new Thread(() -> DBHelper.INSTANCE.getDatabase().clearAllTables());
        clear.start();
        clear.join();
    }

    private interface Call {
        Object run(kotlin.coroutines.Continuation<Object> continuation);
    }

    /** Runs call off the main thread (the worker switches to the main thread) while the main looper runs. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Call call) throws InterruptedException {
        Object[] result = new Object[1];
        Thread worker = new Thread(() -> {
            try {
                result[0] = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> call.run((kotlin.coroutines.Continuation<Object>) continuation));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        while (worker.isAlive()) {
            ShadowLooper.idleMainLooper();
            worker.join(10);
        }
        return (T) result[0];
    }

    private static NotifyMessage chat(String messageId, String text, long createAt) {
        TextMsgBody body = new TextMsgBody();
        body.payload = "{\"text\":\"" + text + "\"}";
        NotifyMessage message = new NotifyMessage(messageId, "1002", IMHelper.INSTANCE.getUserKey(),
                "pk-" + messageId, body, 1, createAt, 0, null);
        message.normalMessageType = 1;
        message.sessionType = 1;
        return message;
    }

    private static void receive(NotifyMessage message) throws InterruptedException {
        await(c -> NormalMessageWorker.INSTANCE.handleEvent(message, c));
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> firstPage(PagingSource<Integer, T> source) throws InterruptedException {
        PagingSource.LoadResult.Page<Integer, T> page = await(c -> source.load(
                new PagingSource.LoadParams.Refresh<>(null, 20, false), (kotlin.coroutines.Continuation) c));
        return page.getData();
    }

    private static List<IMConversationDBView> conversationList() throws InterruptedException {
        return firstPage(DBHelper.INSTANCE.getDatabase().conversationDao()
                .queryConversationPaging(IMHelper.INSTANCE.getUserKey()));
    }

    @Test
    public void aReceivedChatIsKeptAndListedInItsConversation() throws Exception {
        NotifyMessage first = chat("5001", "hello", 1_000L);
        receive(first);
        receive(chat("5002", "are you there", 2_000L));

        IMMessageRepository repository = IMHelper.INSTANCE.getMessageRepository();
        String conversationId = AppUtils3.getConversationName(first);
        assertNotNull(await(c -> repository.findConversation(conversationId, c)));
        IIMMessageBean stored = await(c -> repository.findMessage("5001", c));
        assertEquals("hello", stored.getPayload().getText());

        List<IMConversationDBView> list = conversationList();
        assertEquals(1, list.size());
        assertEquals(conversationId, list.get(0).getConversationId());
        assertEquals("5002", list.get(0).getLatestMessageId());
        assertEquals("are you there", list.get(0).getLatestMsgPayload().getText());
        assertEquals("1002", list.get(0).getLatestMsgSenderId());
    }

    @Test
    public void aChatDeliveredTwiceIsStoredOnce() throws Exception {
        receive(chat("6001", "once", 1_000L));
        receive(chat("6001", "once", 1_000L));

        String conversationId = AppUtils3.getConversationName(chat("6001", "once", 1_000L));
        List<IMMessageBean> stored = firstPage(DBHelper.INSTANCE.getDatabase().messageDao()
                .queryConversationMessagesPaging(IMHelper.INSTANCE.getUserKey(), conversationId));
        assertEquals(1, stored.size());
    }

    @Test
    public void deletingAConversationRemovesItsMessages() throws Exception {
        NotifyMessage message = chat("7001", "bye", 1_000L);
        receive(message);
        IMMessageRepository repository = IMHelper.INSTANCE.getMessageRepository();
        String conversationId = AppUtils3.getConversationName(message);

        await(c -> repository.deleteConversation(conversationId, c));

        assertNull(await(c -> repository.findConversation(conversationId, c)));
        assertNull(await(c -> repository.findMessage("7001", c)));
        assertEquals(0, conversationList().size());
    }
}
