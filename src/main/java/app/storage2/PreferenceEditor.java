/*
 * Typed key-value write interface; each put returns the editor so that calls can be chained.
 */
package app.storage2;

import app.base.Initializable;

public interface PreferenceEditor extends Initializable {
    PreferenceEditor putString(String key, String value);

    PreferenceEditor putBoolean(String key, boolean value);

    PreferenceEditor putInt(String key, int value);

    PreferenceEditor putLong(String key, long value);
}
