/*
 * Listener that PuffUploader installs to inspect upload statistics. It reads http_code, treating
 * null statistics as 0, and stops at once when the network is available.
 */
package app.media.pushfile;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;

import org.json.JSONObject;

public final class ResultLogger implements PuffUploader.ResultListener {
    public ResultLogger() {
    }

    @Override
    public void onResult(JSONObject jSONObject) {
        try {
            int i = 0;
            if (jSONObject != null) {
                // A missing or non-integer http_code makes getInt throw JSONException. The catch
                // rethrows it unchecked into onUploadFinished.
                i = jSONObject.getInt("http_code");
            }
            if (AppUtils3.isNetworkAvailable(BaseApplication.sApplication)) {
                return;
            }
            if (i != -1 && i == -20006) {
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Passes checked exceptions such as JSONException on without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
