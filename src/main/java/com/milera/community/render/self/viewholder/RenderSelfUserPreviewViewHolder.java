/*
 * Binds a TrustedUser to a full user card: avatar, company flag, name, honor badges, a follow
 * button, a city, profession and industry line, counts of works and fans, and up to three preview
 * covers taken from previewObjects. The constructor looks up every view once, including the drawee
 * inside the avatar and inside each preview slot, so a bind only sets content, visibility and
 * preview listeners. Tapping the avatar, the name or the whole card opens the profile. Tapping a
 * preview slot opens the work or article behind it, chosen by objectType in onItemPreviewClick.
 * Follow state is handled by a new FollowStatusHelperForImageView on each bind.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.DraweeView;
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
import com.milera.community.module.ext.followstatus.FollowStatusHelperForImageView;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfUserPreviewViewHolder extends RenderSelfViewHolder<TrustedUser> {

    /**
     * All view fields are final and set in the constructor; each DraweeView field is the
     * simple_drawee_view child of the container beside it, so images are set on the child while
     * visibility and clicks are set on the container.
     */
    private final ViewGroup mItemAvatar;
    private final SimpleDraweeView mItemAvatarDraweeView;
    private final View mItemCompanyUserFlag;
    private final TextView mItemName;
    private final ViewGroup mItemUserHonorsPan;
    private final ImageView mItemActionFollow;
    private final TextView mItemExtraMsg2;
    private final TextView mItemExtraMsg3;
    private final View mItemObjectsPreview;
    private final View mItemObjectsPreviewLeft;
    private final DraweeView mItemObjectsPreviewLeftDraweeView;
    private final View mItemObjectsPreviewCenter;
    private final DraweeView mItemObjectsPreviewCenterDraweeView;
    private final View mItemObjectsPreviewRight;
    private final DraweeView mItemObjectsPreviewRightDraweeView;

    private final LayoutInflater mInflater;

    public RenderSelfUserPreviewViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_user_preview_holder);
    }

    /**
     * Each preview slot is looked up inside item_objects_preview, and its drawee inside that slot,
     * because all three slots use the same id simple_drawee_view and a single search over the
     * whole item view would find only the first.
     */
    public RenderSelfUserPreviewViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutId) {
        super(fragment, adapter, inflater, parent, layoutId);
        mInflater = inflater;
        mItemAvatar = (ViewGroup) findViewByID(R.id.item_avatar);
        mItemAvatarDraweeView = (SimpleDraweeView) ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
        mItemCompanyUserFlag = findViewByID(R.id.item_company_user_flag);
        mItemName = (TextView) findViewByID(R.id.item_name);
        mItemUserHonorsPan = (ViewGroup) findViewByID(R.id.item_user_honors_pan);
        mItemActionFollow = (ImageView) findViewByID(R.id.item_action_follow);
        mItemExtraMsg2 = (TextView) findViewByID(R.id.item_extra_msg_2);
        mItemExtraMsg3 = (TextView) findViewByID(R.id.item_extra_msg_3);
        mItemObjectsPreview = findViewByID(R.id.item_objects_preview);
        mItemObjectsPreviewLeft = ViewUtil.findViewById(mItemObjectsPreview, R.id.item_objects_preview_left);
        mItemObjectsPreviewLeftDraweeView = (DraweeView) ViewUtil.findViewById(mItemObjectsPreviewLeft, R.id.simple_drawee_view);
        mItemObjectsPreviewCenter = ViewUtil.findViewById(mItemObjectsPreview, R.id.item_objects_preview_center);
        mItemObjectsPreviewCenterDraweeView = (DraweeView) ViewUtil.findViewById(mItemObjectsPreviewCenter, R.id.simple_drawee_view);
        mItemObjectsPreviewRight = ViewUtil.findViewById(mItemObjectsPreview, R.id.item_objects_preview_right);
        mItemObjectsPreviewRightDraweeView = (DraweeView) ViewUtil.findViewById(mItemObjectsPreviewRight, R.id.simple_drawee_view);

        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // itemObject is read when the click happens, so the listener follows the current
                // bind; before the first bind the click only prints a stack trace and does nothing
                // else.
                @Nullable SelfViewHolderData holderData = itemObject;
                if (null == holderData) {
                    new IllegalAccessError("item object is null on avatar click").printStackTrace();
                    return;
                }
                onItemProfileClick(holderData);
            }
        });

        // The name view behaves the same as the avatar.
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
     * A tap on the card outside the preview slots opens the same profile as the avatar and the
     * name.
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
        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, trustedUser.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        // A type above zero shows the flag; any other value hides it with GONE, so it takes no
        // space.
        if (trustedUser.type > 0) {
            mItemCompanyUserFlag.setVisibility(View.VISIBLE);
        } else {
            mItemCompanyUserFlag.setVisibility(View.GONE);
        }
        mItemName.setText(trustedUser.name);

        {
            ViewGroup honorsPan = mItemUserHonorsPan;
            // Cleared on each bind so badges from the user shown before do not build up in a
            // recycled card; a null or empty honors list leaves the strip empty.
            honorsPan.removeAllViews();
            if (null != trustedUser.honors) {
                for (TrustedHonor honor : trustedUser.honors) {
                    // Inflated against honorsPan with attachToRoot false, so it gets the strip's
                    // layout params and is attached only by the addView below.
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
        // A fresh helper is built for the current user on each bind, and sync() brings
        // mItemActionFollow into line with that user, with the same image view passed in both view
        // positions.
        new FollowStatusHelperForImageView(trustedUser, mItemActionFollow, fragment, mItemActionFollow).sync();
        mItemExtraMsg2.setText(trustedUser.getStandardCityProfessionIndustryFormatText(" ", "/"));
        // Raw counts are used here, not NumberUtil.formatShort, and two spaces set the pairs
        // apart: objectCount 12 and fansCount 340 give "创作 12  粉丝 340".
        mItemExtraMsg3.setText("创作 " + trustedUser.objectCount + "  粉丝 " + trustedUser.fansCount);
        // A null or empty list hides the whole strip with GONE. Otherwise each slot depends on
        // size: with 2 objects, left and center are shown and right becomes INVISIBLE, keeping its
        // space so the shown covers stay in place; with 5 objects, only the first three are used.
        if (null != trustedUser.previewObjects && !trustedUser.previewObjects.isEmpty()) {
            mItemObjectsPreview.setVisibility(View.VISIBLE);
            int size = trustedUser.previewObjects.size();
            if (size > 0) {
                mItemObjectsPreviewLeft.setVisibility(View.VISIBLE);
                TrustedObjectItem previewObject = trustedUser.previewObjects.get(0);
                DraweeViewHelper.setImageURI(mItemObjectsPreviewLeftDraweeView, previewObject.coverThumb, ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
                // The listener is replaced on each bind and captures this bind's previewObject, so
                // a reused slot opens the object it shows now, not one from an earlier bind.
                ViewUtil.onClick(mItemObjectsPreviewLeft, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onItemPreviewClick(previewObject);
                    }
                });
            } else {
                // INVISIBLE, not GONE, keeps the slot's space so the other slots do not shift.
                mItemObjectsPreviewLeft.setVisibility(View.INVISIBLE);
            }

            if (size > 1) {
                mItemObjectsPreviewCenter.setVisibility(View.VISIBLE);
                TrustedObjectItem previewObject = trustedUser.previewObjects.get(1);
                DraweeViewHelper.setImageURI(mItemObjectsPreviewCenterDraweeView, previewObject.coverThumb, ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
                // The center slot follows the same pattern with the second preview object.
                ViewUtil.onClick(mItemObjectsPreviewCenter, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onItemPreviewClick(previewObject);
                    }
                });
            } else {
                mItemObjectsPreviewCenter.setVisibility(View.INVISIBLE);
            }

            if (size > 2) {
                mItemObjectsPreviewRight.setVisibility(View.VISIBLE);
                TrustedObjectItem previewObject = trustedUser.previewObjects.get(2);
                DraweeViewHelper.setImageURI(mItemObjectsPreviewRightDraweeView, previewObject.coverThumb, ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
                // The right slot follows the same pattern with the third preview object.
                ViewUtil.onClick(mItemObjectsPreviewRight, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onItemPreviewClick(previewObject);
                    }
                });
            } else {
                mItemObjectsPreviewRight.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no preview objects the strip takes no space at all.
            mItemObjectsPreview.setVisibility(View.GONE);
        }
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
