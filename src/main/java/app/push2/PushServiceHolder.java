/*
 * Adapts a PushControl to the PushCallback type so callers can reach the service.
 */
package app.push2;

public class PushServiceHolder implements PushCallback {

    public final PushControl pushService;

    public PushServiceHolder(PushControl service) {
        pushService = service;
    }
}
