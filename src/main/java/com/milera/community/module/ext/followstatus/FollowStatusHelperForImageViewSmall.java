/*
 * Draws a user's follow state with the small drawable set on an ImageView. Status 3 goes through
 * the inherited onFollowFans, so it shows the small "none" drawable.
 */
package com.milera.community.module.ext.followstatus;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedUser;

public class FollowStatusHelperForImageViewSmall extends FollowStatusHelper {

    public final ImageView imageView;

    public FollowStatusHelperForImageViewSmall(TrustedUser user, View clickView, Fragment fragment, ImageView imageView) {
        super(user, clickView, fragment);
        // Only this ImageView is redrawn; clicks are still taken from clickView.
        this.imageView = imageView;
    }

    @Override
    protected void onFollowNone() {
        imageView.setImageResource(R.drawable.zcool_ic_follow_status_none_small);
    }

    @Override
    protected void onFollowTo() {
        imageView.setImageResource(R.drawable.zcool_ic_follow_status_follow_small);
    }

    @Override
    protected void onFollowEachOther() {
        imageView.setImageResource(R.drawable.zcool_ic_follow_status_each_other_small);
    }

}
