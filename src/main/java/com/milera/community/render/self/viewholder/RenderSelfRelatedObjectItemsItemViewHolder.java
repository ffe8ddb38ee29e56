/*
 * One card in a horizontal strip of related objects. It shows the object's cover image and an
 * optional label. When tapped, it opens either a work detail or an article detail screen, chosen
 * by the object's type code and started from the host fragment's activity.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.DraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedRelatedObject;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfRelatedObjectItemsItemViewHolder extends RenderSelfViewHolder<TrustedRelatedObject> {
    private ViewGroup mItemCover;
    private DraweeView mItemCoverDraweeView;
    private TextView mItemLabel;

    public RenderSelfRelatedObjectItemsItemViewHolder(Fragment fragment,
                                                      RecyclerViewGroupAdapter recyclerViewGroupAdapter,
                                                      LayoutInflater inflater, ViewGroup container) {
        super(fragment, recyclerViewGroupAdapter, inflater, container, R.layout.zcool_render_related_object_items_item_holder);
        mItemCover = (ViewGroup) findViewByID(R.id.item_cover);
        // The image view is looked up inside the cover container rather than across the whole
        // item.
        mItemCoverDraweeView = (DraweeView) ViewUtil.findViewById(mItemCover, R.id.simple_drawee_view);
        mItemLabel = (TextView) findViewByID(R.id.item_label);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull TrustedRelatedObject data, int position) {
        mItemLabel.setText(data.label);
        // A null or empty label is hidden, so it takes no space. The text is still set first, so
        // stale text from a recycled row is replaced either way.
        if (TextUtils.isEmpty(data.label)) {
            mItemLabel.setVisibility(View.GONE);
        } else {
            mItemLabel.setVisibility(View.VISIBLE);
        }

        // data.object must be non-null here. The cover is requested at the middle cover width and
        // height.
        String cover = data.object.cover;
        DraweeViewHelper.setImageURI(mItemCoverDraweeView, cover, ImageSize.COVER_MIDDLE_WIDTH, ImageSize.COVER_MIDDLE_HEIGHT);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData holderData) {
        // Clicks are ignored, with a log, when the fragment or its activity is gone, so nothing is
        // started from a detached row.
        if (null == fragment) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (null == activity) {
            Timber.e("activity is null");
            return;
        }

        // The object comes from the clicked holderData, not from state saved during binding.
        TrustedObjectItem object = ((TrustedRelatedObject) holderData.getData()).object;

        // 3: work, 8: article
        if (object.objectType == 3) {
            activity.startActivity(WorkDetailActivity.startIntent(activity, object.objectId));
        } else if (object.objectType == 8) {
            activity.startActivity(ArticleDetailActivity.startIntent(activity, object.objectId));
        } else {
            // Any other type code only logs, and nothing opens.
            Timber.e("onItemClick fail of error object type %s", object.objectType);
        }
    }
}
