package analytics.core.protocol.api;

/** Told each time the device id or its status is read anew. */
public interface ExtraInfoProvider {
    void onGidChanged(RequestResult result);
}
