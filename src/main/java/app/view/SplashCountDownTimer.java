/*
 * Counts down the splash screen's display time in one-second steps, updating the skip button with
 * the seconds left. When time runs out it records the ad end time once, calls the splash's finish
 * callback with false and hides the splash if it is set to finish on its own.
 */
package app.view;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.widget.TextView;

import app.base.util.ViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl;
import com.milera.community.R;
import com.milera.community.widgets.SplashView;

import app.launch.AppLaunch;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SplashCountDownTimer extends CountDownTimer {
    public final SplashView splashView;

    public SplashCountDownTimer(long millisInFuture, SplashView splashView) {
        // Ticks once per second.
        super(millisInFuture, 1000L);
        this.splashView = splashView;
    }

    @Override
    public void onFinish() {
        LogUtils.dTag("CiaReportManager", Intrinsics.stringPlus("onAdEnd", "..."));
        AppLaunchRecorderImpl appLaunchRecorderImpl = AppLaunch.recorder;
        if (!appLaunchRecorderImpl.inBackground && appLaunchRecorderImpl.adEndTime <= 0L) {
            appLaunchRecorderImpl.adEndTime = SystemClock.elapsedRealtime();
        }
        Function1<Boolean, Unit> finishSplash = this.splashView.getFinishSplash();
        if (finishSplash != null) {
            finishSplash.invoke(Boolean.FALSE);
        }
        // With autoFinish off, the splash stays visible after the callback and hiding is left to
        // the caller.
        if (this.splashView.autoFinish) {
            ViewUtils.gone(this.splashView);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Adds a second before integer division, so 2400 ms left gives (2400 + 1000) / 1000 = 3
        // and the button reads "3" followed by the skip text.
        String skipText = (((millisUntilFinished) + 1000L) / 1000L) + " " + ViewUtils.getString(R.string.text_skip);
        TextView textView = this.splashView.skipButton;
        if (textView != null) {
            textView.setText(skipText);
        }
    }
}
