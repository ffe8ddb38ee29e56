/*
 * Callback told when switch states change, and whether all are on.
 */
package analytics.event;

import androidx.annotation.RestrictTo;

/**
 * 开关监听器.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface SwitchListener {
    void onSwitchChanged(boolean allOn);
}
