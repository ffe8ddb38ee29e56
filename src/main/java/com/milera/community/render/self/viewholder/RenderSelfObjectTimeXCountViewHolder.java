/*
 * Shows one row of an item's update time with its view, like and comment counts, each count passed
 * through NumberUtil.formatShort. The constructor finds each count's container in the row and then
 * the text view inside that container, and onItemObjectUpdate writes all four texts on every bind.
 * The row has no click handling of its own.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.NumberUtil;
import com.milera.inkstone.util.ViewUtil;

/**
 * 时间、浏览数、点赞数、评论数
 */
public class RenderSelfObjectTimeXCountViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {

    private static final String TAG = "RenderSelfObjectTimeXCountViewHolder";

    private TextView mItemTime;
    /**
     * Each count is a container group holding its text view; only the text is changed on bind.
     */
    private ViewGroup mItemViewCount;
    private TextView mItemViewCountText;
    private ViewGroup mItemLikeCount;
    private TextView mItemLikeCountText;
    private ViewGroup mItemCommentCount;
    private TextView mItemCommentCountText;

    public RenderSelfObjectTimeXCountViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_object_time_x_count_holder);

        mItemTime = findViewByID(R.id.item_time);

        mItemViewCount = findViewByID(R.id.item_view_count);
        // The text view is searched within its container rather than the whole row, so the
        // container must be found first.
        mItemViewCountText = ViewUtil.findViewById(mItemViewCount, R.id.item_view_count_text);

        mItemLikeCount = findViewByID(R.id.item_like_count);
        mItemLikeCountText = ViewUtil.findViewById(mItemLikeCount, R.id.item_like_count_text);

        mItemCommentCount = findViewByID(R.id.item_comment_count);
        mItemCommentCountText = ViewUtil.findViewById(mItemCommentCount, R.id.item_comment_count_text);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedObjectItem item, int position) {
        // All four texts are overwritten on each bind, so no value from a recycled row's previous
        // item survives.
        mItemTime.setText(item.updateTime);
        mItemViewCountText.setText(NumberUtil.formatShort(item.viewCount));
        mItemLikeCountText.setText(NumberUtil.formatShort(item.likedCount));
        mItemCommentCountText.setText(NumberUtil.formatShort(item.commentCount));
    }
}
