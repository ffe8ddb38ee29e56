/*
 * Feeds paged list responses into the recommend fragment. Loading is hidden on every update. A
 * successful first page replaces the list and any later successful page is appended. An
 * unsuccessful response only hides loading.
 */
package app.mine.listener;

import androidx.lifecycle.Observer;

import com.milera.community.ui.mine.view.MineRecommendFragment;
import com.milera.core.net.WrapListResponse;

public final class RecommendListObserver implements Observer {
    public final MineRecommendFragment fragment;

    public RecommendListObserver(MineRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object it) {
        final MineRecommendFragment fragment = this.fragment;
        fragment.hideLoading();
        if (((WrapListResponse) it).isSuccessful()) {
            if (((WrapListResponse) it).isFirstPage()) {
                fragment.replaceData(((WrapListResponse) it).getDatas());
            } else {
                fragment.addData(((WrapListResponse) it).getDatas());
            }
        }
    }
}
