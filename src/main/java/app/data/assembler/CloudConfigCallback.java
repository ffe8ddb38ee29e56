/*
 * Drives the one-time cloud control setup for event sampling. While the controller is not yet
 * initialized, onResult packs app and device details into JSON and starts a PelviBexTask on a
 * background thread. onCallback parses the returned sample list, places the device in a bucket
 * from 0 to 99 using its gid, and rebuilds the controller's sampled and blocked event maps. Both
 * methods read or write controller state while holding the InternalCloudController.INSTANCE lock.
 */
package app.data.assembler;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.library.datafinder.IPelviBexCallback;
import com.renvozo.library.datafinder.cloud.InternalCloudController;

import analytics.core.protocol.api.RequestExecutor;
import analytics.core.AnalyticsFacade;
import analytics.core.data.DataProvider;
import app.log2.Logger2;
import app.observer.StringResultCallback;
import app.observer.TimedValue;
import app.misc.util.AppUtils2;
import app.misc.util.DisplayUtils;
import app.misc.util.GsonHelper;
import app.misc.util.JsonWrapper;
import app.misc.util.RandomUtils;
import app.misc.util.ThreadUtils;
import app.tracking.log.TrackLogger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class CloudConfigCallback implements StringResultCallback, IPelviBexCallback {

    @Override
    public final void onResult(@NonNull TimedValue<String> result) {
        boolean initialized;
        // Reads the flag under the same lock onCallback holds while writing it, so a setup that
        // has completed is seen here.
        synchronized (InternalCloudController.INSTANCE) {
            initialized = InternalCloudController.isInitialized;
        }
        if (initialized) {
            return;
        }
        // 云控请求参数：app_version、channel、brand、device_model、os_version、sdk_version
        HashMap<String, String> map = new HashMap<>(10);
        DataFinderContext dataFinderContext = DataFinderContext.INSTANCE;
        Application application = DataFinderContext.appContext;
        // app_version is added only when the application context is set; the other keys are always
        // present, with an empty channel when none is stored.
        if (application != null) {
            map.put("app_version", AppUtils2.getVersionName(application));
        }
        map.put("channel", DataProvider.get("channel") != null ? DataProvider.get("channel") : "");
        map.put("brand", DisplayUtils.getDeviceBrand(dataFinderContext));
        map.put("device_model", DisplayUtils.getDeviceModel(dataFinderContext));
        map.put("os_version", DisplayUtils.getOsVersion(dataFinderContext));
        map.put("sdk_version", "1.4.0");
        String json = GsonHelper.toJson(map);
        Boolean debugMode = DataFinderContext.debugMode;
        UploadRecord uploadRecord = new UploadRecord(3, 10_000L);
        PelviBexTask task = new PelviBexTask("datafinder", json, debugMode, this);
        // The task runs through PelviBexRetryRunnable on a background thread, so onResult returns
        // at once.
        ThreadUtils.runOnBackground(new PelviBexRetryRunnable(task, uploadRecord));
    }

    @Override
    public final void onCallback(int what, byte[] rawData, int arg1, int arg2, boolean logDebug) {
        InternalCloudController controller = InternalCloudController.INSTANCE;
        synchronized (controller) {
            // Only what values 1 and 2 carry sample data; any other value is just logged.
            switch (what) {
                case 1:
                case 2: {
                    try {
                        String value = new String(rawData, StandardCharsets.UTF_8);
                        // A message prints only when its level (3 for debug, 5 for warn, 6 for
                        // error in this method) is at least TrackLogger.logLevel.
                        if (3 >= TrackLogger.logLevel) {
                            Logger2.printDebug("[DataFinder]-", "DFCC", "i s: " + value);
                        }

                        List<InternalCloudController.EventSampleBean> list =
                            controller.parseEventSampleList(value);
                        // A null or empty list means no sampling rules, and the else branch
                        // enables the controller with empty maps.
                        if (list != null && !list.isEmpty()) {
                            String gid = AnalyticsFacade.getGid();
                            // When no gid is available yet, the GidReceiver value is used as a
                            // fallback, but only if the request executor is a GidReceiver.
                            if (TextUtils.isEmpty(gid)) {
                                RequestExecutor requestExecutor =
                                    DataFinderContext.INSTANCE.getRequestExecutor();
                                if (requestExecutor instanceof GidReceiver) {
                                    gid = GidReceiver.gid;
                                }
                            }
                            // The bucket is the absolute hash modulo 100, so a stable gid always
                            // lands in the same bucket; with no gid at all a random string is
                            // hashed, and the bucket can differ on each run. Example: a hash of
                            // 1234 gives bucket 34.
                            int filter =
                                Math.abs(TextUtils.isEmpty(gid)
                                    ? RandomUtils.randomString(8).hashCode() : gid.hashCode()) % 100;
                            if (3 >= TrackLogger.logLevel) {
                                Logger2.printDebug("[DataFinder]-", "DFCC", "t-value " + filter);
                            }

                            HashMap<Integer, HashSet<String>> tempEventMap =
                                new HashMap<>(list.size());
                            HashMap<Integer, HashSet<String>> tempEscapeEventMap =
                                new HashMap<>(list.size());
                            for (InternalCloudController.EventSampleBean bean : list) {
                                try {
                                    // A non-numeric event source throws here, and the catch below
                                    // skips just that bean.
                                    int packId =
                                        Integer.parseInt(bean.getEventSource());
                                    String eventId = bean.getEventId();
                                    // A bean goes to the escape map when its rate is positive and
                                    // at least the bucket. With bucket 34, a rate of 50 escapes,
                                    // while a rate of 20 or 0 goes to the sample map.
                                    if (bean.getSampleRate() > 0
                                        && filter <= bean.getSampleRate()) {
                                        // Escape entries need a non-empty event id; the sample
                                        // branch checks only for null, so an empty id is stored
                                        // there.
                                        if (TextUtils.isEmpty(eventId)) {
                                            continue;
                                        }
                                        if (!tempEscapeEventMap.containsKey(packId)) {
                                            tempEscapeEventMap.put(
                                                packId, new HashSet<>(4));
                                        }
                                        HashSet<String> idSet =
                                            tempEscapeEventMap.get(packId);
                                        if (idSet != null) {
                                            idSet.add(eventId);
                                        }
                                        TrackLogger.INSTANCE.logDebug("DFCC", "t-s-s-e " + packId + " " + eventId + " escape");
                                    } else {
                                        // A null event id maps the whole source to null, replacing
                                        // any id set already collected for it.
                                        if (eventId == null) {
                                            tempEventMap.put(packId, null);
                                            TrackLogger.INSTANCE.logDebug("DFCC", "t-s " + packId);
                                            continue;
                                        }
                                        // 如果现采样表里面packId已经有了，且值已经为null，则直接放过不需要add id了
                                        if (tempEventMap.containsKey(packId)) {
                                            if (3 >= TrackLogger.logLevel) {
                                                Logger2.printDebug("[DataFinder]-", "DFCC",
                                                    "t-s-e " + packId + " " + eventId + " not need add!");
                                            }
                                            if (tempEventMap.get(packId) == null) {
                                                continue;
                                            }
                                        } else {
                                            tempEventMap.put(packId, new HashSet<>(4));
                                        }
                                        HashSet<String> idSet = tempEventMap.get(packId);
                                        if (idSet != null) {
                                            idSet.add(eventId);
                                        }
                                        TrackLogger.INSTANCE.logDebug("DFCC", "t-s-e " + packId + " " + eventId);
                                    }
                                } catch (Throwable throwable) {
                                    if (5 >= TrackLogger.logLevel) {
                                        Logger2.printWarn("[DataFinder]-", "DFCC", "h fail " +
                                            bean.getEventSource()
                                            + ", " + bean.getEventId()
                                            + ", " + bean.getSampleRate() + " " + throwable);
                                    }
                                }
                            }
                            // The new map replaces the old one in a single assignment rather than
                            // being merged into it.
                            InternalCloudController.eventSampleIds = tempEventMap;

                            HashMap<Integer, HashSet<String>> tempBlockMap =
                                new HashMap<>(tempEventMap.size());
                            // Blocked ids are kept only for sources mapped to null in the sample
                            // map, taking that source's escape set. Sources with an id set, or
                            // with no escape entries, get nothing.
                            for (Integer exeSourceInt : InternalCloudController.eventSampleIds.keySet()) {
                                if (InternalCloudController.eventSampleIds.get(exeSourceInt) != null) {
                                    if (3 >= TrackLogger.logLevel) {
                                        Logger2.printDebug("[DataFinder]-", "DFCC", "c m s=" +
                                            exeSourceInt.intValue() +
                                            " has e");
                                    }
                                } else {
                                    if (3 >= TrackLogger.logLevel) {
                                        Logger2.printDebug("[DataFinder]-", "DFCC", "ex c s=" + exeSourceInt);
                                    }
                                    HashSet<String> blockSet =
                                        tempEscapeEventMap.get(exeSourceInt);
                                    if (blockSet != null) {
                                        tempBlockMap.put(exeSourceInt, blockSet);
                                    }
                                }
                            }
                            InternalCloudController.blockedEventIds = tempBlockMap;
                            // When rules are present the controller is marked disabled; only the
                            // empty-list branch sets enabled to true.
                            InternalCloudController.enabled = false;
                        } else {
                            InternalCloudController.enabled = true;
                            InternalCloudController.eventSampleIds = new HashMap<>(0);
                            InternalCloudController.blockedEventIds = new HashMap<>(0);
                        }

                        // Reached only when parsing and map building did not throw; a failure is
                        // logged without setting isInitialized, so a later onResult can start
                        // another request.
                        InternalCloudController.isInitialized = true;
                    } catch (Throwable t) {
                        if (6 >= TrackLogger.logLevel) {
                            Logger2.printError("[DataFinder]-", "DFCC", "" + t);
                        }
                    }
                    break;
                }
                default:
                    if (3 >= TrackLogger.logLevel) {
                        Logger2.printDebug("[DataFinder]-", "DFCC",
                            arg1 + ", " +
                            arg2 + ", " + logDebug + " " + rawData);
                    }
                    break;
            }
        }
    }

}
