/*
 * Reads the sticky battery-status broadcast and caches the intent in a static field for 30
 * seconds. Registering a receiver for ACTION_BATTERY_CHANGED returns the last sticky intent at
 * once, so the receiver is unregistered straight away. If registration fails, the cached intent
 * may be null.
 */
package app.misc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

import app.log2.Logger2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 电池信息
 *
 */
public final class BatteryUtils {
	public static Intent batteryIntent;
	public static long lastQueryTime;
	public static BroadcastReceiver batteryReceiver;

	public static final DecimalFormat percentFormat = new DecimalFormat("##0%", new DecimalFormatSymbols(Locale.US));

	public static final DecimalFormat decimalFormat = new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));

	@Nullable
	public static Intent getBatteryIntent(Context context) {
		// A call 31 seconds after the last query refreshes the intent, while a call after 10
		// seconds returns the cached one. lastQueryTime is set before the attempt, so a failed
		// refresh also waits out the 30 seconds.
		if (batteryIntent == null || System.currentTimeMillis() - lastQueryTime > 30_000L) {
			lastQueryTime = System.currentTimeMillis();
			IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			if (batteryReceiver == null) {
				batteryReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context2, Intent intent) {
						batteryIntent = intent;
					}
				};
			}
			try {
				batteryIntent = context.registerReceiver(batteryReceiver, batteryFilter);
				context.unregisterReceiver(batteryReceiver);
			} catch (Throwable e) {
				Logger2.errorFormatted("BatteryUtil", "", e);
			}
			// The result is logged only when Logger2.level is 3 or lower.
			if (3 >= Logger2.level) {
				Logger2.printDebug("[Base]-", "BatteryUtil", String.format("getNowIntent:%s", batteryIntent));
			}
		}
		return batteryIntent;
	}
}
