/*
 * Receives a custom-scheme link, opens the matching detail screen, and finishes at once without
 * showing a screen of its own. A link is handled only when its scheme matches, ignoring case, and
 * it has numeric type and id query parameters. In every other case, and whenever parsing throws,
 * the main screen opens instead. When this activity is the task root, the main screen is placed
 * beneath the detail screen so that Back has somewhere to return to.
 */
package com.milera.community.module;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.lifedetail.LifeDetailActivity;
import com.milera.community.module.main.MainActivity;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.profileteam.ProfileTeamActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;

import timber.log.Timber;

public class GlobalInterceptorActivity extends BaseActivity {

    private static final String WAP_DIRECT_SCHEME = "zcoolcommunity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handling is synchronous, so finish() runs right after any target screen has been
        // started.
        dispatchData(getIntent().getData());
        finish();
    }

    private void dispatchData(Uri uri) {
        // A missing link makes uri null and throws here. That error and any bad number are caught,
        // and control falls through to opening the main screen.
        try {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            Timber.v("uri:%s, scheme:%s, host:%s", uri, scheme, host);
            if (WAP_DIRECT_SCHEME.equalsIgnoreCase(scheme)) {
                String type = uri.getQueryParameter("type");
                String id = uri.getQueryParameter("id");
                if (type != null && id != null) {
                    int typeInt = Integer.valueOf(type.trim());
                    int idInt = Integer.valueOf(id.trim());
                    Timber.v("uri:%s, scheme:%s, host:%s, typeInt:%s, idInt:%s", uri, scheme, host, typeInt, idInt);
                    // Type codes 3, 8, 1, 22 and 20 each open one detail screen for the id. Any
                    // other code, for example type=5, falls through to the main screen.
                    if (typeInt == 3) {
                        startActivityIntent(WorkDetailActivity.startIntent(this, idInt));
                        return;
                    } else if (typeInt == 8) {
                        startActivityIntent(ArticleDetailActivity.startIntent(this, idInt));
                        return;
                    } else if (typeInt == 1) {
                        startActivityIntent(ProfileActivity.startIntent(this, idInt));
                        return;
                    } else if (typeInt == 22) {
                        startActivityIntent(ProfileTeamActivity.startIntent(this, idInt));
                        return;
                    } else if (typeInt == 20) {
                        startActivityIntent(LifeDetailActivity.startIntent(this, idInt));
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
            e.printStackTrace();
        }
        // Reached only when no branch above returned, so valid links never open the main screen
        // twice.
        startActivity(MainActivity.startIntent(this));
    }

    private void startActivityIntent(Intent intent) {
        // As task root there is nothing behind this activity, so MainActivity is started first,
        // under the target screen.
        if (isTaskRoot()) {
            startActivities(new Intent[]{MainActivity.startIntent(this), intent});
        } else {
            startActivity(intent);
        }
    }

    /**
     * Returns null because this activity shows no fragment.
     */
    @Override
    protected DynamicFragment createDynamicFragment() {
        return null;
    }
}
