/*
 * Renders a work entry as a list row that always credits its author, with the avatar, name, update
 * time, cover, title, extra message and counts. The constructor looks up every view once and
 * routes avatar and name taps to onItemProfileClick. onItemObjectUpdate refills the views on each
 * bind, and onItemClick opens WorkDetailActivity for the bound objectId. The profile handler reads
 * the holder's current itemObject rather than a captured item, so listeners set once keep working
 * after the holder is rebound.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.module.ext.GuessUlikeEventUploader;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.NumberUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfObjectItemXWorkViewHolder extends RenderSelfViewHolder<TrustedObjectItem> {

    /**
     * View references resolved once in the constructor and reused on every bind; the avatar and
     * cover are ViewGroups that DraweeViewHelper loads images into.
     */
    private ViewGroup mItemCover;
    private TextView mItemTitle;
    private TextView mItemExtraMsg;
    /**
     * This variant has no third extra line; the counts go into the second one.
     */
    private TextView mItemExtraMsg2;
    private ViewGroup mItemAvatar;
    private TextView mItemName;
    private TextView mItemTime;

    /**
     * Uses the plain work layout; the five-argument form lets a caller supply another layout that
     * has the same view ids.
     */
    public RenderSelfObjectItemXWorkViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_object_item_x_work_holder);
    }

    public RenderSelfObjectItemXWorkViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutResId) {
        super(fragment, adapter, inflater, parent, layoutResId);

        mItemCover = findViewByID(R.id.item_cover);
        mItemTitle = findViewByID(R.id.item_title);
        mItemExtraMsg = findViewByID(R.id.item_extra_msg);
        mItemExtraMsg2 = findViewByID(R.id.item_extra_msg_2);
        mItemAvatar = findViewByID(R.id.item_avatar);
        mItemName = findViewByID(R.id.item_name);
        mItemTime = findViewByID(R.id.item_time);

        // Avatar and name share one handler, so both open the same profile.
        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemProfileClick();
            }
        });
        ViewUtil.onClick(mItemName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemProfileClick();
            }
        });
    }

    /**
     * 头像、名字的点击操作
     */
    private void onItemProfileClick() {
        // Each guard logs through Timber and returns without navigating, covering a detached
        // fragment, a missing activity, nothing bound yet and empty data.
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }
        TrustedObjectItem item = itemObject.getData();
        if (item == null) {
            Timber.e("data is null");
            return;
        }
        // Unlike the recommend variants there is no actionInfo branch; the profile is always the
        // author's, matching the avatar and name set on bind.
        activity.startActivity(ProfileActivity.startIntent(activity, item.auth.id));
    }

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
        TrustedObjectItem item = itemObject.getData();
        if (item == null) {
            Timber.e("data is null");
            return;
        }
        // Reported only after every guard passes, so a click that cannot navigate is not reported.
        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderClick(this);//埋点代码
        activity.startActivity(WorkDetailActivity.startIntent(activity, item.objectId));
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedObjectItem item, int position) {
        // Every view below is overwritten on each bind, so nothing from a recycled row's previous
        // item remains.
        GuessUlikeEventUploader.HolderGuessUlikeEventWrapper.onHolderUpdate(this);//埋点代码
        DraweeViewHelper.setImageURI(mItemAvatar, item.auth.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        // The update time is shown bare, with no published suffix.
        mItemTime.setText(item.updateTime);
        mItemName.setText(item.auth.name);
        DraweeViewHelper.setImageURI(mItemCover, item.coverThumb, ImageSize.COVER_WIDTH, ImageSize.COVER_HEIGHT);
        // Links in the title are made non-clickable before the formatted title text is applied.
        mItemTitle.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemTitle, item.title);
        // The fire span is appended after the formatted title; a null result means nothing is
        // appended.
        CharSequence span = FireSpanHelper.getFireSpan(item.fireSize, mItemTitle);
        if (span != null) {
            mItemTitle.append(span);
        }

        // extraMsg is shown as is, without the article prefix used by the article variant.
        mItemExtraMsg.setText(item.extraMsg);
        // Likes and comments go through NumberUtil.formatShort and are joined as "<likes> 推荐 ·
        // <comments> 评论".
        mItemExtraMsg2.setText(NumberUtil.formatShort(item.likedCount) + " 推荐 · " + NumberUtil.formatShort(item.commentCount) + " 评论");
    }
}
