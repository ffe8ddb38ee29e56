package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.ChatActivity;
import com.milera.community.ui.NoticesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * Older generation, private messages: after the app's start, a signed-in member's notices list a
 * message another member sent; its row opens ChatActivity, which shows the conversation the
 * server holds (ChatMessagesHistoryApi).
 * A process of its own: the notices' rows open their screens from the top activity that the older
 * screens' tracker holds, which the app's initializers register once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.milera.community.ui.viewholder")
public class OlderChatTest {

    @Test
    public void aMessagesRowOpensTheConversation() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        int other = server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png");
        server.store().addNotification("chat", letter(other, me, "Is the poster ready?"));
        AppStart.agreePrivacy(AppStart.coldStart().get());
        OlderSteps.signIn(me, "Lin Qiao");

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), NoticesActivity.class.getName())
                .putExtra("user_id", me);
        Activity notices = Robolectric.buildActivity(NoticesActivity.class, intent).setup().get();
        AppStart.waitUntil("the sender's row", () -> ProfileMajorTest.showsText(notices.getWindow().getDecorView(), "Dan Wei"));
        OlderSteps.tapRowShowing(notices, "Dan Wei", R.id.pager_item);

        ChatActivity chat = OlderSteps.opened(ChatActivity.class);
        AppStart.waitUntil("the message", () -> ProfileMajorTest.showsText(chat.getWindow().getDecorView(), "Is the poster ready?"));
    }

    @Test
    public void aReplyWithAPlusSignReachesTheOtherMemberWhole() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        int other = server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png");
        server.store().addNotification("chat", letter(other, me, "Is the poster ready?"));
        ChatActivity chat = openChatWithDan(me, other);

        // Lin answers with a plus sign in the text, as people write.
        ((EditText) chat.findViewById(R.id.input_edit)).setText("Posters + flyers");
        chat.findViewById(R.id.input_submit).performClick();

        AppStart.waitUntil("Dan holding the whole reply", () -> {
            synchronized (server.store()) {
                for (Map<String, Object> m : server.store().messages.values()) {
                    if (Integer.valueOf(other).equals(m.get("toUserId")) && "Posters + flyers".equals(m.get("content"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void aMessageHeSentJustBeforeMyReplyStillShows() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        int other = server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png");
        server.store().addNotification("chat", letter(other, me, "Is the poster ready?"));
        ChatActivity chat = openChatWithDan(me, other);

        // Dan writes again, and Lin's reply goes out before the chat's next fetch (every 10 s)
        server.store().addNotification("chat", letter(other, me, "And the flyers?"));
        ((EditText) chat.findViewById(R.id.input_edit)).setText("Posters first");
        chat.findViewById(R.id.input_submit).performClick();
        AppStart.waitUntil("the reply sent", () -> ProfileMajorTest.showsText(chat.getWindow().getDecorView(), "Posters first")
                && !ProfileMajorTest.showsText(chat.getWindow().getDecorView(), "发送中..."));

        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        AppStart.waitUntil("Dan's second message", () -> ProfileMajorTest.showsText(chat.getWindow().getDecorView(), "And the flyers?"));
        assertEquals("Lin's reply, once", 1, rowsShowing(chat.getWindow().getDecorView(), "Posters first"));
    }

    /**
     * Lin signs in from the app's start, and the conversation with Dan opens with its intent, as
     * Dan's profile's message button opens it, over the main screen; Dan's first message shows.
     */
    private static ChatActivity openChatWithDan(int me, int other) throws Exception {
        ActivityController<? extends Activity> main = AppStart.coldStart();
        AppStart.agreePrivacy(main.get());
        OlderSteps.signIn(me, "Lin Qiao");
        main.pause().stop();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ChatActivity.class.getName())
                .putExtra("user_id", other).putExtra("username", "Dan Wei");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        AppStart.waitUntil("the message", () -> ProfileMajorTest.showsText(chat.getWindow().getDecorView(), "Is the poster ready?"));
        return chat;
    }

    private static int rowsShowing(View view, String text) {
        int rows = view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows += rowsShowing(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return rows;
    }

    /** A private message from one member to another, as the server keeps it. */
    private static Map<String, Object> letter(int from, int to, String content) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("fromUserId", from);
        message.put("toUserId", to);
        message.put("username", "Dan Wei");
        message.put("content", content);
        return message;
    }
}
