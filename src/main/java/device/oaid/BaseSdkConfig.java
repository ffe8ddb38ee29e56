/*
 * Partial SdkConfig with inert defaults: flags report false, strings and listeners are null,
 * numbers are 0, and initialize and refreshConfig do nothing. Subclasses must supply the context,
 * collector settings, request executor, sensitive-data control and test mode.
 */
package device.oaid;

import android.content.Context;

import androidx.annotation.Nullable;

import analytics.core.protocol.api.DeviceDataListener;
import analytics.core.protocol.api.ExtraInfoProvider;
import analytics.core.protocol.api.RequestExecutor;
import analytics.core.protocol.config.SdkConfig;
import app.storage2.StorageManager2;

import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;

public abstract class BaseSdkConfig implements SdkConfig {
	@Override
	public boolean isInitialized() {
		// Stays false even after initialize, which is empty here; only an override reports
		// otherwise.
		return false;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public void initialize() {
	}

	@Override
	public abstract Context getContext();

	@Override
	public String getAppId() {
		return null;
	}

	@Override
	public String getAppKey() {
		return null;
	}

	@Override
	public int getChannelId() {
		// Channel 0 is the default for subclasses that do not set one.
		return 0;
	}

	@Override
	public abstract StorageManager2 getCollectorSettings();

	@Override
	@Nullable
	public DeviceDataListener getDataListener() {
		// Null means there is no device-data listener, so callers must handle the @Nullable
		// result.
		return null;
	}

	@Override
	public String getExtraData() {
		return null;
	}

	@Override
	@Nullable
	public ExtraInfoProvider getExtraInfoProvider() {
		return null;
	}

	@Override
	public short getProtocolVersion() {
		return 0;
	}

	@Override
	@Nullable
	public abstract RequestExecutor getRequestExecutor();

	@Override
	public abstract SensitiveDataControl getSensitiveDataControl(SensitiveData sensitiveData);

	@Override
	public String getServerRegion() {
		return null;
	}

	@Override
	public boolean isDebugMode() {
		return false;
	}

	@Override
	public abstract boolean isTestMode();

	@Override
	public boolean isReportEnabled() {
		return false;
	}

	@Override
	public void refreshConfig() {
	}
}
