/*
 * Sends the user back through the splash screen after a long time in the background.
 * onAppBackground stores the time the app left, or 0 when no activity is on top. onAppForeground
 * starts SplashActivity over the current top activity only if all of these hold: a background time
 * exists, the saved "lastOpenDate" equals today's date, more than an hour has passed, the top
 * activity is alive, the splash is not already showing, and the network is connected.
 */
package app.lifecycle;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.storage3.MmkvUtil;
import app.base.util.ViewUtils;
import app.common.ActivityStageUtil;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.milera.common.R;
import com.milera.community.ui.splash.view.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppLifecycleObserver implements AppLifecycleListener {

    /**
     * Milliseconds since the epoch at the last background event; 0 means there is no usable time,
     * and foregrounding then does nothing.
     */
    public long backgroundTimeMillis;

    public void onAppCreate(@NonNull final Context context) {
        AppLifecycleListener.super.onAppCreate(context);
    }

    public void onAppForeground(@NonNull final Context context) {
        AppLifecycleListener.super.onAppForeground(context);
        // The time is not cleared after a foreground event, so it keeps the value from the last
        // background.
        if (backgroundTimeMillis == 0L) {
            return;
        }
        //2. 判断日期
        //2.1 如果不是当天,直接返回
        final String setting = MmkvUtil.INSTANCE.getSetting("lastOpenDate", "");
        // Today is formatted as yyyy-MM-dd in the default locale, so the stored "lastOpenDate"
        // must use the same pattern to match.
        if (!Intrinsics.areEqual(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), setting)) {
            return;
        }
        //3. 判断时间间隔
        //3.1 如果超过1小时,跳转启动页
        if (System.currentTimeMillis() - this.backgroundTimeMillis <= 3600000L) {
            return;
        }
        final ActivityStageUtil addActivity = ActivityStageUtil.INSTANCE;
        final AppCompatActivity topActivity = ActivityStageUtil.getTopActivity();
        if (topActivity == null) {
            return;
        }
        // A finishing or destroyed top activity is not used to start the splash.
        if (!ViewUtils.isActivityAlive(topActivity)) {
            return;
        }
        if (!SplashActivity.isShowing) {
            // With no connection, the user stays on the current screen instead of being sent to
            // the splash.
            if (!NetworkUtils.isConnected()) {
                return;
            }
            final Intent intent = new Intent(topActivity, SplashActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP, so a splash already on top is reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            topActivity.startActivity(intent);
            // The current screen leaves with no animation while the splash fades in; this must
            // follow startActivity to take effect.
            topActivity.overridePendingTransition(R.anim.common_anim_none, com.milera.community.R.anim.anim_alpha_in_50);
        }
    }

    public void onAppBackground() {
        LogUtils.dTag("ILifeEvent_TAG", "onAppBackground...");
        final ActivityStageUtil addActivity = ActivityStageUtil.INSTANCE;
        // With no top activity the time is recorded as 0, so the next foreground skips the splash
        // check.
        this.backgroundTimeMillis = ActivityStageUtil.getTopActivity() == null ? 0L
                : System.currentTimeMillis();
    }
}
