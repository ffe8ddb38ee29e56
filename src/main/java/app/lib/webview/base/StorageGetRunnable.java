package app.lib.webview.base;

import android.content.Context;
import android.content.SharedPreferences;

import app.base2.BaseApplication;
import app.pay.CommonUtils;

import com.renvozo.webview.mtscript.MTCommandStorageScript;

import org.json.JSONObject;

/**
 * The localstorageget command: reads the value kept under the key and hands it to the page
 * ({value: "..."}, an empty string when nothing is kept).
 */
public final class StorageGetRunnable implements Runnable {
    /** SharedPreferences file of the mtcommand storage (localstorageget/localstorageset). */
    public static final String PREFS = "mtcommand_localstorage";

    public final MTCommandStorageScript script;
    public final String key;

    public StorageGetRunnable(MTCommandStorageScript script, String key) {
        this.script = script;
        this.key = key;
    }

    static SharedPreferences prefs() {
        return BaseApplication.sApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void run() {
        String value = key == null ? "" : prefs().getString(key, "");
        script.runJsOnUi(CommonUtils.buildSuccessJs(script.getHandler(), "{value: " + JSONObject.quote(value) + "}"));
    }
}
