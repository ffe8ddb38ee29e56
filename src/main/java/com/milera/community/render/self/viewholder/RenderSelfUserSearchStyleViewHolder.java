/*
 * Binds one user search result into a recycled list row: avatar, a flag view switched by the
 * user's type, an HTML-formatted name, one badge per honor, a subtitle line, a line of object and
 * fan counts, and a follow-status icon. onItemObjectUpdate fills every view on each bind and
 * reports the bind to SearchEventUploader. onItemClick reports the click the same way and then
 * opens the user's profile. Both uploader calls pass the holder itself, so binds and clicks are
 * reported against the same object.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedHonor;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.module.ext.followstatus.FollowStatusHelperForImageView;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.search.SearchEventUploader;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.HtmlTextUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfUserSearchStyleViewHolder extends RenderSelfViewHolder<TrustedUser> {

    /**
     * Shown only for users whose type is above zero, hidden otherwise.
     */
    private final View mItemCompanyUserFlag;

    private DraweeView mItemAvatarDraweeView;
    private TextView mItemName;
    private final ViewGroup mItemUserHonorsPan;
    private TextView mItemSubTitle;
    private TextView mItemSub2Title;
    private ImageView mItemActionFollow;

    private ViewGroup mItemAvatar;

    /**
     * Kept from the constructor so that honor badges can be inflated on every bind.
     */
    private final LayoutInflater mInflater;

    public RenderSelfUserSearchStyleViewHolder(Fragment fragment, RecyclerViewGroupAdapter viewGroupAdapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, viewGroupAdapter, inflater, parent, R.layout.zcool_render_user_search_style_holder);
        mInflater = inflater;

        // The avatar container is found first because the drawee view is searched inside it, not
        // in the whole row.
        mItemAvatar = ViewUtil.findViewById(itemView, R.id.item_avatar);
        mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
        mItemCompanyUserFlag = findViewByID(R.id.item_company_user_flag);
        mItemName = ViewUtil.findViewById(itemView, R.id.item_name);
        mItemUserHonorsPan = findViewByID(R.id.item_user_honors_pan);
        mItemSubTitle = ViewUtil.findViewById(itemView, R.id.item_sub_title);
        mItemSub2Title = ViewUtil.findViewById(itemView, R.id.item_sub2_title);
        mItemActionFollow = ViewUtil.findViewById(itemView, R.id.item_action_follow);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewHolderData, @NonNull TrustedUser item, int position) {
        // Reported before any view is touched, on every bind, including a rebind of the same user.
        SearchEventUploader.HolderSearchEventWrapper.onHolderUpdate(this);

        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, item.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        // Any positive type shows the flag, and zero or a negative type hides it. Both branches
        // set visibility, so a recycled row never keeps the flag from an earlier user.
        if (item.type > 0) {
            mItemCompanyUserFlag.setVisibility(View.VISIBLE);
        } else {
            mItemCompanyUserFlag.setVisibility(View.GONE);
        }
        mItemName.setText(HtmlTextUtil.formatHtml(item.name));

        // Rows are recycled, so the previous user's badges are removed before new ones are added;
        // without this they would pile up. A null honors list leaves the panel empty.
        mItemUserHonorsPan.removeAllViews();
        if (item.honors != null) {
            for (TrustedHonor honor : item.honors) {
                // Inflated with attachToRoot false so the badge takes its layout params from the
                // panel, then added explicitly on the next lines.
                final View view = mInflater.inflate(R.layout.zcool_common_honor_item_view, mItemUserHonorsPan, false);
                DraweeViewHelper.setImageURI((SimpleDraweeView) ViewUtil.findViewById(view, R.id.simple_drawee_view), honor.image, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
                mItemUserHonorsPan.addView(view);
            }
        }

        mItemName.requestLayout();

        mItemSubTitle.setText(item.getStandardCityProfessionIndustryFormatText(" | ", "/"));
        // Plain concatenation of the two labels and counts: objectCount 12 and fansCount 340 give
        // the first label, 12, two spaces, the second label, then 340.
        mItemSub2Title.setText("创作 " + item.objectCount + "  粉丝 " + item.fansCount);

        // A new helper is built and synced on each bind, so the icon shows this user's follow
        // state and not the state of a recycled row.
        new FollowStatusHelperForImageView(item, mItemActionFollow, fragment, mItemActionFollow).sync();
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData viewHolderData) {
        // The activity is needed to start the profile screen. If the fragment or its activity is
        // missing, the click is logged and dropped, and no click event is uploaded.
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        final Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        SearchEventUploader.HolderSearchEventWrapper.onHolderClick(this);

        // Casts the bound data to TrustedUser without a check, and its id picks the profile to
        // open.
        activity.startActivity(ProfileActivity.startIntent(activity, ((TrustedUser) viewHolderData.getData()).id));
    }

}
