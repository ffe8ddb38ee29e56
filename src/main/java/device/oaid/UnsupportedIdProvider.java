/*
 * Fallback source with no ID: it reports unavailable and fails each request at once, on the
 * caller's thread, through the IdResultHandler callback.
 */
package device.oaid;

import com.teemo.base.OaidException;

public final class UnsupportedIdProvider implements IdProvider {
    @Override
    public String getOaid() {
        return "";
    }

    @Override
    public void requestOaid(IdCallback callback) {
        ((IdResultHandler) callback).onError(new OaidException("Unsupported"));
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
