/*
 * Loads push channel implementation classes by id through reflection and drives them through their
 * static methods init, turnOnPush, turnOffPush and clearNotification. A class name is built by
 * appending the channel id to a fixed prefix, and loaded classes are cached per id. Channels
 * registered with addLazyInit are skipped by turnOnChannels until releaseLazyInit removes them; at
 * that point they are turned on if they are a strategy channel. Access to lazyChannels is
 * synchronized on the class object.
 */
package app.push2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;

import java.util.LinkedList;
import java.util.List;

import c.v.p.debug.TraceLog;

/**
 * 类名：PushChannelProxy
 * 功能：所有lazyInit相关的逻辑
 */

public class PushChannelProxy {

    public SparseArray<Class> channelClassCache = new SparseArray<>();

    public List<PushChannel> lazyChannels = new LinkedList<>();
    /**
     * 加载 Channel 类
     *
     * @param channelId Push渠道id
     * @return Channel 类，不存在则返回null
     */
    public Class loadChannelClass(int channelId) {
        // Ids at or below NONE, above HONOR, or equal to APNS are rejected. Any other id tries the
        // prefix plus the id, so id 5 tries "com.renvozo.library.pushkit.PushChannel5".
        if (channelId <= PushChannel.NONE.getPushChannelId()
                || channelId > PushChannel.HONOR.getPushChannelId()
                || channelId == PushChannel.APNS.getPushChannelId()) {
            return null;
        }
        Class pushChannel = channelClassCache.get(channelId);
        if (null == pushChannel) {
            String channelClassName = "com.renvozo.library.pushkit.PushChannel" + channelId;
            try {
                pushChannel = Class.forName(channelClassName);
            } catch (Exception e) {
                PushUtils.getLogger().e("loadPushChannelClass failed!" + e.getMessage());
            }
            // Failed lookups are not cached, so a missing class is looked up again on every call.
            if (pushChannel != null) {
                channelClassCache.put(channelId, pushChannel);
            }
        }
        return pushChannel;
    }

    /**
     * Each channel class receives the same Bundle carrying the debug flag. Null entries and ids
     * without a class are skipped, and one channel's failure does not stop the rest.
     */
    public void initChannels(PushChannel[] chns) {
        boolean debug = PushInnerConfig.getInstance().isDebug();
        Bundle params = new Bundle();
        params.putBoolean("debug", debug);
        for (PushChannel channel : chns) {
            if (channel != null) {
                final int chId = channel.getPushChannelId();

                Class chCls = loadChannelClass(chId);
                if (chCls != null) {
                    PushUtils.getLogger().d("start to init " + chId);
                    try {
                        chCls.getMethod("init", Bundle.class)
                                .invoke(null, params);
                    } catch (Exception e) {
                        PushUtils.getLogger().e("reflectInit failed! " + (chCls == null ? "null" : chCls.getSimpleName()), e);
                    }
                } else {
                    PushUtils.getLogger().d("init failed " + chId);
                }
            }
        }
    }

    public void releaseLazyInit(PushChannel is) {
        // 是否在lazyChannel内, 不在就直接初始化过了
        boolean remove = false;
        // Only a call that actually removes the channel continues, so repeated releases of the
        // same channel turn it on at most once.
        synchronized (PushChannelProxy.class) {
            remove = this.lazyChannels.remove(is);
        }
        PushUtils.getLogger().d("PushChannelProxy releaseLazyInit " + is.name() + ":" + remove);
        if (!remove) {
            return;
        }
        PushInnerConfig inst = PushInnerConfig.getInstance();
        final int chid = is.getPushChannelId();

        // Only the configured combine channel, the single channel or MT_PUSH is turned on; other
        // channels are just taken off the lazy list.
        boolean isStrategyChannel = chid == inst.getCombineChannel()
                || chid == inst.getSingleChannel()
                || chid == PushChannel.MT_PUSH.getPushChannelId();
        if (!isStrategyChannel) {
            // 非策略渠道不开启
            PushUtils.getLogger().d("PushChannelProxy isStrategyChannel false. " + is.name());
            return;
        }

        // Removes one "Lazy_Add" trace, matching the one added per channel in addLazyInit; any
        // exception here is ignored.
        try {
            synchronized (TraceLog.LOCK) {
                for (String trace : TraceLog.traces) {
                    if (TextUtils.equals(trace, "Lazy_Add")) {
                        TraceLog.traces.remove(trace);
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        turnOnChannel(loadChannelClass(is.getPushChannelId()));
    }

    /**
     * Calls the class's static turnOnPush(Context). A null class is ignored, and reflection
     * failures are only logged.
     */
    public static void turnOnChannel(@NonNull Class chCls) {
        if (chCls == null) return;
        try {
            chCls.getMethod("turnOnPush", Context.class)
                    .invoke(null, MeituPush.getContext());
        } catch (Exception e) {
            PushUtils.getLogger().d("PushChannelProxy reflectTurnOnPush failed! " + chCls.getSimpleName(), e);
        }
    }

    public static void turnOffChannel(@NonNull Class chCls) {
        if (chCls == null) return;
        try {
            chCls.getMethod("turnOffPush", Context.class)
                    .invoke(chCls, MeituPush.getContext());
        } catch (Exception e) {
            PushUtils.getLogger().d("PushChannelProxy reflectTurnOffPush failed! " + chCls.getSimpleName(), e);
        }
    }

    /**
     * Only the two manufacturers matched below have their channel's clearNotification called;
     * every other device returns without doing anything.
     */
    public void clearChannelNotifications() {
        // 此次开什么渠道
        int stChn = PushChannel.NONE.getPushChannelId();
        String brand = Build.MANUFACTURER.toLowerCase();
        if (brand.contains("xiaomi")) {
            stChn = PushChannel.XIAO_MI.getPushChannelId();
        } else if (brand.contains("meizu")) {
            stChn = PushChannel.MEI_ZU.getPushChannelId();
        }
        if (stChn == PushChannel.NONE.getPushChannelId()) return;
        try {
            Class chCls = loadChannelClass(stChn);
            chCls.getMethod("clearNotification", Context.class)
                    .invoke(null, MeituPush.getContext());
        } catch (Exception e) {
            PushUtils.getLogger().e("reflectClearNotification failed!", e);
        }
    }

    /**
     * Adds one trace per channel so releaseLazyInit can remove them one at a time.
     */
    public void addLazyInit(List<PushChannel> channels) {
        if (channels != null && channels.size() > 0) {
            synchronized (PushChannelProxy.class) {
                lazyChannels.addAll(channels);
                try {
                    for (PushChannel channel : channels) {
                        TraceLog.addTrace("Lazy_Add");
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Channels still in lazyChannels are skipped here and are turned on later through
     * releaseLazyInit.
     */
    public void turnOnChannels(PushChannel[] chns) {
        for (PushChannel channel : chns) {
            if (channel != null) {
                Class chCls = loadChannelClass(channel.getPushChannelId());
                if (chCls != null) {
                    boolean isLazy;
                    synchronized (PushChannelProxy.class) {
                        isLazy = lazyChannels.contains(channel);
                    }
                    if (isLazy) {
                        PushUtils.getLogger().d("PushChannelProxy skit turnOn wait for app call `releaseLazyInit4TurnOn` : " + channel.name());
                    } else {
                        turnOnChannel(chCls);
                    }
                }
            }
        }
    }
}
