/*
 * Result callback installed by PuffManager: reads http_code from the upload JSON and returns early
 * when offline with code -1 or -20006.
 */
package c.q.a.c.upload;

import app.misc.util.AppUtils3;
import app.base2.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadResultHandler implements PuffManager.UploadResultCallback {

    @Override
    public void onUploadResult(final JSONObject data) {
        try {
            int httpCode;
            // Null data counts as code 0, and a JSON object without http_code throws
            // JSONException.
            if (data == null) {
                httpCode = 0;
            } else {
                httpCode = data.getInt("http_code");
            }
            if (!AppUtils3.isNetworkAvailable(BaseApplication.sApplication) && (httpCode == -1 || httpCode == -20006)) {
                return;
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Rethrows the checked exception unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the JSONException escapes undeclared and unwrapped.
        throw (T) thrown;
    }
}
