/*
 * Runnable that inserts a new session row when AppAnalyzer's session state has no id, and stores
 * the returned row id in startTime. It holds the state's lock, so it cannot interleave with
 * session start or stop.
 */
package app.report.launch;

import android.text.TextUtils;

import com.renvozo.library.analytics.core.provider.ActivityTaskProvider;

/**
 * Inserts a new session row when no session id is set.
 */
public class SessionFlushTask implements Runnable {

    public SessionFlushTask(ActivityTaskProvider provider) {
    }

    @Override
    public void run() {
        AppAnalyzer appAnalyzer = ActivityTaskProvider.appAnalyzer;
        AppAnalyzer.SessionState sessionState = appAnalyzer.sessionState;
        synchronized (sessionState) {
            if (TextUtils.isEmpty(sessionState.sessionId)) {
                sessionState.startTime = appAnalyzer.eventStore.insertSessionValue("");
            }
        }
    }
}
