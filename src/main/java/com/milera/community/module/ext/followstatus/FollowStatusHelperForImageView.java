/*
 * Draws a user's follow state as one of three drawables on an ImageView. Status 3 reaches
 * onFollowFans, which is not overridden here, so it falls back to the "none" drawable.
 */
package com.milera.community.module.ext.followstatus;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedUser;

public class FollowStatusHelperForImageView extends FollowStatusHelper {

    public final ImageView imageView;

    public FollowStatusHelperForImageView(TrustedUser user, View clickView, Fragment fragment, ImageView imageView) {
        super(user, clickView, fragment);
        // The drawn ImageView can differ from clickView; only this view's image changes on sync.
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
