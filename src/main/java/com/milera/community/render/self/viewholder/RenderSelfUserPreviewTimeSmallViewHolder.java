/*
 * Binds a TrustedUser to a compact row that shows the avatar, a flag for users whose type is above
 * zero, the session time, the name, a strip of honor badges and a city, profession and industry
 * line. ButterKnife injects the views in the constructor, which then sends avatar and name taps to
 * the same profile navigation as a tap on the whole row. Each bind rebuilds the honor strip,
 * inflating one badge view per honor. A second navigation helper takes a preview object to the
 * work or article detail screen, chosen by its object type.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedHonor;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfUserPreviewTimeSmallViewHolder extends RenderSelfViewHolder<TrustedUser> {

    /**
     * Package-visible so RenderSelfUserPreviewTimeSmallViewHolder_ViewBinding can assign and clear
     * them; each stays null until ButterKnife.bind runs in the constructor.
     */
    @BindView(R.id.item_avatar) ViewGroup mItemAvatar;
    @BindView(R.id.item_company_user_flag) View mItemCompanyUserFlag;
    @BindView(R.id.item_time) TextView mItemTime;
    @BindView(R.id.item_name) TextView mItemName;
    @BindView(R.id.item_user_honors_pan) ViewGroup mItemUserHonorsPan;
    @BindView(R.id.item_extra_msg_2) TextView mItemExtraMsg2;

    /**
     * Kept so honor badges can be inflated during each bind, long after the constructor returns.
     */
    private final LayoutInflater mInflater;

    public RenderSelfUserPreviewTimeSmallViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_user_preview_time_small_holder);
    }

    public RenderSelfUserPreviewTimeSmallViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutId) {
        super(fragment, adapter, inflater, parent, layoutId);
        mInflater = inflater;
        // Must run before the listeners below are attached, because mItemAvatar and mItemName are
        // null until the binding fills them.
        ButterKnife.bind(this, itemView);
        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // itemObject is read when the click happens, not when the listener is made, so the
                // listener always acts on the data bound at that moment; before the first bind it
                // is null, and the click only prints a stack trace without throwing.
                @Nullable SelfViewHolderData holderData = itemObject;
                if (null == holderData) {
                    new IllegalAccessError("item object is null on avatar click").printStackTrace();
                    return;
                }
                onItemProfileClick(holderData);
            }
        });

        // The name view behaves the same as the avatar, so both lead to the same profile.
        ViewUtil.onClick(mItemName, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                @Nullable SelfViewHolderData holderData = itemObject;
                if (null == holderData) {
                    new IllegalAccessError("item object is null on name click").printStackTrace();
                    return;
                }
                onItemProfileClick(holderData);
            }
        });
    }

    /**
     * A tap anywhere on the row opens the same profile as the avatar and the name.
     */
    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemObject) {
        onItemProfileClick(itemObject);
    }

    /**
     * Returns with a Timber log when the fragment or its activity is gone, then casts the data to
     * TrustedUser and starts ProfileActivity with that user's id.
     */
    protected void onItemProfileClick(@NonNull SelfViewHolderData itemObject) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        TrustedUser trustedUser = (TrustedUser) itemObject.getData();
        activity.startActivity(ProfileActivity.startIntent(activity, trustedUser.id));
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedUser trustedUser, int position) {
        DraweeViewHelper.setImageURI(mItemAvatar, trustedUser.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        // A type above zero shows the flag; zero or below hides it with GONE, so it takes no space
        // in the row.
        if (trustedUser.type > 0) {
            mItemCompanyUserFlag.setVisibility(View.VISIBLE);
        } else {
            mItemCompanyUserFlag.setVisibility(View.GONE);
        }
        mItemTime.setText(trustedUser.sessionTime);
        mItemName.setText(trustedUser.name);

        {
            ViewGroup honorsPan = mItemUserHonorsPan;
            // Cleared first because the holder is reused: without this, badges from the user bound
            // before would stay, so a user with 2 honors bound after one with 3 would show 5.
            honorsPan.removeAllViews();
            // A null honors list leaves the strip empty, the same as an empty list.
            if (null != trustedUser.honors) {
                for (TrustedHonor honor : trustedUser.honors) {
                    // Inflated against honorsPan with attachToRoot false, so the badge gets layout
                    // params from the strip but is only attached by the addView call below.
                    View honorView = mInflater.inflate(R.layout.zcool_common_honor_item_view, honorsPan, false);
                    DraweeViewHelper.setImageURI(
                            (SimpleDraweeView) ViewUtil.findViewById(honorView, R.id.simple_drawee_view),
                            honor.image,
                            ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE
                    );
                    honorsPan.addView(honorView);
                }
            }
        }
        // Asks the name view to lay out again after its text and the honor strip next to it have
        // changed.
        mItemName.requestLayout();
        // Fields are joined with "·" and "/" as separators; the full preview card passes a space
        // instead of "·".
        mItemExtraMsg2.setText(trustedUser.getStandardCityProfessionIndustryFormatText("·", "/"));
    }

    /**
     * Returns with a Timber log when the fragment or its activity is gone; an object type other
     * than the two handled below is logged and opens nothing.
     */
    private void onItemPreviewClick(@NonNull TrustedObjectItem trustedObjectItem) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // object type 3 is a work, 8 is an article
        if (trustedObjectItem.objectType == 3) {
            activity.startActivity(WorkDetailActivity.startIntent(activity, trustedObjectItem.objectId));
        } else if (trustedObjectItem.objectType == 8) {
            activity.startActivity(ArticleDetailActivity.startIntent(activity, trustedObjectItem.objectId));
        } else {
            Timber.e("unknown object type %s", trustedObjectItem.objectType);
        }
    }
}
