package app.lib.webview.base;

import android.text.TextUtils;

import app.pay.CommonUtils;

import com.renvozo.webview.mtscript.MTCommandStorageScript;

/**
 * The localstorageset command: keeps the value under the key (an empty value removes it) and
 * answers {code: 0}; a missing key is refused with code 110.
 */
public final class StoragePutRunnable implements Runnable {
    public final MTCommandStorageScript script;
    public final MTCommandStorageScript.Model model;

    public StoragePutRunnable(MTCommandStorageScript script, MTCommandStorageScript.Model model) {
        this.script = script;
        this.model = model;
    }

    @Override
    public void run() {
        if (model == null || TextUtils.isEmpty(model.key)) {
            script.runJsOnUi(CommonUtils.buildErrorJs(script.getHandler(), 110));
            return;
        }
        if (TextUtils.isEmpty(model.value)) {
            StorageGetRunnable.prefs().edit().remove(model.key).apply();
        } else {
            StorageGetRunnable.prefs().edit().putString(model.key, model.value).apply();
        }
        script.runJsOnUi(CommonUtils.buildSuccessJs(script.getHandler(), "{code: 0}"));
    }
}
