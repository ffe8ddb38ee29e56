package analytics.event;

import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import analytics.log.TeemoLog;
import analytics.thread.AnalyticsThread;
import app.observer.IntCallback;
import app.observer.LifecycleListener;
import app.observer.ObserverInjector;
import app.observer.ObserverList;

/**
 * 监听进程的生命周期<br/><br/>
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AppLifecycleMonitor extends ContentObserver implements ObserverInjector<IntCallback> {
    /**
     * Watches content changes and turns an integer state code from the changed URI into app-level
     * and page-level notifications. Code 102 sends activity state 102 and a page start; code 103
     * sends activity state 101 and a page stop; other codes are ignored. The observer lists are
     * supplied from outside through inject and through pageListenerInjector, and nothing is
     * notified until they are set. Notifications are posted to AnalyticsThread rather than run on
     * the thread that delivers onChange.
     */
    public static final AppLifecycleMonitor instance = new AppLifecycleMonitor();
    public ObserverList<IntCallback> activityListener;
    public ObserverList<LifecycleListener> pageListener;
    /**
     * Separate injector so the LifecycleListener list can be supplied apart from the IntCallback
     * list taken by inject.
     */
    public final ObserverInjector<LifecycleListener> pageListenerInjector = new ObserverInjector<LifecycleListener>() {
        public void inject(ObserverList<LifecycleListener> observerList) {
            pageListener = observerList;
        }
    };

    public final void notifyActivityState(final int state) {
        // Skips posting when no list was injected or it is empty; the size is checked now, not
        // when the task runs.
        if (activityListener != null && activityListener.size() > 0) {
            AnalyticsThread.INSTANCE.postTask(new Runnable() {
                @Override
                public void run() {
                    activityListener.getProxy().onResult(state);
                }
            });
        }
    }

    /**
     * true means resume, which goes out as onStart; false means stop, which goes out as onStop.
     */
    public final void notifyPageState(final boolean resume) {
        if (pageListener != null && pageListener.size() > 0) {
            AnalyticsThread.INSTANCE.postTask(new Runnable() {
                @Override
                public void run() {
                    if (resume) {
                        pageListener.getProxy().onStart();
                    } else {
                        pageListener.getProxy().onStop();
                    }
                }
            });
        }
    }


    public AppLifecycleMonitor() {
        // The null Handler means onChange is not posted to a handler; the notify methods move the
        // work onto AnalyticsThread.
        super(null);
    }

    public void handleStateCode(int code) {
        boolean resume;
        if (code == 102) {
            resume = true;
            notifyActivityState(102);
        } else if (code == 103) {
            resume = false;
            // Code 103 reaches activity listeners as 101, not as 103.
            notifyActivityState(101);
        } else {
            // Unknown codes return here, so neither the activity list nor the page list is
            // notified.
            return;
        }
        notifyPageState(resume);
    }

    @Override
    public void inject(ObserverList<IntCallback> observerList) {
        activityListener = observerList;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        TeemoLog.debugFormat("AppLifecycleMonitor", "On provider changed:%s", uri);
        if (uri == null) return;
        // The state code is read from the "key" query parameter; a URI without it is ignored.
        String keyId = uri.getQueryParameter("key");
        if (TextUtils.isEmpty(keyId)) {
            return;
        }
        try {
            // A key that is not a plain integer, such as "abc", throws NumberFormatException and
            // is only logged.
            handleStateCode(Integer.parseInt(keyId));
        } catch (NumberFormatException e) {
            TeemoLog.errorFormat("AppLifecycleMonitor", "", e);
        }
    }
}
