/*
 * Finds the first view matching a list of ids under a root view.
 */
package com.milera.community.util;

import android.view.View;

public class TargetViewUtil {

    private TargetViewUtil() {}

    public static <T extends View> T first(View view, int... targetViewIds) {
        if (view == null) {
            return null;
        }

        if (targetViewIds == null || targetViewIds.length <= 0) {
            return (T) view;
        }

        // Ids are tried in order; with no ids or no match, the root itself comes back, cast
        // unchecked to T.
        for (int targetViewId : targetViewIds) {
            View targetView = view.findViewById(targetViewId);
            if (targetView != null) {
                return (T) targetView;
            }
        }

        return (T) view;
    }
}
