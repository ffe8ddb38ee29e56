/*
 * Fades the five cached title-bar views together as the app bar scrolls, using one alpha value
 * taken from the absolute vertical offset. Below marginSmallPx they are transparent. Up to
 * heightLargePx the alpha grows linearly. Beyond that it is 1. Nothing changes once the fragment
 * has no context or its activity is no longer alive.
 */
package app.mine.listener;

import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.milera.common.widget.image.ImageLoaderView;
import com.milera.community.R;
import com.milera.community.ui.mine.view.MineFragment;
import com.milera.community.widgets.ImageGroupView;

import app.base.util.ViewUtils;
import app.ui2.FragmentExtKt;

/**
 * Desc：AppbarLayout滑动监听
 */
public final class MineAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final MineFragment fragment;

    public MineAppBarOffsetListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        final MineFragment fragment = this.fragment;
        float ratio;
        // AppBarLayout reports zero or negative offsets while collapsing, so the absolute value
        // measures how far it has scrolled.
        int absVOffset = Math.abs(verticalOffset);
        // The context check runs first, so requireActivity, which throws on a detached fragment,
        // is only reached while a context exists.
        if (FragmentExtKt.getSafeContext(fragment) == null || !ViewUtils.isActivityAlive(fragment.requireActivity())) {
            return;
        }
        if (absVOffset < fragment.marginSmallPx) {
            ratio = 0;
            fragment.getCachedView(R.id.mViewTitleBg).setAlpha(ratio);
            ((ImageLoaderView) fragment.getCachedView(R.id.mIvTopHeadView)).setAlpha(ratio);
            ((TextView) fragment.getCachedView(R.id.mTvTopNickName)).setAlpha(ratio);
            ((TextView) fragment.getCachedView(R.id.mTvTopFollow)).setAlpha(ratio);
            ((ImageGroupView) fragment.getCachedView(R.id.mIvTopMedal)).setAlpha(ratio);
            return;
        }
        if (absVOffset <= fragment.heightLargePx) {
            // Casting to float before dividing keeps the fraction that integer division would
            // drop. Example with marginSmallPx 20, marginMediumPx 100 and offset 70: (70 - 20) /
            // 100 = 0.5, so all five views are half visible.
            ratio = (float) (absVOffset - fragment.marginSmallPx) / fragment.marginMediumPx;
            fragment.getCachedView(R.id.mViewTitleBg).setAlpha(ratio);
            ((TextView) fragment.getCachedView(R.id.mTvTopFollow)).setAlpha(ratio);
            ((ImageLoaderView) fragment.getCachedView(R.id.mIvTopHeadView)).setAlpha(ratio);
            ((TextView) fragment.getCachedView(R.id.mTvTopNickName)).setAlpha(ratio);
            ((ImageGroupView) fragment.getCachedView(R.id.mIvTopMedal)).setAlpha(ratio);
            return;
        }
        ratio = 1;
        fragment.getCachedView(R.id.mViewTitleBg).setAlpha(ratio);
        ((ImageLoaderView) fragment.getCachedView(R.id.mIvTopHeadView)).setAlpha(ratio);
        ((TextView) fragment.getCachedView(R.id.mTvTopNickName)).setAlpha(ratio);
        ((TextView) fragment.getCachedView(R.id.mTvTopFollow)).setAlpha(ratio);
        ((ImageGroupView) fragment.getCachedView(R.id.mIvTopMedal)).setAlpha(ratio);
    }
}
