/*
 * Receives connection state, connected flag, errors and warnings from MessageDispatcher.
 */
package app.mqtt.listener;

public interface StatusListener {
    void onStateChanged(int oldState,int newState);
    void onConnectedChanged(boolean connected);
    void onError(int errorCode,String errorMessage);
    void onWarning(int errorCode,String errorMessage);
}
