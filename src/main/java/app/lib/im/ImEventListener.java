package app.lib.im;

import app.mqtt.dispatch.ConnectInfo;

import com.renvozo.modularimframework.IMHelper;

/**
 * The signed-in user as the IM connection names it (ImInit sets it on the builder): the IM user
 * id as MQTT username and user id, the login token as password. Read at each connect, so a
 * reconnect uses the account of that moment.
 */
public final class ImEventListener implements ConnectInfo {
    @Override
    public String getUsername() {
        return IMHelper.getUserKey();
    }

    @Override
    public String getAccessToken() {
        return IMHelper.getStatistics().getAccessToken();
    }

    @Override
    public String getUserId() {
        return IMHelper.getUserKey();
    }
}
