/*
 * Receives recommend feed pages for RecommendFragment and also records when the main data first
 * finished loading, for launch timing. Each emission logs and updates the shared
 * AppLaunchRecorderImpl held by CiaReportManager while its end time is still unset. For successful
 * responses it then replaces or appends the feed data through the fragment's FeedListView methods.
 */
package app.home.observer;

import android.os.SystemClock;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl;
import common.vendor.apm.report.CiaReportManager;
import c.v.g.e.b.plugin.Refreshable;
import com.milera.community.feed.view.FeedListView;
import com.milera.community.ui.home.view.RecommendFragment;
import com.milera.core.net.WrapListResponse;

import java.util.List;

public final class RecommendDataObserver implements Observer {
    public final RecommendFragment fragment;

    public RecommendDataObserver(RecommendFragment recommendFragment) {
        this.fragment = recommendFragment;
    }

    @Override
    public final void onChanged(Object value) {
        Refreshable reportListener;
        // RecommendFragment is used through its FeedListView type, which supplies replaceData and
        // addData.
        FeedListView feedListView = this.fragment;
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        LogUtils.dTag("CiaReportManager", "onMainDataLoadEnd" + "...");
        AppLaunchRecorderImpl appLaunchRecorderImpl = CiaReportManager.launchRecorder;
        // Only the first emission records mainLoadDataEndTime, using elapsedRealtime. While it
        // stays positive, later pages leave it unchanged.
        if (appLaunchRecorderImpl.mainLoadDataEndTime <= 0) {
            appLaunchRecorderImpl.mainLoadDataEndTime = SystemClock.elapsedRealtime();
            long mainShowTime = appLaunchRecorderImpl.mainShowTime;
            // The listener's refresh() runs only if mainShowTime is already positive and isReady()
            // returns true.
            if (mainShowTime > 0 && appLaunchRecorderImpl.isReady() && (reportListener = appLaunchRecorderImpl.reportListener) != null) {
                reportListener.refresh();
            }
        }
        // A failed response leaves the list untouched and shows nothing here; a first page
        // replaces the items, and later pages append.
        if (wrapListResponse.isSuccessful()) {
            List datas = wrapListResponse.getDatas();
            if (wrapListResponse.isFirstPage()) {
                feedListView.replaceData(datas);
            } else {
                feedListView.addData(datas);
            }
        }
    }
}
