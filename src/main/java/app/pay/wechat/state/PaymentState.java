/*
 * Process-wide int that starts at -1; volatile so writes are seen by all threads.
 */
package app.pay.wechat.state;

public final class PaymentState {

    public static volatile int state = -1;
}
