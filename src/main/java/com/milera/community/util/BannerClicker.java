/*
 * Opens the target of a banner item: article and work types start their detail activity from the
 * current top activity, and link types open the URL through WebUrlManager.
 */
package com.milera.community.util;

import android.app.Activity;
import android.content.Intent;

import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.community.api.entity.FocusPic;
import com.milera.community.data.WebUrlManager;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;

public class BannerClicker
{
    public static void performClick(FocusPic focusPic)
    {
        // Type matching ignores case; a null item, an unknown type, a non-positive id, an empty
        // URL or no top activity each make the click do nothing.
        if (focusPic == null) return;
        final String objectType = focusPic.objectType;
        if ("article".equalsIgnoreCase(objectType)) {
            if (focusPic.objectId > 0) {
                // The top activity supplies the Context for the Intent and starts it; if there is
                // none, the click is dropped.
                Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                if (activity != null) {
                    Intent intent = ArticleDetailActivity.startIntent(activity, focusPic.objectId);
                    activity.startActivity(intent);
                }
            }
        } else if ("work".equalsIgnoreCase(objectType)) {
            if (focusPic.objectId > 0) {
                Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                if (activity != null) {
                    Intent intent = WorkDetailActivity.startIntent(activity, focusPic.objectId);
                    activity.startActivity(intent);
                }
            }
        } else if ("link".equalsIgnoreCase(objectType)) {
            if (!Objects.isEmpty(focusPic.url)) {
                WebUrlManager.getInstance().browse(focusPic.url, null);
            }
        }
    }
}
