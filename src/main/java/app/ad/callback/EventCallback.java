/*
 * Receives one event notification carrying an ad identifier and an integer source value.
 */
package app.ad.callback;

public interface EventCallback {

    void onEvent(String adId, int from);

}
