/*
 * Collects optional session attributes and, in buildJson, packs them into a compact JSON string
 * with one-letter keys that is kept in json.
 */
package app.eventdb;

import androidx.annotation.Nullable;

import app.misc.util.JsonWrapper;

import org.json.JSONObject;

public class SessionInfo {
    @Nullable
    public String networkName;
    @Nullable
    public String provider;
    @Nullable
    public String country;
    @Nullable
    public String timeZone;
    @Nullable
    public String systemVersion;
    @Nullable
    public String deviceId;
    @Nullable
    public String clientSession;
    @Nullable
    public String json = null;

    /**
     * Each field is included only when it is non-null, non-empty and within its length limit; a
     * longer value is dropped, not cut. json stays null until this runs.
     */
    public final void buildJson() {
        final JSONObject o = new JSONObject();
        final JsonWrapper jo = new JsonWrapper(o);
        if (clientSession != null && clientSession.length() > 0) {
            jo.putString("cs", clientSession);
        }
        if (networkName != null && networkName.length() > 0 && networkName.length() <= 20) {
            jo.putString("n", networkName);
        }
        if (provider != null && provider.length() > 0 && provider.length() <= 20) {
            jo.putString("p", provider);
        }
        // The bound is strict here: a 19-character country passes and a 20-character one is
        // dropped, while network name and provider allow 20.
        if (country != null && country.length() > 0 && country.length() < 20) {
            jo.putString("c", country);
        }

        // deviceId and timeZone allow up to 10 characters, and systemVersion allows up to 25.
        if (deviceId != null && deviceId.length() > 0 && deviceId.length() <= 10) {
            jo.putString("d", deviceId);
        }
        if (timeZone != null && timeZone.length() > 0 && timeZone.length() <= 10) {
            jo.putString("t", timeZone);
        }
        if (systemVersion != null && systemVersion.length() > 0 && systemVersion.length() <= 25) {
            jo.putString("s", systemVersion);
        }

        json = jo.toString();
    }
}
