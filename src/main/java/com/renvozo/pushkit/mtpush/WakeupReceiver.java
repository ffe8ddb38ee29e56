/*
 * Starts WakeupService on a wake-up broadcast, but only when the push switch flag reads true and
 * the network is connected.
 */
package com.renvozo.pushkit.mtpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.push2.PushUtils;

public class WakeupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 因使用全局context, 非activity环境请用getApplicationContext()
        context = context.getApplicationContext();
        // 若开关没开,不启动推送
        if (!PushUtils.getTurnFlag(context, 5)) {
            PushUtils.getLogger().e("return, isPushOn=false");
            return;
        }
        // With no connection, the receiver returns silently, without logging.
        boolean connected = PushUtils.checkNetConnection(context);
        if (!connected) {
            return;
        }
        // 仅读取静态标记, 未使用
        int startFlag = WakeupService.startFlag;
        Intent serviceIntent = new Intent(context, WakeupService.class);
        // Any Throwable from startService is caught and logged, so a failed start never escapes
        // onReceive.
        try {
            context.startService(serviceIntent);
        } catch (Throwable e) {
            // 启动service失败时只记录日志
            PushUtils.getLogger().e("start WakeupService error. call goMTPush directly! " + e.getClass().getSimpleName() + " " + e.getMessage());
        }
    }

}
