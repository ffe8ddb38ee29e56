package push.connection;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Paho's blocking MqttClient as the push connection uses it; it also hands out the async client
 * underneath, which the connection pings and reads its server address and client id from.
 */
public class PahoClient extends MqttClient {

    public PahoClient(String serverURI, String clientId, MqttClientPersistence persistence) throws MqttException {
        super(serverURI, clientId, persistence);
    }

    public MqttAsyncClient getAsyncClient() {
        return aClient;
    }
}
