/*
 * Wraps a trace label, using "unknown" when the given one is null or empty.
 */
package puff.upload;

import android.text.TextUtils;

public class TraceTag {
    public final String tag;

    public TraceTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = "unknown";
        }
        this.tag = tag;
    }
}
