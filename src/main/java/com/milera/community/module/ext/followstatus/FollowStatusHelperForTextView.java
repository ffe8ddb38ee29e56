/*
 * Shows a user's follow state on a TextView through its label and selected flag. Status 3 falls
 * back to the "关注" label through the inherited onFollowFans.
 */
package com.milera.community.module.ext.followstatus;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milera.community.data.api.entity.trusted.TrustedUser;

public class FollowStatusHelperForTextView extends FollowStatusHelper {

    public final TextView mTextView;

    public FollowStatusHelperForTextView(TrustedUser user, View clickView, Fragment fragment, TextView textView) {
        super(user, clickView, fragment);
        this.mTextView = textView;
    }

    @Override
    protected void onFollowNone() {
        // Selected is true only in the not-followed state, so a selector can style the follow
        // prompt differently from both followed states.
        mTextView.setSelected(true);
        mTextView.setText("关注");
    }

    @Override
    protected void onFollowTo() {
        mTextView.setSelected(false);
        mTextView.setText("已关注");
    }

    @Override
    protected void onFollowEachOther() {
        mTextView.setSelected(false);
        mTextView.setText("互相关注");
    }

}
