/*
 * Receives true or false after each control config callback is processed.
 */
package pelvibex;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public interface ControlConfigListener {
    void onConfigUpdated(boolean success);
}
