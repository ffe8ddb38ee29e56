/*
 * Answers SwitchHolder queries by reading a content provider. Each getter builds an analytics URI
 * from the context and an operation code, queries it, and reads the first column of the first row.
 * Codes 401 to 404 and 408 select switch state, app key, log type, app sign and channel. Empty
 * results and exceptions become defaults: an empty string, false or 0, with exceptions also
 * logged. Every cursor is closed in a finally block, including after an early return.
 */
package analytics.event;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.RestrictTo;

import app.pay.CommonUtils;
import app.utils.SdkUtilsKt;
import analytics.log.TeemoLog;

import com.renvozo.library.analytics.base.content.Switcher;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ContentProviderReader implements SwitchHolder {

    public final Context context;

    /**
     * Returns "" both when no row exists and on failure, so callers cannot tell those cases apart
     * from a stored empty value.
     */
    public final String queryString(int operation) {
        Cursor cursor = null;
        try {
            Uri uri = CommonUtils.buildAnalyticsUri(this.context, operation);
            cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String string = cursor.getString(0);
                return string;
            }
        } catch (Exception e) {
            TeemoLog.error("SubFClient", e.toString());
        } finally {
            SdkUtilsKt.closeAll(cursor);
        }
        return "";
    }

    @Override
    public String getAppKey() {
        return queryString(402);
    }

    @Override
    public boolean isSwitchOn(Switcher switcher) {
        boolean z = false;
        Cursor cursor = null;
        try {
            // The switcher's name is sent as the projection, and the provider answers with an
            // integer in the first column.
            cursor = this.context.getContentResolver().query(CommonUtils.buildAnalyticsUri(this.context, 401), new String[]{switcher.getName()}, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }
            cursor.moveToFirst();
            // Any nonzero value counts as on; for example, 1 and -1 both give true.
            if (cursor.getInt(0) != 0) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            TeemoLog.error("SubFClient", e.toString());
            return false;
        } finally {
            SdkUtilsKt.closeAll(cursor);
        }
    }

    @Override
    public String getAppSign() {
        return queryString(404);
    }

    @Override
    public int getLogType() {
        Cursor cursor = null;
        try {
            cursor = this.context.getContentResolver().query(CommonUtils.buildAnalyticsUri(this.context, 403), null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The returned int is computed before the finally block closes the cursor.
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            TeemoLog.error("SubFClient", e.toString());
        } finally {
            SdkUtilsKt.closeAll(cursor);
        }
        // Used both for no rows and after a logged exception.
        return 0;
    }

    @Override
    public String getChannel() {
        return queryString(408);
    }


    public ContentProviderReader(Context context) {
        this.context = context;
    }

}
