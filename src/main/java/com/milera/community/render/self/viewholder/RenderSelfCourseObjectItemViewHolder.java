/*
 * Renders one course entry in a list: teacher avatar and name, a small cover, a badge for the
 * course type, the emotion-formatted course name, a fire mark and a study info line. The
 * constructor inflates the layout through the superclass and finds each view once.
 * onItemObjectUpdate refills those views from a TrustedCourseItem every time the holder is bound.
 * onItemClick reads the same item back from SelfViewHolderData and opens its url.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedCourseItem;
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.lang.LinkHelper;
import com.milera.community.module.search.SearchEventUploader;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfCourseObjectItemViewHolder extends RenderSelfViewHolder<TrustedCourseItem> {

    /**
     * Wrapper around the avatar image. The drawee inside it is found through this group and not
     * through the whole item.
     */
    private ViewGroup mItemAvatar;

    private SimpleDraweeView mItemAvatarDraweeView;

    private TextView mItemType;

    private TextView mItemName;

    private ViewGroup mItemCover;

    private SimpleDraweeView mItemCoverDraweeView;

    private TextView mItemTitle, mItemFireText;

    private ViewGroup mItemUserCount;

    private TextView mItemUserCountText;


    /**
     * The avatar and cover drawees share the id simple_drawee_view, so each is searched only
     * inside its own wrapper group. A search of the whole item would return the same view for
     * both.
     */
    public RenderSelfCourseObjectItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_course_object_item_holder);

        mItemAvatar = (ViewGroup) findViewByID(R.id.item_avatar);
        mItemAvatarDraweeView = (SimpleDraweeView) ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
        mItemType = (TextView) findViewByID(R.id.item_type);
        mItemName = (TextView) findViewByID(R.id.item_name);
        mItemCover = (ViewGroup) findViewByID(R.id.item_cover);
        mItemCoverDraweeView = (SimpleDraweeView) ViewUtil.findViewById(mItemCover, R.id.simple_drawee_view);
        mItemTitle = (TextView) findViewByID(R.id.item_title);
        mItemFireText = (TextView) findViewByID(R.id.item_fire_text);
        mItemUserCount = (ViewGroup) findViewByID(R.id.item_user_count);
        mItemUserCountText = (TextView) ViewUtil.findViewById(mItemUserCount, R.id.item_user_count_text);
    }


    @Override
    protected void onItemClick(@NonNull SelfViewHolderData selfViewHolderData) {
        // A holder whose fragment is gone, or whose fragment has no activity, only logs and
        // returns. The activity is checked but not used, because the link is opened through
        // LinkHelper.
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // The cast assumes the bound data is a TrustedCourseItem, the same type this holder is
        // declared for. Any other type throws ClassCastException here.
        TrustedCourseItem data = (TrustedCourseItem)selfViewHolderData.getData();

        LinkHelper.tryOpenLink(data.url);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData, @NonNull TrustedCourseItem data, int position) {

        // Called first on every bind, before any view is filled.
        SearchEventUploader.HolderSearchEventWrapper.onHolderUpdate(this);

        // Avatar and cover images are requested at fixed sizes from ImageSize instead of the
        // view's measured size.
        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, data.teacherImage, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemName.setText(data.teacherName);

        DraweeViewHelper.setImageURI(mItemCoverDraweeView, data.image, ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);

        // Type codes 1, 2 and 3 each show a fixed label. Any other value, for example 0, hides the
        // badge. Because the hiding happens in the default branch, a recycled holder never keeps a
        // label from an earlier item.
        switch (data.type) {
            case 1:
                mItemType.setVisibility(View.VISIBLE);
                mItemType.setText("录播");
                break;
            case 2:
                mItemType.setVisibility(View.VISIBLE);
                mItemType.setText("直播");
                break;
            case 3:
                mItemType.setVisibility(View.VISIBLE);
                mItemType.setText("线下");
                break;
            default:
                mItemType.setVisibility(View.GONE);
        }

        //将标题放入包含emotion标识的TextView上
        mItemTitle.setLinksClickable(false);
        EmotionTextViewUtil.setWithAllFormatText(mItemTitle, data.name);
        // The first argument is the constant 0, so every course gets the same fire span no matter
        // what the data holds.
        mItemFireText.setText(FireSpanHelper.getFireSpan(0, mItemFireText));
        // Asks the title to be measured again now that its text has been replaced by the formatted
        // name.
        mItemTitle.requestLayout();

        // studyInfo is shown as the string it arrives in, with no formatting.
        mItemUserCountText.setText(data.studyInfo);
    }


}
