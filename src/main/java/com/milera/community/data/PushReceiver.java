/*
 * Receives push SDK callbacks and turns them into app actions. Notification, message and in-app
 * notification arrivals only ask MessageManager to sync. Opened or clicked notifications are
 * passed to a redirect, which runs on the UI thread. The redirect clears every shown notification,
 * reads a type "t", an id "i" and a name "n" from the payload or from its nested "Extras", and
 * maps the type to a screen. That screen is started as a new task stacked above MainActivity; an
 * unknown type opens MainActivity alone.
 */
package com.milera.community.data;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.milera.androidxx.Axx;
import com.okandroid.boot.lang.ClassName;
import com.okandroid.boot.lang.Log;
import com.milera.inkstone.thread.Threads;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.main.MainActivity;
import com.milera.community.module.messagecomment.MessageCommentActivity;
import com.milera.community.module.messagefans.MessageFansActivity;
import com.milera.community.module.messageliked.MessageLikedActivity;
import com.milera.community.module.messagesother.MessagesOtherActivity;
import com.milera.community.module.usermessage.UserMessageActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;

import java.util.Map;

import org.json.JSONObject;

public class PushReceiver extends MessageReceiver {

    /**
     * Used as the log tag in every callback.
     */
    private final String CLASS_NAME = ClassName.valueOf(this);

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.d(CLASS_NAME, "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
        // None of the arrival callbacks read the payload; each one only triggers a message sync.
        MessageManager.getInstance().sync();
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.d(CLASS_NAME, "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        MessageManager.getInstance().sync();
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.d(CLASS_NAME, "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        // Opened and clicked-with-no-action notifications both go through the same redirect, so
        // they land on the same screen.
        doCustomRedirect(extraMap);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.d(CLASS_NAME, "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        doCustomRedirect(extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.d(CLASS_NAME, "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
        MessageManager.getInstance().sync();
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.d(CLASS_NAME, "onNotificationRemoved");
    }

    /**
     * Parsing and activity launch are posted through Threads.postUi, whatever thread delivered the
     * callback.
     */
    private void doCustomRedirect(final String extraMap) {
        Threads.postUi(new Runnable() {
            @Override
            public void run() {
                doCustomRedirectInternal(extraMap);
            }
        });
    }

    private void doCustomRedirectInternal(final String extraMap) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(Axx.getContext());
        // Notifications are cancelled before parsing, so even a malformed payload dismisses every
        // shown notification.
        notificationManagerCompat.cancelAll();//取消全部通知
        String name;
        int type;
        int id;
        try {
            // A payload that is not a JSON object throws here, and the catch returns without
            // opening any screen.
            JSONObject jsonObject = new JSONObject(extraMap);
            // "Extras" may be an object or a string holding JSON, such as
            // {"Extras":"{\"t\":6,\"i\":12}"}, and both forms are unwrapped. If "Extras" is absent
            // or empty, the top-level object is read instead.
            JSONObject extrasJsonObject = jsonObject.optJSONObject("Extras");
            if(extrasJsonObject == null){
                String extrasJsonObjectStr = jsonObject.optString("Extras", null);
                if(!TextUtils.isEmpty(extrasJsonObjectStr)){
                    extrasJsonObject = new JSONObject(extrasJsonObjectStr);
                }
            }
            if(extrasJsonObject != null){
                jsonObject = extrasJsonObject;
            }
            name = jsonObject.optString("n", null);

            // Missing keys default to -1, and a type of -1 falls to the default branch. For
            // example, {"t":103,"i":77} opens article 77, and optInt also accepts the numeric
            // string "103".
            type = jsonObject.optInt("t", -1);
            id = jsonObject.optInt("i", -1);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        switch (type){
            case 2:// 消息-新粉丝
                openTargetActivity(MessageFansActivity.startIntent(Axx.getContext()));
                break;
            case 1: // 消息-系统通知@消息&系统通知
            case 9: // 消息-系统通知@消息&系统通知
                openTargetActivity(MessagesOtherActivity.startIntent(Axx.getContext()));
                break;
            case 3: // 消息-评论
                openTargetActivity(MessageCommentActivity.startIntent(Axx.getContext()));
                break;
            case 8: // 消息-作品点赞
                openTargetActivity(MessageLikedActivity.startIntent(Axx.getContext()));
                break;
            case 6: // 私信
                // Only this case passes the name. If "i" is absent, the id here is -1.
                openTargetActivity(UserMessageActivity.startIntent(Axx.getContext(), id, name));
                break;
            case 103: // 文章
                openTargetActivity(ArticleDetailActivity.startIntent(Axx.getContext(), id));
                break;
            case 102: // 设计 灵感
                openTargetActivity(WorkDetailActivity.startIntent(Axx.getContext(), id));
                break;
            default:
                Log.e(CLASS_NAME, "unknown type", type);
                // A null target still opens MainActivity on its own.
                openTargetActivity(null);
                break;
        }
    }

    private void openTargetActivity(@Nullable Intent targetIntent){
        Context context = Axx.getContext();
        Intent mainIntent = MainActivity.startIntent(context);
        // Both intents carry NEW_TASK. startActivities launches them as one stack, so the target
        // sits above MainActivity and Back returns to MainActivity.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(targetIntent != null){
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivities(new Intent[]{mainIntent, targetIntent});
        }else {
            context.startActivities(new Intent[]{mainIntent});
        }
    }
}
