/*
 * Turns an Intent into a URL-encoded query string of its action, data URI and categories, and
 * keeps that string together with a request type and an optional source. The constructor computes
 * query once through buildQuery. label and the two parameter arrays start out null and are left
 * for callers to assign.
 */
package analytics.params;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log2.Logger2;
import app.observer.record.StorageRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QueryBuilder {

    public final int requestType;
    @Nullable
    public final String source;
    public String query;
    public String label;
    public StorageRecord.RecordField[] primaryParams = null;
    public StorageRecord.RecordField[] secondaryParams = null;

    public QueryBuilder(int requestType, @Nullable String source, Intent intent) {
        this.requestType = requestType;
        this.source = source;
        this.query = buildQuery(intent);
    }

    public static String buildQuery(Intent intent) {
        if (intent == null) {
            // A null intent yields an empty query rather than null.
            return "";
        }

        String action = intent.getAction();
        String data = null;
        Uri uri = intent.getData();
        if (uri != null) {
            data = intent.getData().toString();
        }
        String category = null;

        Set<String> categories = intent.getCategories();
        if (categories != null && categories.size() > 0) {
            // Categories are joined with '=' in the set's iteration order, so {A, B} becomes
            // "A=B". That '=' is then percent-encoded as %3D when the value is URL-encoded below.
            String[] sNewCategories = categories.toArray(new String[categories.size()]);
            if (sNewCategories != null) {
                //计算新的category字符串
                StringBuilder builder = new StringBuilder(Math.max(16, sNewCategories.length * 2));
                char separator = '=';

                for(int i = 0; i < sNewCategories.length; ++i) {
                    if (i != 0) {
                        if (separator != 0) {
                            builder.append(separator);
                        } else {
                            builder.append("=");
                        }
                    }

                    builder.append(sNewCategories[i]);
                }

                category = builder.toString();
            } else {
                category = "";
            }
        }

        // Entries with empty or null values are skipped below, so an intent with only an action
        // gives a single "action=..." pair. HashMap order is unspecified, so the pairs may appear
        // in any order.
        Map<String, String> params = new HashMap();
        params.put("action", action);
        params.put("data", data);
        params.put("categories", category);

        StringBuilder builder = new StringBuilder();

        for (String key : params.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                String value = (String) params.get(key);
                if (!TextUtils.isEmpty(value)) {
                    if (builder.length() > 0) {
                        builder.append("&");
                    }

                    try {
                        builder.append(URLEncoder.encode(key, "UTF-8"));
                        builder.append("=");
                        builder.append(URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Logger2.error("StringUtil", "This method requires UTF-8 encoding support");
                    }
                }
            }
        }

        return builder.toString();
    }
}
