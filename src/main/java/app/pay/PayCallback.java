/*
 * Callback with two outcomes: completion carrying no data, or failure carrying an error message.
 */
package app.pay;

public interface PayCallback {

    public abstract void onFinish();

    public abstract void onFailure(String errMsg);
}
