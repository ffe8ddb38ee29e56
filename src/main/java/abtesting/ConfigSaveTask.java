/*
 * Background job that looks up the current A/B info through ABTestingManager.getAbInfo and passes
 * it, with the stored context, to CommonUtils.sendAbTestingCode.
 */
package abtesting;

import android.content.Context;

import androidx.annotation.NonNull;

import app.abtest.ABTestingManager;
import app.pay.CommonUtils;

public class ConfigSaveTask implements Runnable {

    @NonNull
    public final Context context;

    @Override
    public void run() {
        Context context = this.context;
        CommonUtils.sendAbTestingCode(context, ABTestingManager.getAbInfo(context, false, false,
            -1));
    }

    public ConfigSaveTask(@NonNull Context context) {
        this.context = context;
    }

}
