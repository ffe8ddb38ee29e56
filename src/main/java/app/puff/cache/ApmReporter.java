/*
 * Sends JSON upload reports through an Apm client that is built lazily on the first uploadFile
 * call from the context held in CommonUtils.packageContext. getInstance hands out one shared
 * reporter, and each report is sent asynchronously under the event name "upload_file_sdk".
 */
package app.puff.cache;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.library.optimus.apm.ApmContext;

import app.pay.CommonUtils;

import org.json.JSONObject;

public final class ApmReporter {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed reporter
     * to other threads.
     */
    public static volatile ApmReporter instance;

    public Apm apm;

    public static ApmReporter getInstance() {
        if (instance == null) {
            synchronized (ApmReporter.class) {
                if (instance == null) {
                    instance = new ApmReporter();
                }
            }
        }

        return instance;
    }

    /**
     * The test flag only takes effect on the call that builds the client, and later calls reuse
     * that client unchanged. While packageContext is null nothing is built or sent, and the next
     * call tries again.
     */
    public void uploadFile(JSONObject json, boolean test) {
        if (apm == null) {
            Context context = CommonUtils.packageContext;
            if (context != null) {
                Application application = null;
                if (context instanceof Activity) {
                    application = ((Activity) context).getApplication();
                } else if (context instanceof Application) {
                    application = (Application) context;
                }

                apm = new Apm.Builder(application).build();
                if (apm != null) {
                    ApmContext apmContext = apm.getApmContext();
                    if (apmContext != null) {
                        apmContext.setTest(test);
                    }
                }
            }
        }

        if (apm != null) {
            apm.uploadAsync("upload_file_sdk", json, null, null);
        }
    }

    public ApmReporter() {
    }

}
