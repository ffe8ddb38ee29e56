/*
 * Base for debug menu entries; perform by default does nothing and returns true.
 */
package app.cache.kit;

import android.app.Activity;

import androidx.annotation.NonNull;

public abstract class BaseMenuItem implements DebugMenuItem {

    public boolean perform(@NonNull Activity activity) {
        return true;
    }
}
