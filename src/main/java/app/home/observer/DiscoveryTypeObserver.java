package app.home.observer;

import androidx.lifecycle.Observer;

import com.milera.community.bean.DiscoveryTypeBean;
import com.milera.community.ui.home.view.DiscoveryFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DiscoveryTypeObserver implements Observer {
    public final DiscoveryFragment fragment;


    public DiscoveryTypeObserver(DiscoveryFragment discoveryFragment) {
        this.fragment = discoveryFragment;
    }

    /**
     * Replaces the type list wholesale and notifies the adapter before loading content.
     */
    @Override
    public final void onChanged(Object obj) {
        DiscoveryFragment discoveryFragment = this.fragment;
        List list = (List) obj;
        int i = DiscoveryFragment.INITIAL_INDEX;
        Intrinsics.checkNotNullParameter(discoveryFragment, "this$0");

        discoveryFragment.typeItems.clear();
        discoveryFragment.typeItems.addAll(list);
        discoveryFragment.typeAdapter.notifyDataSetChanged();
        // Guarded so the element taken from list below exists. An empty list leaves the content
        // unloaded.
        if (!discoveryFragment.typeItems.isEmpty()){
            Intrinsics.checkNotNullExpressionValue(list, "it");
            DiscoveryTypeBean discoveryTypeBean = (DiscoveryTypeBean) kotlin.collections.CollectionsKt.first(list);

            discoveryFragment.loadContent(discoveryTypeBean);
        }
    }
}
