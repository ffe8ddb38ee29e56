/*
 * Handles the splash screen's skip button: a click ends the splash early, with repeat clicks
 * within a second ignored. It records the ad end time on the launch recorder, hides the splash,
 * stops its countdown, reports the finish through the splash's callback and tracks a "click" event
 * with type "skip". These are the same recorder and finish steps the countdown timer runs when it
 * expires.
 */
package app.view;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;

import app.base.util.ViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl;
import com.milera.common.R;
import com.milera.community.widgets.SplashView;

import app.launch.AppLaunch;
import app.outline.StringFormatter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SkipClickListener implements View.OnClickListener {
    public final View view;
    public final SplashView splashView;

    public SkipClickListener(View view, int interval, SplashView splashView) {
        this.view = view;
        this.splashView = splashView;
    }

    @Override
    public final void onClick(View clickedView) {

        // The view tag under this id holds the time of the last handled click as a Long.
        int tagId = R.id.common_tag_id_view_clicked_current_time;
        // ignores clicks within one second of the previous one
        if (!(this.view.getTag(tagId) instanceof Long) || System.currentTimeMillis() - ((Number) this.view.getTag(tagId)).longValue() >= 1000) {
            // The click is recorded before the skip is handled, so the one-second window starts at
            // this click.
            StringFormatter.markClicked(this.view, tagId, clickedView, "it");

            LogUtils.dTag("CiaReportManager", Intrinsics.stringPlus("onAdEnd", "..."));
            AppLaunch appLaunch = AppLaunch.INSTANCE;
            AppLaunchRecorderImpl appLaunchRecorderImpl = AppLaunch.recorder;
            // The end time is set only once and only while the app is in the foreground; a value
            // already above zero is kept.
            if (!appLaunchRecorderImpl.inBackground && appLaunchRecorderImpl.adEndTime <= 0L) {
                appLaunchRecorderImpl.adEndTime = SystemClock.elapsedRealtime();
            }
            ViewUtils.gone(this.splashView);
            CountDownTimer countDownTimer = this.splashView.countDownTimer;
            if (countDownTimer != null) {
                // Cancelling the timer keeps its onFinish from finishing the splash a second time
                // after this skip.
                countDownTimer.cancel();
            }
            this.splashView.countDownTimer = null;
            Function1<Boolean, Unit> finishSplash = this.splashView.getFinishSplash();
            if (finishSplash != null) {
                // Passes false, the same value the countdown timer passes when it runs out.
                finishSplash.invoke(Boolean.FALSE);
            }
            HashMap<String, Object> params = this.splashView.getParams();
            // Writes into the splash's own params map, so the "type" entry stays on it after this
            // event.
            params.put("type", "skip");
            Intrinsics.checkNotNullParameter("click", "eventId");
            Intrinsics.checkNotNullParameter(params, "params");
            ViewUtils.trackEvent("click", params);
        }
    }
}
