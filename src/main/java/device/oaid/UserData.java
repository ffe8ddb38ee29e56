package device.oaid;

/**
 * The keys and channel the analytics SDK signs its requests with; values holds the same five in
 * order (channel, session key, device key, test session key, test device key).
 */
public final class UserData {
    public final String channelId;
    public final String sessionKey;
    public final String deviceKey;
    public final String testSessionKey;
    public final String testDeviceKey;
    public final String[] values;

    public UserData(String channelId, String sessionKey, String deviceKey, String testSessionKey,
                    String testDeviceKey) {
        this.channelId = channelId;
        this.sessionKey = sessionKey;
        this.deviceKey = deviceKey;
        this.testSessionKey = testSessionKey;
        this.testDeviceKey = testDeviceKey;
        this.values = new String[]{channelId, sessionKey, deviceKey, testSessionKey, testDeviceKey};
    }
}
