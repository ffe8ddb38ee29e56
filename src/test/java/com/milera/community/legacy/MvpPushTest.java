package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.milera.androidxx.Axx;
import com.milera.community.LocalManagersInitHelper;
import com.milera.community.data.MessageManager;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.main.MainActivity;
import com.milera.community.module.messagefans.MessageFansActivity;
import com.milera.community.module.messageliked.MessageLikedActivity;
import com.milera.community.module.messagesother.MessagesOtherActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/**
 * MVP generation, its push (data.PushReceiver, which the Alibaba push SDK reports to): an arriving
 * notification syncs the unread counts; an opened one opens the screen its extras' type names
 * above the MVP main screen. A process of its own, and each test a new process for Axx, which
 * keeps the first Application it is asked for: the receiver starts its screens from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.milera.community.data")
public class MvpPushTest {

    private Application app;

    @Test
    public void openedFansNotificationShowsTheNewFollowerAboveTheMainScreen() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.accounts().addAccount("13600004444", "pw", "Lin Qiao");
        int fan = server.store().addUser("Dan Wei", "http://127.0.0.1/fan.png");
        server.store().addNotification("follower", fields("userId", fan, "operateMsg", "followed you"));
        signIn(server, member);

        List<String> opened = open("{\"Extras\":{\"t\":2}}");
        assertEquals(Arrays.asList(MainActivity.class.getName(), MessageFansActivity.class.getName()), opened);
        Activity fans = Robolectric.buildActivity(MessageFansActivity.class, started.get(1)).setup().get();
        AppStart.waitUntil("the new follower", () -> MvpScreens.shows(fans.getWindow().getDecorView(), "Dan Wei")
                && MvpScreens.shows(fans.getWindow().getDecorView(), "followed you"));
    }

    @Test
    public void extrasAsAStringOrAtTheTopAreRoutedAndUnknownOrBrokenOnesOpenMainOrNothing() throws Exception {
        StandInServer server = AppStart.backend();
        signIn(server, server.accounts().addAccount("13600005555", "pw", "Lin Qiao"));

        assertEquals(Arrays.asList(MainActivity.class.getName(), MessageLikedActivity.class.getName()),
                open("{\"Extras\":\"{\\\"t\\\":8}\"}"));
        assertEquals(Arrays.asList(MainActivity.class.getName(), MessagesOtherActivity.class.getName()),
                open("{\"t\":1}"));
        assertEquals(Collections.singletonList(MainActivity.class.getName()), open("{\"Extras\":{\"t\":77}}"));
        assertEquals(Collections.emptyList(), open("not json"));
    }

    @Test
    public void arrivingNotificationSyncsTheUnreadCounts() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.accounts().addAccount("13600006666", "pw", "Lin Qiao");
        int fan = server.store().addUser("Dan Wei", "http://127.0.0.1/fan.png");
        TrustedUser user = signIn(server, member);
        // the SMS sign-in's session, which the counts are kept for
        com.milera.community.data.SessionManager.getInstance().setSession(user);
        MessageManager counts = MessageManager.getInstance();
        AppStart.waitUntil("the first counts", () -> counts.getSessionMessages().messages != null);
        assertEquals(0, counts.getSessionMessages().messages.fansUnreadCount);

        server.store().addNotification("follower", fields("userId", fan, "operateMsg", "followed you"));
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION).setPackage(app.getPackageName())
                .putExtra("title", "New follower").putExtra("extraMap", "{\"Extras\":{\"t\":2}}"));
        AppStart.waitUntil("the new follower counted", () -> counts.getSessionMessages().messages.fansUnreadCount == 1);
    }

    private final List<Intent> started = new ArrayList<>();

    /** The app's start, and the member signed in to the MVP session, as its sign-in leaves it. */
    private TrustedUser signIn(StandInServer server, int member) throws Exception {
        Field first = Axx.class.getDeclaredField("sContext");
        first.setAccessible(true);
        first.set(null, null);
        AppStart.agreePrivacy(AppStart.coldStart().get());
        app = RuntimeEnvironment.getApplication();
        LocalManagersInitHelper.touch();
        TrustedUser user = new TrustedUser();
        user.id = member;
        user.name = "Lin Qiao";
        user.appToken = server.accounts().openSession(member);
        SessionManager.getInstance().setSession(user);
        return user;
    }

    /** A tap on a pushed notification with these extras: the screens it opened, in order. */
    private List<String> open(String extraMap) throws Exception {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the start opened
        }
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra("title", "Push").putExtra("summary", "Open it").putExtra("extraMap", extraMap));
        AppStart.waitUntil("the tap handled", () -> true);
        started.clear();
        List<String> names = new ArrayList<>();
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            // the latest first
            started.add(0, next);
            names.add(0, next.getComponent().getClassName());
        }
        return names;
    }

    private static Map<String, Object> fields(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
