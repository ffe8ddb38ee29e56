/*
 * Remembers the last fifteen ids in arrival order and reports whether an id is new.
 */
package app.push2;

import android.text.TextUtils;

import java.util.LinkedList;

public class RecentIdFilter {
    private static final int MAX_RECENT = 15;
    public LinkedList<String> recentIds = new LinkedList<>();

    /**
     * Returns false for empty or already seen ids. A new id is appended, and once sixteen are held
     * the oldest is dropped, so the sixteenth new id evicts the first.
     */
    public synchronized boolean addRecentId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (recentIds.contains(id)) {
            return false;
        } else {
            recentIds.add(id);
            if (recentIds.size() > MAX_RECENT) {
                recentIds.remove(0);
            }
        }
        return true;
    }
}
