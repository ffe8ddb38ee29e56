/*
 * Supplies the connect credentials MqttConnector reads, plus a user id.
 */
package app.mqtt.dispatch;

public interface ConnectInfo {
    String getUsername();

    String getAccessToken();

    String getUserId();
}
