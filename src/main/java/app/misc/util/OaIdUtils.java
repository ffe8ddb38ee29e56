/*
 * Resolves the device OAID, caches it in the static oaid field and persists changes in the
 * config's collector settings. getOaid tries, in order: the cached value; the stored value while
 * in the background; and an IdProvider created once and shared through OaidHolder, which is read
 * synchronously or asked asynchronously through a callback. New values pass through updateOaid,
 * which stores them and notifies the DeviceDataListener only on change. isRequesting marks a
 * pending asynchronous request.
 */
package app.misc.util;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import analytics.core.protocol.api.DeviceDataListener;
import analytics.core.protocol.config.SdkConfig;
import app.base.ImmediateTaskQueue;
import app.lifecycle2.ActivityLifecycleProxy;
import app.log2.Logger2;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;
import device.oaid.IdProvider;
import device.oaid.IdProviderFactory;
import device.oaid.IdResultHandler;
import device.oaid.NotifyFailedTask;
import device.oaid.OaidHolder;
import sdk.identifier.BaseMdidInfo;

import com.renvozo.library.analytics.base.content.PrivacyControl;

@RestrictTo(LIBRARY_GROUP)
public class OaIdUtils {
    public static String oaid = "";
    public static volatile boolean isRequesting;
    private static final String TAG = "OaIdManagerUtils";

    public static void updateOaid(final SdkConfig config) {
        if (config == null) {
            Logger2.info(TAG, "config is null update failure!");
            return;
        }

        if (TextUtils.isEmpty(OaIdUtils.oaid)) {
            //oaid is null not need to update
            Logger2.info(TAG, "oaid is null, not need update!");
            return;
        }

        final StorageManager2 storage = config.getCollectorSettings();
        if (storage == null) {
            return;
        }

        final String lastOaid = (String) storage.get(StorageKey.DEVICE_ID_OAID);
        // Comparing with the stored value makes a repeated update with the same OAID a no-op, so
        // the listener is notified once per distinct change.
        if (!TextUtils.equals(OaIdUtils.oaid, lastOaid)) {
            Logger2.info(TAG, "OnSupport ->OaIdManager oaid = " + oaid);
            storage.put(StorageKey.DEVICE_ID_OAID, OaIdUtils.oaid);

            final DeviceDataListener listener = config.getDataListener();
            if (listener != null) {
                ImmediateTaskQueue.DEFAULT.postTask(new Runnable() {
                    @Override
                    public void run() {
                        final BaseMdidInfo info = new BaseMdidInfo(config);
                        listener.onEvent(info);
                    }
                });
            }
        }
    }

    public static String getOaid(final SdkConfig config) {
        // Without a config or context, the cached field is returned as it is, before the privacy
        // check. With C_MSA_IDS denied, the result is an empty string even when a value is cached.
        if (config == null) {
            return oaid;
        }

        final OaidHolder holder = OaidHolder.instance;

        final Context context = config.getContext();
        if (context == null) {
            return oaid;
        }

        if (!config.isPrivacyAllowed(PrivacyControl.C_MSA_IDS)) {
            return "";
        }

        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }

        // 不在前台时直接读取已存储的 oaid
        boolean isForeground = ActivityLifecycleProxy.isForeground();
        // In the background, the stored value is returned without being copied into the field, so
        // the next foreground call still queries the provider.
        if (!isForeground) {
            try {
                return (String) config.getCollectorSettings().get(StorageKey.DEVICE_ID_OAID);
            } catch (Throwable ignore) {
                return oaid;
            }
        }

        // Double-checked creation on OaidHolder.instance builds the provider once and records its
        // isAvailable() result in OaidHolder.flag. When the provider is unavailable, the field,
        // empty at the earlier check, is returned.
        if (OaidHolder.provider == null) {
            synchronized (holder) {
                if (OaidHolder.provider == null) {
                    OaidHolder.flag = (OaidHolder.provider = IdProviderFactory.create(context)).isAvailable();
                }
            }
        }

        if (!OaidHolder.flag) {
            return oaid;
        }

        // The synchronous read is chosen when the provider reports isAsync() or OaidHolder.oaid
        // already holds text. Otherwise the stored value is used for now and a request is started.
        boolean canGetSync = false;
        IdProvider ioaidLocal = OaidHolder.provider;
        if (ioaidLocal == null) {
            Logger2.warn("NOAH", "cs ioaid is null!");
        } else if (OaidHolder.flag && (ioaidLocal.isAsync() || OaidHolder.oaid.length() > 0)) {
            canGetSync = true;
        }

        if (canGetSync) {
            IdProvider syncProvider = OaidHolder.provider;
            String result = "";
            if (syncProvider == null) {
                Logger2.warn("NOAH", "qs ioaid is null!");
            } else {
                try {
                    result = syncProvider.getOaid();
                } catch (Throwable ignored) {
                }
            }
            // A non-empty result is cached and persisted. An empty result, including one left
            // empty by a thrown read, replaces the field with the stored value.
            if (!TextUtils.isEmpty(result)) {
                OaIdUtils.oaid = result;
                updateOaid(config);
                if (Logger2.level < 4) {
                    Logger2.debug(TAG, "get oaid=" + result);
                }
            } else {
                OaIdUtils.oaid = (String) config.getCollectorSettings().get(StorageKey.DEVICE_ID_OAID);
            }
        } else {
            //not get oaid, get it next time
            OaIdUtils.oaid = (String) config.getCollectorSettings().get(StorageKey.DEVICE_ID_OAID);
            // isRequesting is cleared only in the callback. Until the callback reports, later
            // calls return the stored value without issuing another request.
            if (!isRequesting) {
                isRequesting = true;
                OaIdCallback callback = new OaIdCallback() {
                    @Override
                    public void onOaid(boolean support, boolean success, String oaidString) {
                        // The value is accepted only when the provider reports both support and
                        // success with non-empty text. In every case the pending flag is reset.
                        if (support && success && !TextUtils.isEmpty(oaidString)) {
                            oaid = oaidString;
                            updateOaid(config);
                        }
                        isRequesting = false;
                    }
                };
                IdProvider asyncProvider = OaidHolder.provider;
                if (asyncProvider == null) {
                    Logger2.warn("NOAH", "qs ioaid is null!");
                } else if (!OaidHolder.flag) {
                    ImmediateTaskQueue.DEFAULT.postTask(new NotifyFailedTask(callback));
                } else {
                    asyncProvider.requestOaid(new IdResultHandler(callback));
                }
            }
        }
        return OaIdUtils.oaid;
    }

    /**
     * 获取广告 ID，优先从存储中读取，无效时重新获取并存储
     */
    public static String getCarrierNameCached(SdkConfig config) {

        // Returns the stored advertising ID when DeviceIdUtils.isValidAdId accepts it. Otherwise
        // it fetches one, stores it only if it is non-empty and returns it either way, so an empty
        // fetch is retried on the next call.
        if (config == null) {
            return "";
        }

        if (config.getContext() == null) {
            return "";
        }

        final StorageManager2 storage = config.getCollectorSettings();

        final String adId = (String) storage.get(StorageKey.DEVICE_ID_ADVERTISINGID);
        if (DeviceIdUtils.isValidAdId(adId)) {
            return adId;
        }

        final String advertisingId = DeviceIdUtils.getAdvertisingId(config.getContext(), config);
        if (!TextUtils.isEmpty(advertisingId)) {

            storage.put(StorageKey.DEVICE_ID_ADVERTISINGID, advertisingId);
        }

        return advertisingId;
    }

    public interface OaIdCallback {
        void onOaid(boolean isSupport, boolean isSucceed, String oaid);
    }
}
