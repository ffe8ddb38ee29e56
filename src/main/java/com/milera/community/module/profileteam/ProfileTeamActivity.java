/*
 * Hosts a team profile screen. The launching intent carries a team id, which the activity reads to
 * build its view fragment. A share dialog for the team's name, thumbnail and page URL goes through
 * a fetcher that stops once the activity finishes or a newer share request replaces it.
 */
package com.milera.community.module.profileteam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;
import com.milera.community.module.ext.report.ReportUtil;
import com.milera.community.module.ext.share.ZcoolShareContentHelper;
import com.milera.community.module.ext.share.ZcoolShareContentHelperFetcher;
import com.milera.community.module.ext.share.ZcoolShareOpenHelper;

public class ProfileTeamActivity extends BaseActivity{

    /**
     * Only the most recent fetcher stays here, and each fetcher compares itself against this field
     * to see whether it has been superseded.
     */
    private ZcoolShareContentHelperFetcher mLastShareContentFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is intentionally not passed on; the fragment is created fresh.
        super.onCreate(null);
    }

    /**
     * Writes the id under the same extra key that createDynamicFragment reads, so launches should
     * build their intents here.
     */
    public static Intent startIntent(Context context, int id){
        Intent intent = new Intent(context, ProfileTeamActivity.class);
        intent.putExtra("extra.targetId", id);
        return intent;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        // If the extra is absent, the fragment is created with id 0.
        int targetID = getIntent().getIntExtra("extra.targetId", 0);
        ProfileTeamViewFragment viewFragment = ProfileTeamViewFragment.newInstance(targetID);
        return viewFragment;
    }

    public void showShareDialog(final TrustedTeamInfo data){
        ZcoolShareContentHelper helper = ZcoolShareContentHelper.createUserShare(data.name, data.avatarThumb, data.pageUrl);
        mLastShareContentFetcher = new ZcoolShareContentHelperFetcher(helper) {
            @Override
            public boolean isAbort() {
                // A second showShareDialog call replaces the field, so the earlier fetcher sees a
                // mismatch and aborts.
                return ProfileTeamActivity.this.isFinishing() || ProfileTeamActivity.this.mLastShareContentFetcher != this;
            }

            @Override
            public Activity getActivity() {
                return ProfileTeamActivity.this;
            }

            @Override
            public void onActionReport() {
                // Reports the team by the id captured from the data passed to showShareDialog.
                ReportUtil.report(ProfileTeamActivity.this, 22, data.id);
            }
        };
        ZcoolShareOpenHelper shareOpenHelper = new ZcoolShareOpenHelper(mLastShareContentFetcher);
        shareOpenHelper.startShare(new int[]{6});
    }
}
