/*
 * Renders a study-article header row whose only interaction is a 'more' view that opens the
 * article list screen in the hosting fragment's activity. It binds no data, so each update is a
 * no-op.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.module.articlelist.ArticleListActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfMainHomeStudyArticleHeaderViewHolder extends RenderSelfViewHolder<Object> {

    @BindView(R.id.item_more_article)
    View mItemMoreArticle;

    public RenderSelfMainHomeStudyArticleHeaderViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater layoutInflater, ViewGroup parent) {
        super(fragment, adapter, layoutInflater, parent, R.layout.zcool_render_main_home_study_article_header_view_holder);

        // Must run before the click listener is attached, because it fills the mItemMoreArticle
        // field that the next call uses.
        ButterKnife.bind(this, itemView);
        ViewUtil.onClick(mItemMoreArticle, new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickMore();
            }
        });
    }

    /**
     * Returns with a log when the fragment or its activity is gone, for example after the fragment
     * is detached, so the click is ignored instead of failing.
     */
    private void onClickMore() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.v("activity is null");
            return;
        }
        activity.startActivity(ArticleListActivity.startIntent(activity));
    }

    /**
     * Nothing in this row depends on bound data, so rebinding leaves it as it is.
     */
    @Override public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull Object drawable, int position) {
    }
}
