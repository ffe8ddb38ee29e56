/*
 * Reacts to a refresh event by calling preRefreshIfNeeded on DiscoveryFragment, but only while the
 * fragment is resumed. Events received while it is not resumed are logged and not replayed by this
 * class.
 */
package app.home.observer;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.LogUtils;
import com.milera.community.ui.home.view.DiscoveryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class  DiscoveryRefreshObserver implements Observer<Object> {
    public final DiscoveryFragment fragment;


    public DiscoveryRefreshObserver(DiscoveryFragment discoveryFragment) {
        this.fragment = discoveryFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        DiscoveryFragment discoveryFragment = this.fragment;
        Intrinsics.checkNotNullParameter(discoveryFragment, "this$0");
        LogUtils.dTag("DiscoveryFragment_TAG", "refreshLiveData observe...");

        // The event value is never read; the resumed state alone decides.
        if (discoveryFragment.isResumed()) {
            LogUtils.dTag("DiscoveryFragment_TAG", "refreshLiveData resumed...");
            discoveryFragment.preRefreshIfNeeded();
        }
    }
}
