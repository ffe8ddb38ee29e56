/*
 * Shows a team's follow state as a text label in a given TextView, through the three state hooks
 * of FollowStatusTeamHelper.
 */
package com.milera.community.module.ext.followstatus;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;

public class FollowStatusTeamHelperForTextView extends FollowStatusTeamHelper {

    public final TextView mTextView;

    public FollowStatusTeamHelperForTextView(TrustedTeamInfo object, View view, Fragment fragment, TextView textView) {
        super(object, view, fragment);
        mTextView = textView;
    }

    @Override
    protected void onFollowEachOther() {
        mTextView.setSelected(false);
        mTextView.setText("互相关注");
    }

    @Override
    protected void onFollowTo() {
        mTextView.setSelected(false);
        mTextView.setText("已关注");
    }

    @Override
    protected void onFollowNone() {
        // Only the not-following state marks the view selected, and both following states clear
        // the flag. Each hook therefore overwrites both the flag and the text left by the previous
        // state.
        mTextView.setSelected(true);
        mTextView.setText("关注");
    }
}
