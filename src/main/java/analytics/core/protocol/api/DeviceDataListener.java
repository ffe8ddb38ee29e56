package analytics.core.protocol.api;

/** Told of device data that changed (a new OAID, ...). */
public interface DeviceDataListener {
    void onEvent(Object info);
}
