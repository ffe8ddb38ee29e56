/*
 * Shows two cover previews, one for the work top list and one for the article top list, and each
 * opens its own activity when tapped. The constructor finds both preview containers and their
 * nested DraweeViews once and attaches the click listeners. A bind therefore only has to load the
 * two cover URLs from the item's topListPreview. Both click paths share one guard sequence: they
 * log and stop if the fragment or its activity is gone, and otherwise start TopListWorkActivity or
 * TopListArticleActivity.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedDiscoverData;
import com.milera.community.module.toplist.article.TopListArticleActivity;
import com.milera.community.module.toplist.work.TopListWorkActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

@Deprecated
public class RenderSelfDiscoverTopListPreviewViewHolder extends RenderSelfViewHolder<TrustedDiscoverData> {

    public RenderSelfDiscoverTopListPreviewViewHolder(Fragment fragment,
                                                      RecyclerViewGroupAdapter adapter,
                                                      LayoutInflater inflater,
                                                      ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_discover_top_list_preview_holder);
    }

    private final LayoutInflater mInflater;
    /**
     * The preview containers and their DraweeViews are final and found once, since they belong to
     * the reused item view and only their images change per bind.
     */
    private final View mItemWorkPreview;
    private final DraweeView mItemWorkPreviewDraweeView;
    private final View mItemArticlePreview;
    private final DraweeView mItemArticlePreviewDraweeView;

    public RenderSelfDiscoverTopListPreviewViewHolder(Fragment fragment,
                                                      RecyclerViewGroupAdapter adapter,
                                                      LayoutInflater inflater,
                                                      ViewGroup parent,
                                                      int layout) {
        super(fragment, adapter, inflater, parent, layout);
        mInflater = inflater;

        mItemWorkPreview = findViewByID(R.id.item_work_preview);
        // Each DraweeView is looked up inside its own container because both share the
        // simple_drawee_view id; a lookup from the holder root could not tell them apart.
        mItemWorkPreviewDraweeView = ViewUtil.findViewById(mItemWorkPreview, R.id.simple_drawee_view);
        mItemArticlePreview = findViewByID(R.id.item_article_preview);
        mItemArticlePreviewDraweeView = ViewUtil.findViewById(mItemArticlePreview, R.id.simple_drawee_view);

        // Listeners are set in the constructor because their targets do not depend on the bound
        // item, so setting them on each bind would only replace identical listeners.
        ViewUtil.onClick(mItemWorkPreview, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is passed to VdsAgent before the holder's own handler runs.
                VdsAgent.onClick(this, v);
                onItemWorkPreviewClick();
            }
        });

        ViewUtil.onClick(mItemArticlePreview, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onItemArticlePreviewClick();
            }
        });
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData,
                                   @NonNull TrustedDiscoverData trustedDiscoverData,
                                   int position) {
        // Both covers are requested at COVER_WIDTH by COVER_HEIGHT; topListPreview is dereferenced
        // directly, so the bound data must carry a non-null topListPreview.
        DraweeViewHelper.setImageURI(mItemWorkPreviewDraweeView, trustedDiscoverData.topListPreview.workTopListCoverUrl, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
        DraweeViewHelper.setImageURI(mItemArticlePreviewDraweeView, trustedDiscoverData.topListPreview.articleTopListCoverUrl, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
    }

    /**
     * Opens the work top list; the bound item's data is not consulted.
     */
    private void onItemWorkPreviewClick() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        activity.startActivity(TopListWorkActivity.startIntent(activity));
    }

    /**
     * Runs the same guards as the work preview, but starts TopListArticleActivity.
     */
    private void onItemArticlePreviewClick() {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        activity.startActivity(TopListArticleActivity.startIntent(activity));
    }
}
