/*
 * Replaces the fragment's type list with the emitted types, redraws the type adapter, and loads
 * content for the first type.
 */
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

    @Override
    public final void onChanged(Object value) {
        DiscoveryFragment discoveryFragment = this.fragment;
        List types = (List) value;
        Intrinsics.checkNotNullParameter(discoveryFragment, "this$0");

        discoveryFragment.typeItems.clear();
        // typeItems ends up with the same elements in the same order as types, which is why the
        // emptiness check on typeItems protects the first() call on types.
        discoveryFragment.typeItems.addAll(types);
        discoveryFragment.typeAdapter.notifyDataSetChanged();
        // Guarded so the element taken from types below exists. An empty list leaves the content
        // unloaded.
        if (!discoveryFragment.typeItems.isEmpty()){
            Intrinsics.checkNotNullExpressionValue(types, "it");
            // For example, types [A, B, C] loads A's content; the others wait for a tab change.
            DiscoveryTypeBean discoveryTypeBean = (DiscoveryTypeBean) kotlin.collections.CollectionsKt.first(types);

            discoveryFragment.loadContent(discoveryTypeBean);
        }
    }
}
