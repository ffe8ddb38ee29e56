/*
 * Contract of the OAID sources here: support check, direct read, and callback-based request.
 */
package device.oaid;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface IdProvider {
    String getOaid();

    void requestOaid(@Nullable IdCallback callback);

    boolean isAvailable();

    boolean isAsync();
}
