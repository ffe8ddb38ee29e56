/*
 * Draws a team's follow state as one of three drawables on an ImageView. Status 3 goes through the
 * inherited onFollowFans and shows the "none" drawable.
 */
package com.milera.community.module.ext.followstatus;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;

public class FollowStatusTeamHelperForImageView extends FollowStatusTeamHelper {

    public final ImageView imageView;

    public FollowStatusTeamHelperForImageView(TrustedTeamInfo teamInfo, View clickView, Fragment fragment, ImageView imageView) {
        super(teamInfo, clickView, fragment);
        // Only this ImageView's image changes on sync; clickView still receives the clicks.
        this.imageView = imageView;
    }

    @Override
    protected void onFollowNone() {
        imageView.setImageResource(R.drawable.zcool_ic_follow_status_none);
    }

    @Override
    protected void onFollowTo() {
        imageView.setImageResource(R.drawable.zcool_ic_follow_status_follow);
    }

    @Override
    protected void onFollowEachOther() {
        imageView.setImageResource(R.drawable.zcool_ic_follow_status_each_other);
    }

}
