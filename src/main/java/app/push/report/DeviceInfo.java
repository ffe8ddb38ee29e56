/*
 * Captures OS and hardware identifiers from Build once, when the class is first loaded, and nests
 * them under a "device" key in a caller's report JSON.
 */
package app.push.report;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    public static final String osVersion = Build.VERSION.RELEASE;
    public static final int osVersionCode = Build.VERSION.SDK_INT;
    public static final String brand = Build.BRAND;
    public static final String board = Build.BOARD;
    public static final String model = Build.MODEL;
    public static final String manufacturer = Build.MANUFACTURER;

    /**
     * Replaces any existing "device" entry in dst; since the values are static snapshots, every
     * call writes the same contents.
     */
    public static void addDeviceInfo(JSONObject dst) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("osVersion", osVersion);
        json.put("osVersionCode", osVersionCode);
        json.put("brand", brand);
        json.put("board", board);
        json.put("model", model);
        json.put("manufacturer", manufacturer);
        dst.put("device", json);
    }
}
