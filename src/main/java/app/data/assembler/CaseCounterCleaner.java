/*
 * Callback that ignores the result it receives and, once DataFinderContext is initialized, trims
 * stored events using the per-key counts held in CaseCounter.store. Each key of the stored JSON is
 * read as an int with 500 given as the default, and the resulting map goes to
 * StoreManager.trimEvents when an application context exists. Failures are rethrown at log levels
 * below 4 and are otherwise logged at levels up to 6.
 */
package app.data.assembler;

import android.app.Application;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;

import app.log2.Logger2;
import app.observer.StringResultCallback;
import app.observer.TimedValue;
import app.misc.util.JsonWrapper;
import app.tracking.log.TrackLogger;

public final class CaseCounterCleaner implements StringResultCallback {
    @Override
    public final void onResult(TimedValue<String> result) {
        CaseCounter counter = CaseCounter.instance;
        if (!DataFinderContext.INSTANCE.isInitialized()) {
            if (6 >= TrackLogger.logLevel) {
                Logger2.e("[DataFinder]-", "CaseCounter", "clean failure!");
            }
        } else {
            try {
                Iterator<String> iterator = ((JsonWrapper) CaseCounter.store).getJson().keys();
                // Collects every stored key with its count into a new map, with 500 handed to
                // getInt as the default for each key.
                HashMap<String, Integer> counts = new HashMap<>(8);
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    counts.put(key, ((JsonWrapper) CaseCounter.store).getInt(key, 500));
                }
                // Cleaning time is only measured at verbose log levels
                if (TrackLogger.logLevel < 4) {
                    long startTime = SystemClock.elapsedRealtime();
                    Application application = DataFinderContext.appContext;
                    // Without an application context nothing is trimmed, yet the elapsed time is
                    // still logged.
                    if (application != null) {
                        StoreManager.trimEvents(application, counts);
                    }
                    String message = "clean cost: " + (SystemClock.elapsedRealtime() - startTime);
                    if (3 >= TrackLogger.logLevel) {
                        Logger2.d("[DataFinder]-", "CaseCounter", message);
                    }
                } else {
                    Application application = DataFinderContext.appContext;
                    if (application != null) {
                        StoreManager.trimEvents(application, counts);
                    }
                }
            } catch (Throwable e) {
                // Rethrown at verbose log levels
                if (TrackLogger.logLevel < 4) {
                    throw e;
                }
                if (6 >= TrackLogger.logLevel) {
                    String message = String.format("", e);
                    Logger2.e("[DataFinder]-", "CaseCounter", message);
                }
            }
        }
    }
}
