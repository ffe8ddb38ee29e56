/*
 * Shows a team's follow state as one of three small drawables in a given ImageView, with one
 * drawable for each state hook of FollowStatusTeamHelper. The constructor passes the team, view
 * and fragment on to the base class and keeps the ImageView that the hooks draw into.
 */
package com.milera.community.module.ext.followstatus;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;

public class FollowStatusTeamHelperForImageViewSmall extends FollowStatusTeamHelper {

    /**
     * Target of every state hook. Each hook only swaps its drawable, so it must be non-null before
     * a hook runs.
     */
    public final ImageView imageView;

    public FollowStatusTeamHelperForImageViewSmall(TrustedTeamInfo object, View view, Fragment fragment, ImageView imageView) {
        super(object, view, fragment);
        this.imageView = imageView;
    }

    @Override
    protected void onFollowEachOther() {
        imageView.setImageResource(R.drawable.zcool_ic_follow_status_each_other_small);
    }

    @Override
    protected void onFollowTo() {
        imageView.setImageResource(R.drawable.zcool_ic_follow_status_follow_small);
    }

    @Override
    protected void onFollowNone() {
        imageView.setImageResource(R.drawable.zcool_ic_follow_status_none_small);
    }
}
