package app.pay.core;

/**
 * Optional listener a PaymentLauncher is built with; results of a payment travel as
 * PayResultEvent on the EventBus, so the launcher needs nothing from it.
 */
public interface PaymentCallback {
}
