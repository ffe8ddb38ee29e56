/*
 * Wraps an Android SharedPreferences file so that string values pass through
 * SdkUtilsKt.cryptWithSecret with true on write and with false on read. Booleans, numbers, clears
 * and removals pass through unchanged. Change events from the underlying file are relayed to this
 * wrapper's own listeners, with the wrapper as the source. String sets are not supported.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.outline.StringFormatter;
import app.utils.SdkUtilsKt;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SecurePreferences implements SharedPreferences, SharedPreferences.OnSharedPreferenceChangeListener {

	public SharedPreferences prefs;

	public CopyOnWriteArrayList<OnSharedPreferenceChangeListener> listeners;

	public SecurePreferences(Context context, String name, int mode) {
		this.prefs = context.getSharedPreferences(name,mode);
		// Registers itself so that changes to the underlying preferences reach the listeners added
		// on this wrapper.
		this.prefs.registerOnSharedPreferenceChangeListener(this);
		this.listeners = new CopyOnWriteArrayList<OnSharedPreferenceChangeListener>();
	}

	@Override
	public boolean contains(String key) {
		boolean containsKey = prefs.contains(key);
		if (containsKey) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Editor edit() {
		return new SecureEditor();
	}

	@Override
	public Map<String, ?> getAll() {
		return prefs.getAll();
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	@Override
	public float getFloat(String key, float defaultValue) {
		return prefs.getFloat(key, defaultValue);
	}

	@Override
	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	@Override
	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	@Override
	public String getString(String key, String defaultValue) {
		// Reads with a null default so a missing key can be told apart from a stored value. If the
		// reverse transform yields an empty result, the raw stored string is handed to
		// StringFormatter.saveString and returned as is; otherwise the decoded text is returned.
		// An empty stored string is returned without any transform.
		String result = prefs.getString(key, null);
		if (!TextUtils.isEmpty(result)) {
			String newResult = SdkUtilsKt.cryptWithSecret(result, false);
			if (TextUtils.isEmpty(newResult)) {
				StringFormatter.saveString(prefs, key, result);
			} else {
				result = newResult;
			}
		}
		return result == null ? defaultValue : result;
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defaultValues) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Events are relayed with this wrapper as the source; the copy-on-write list lets
		// listeners register or unregister while an event is being sent.
		for (OnSharedPreferenceChangeListener listener : listeners) {
			listener.onSharedPreferenceChanged(this, key);
		}
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		listeners.remove(listener);
	}

	public class SecureEditor implements Editor {
		
		/**
		 * Each edit() gets its own underlying editor, so its changes take effect only when that
		 * editor's apply or commit runs.
		 */
		public Editor delegate = prefs.edit();

		@Override
		public Editor clear() {
			delegate.clear();
			return this;
		}

		@Override
		public Editor putBoolean(String key, boolean value) {
			delegate.putBoolean(key, value);
			return this;
		}

		@Override
		public Editor putFloat(String key, float value) {
			delegate.putFloat(key, value);
			return this;
		}

		@Override
		public Editor putInt(String key, int value) {
			delegate.putInt(key, value);
			return this;
		}

		@Override
		public Editor putLong(String key, long value) {
			delegate.putLong(key, value);
			return this;
		}

		@Override
		public Editor putString(String key, String value) {
			// Only strings are transformed before storage, which matches the reverse step in
			// getString.
			value = SdkUtilsKt.cryptWithSecret(value, true);
			delegate.putString(key, value);
			return this;
		}

		@Override
		public Editor putStringSet(String key, Set<String> values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Editor remove(String key) {
			delegate.remove(key);
			return this;
		}

		@Override
		public void apply() {
			delegate.apply();
		}

		@Override
		public boolean commit() {
			return delegate.commit();
		}

	}
}
