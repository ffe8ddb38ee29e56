/*
 * Callback marker; the providers here cast each instance to IdResultHandler.
 */
package device.oaid;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface IdCallback {
}
