/*
 * Joins SwitchHolder and SwitchListener into one type for implementers of both.
 */
package analytics.event;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface SwitchHolderListener extends SwitchHolder, SwitchListener {
}
