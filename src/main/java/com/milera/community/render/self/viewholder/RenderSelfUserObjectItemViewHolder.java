/*
 * Binds one of a user's objects into a card, opens the matching detail screen on tap, and toggles
 * the object's mark. onItemObjectUpdate fills every view from the item; onItemMarkClick starts a
 * mark request through MarkHelper. onMarkResult updates the icon and writes the result back into
 * the bound item, so later binds show the same state. The mark flow shares the itemObject field
 * with binding, and the result is checked against it because the holder may be rebound to another
 * item before the result arrives.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.lang.SessionFilter;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.ext.mark.MarkHelper;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.NumberUtil;
import com.milera.community.util.ObjectStatusIdUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

/**
 * Card for one of a user's objects: cover, title, fire marker, counts, status label and a mark
 * toggle. Mark results come back through onMarkResult while it still shows the marked item.
 */
public class RenderSelfUserObjectItemViewHolder extends RenderSelfViewHolder<TrustedObjectItem> implements MarkHelper.OnMarkResultCallback{

    private TextView mItemTime;
    private TextView mItemStatus;
    private ViewGroup mItemCover;
    private SimpleDraweeView mItemCoverDraweeView;
    private ImageView mItemMark;
    private TextView mItemTitle;
    private TextView mItemFireText;
    private ViewGroup mItemViewCount;
    private TextView mItemViewCountText;
    private ViewGroup mItemLikeCount;
    private TextView mItemLikeCountText;
    private ViewGroup mItemCommentCount;
    private TextView mItemCommentCountText;
    /** MarkHelper and MarkDialog hold the callback weakly, so the holder keeps the latest one. */
    private MarkHelper.OnMarkResultCallback mMarkResultCallback;

    public RenderSelfUserObjectItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_userobject_item_holder);
    }

    public RenderSelfUserObjectItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutRes) {
        super(fragment, adapter, inflater, parent, layoutRes);

        // Nested count texts are looked up inside their own containers, so each lookup is scoped
        // to its row.
        mItemTime = findViewByID(R.id.item_time);
        mItemStatus = findViewByID(R.id.item_status);
        mItemCover = findViewByID(R.id.item_cover);
        mItemCoverDraweeView = (SimpleDraweeView) ViewUtil.findViewById(mItemCover, R.id.simple_drawee_view);
        mItemMark = findViewByID(R.id.item_mark);
        mItemTitle = findViewByID(R.id.item_title);
        mItemFireText = findViewByID(R.id.item_fire_text);
        mItemViewCount = findViewByID(R.id.item_view_count);
        mItemViewCountText = (TextView) ViewUtil.findViewById(mItemViewCount, R.id.item_view_count_text);
        mItemLikeCount = findViewByID(R.id.item_like_count);
        mItemLikeCountText = (TextView) ViewUtil.findViewById(mItemLikeCount, R.id.item_like_count_text);
        mItemCommentCount = findViewByID(R.id.item_comment_count);
        mItemCommentCountText = (TextView) ViewUtil.findViewById(mItemCommentCount, R.id.item_comment_count_text);


        //点击事件
        ViewUtil.onClick(mItemMark, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onItemMarkClick();
            }
        });
    }



    /**
     * Starts a mark request for the bound item. It stops after logging if the fragment, the
     * activity, the bound item or its data is missing.
     */
    private void onItemMarkClick() {

        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }

        final TrustedObjectItem trustedObjectItem = itemObject.getData();
        if (trustedObjectItem == null) {
            Timber.e("data is null");
            return;
        }

        // A true result from SessionFilter.filter ends the tap here, without starting a mark
        // request.
        if (SessionFilter.filter(fragment)) {
            return;
        }

        // The outcome reaches this holder's onMarkResult only while it still shows the marked item;
        // otherwise only that item's data is updated.
        mMarkResultCallback = new MarkHelper.OnMarkResultCallback() {
            @Override
            public void onMarkResult(boolean markTo) {
                // The check compares references, not equality, against the item captured at tap
                // time. Example: the user taps mark on item A, scrolls, and the holder is rebound
                // to B; when the result arrives, B is not A, so only A's markTo is set and B's
                // icon stays as it is. When A is bound again, its icon shows the new state.
                if (itemObject != null && itemObject.getData() == trustedObjectItem) {
                    RenderSelfUserObjectItemViewHolder.this.onMarkResult(markTo);
                } else {
                    trustedObjectItem.markTo = markTo;
                }
            }
        };
        // The callback is stored in a field before being passed, so it stays referenced for as
        // long as this holder keeps it, or until the next tap replaces it.
        MarkHelper.start(activity, trustedObjectItem.objectId, trustedObjectItem.objectType, mMarkResultCallback);

    }

    /**
     * Opens the detail screen for the tapped object. Type 3 opens WorkDetailActivity, type 8 opens
     * ArticleDetailActivity, and any other type is only logged.
     */
    @Override
    protected void onItemClick(@NonNull SelfViewHolderData self) {

        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        TrustedObjectItem trustedObjectItem = self.getData();
        if (trustedObjectItem == null) {
            Timber.e("data is null");
            return;
        }

        if (trustedObjectItem.objectType == 3) {
            activity.startActivity(WorkDetailActivity.startIntent(activity, trustedObjectItem.objectId));
        } else if (trustedObjectItem.objectType == 8){
            activity.startActivity(ArticleDetailActivity.startIntent(activity, trustedObjectItem.objectId));
        } else {
            Timber.e("onItemClick fail of error object type %s", trustedObjectItem.objectType);
        }

    }

    /**
     * Rewrites every view from the item, so nothing carries over from the item this holder showed
     * before.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData self, @NonNull TrustedObjectItem trustedObjectItem, int position) {

        mItemTime.setText(trustedObjectItem.updateTime);
        DraweeViewHelper.setImageURI(mItemCoverDraweeView,
                trustedObjectItem.cover, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
        // The mark icon reflects markTo as stored on the item, which is how a result written back
        // by onMarkResult or the callback stays visible after recycling.
        mItemMark.setSelected(trustedObjectItem.markTo);
        mItemTitle.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemTitle, trustedObjectItem.title);
        // The fire marker goes into its own text view, separate from the title.
        mItemFireText.setText(FireSpanHelper.getFireSpan(trustedObjectItem.fireSize, mItemFireText));
        mItemTitle.requestLayout();
        // Each count is passed through NumberUtil.formatShort before display.
        mItemViewCountText.setText(NumberUtil.formatShort(trustedObjectItem.viewCount));
        mItemLikeCountText.setText(NumberUtil.formatShort(trustedObjectItem.likedCount));
        mItemCommentCountText.setText(NumberUtil.formatShort(trustedObjectItem.commentCount));

        String statusText = ObjectStatusIdUtil.getStatusText(trustedObjectItem.statusId);
        // TextUtils.isEmpty treats null and "" alike, so a status with no text hides the label.
        // The non-empty branch sets VISIBLE explicitly because a recycled holder may have left the
        // label GONE.
        if (TextUtils.isEmpty(statusText)) {
            mItemStatus.setVisibility(View.GONE);
        } else {
            mItemStatus.setText(statusText);
            mItemStatus.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies a mark result to whatever item is bound now. If the fragment, activity or bound item
     * is missing, it returns before touching the icon.
     */
    @Override
    public void onMarkResult(boolean markTo) {

        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        SelfViewHolderData item = itemObject;
        if (item == null) {
            Timber.e("item object is null");
            return;
        }

        // The icon is updated before the data check, so a bound holder with null data still shows
        // the new state on screen but stores nothing.
        mItemMark.setSelected(markTo);

        TrustedObjectItem trustedObjectItem = item.getData();
        if (trustedObjectItem == null) {
            Timber.e("data is null");
            return;
        }

        // Writing the result back into the item keeps it for later binds, which read markTo when
        // they set the icon.
        trustedObjectItem.markTo = markTo;

    }
}
