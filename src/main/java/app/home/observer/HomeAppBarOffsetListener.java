/*
 * Fades and hides the KongKimAreaView as the home app bar collapses, and recomputes both on every
 * vertical offset change of the AppBarLayout.
 */
package app.home.observer;

import com.google.android.material.appbar.AppBarLayout;
import com.milera.community.R;
import com.milera.community.ui.home.view.HomeFragment;
import com.milera.community.ui.home.view.KongKimAreaView;

import app.base.util.ViewUtils;

public final class HomeAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final HomeFragment fragment;

    public HomeAppBarOffsetListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        HomeFragment homeFragment = this.fragment;
        int initialValue = HomeFragment.INITIAL_VALUE;
        // The fade ratio reaches 1 at 40% of the total scroll range: with a range of 250 px the
        // divisor is 100, so an offset of -50 gives 0.5 and alpha 0.5.
        float abs = Math.abs((Math.abs(verticalOffset) * 1.0f) / (appBarLayout.getTotalScrollRange() / 2.5f));
        KongKimAreaView kongKimAreaView = (KongKimAreaView) homeFragment.findCachedView(R.id.mKongKimAreaView);
        if (kongKimAreaView != null) {
            kongKimAreaView.setAlpha(1 - abs);
        }
        KongKimAreaView kongKimAreaView2 = (KongKimAreaView) homeFragment.findCachedView(R.id.mKongKimAreaView);
        // From a ratio of 0.9 (offset -90 in that example) the view is hidden, and scrolling back
        // below it shows the view again.
        if (abs >= 0.9f) {
            if (kongKimAreaView2 != null) {
                ViewUtils.hideView(kongKimAreaView2);
            }
        } else if (kongKimAreaView2 != null) {
            ViewUtils.showView(kongKimAreaView2);
        }
    }
}
