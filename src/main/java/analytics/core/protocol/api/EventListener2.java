package analytics.core.protocol.api;

/** Told of device data that changed (a new OAID, ...). */
public interface EventListener2 {
    void onEvent(Object info);
}
