/*
 * Supplies identifiers for analytics. These are the advertising ID, read over a binder from the
 * Play services identifier service; the Android ID; and a generated global UUID kept in the SDK's
 * collector settings. Each value is cached in a static field, and most reads are gated by privacy
 * switches in SdkConfig. getDeviceIdInternal prefers the cached or stored UUID and calls
 * generateGuuid only when none exists or when the caller asks to ignore the cache.
 */
package app.misc.util;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import analytics.core.protocol.config.SdkConfig;

import app.log2.Logger2;
import app.network.permission.PermissionChecker;
import app.storage2.StorageKey;
import app.utils.SdkUtilsKt;

import com.renvozo.library.analytics.base.content.PrivacyControl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * 专用于获取特定标识符的安全类。
 *
 */
public final class DeviceIdUtils {

	// remaining attempts to query the advertising id; negative once the permission is missing
	public static byte adTrackingState = 3;

	/**
	 * Cached global UUID, filled either from collector settings or by generateGuuid.
	 */
	@NonNull
	public static String guuid                = "";
	public static String advertisingId = "";
	public static String cachedDeviceId = "";
	public static String androidId = "";

	public static String getAdvertisingId(final Context context, SdkConfig config) {
		if (!TextUtils.isEmpty(advertisingId)) {
			return advertisingId;
		}

		// Starting from 3, the decrement below allows binds while the value is 3, 2, 1 and 0, four
		// in all, after which it is negative and no more are tried.
		if (adTrackingState < 0) {
			return "";
		}

		if (config == null || !config.isPrivacyAllowed(PrivacyControl.C_ADVERTISING_ID)) {
			return "";
		}

		if (!PermissionChecker.checkPermission(context, "com.google.android.gms.permission.AD_ID")) {
			adTrackingState = -1;
			return "";
		}

		if (!TextUtils.isEmpty(advertisingId)) {
			return advertisingId;
		}

		String adId = null;
		try {
			// The bind blocks while waiting for the binder, so it runs only on a thread other than
			// the main one that has a Looper. Otherwise it returns empty without using up an
			// attempt.
			if (adTrackingState < 0 || Looper.myLooper() == null || Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId())
				return "";
			adTrackingState--;
			Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
			intent.setPackage("com.google.android.gms");
			AdServiceConnection connection = new AdServiceConnection();
			if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
				IBinder binder;
				try {
					// takeBinder waits up to one second. A null binder makes transact throw inside
					// the inner try, which leaves adId null and is rejected as invalid just below.
					binder = connection.takeBinder();
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						// The request carries only the interface token and uses transaction code
						// 1. readException rethrows a remote failure before the ID string is read.
						data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
						binder.transact(1, data, reply, 0);
						reply.readException();
						adId = reply.readString();
					} catch (Exception e) {
						Logger2.debug("ga", e + "");
					} finally {
						reply.recycle();
						data.recycle();
					}
					// An empty ID or the all-zero ID throws, so it is never cached. unbindService
					// still runs in finally, and the outer catch turns the result into an empty
					// string.
					if (!isValidAdId(adId)) {
						throw new IllegalStateException(adId + "");
					} else {
						advertisingId = adId;
					}
				} catch (Exception e) {
					throw e;
				} finally {
					context.unbindService(connection);
				}
			} else
				throw new IOException("Google Play connection failed");
		} catch (Throwable e) {
			Logger2.debug("ga", e.toString());
			adId = "";
		}
		if (TextUtils.isEmpty(adId)) {
			adId = "";
		}
		return adId;
	}

	public static String generateGuuid(SdkConfig config) {
		// The ID is "a0", then the hex CRC32 of the lowercased Base64 hash of the salted random
		// UUID, then "-" and the UUID itself. Long.toHexString does not pad, so the checksum part
		// can be shorter than eight digits.
		String uuid = UUID.randomUUID().toString();
		String saltedUuid = "tatstm01" + uuid;
		CRC32 crc = new CRC32();
		crc.update(SdkUtilsKt.hashToBase64(saltedUuid).toLowerCase(Locale.US).getBytes(StandardCharsets.UTF_8));
		String id = "a0" + Long.toHexString(crc.getValue()) + "-" + uuid;
		Logger2.debug("DeviceUtil", "guuid ->" + id);
		// Saving the ID in collector settings lets getDeviceIdInternal return the same ID after
		// the static cache is lost.
		config.getCollectorSettings().put(StorageKey.GLOBAL_UUID, id);
		guuid = id;
		return guuid;
	}

	/**
	 * 获取AndroidId 并保存到内存中
	 *
	 * @param ctx        上下文
	 * @param defaultVal 默认值
	 * @return AndroidId
	 */
	@NonNull
	public static String getAndroidId(Context ctx, String defaultVal) {
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}

		try {
			// A null result or an exception leaves androidId empty, so the next call queries the
			// settings again.
			androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception ignore) {
			//no -op
		}

		if (TextUtils.isEmpty(androidId)) {
			return defaultVal;
		}
		return androidId;
	}

	@NonNull
	public static String getAndroidIdIfAllowed(Context ctx, String defaultValue, SdkConfig sdkConfig) {
		// A cached Android ID is returned without checking the privacy switch.
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		} else if (sdkConfig != null && sdkConfig.isPrivacyAllowed(PrivacyControl.C_ANDROID_ID)) {
			return getAndroidId(ctx, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * 获取设备唯一ID。
	 *
	 * @param mContext     上下文
	 * @param defaultValue 默认值
	 * @return 设备唯一ID
	 */
	@NonNull
	public static String getDeviceId(Context mContext, String defaultValue, SdkConfig config) {
		return getDeviceIdInternal(mContext, defaultValue, false, config);
	}

	@NonNull
	public static String getDeviceIdInternal(Context mContext, String defaultValue, boolean ignoreCache, SdkConfig config) {
		if (config == null) {
			return defaultValue;
		}
		try {
			String id;
			// With ignoreCache set, a new ID is always generated, overwriting both the stored and
			// the cached value.
			if (ignoreCache) {
				id = generateGuuid(config);
			} else {
				if (!TextUtils.isEmpty(guuid)) {
					return guuid;
				}
				id = config.getCollectorSettings().get(StorageKey.GLOBAL_UUID);
				if (TextUtils.isEmpty(id)) {
					id = generateGuuid(config);
				} else {
					guuid = id;
				}
			}
			return id;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean isValidAdId(String adId) {
		return !TextUtils.isEmpty(adId) && !adId.equals("00000000-0000-0000-0000-000000000000");
	}
}
