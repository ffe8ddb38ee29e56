/*
 * Binds a TrustedObjectItem to a card that shows its cover, its title with an optional fire badge,
 * an extra message line and a line of short like and comment counts, and opens the work detail
 * screen when the card is tapped. The constructor looks up the four views once, and
 * onItemObjectUpdate fills every one of them on each bind. onItemClick reads the bound item back
 * out of the SelfViewHolderData it is given. Binding and tapping are both reported to
 * GuessUlikeEventUploader's holder wrapper before the holder does its own work.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.module.ext.GuessUlikeEventUploader;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.NumberUtil;

import timber.log.Timber;

public class RenderSelfUserObjectItemXWorkViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {

    private ViewGroup mItemCover;
    private TextView mItemTitle;
    private TextView mItemExtraMsg;
    private TextView mItemExtraMsg2;

    public RenderSelfUserObjectItemXWorkViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_user_object_item_x_work_holder);
    }

    /**
     * The layoutId overload lets a caller reuse this binding with another layout, which must
     * contain item_cover as a ViewGroup and item_title, item_extra_msg and item_extra_msg_2 as
     * TextViews, or the casts here and the calls in onItemObjectUpdate fail.
     */
    public RenderSelfUserObjectItemXWorkViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutId) {
        super(fragment, adapter, inflater, parent, layoutId);
        mItemCover = (ViewGroup) findViewByID(R.id.item_cover);
        mItemTitle = (TextView) findViewByID(R.id.item_title);
        mItemExtraMsg = (TextView) findViewByID(R.id.item_extra_msg);
        mItemExtraMsg2 = (TextView) findViewByID(R.id.item_extra_msg_2);
    }

    /**
     * Each guard logs through Timber and returns without navigating, so a tap after the fragment
     * has detached, or on a holder whose data is null, does nothing.
     */
    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemObject) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // The cast assumes the wrapped data is the same TrustedObjectItem type this holder is
        // declared for.
        TrustedObjectItem trustedObjectItem = (TrustedObjectItem) itemObject.getData();
        if (trustedObjectItem == null) {
            Timber.e("data is null");
            return;
        }

        // The click is reported only after all three checks pass, so a tap that opens nothing is
        // not counted.
        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderClick(this);
        activity.startActivity(WorkDetailActivity.startIntent(activity, trustedObjectItem.objectId));
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedObjectItem objectItem, int position) {
        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderUpdate(this);
        DraweeViewHelper.setImageURI(mItemCover, objectItem.coverThumb, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);

        // Links in the formatted title are made non-clickable before the text is set.
        mItemTitle.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemTitle, objectItem.title);
        // getFireSpan returns null when there is no badge, so only a real span is appended after
        // the formatted title.
        @Nullable CharSequence fireSpan = FireSpanHelper.getFireSpan(objectItem.fireSize, mItemTitle);
        if (null != fireSpan) {
            mItemTitle.append(fireSpan);
        }

        mItemExtraMsg.setText(objectItem.extraMsg);
        // Each count passes through NumberUtil.formatShort and is followed by its label, and the
        // two parts are joined with a middle dot.
        mItemExtraMsg2.setText(NumberUtil.formatShort(objectItem.likedCount) + " 推荐 · " + NumberUtil.formatShort(objectItem.commentCount) + " 评论");
    }


}
