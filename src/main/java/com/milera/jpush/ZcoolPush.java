/*
 * Wraps JPush setup behind one lazily created instance. init stores the receiver proxy, starts
 * JPush and resumes it if it was stopped. setPushAlias registers an alias and, after each failure,
 * retries it five seconds later on the background handler until a later call replaces the
 * callback. ZcoolPushReceiver reaches the stored proxy through getInstance.
 */
package com.milera.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.milera.androidxx.Axx;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ContextUtil;
import com.milera.base.lang.Objects;
import com.milera.base.lang.WeakHandler;

import java.util.Set;

public class ZcoolPush {
    private static final String TAG = "ZcoolPush";

    /**
     * 推送服务代理，处理消息下发
     * <p/>
     * <p/>
     * 方法：
     * 1. {@link ZcoolPushReceiver#onReceive(Context, Intent)}
     * 2. 同onReceive一致
     */
    public interface ZcoolPushReceiverProxy {
        void onReceive(Context context, Intent intent);
    }

    public static class BaseZcoolPushReceiverProxy implements ZcoolPushReceiverProxy {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    public static ZcoolPush getInstance() {
        return LazyInstance.get();
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static final class LazyInstance {
        private final static ZcoolPush instance = new ZcoolPush();

        private static ZcoolPush get() {
            return instance;
        }
    }

    private Handler handlerBackground;

    private ZcoolPush() {
        handlerBackground = WeakHandler.create(false, this, null);
    }

    public void init(ZcoolPushReceiverProxy receiverProxy) {
        AxxLog.d("ZcoolPush init");

        Objects.requireNotNull(receiverProxy);
        this.receiverProxy = receiverProxy;

        try {
            // Debug logging is on when the configured log level is 3 or lower; setup exceptions
            // are printed and swallowed, so init still goes on to the resume step.
            JPushInterface.setDebugMode(Axx.getBuildConfigAdapter().getLogLevel() <= 3);
            JPushInterface.init(ContextUtil.get());
        } catch (Exception e) {
            e.printStackTrace();
        }

        tryResumeJPush();
    }

    private void tryResumeJPush() {
        AxxLog.d("ZcoolPush tryResumeJPush");

        try {
            Context context = ContextUtil.get();
            if (JPushInterface.isPushStopped(context)) {
                JPushInterface.resumePush(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPushAlias(String alias) {
        Objects.requireNotEmpty(alias);
        // Replacing the field makes any earlier callback unavailable, so only the most recent
        // alias keeps retrying.
        callback = new TagAliasCallbackFork(this, alias);
        JPushInterface.setAlias(ContextUtil.get(), alias, callback);
    }

    private TagAliasCallbackFork callback;

    private class TagAliasCallbackFork implements TagAliasCallback, Available {

        private final ZcoolPush zcoolPush;
        private final String alias;

        private TagAliasCallbackFork(ZcoolPush zcoolPush, String alias) {
            this.zcoolPush = zcoolPush;
            this.alias = alias;
        }

        @Override
        public void gotResult(int statusCode, String alias, Set<String> tags) {
            AxxLog.d("ZcoolPush TagAliasCallbackFork(" + alias + ") gotResult statusCode:" + statusCode + ", alias:" + alias + ", tags:" + tags);

            // A nonzero status means failure; e.g. a failed call for alias "a" posts a retry 5000
            // ms later that calls setPushAlias("a") again, creating a fresh callback, unless
            // another alias was set meanwhile. The retry uses the stored field, not the alias
            // parameter that shadows it.
            if (statusCode != 0 && isAvailable()) {
                // 失败，循环重试
                zcoolPush.handlerBackground.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAvailable()) {
                            setPushAlias(TagAliasCallbackFork.this.alias);
                        }
                    }
                }, 5000);
            }
        }

        @Override
        public boolean isAvailable() {
            // Identity check against the latest callback, used both before scheduling a retry and
            // before running it.
            return zcoolPush.callback == this;
        }
    }

    /**
     * The default proxy ignores every broadcast, so messages arriving before init are dropped.
     */
    private ZcoolPushReceiverProxy receiverProxy = new BaseZcoolPushReceiverProxy();

    public ZcoolPushReceiverProxy getReceiverProxy() {
        return receiverProxy;
    }

}
