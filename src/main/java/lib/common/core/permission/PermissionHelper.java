package lib.common.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks an activity's runtime permissions and runs the action once all are granted (at once when
 * they already are); a refusal drops the action. The activity forwards onRequestPermissionsResult.
 */
public final class PermissionHelper {

    private final Activity activity;
    private final Map<Integer, Runnable> pending = new HashMap<>();
    private int nextCode = 0x4A0;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void request(Runnable onGranted, String... permissions) {
        if (hasPermissions(permissions)) {
            onGranted.run();
            return;
        }
        int code = nextCode++;
        pending.put(code, onGranted);
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Runnable action = pending.remove(requestCode);
        if (action == null) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length > 0) {
            action.run();
        }
    }
}
