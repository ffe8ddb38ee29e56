/*
 * Reads and writes typed values in the private SharedPreferences file app_cia through a lazily
 * created singleton. getInstance must run before getValue or putValue, since both use the static
 * preferences field. The context passed in is used only on the first call that finds preferences
 * null. Both value methods pick the SharedPreferences call from the runtime type, supporting
 * Boolean, Float, Integer, Long and String.
 */
package c.v.g.e.b.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
  public static PreferenceStore INSTANCE;
  public static SharedPreferences preferences;

  private static final String PREFERENCE_NAME = "app_cia";

  public static PreferenceStore getInstance(Context context) {
    if (INSTANCE == null) {
      INSTANCE = new PreferenceStore();
    }

    if (preferences == null) {

      // Mode 0 is Context.MODE_PRIVATE.
      preferences = context.getSharedPreferences(PREFERENCE_NAME, 0);

    }

    return INSTANCE;
  }

  /**
   * The default's type picks the getter, e.g. getValue(k, 3) returns an Integer. A null or
   * unsupported default returns null, and a key stored under another type makes SharedPreferences
   * throw ClassCastException.
   */
  public Object getValue(String key, Object defaultValue) {

    Object value  = null;
    if (defaultValue instanceof Boolean) {
      value = Boolean.valueOf(preferences.getBoolean(key, ((Boolean)defaultValue).booleanValue()));
    }
    else if (defaultValue instanceof Float) {
      value = Float.valueOf(preferences.getFloat(key, ((Float)defaultValue).floatValue()));
    }
    else  if (defaultValue instanceof Integer) {
      value = Integer.valueOf(preferences.getInt(key, ((Integer)defaultValue).intValue()));
    }
    else if (defaultValue instanceof Long) {
      value = Long.valueOf(preferences.getLong(key, ((Long)defaultValue).longValue()));
    }
    else if (defaultValue instanceof String) {
      value = preferences.getString(key, (String)defaultValue);
    }
    return value;
  }

  /**
   * A null or unsupported value writes nothing, though apply still runs; apply updates memory at
   * once and writes to disk asynchronously.
   */
  public void putValue(String key, Object value) {
    SharedPreferences.Editor editor = preferences.edit();
    if (value instanceof Boolean) {
      editor.putBoolean(key, ((Boolean)value).booleanValue());
    }
    else if (value instanceof Float) {
      editor.putFloat(key, ((Float)value).floatValue());
    }
    else if (value instanceof Integer) {
      editor.putInt(key, ((Integer)value).intValue());
    }
    else if (value instanceof Long) {
      editor.putLong(key, ((Long)value).longValue());
    }
    else if (value instanceof String) {
      editor.putString(key, (String)value);
    }

    editor.apply();
  }
}
