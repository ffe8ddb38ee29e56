/*
 * Binds one nearby-user card: avatar, a flag shown when the user type is above zero, name, honor
 * icons, follow button, session time and distance, profession line with a sex icon, counts, and up
 * to three preview covers. The constructor looks up every view once and attaches avatar and name
 * listeners. onItemObjectUpdate then rewrites every view on each bind, so a recycled holder shows
 * nothing from its previous user. The avatar, name and whole-card clicks all lead to
 * onItemProfileClick. Preview clicks go to onItemPreviewClick, which chooses a detail screen by
 * the object's type.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class RenderSelfUserNearPreviewViewHolder extends RenderSelfViewHolder<TrustedUser>{

    /**
     * Kept so onItemObjectUpdate can inflate one honor icon view per honor into the honors row on
     * every bind.
     */
    private final LayoutInflater mInflater;
    private final ViewGroup mItemAvatar;
    private final SimpleDraweeView mItemAvatarDraweeView;
    private final View mItemCompanyUserFlag;
    private final TextView mItemName;
    private final ViewGroup mItemUserHonorsPan;
    private final ImageView mItemActionFollow;
    private final TextView mItemExtraMsg;
    private final TextView mItemExtraMsg2;
    private final TextView mItemExtraMsg3;
    private final View mItemObjectsPreview;
    private final View mItemObjectsPreviewLeft;
    private final DraweeView mItemObjectsPreviewLeftDraweeView;
    private final View mItemObjectsPreviewCenter;
    private final DraweeView mItemObjectsPreviewCenterDraweeView;
    private final View mItemObjectsPreviewRight;
    private final DraweeView mItemObjectsPreviewRightDraweeView;



    public RenderSelfUserNearPreviewViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_user_near_preview_holder);
    }

    public RenderSelfUserNearPreviewViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent, int layoutRes) {
        super(fragment, adapter, inflater, parent, layoutRes);

        mInflater = inflater;

        mItemAvatar = findViewByID(R.id.item_avatar);
        // The avatar container nests a view with the shared id simple_drawee_view, so the lookup
        // is scoped to that container.
        mItemAvatarDraweeView = (SimpleDraweeView) ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);

        mItemCompanyUserFlag = findViewByID(R.id.item_company_user_flag);
        mItemName = findViewByID(R.id.item_name);
        mItemUserHonorsPan = findViewByID(R.id.item_user_honors_pan);
        mItemActionFollow = findViewByID(R.id.item_action_follow);

        mItemExtraMsg = findViewByID(R.id.item_extra_msg);
        mItemExtraMsg2 = findViewByID(R.id.item_extra_msg_2);
        mItemExtraMsg3 = findViewByID(R.id.item_extra_msg_3);

        mItemObjectsPreview = findViewByID(R.id.item_objects_preview);

        // Each preview slot nests its own view with the same simple_drawee_view id, so each lookup
        // is scoped to its slot's container; a lookup from the holder root could return another
        // slot's image.
        mItemObjectsPreviewLeft = ViewUtil.findViewById(mItemObjectsPreview, R.id.item_objects_preview_left);
        mItemObjectsPreviewLeftDraweeView = (DraweeView) ViewUtil.findViewById(mItemObjectsPreviewLeft, R.id.simple_drawee_view);
        mItemObjectsPreviewCenter = ViewUtil.findViewById(mItemObjectsPreview, R.id.item_objects_preview_center);
        mItemObjectsPreviewCenterDraweeView = (DraweeView) ViewUtil.findViewById(mItemObjectsPreviewCenter, R.id.simple_drawee_view);
        mItemObjectsPreviewRight = ViewUtil.findViewById(mItemObjectsPreview, R.id.item_objects_preview_right);
        mItemObjectsPreviewRightDraweeView = (DraweeView) ViewUtil.findViewById(mItemObjectsPreviewRight, R.id.simple_drawee_view);

        // Avatar and name taps both open the bound user's profile, the same target as a whole-card
        // click.
        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The bound item is read into a local once, so the null check and the profile call
                // see the same value.
                SelfViewHolderData itemObjectTmp = itemObject;
                if (itemObjectTmp == null) {
                    // With no item bound, the click only prints a stack trace and is ignored;
                    // nothing is thrown to the caller.
                    new IllegalAccessError("item object is null on avatar click").printStackTrace();
                    return;
                }
                onItemProfileClick(itemObjectTmp);
            }
        });

        ViewUtil.onClick(mItemName, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SelfViewHolderData itemObjectTmp = itemObject;
                if (itemObjectTmp == null) {
                    new IllegalAccessError("item object is null on name click").printStackTrace();
                    return;
                }
                onItemProfileClick(itemObjectTmp);
            }
        });

    }

    /**
     * A tap anywhere on the card goes to the profile, like the avatar and name taps.
     */
    @Override
    protected void onItemClick(@NonNull SelfViewHolderData self) {
        onItemProfileClick(self);
    }

    /**
     * Opens ProfileActivity for the bound user. It returns after logging if the fragment is null
     * or getActivity() is null, for example when the fragment is no longer attached.
     */
    protected void onItemProfileClick(@NonNull SelfViewHolderData self) {

        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // The cast relies on the bound data being a TrustedUser, which is the type parameter this
        // holder is declared with.
        Intent intent = ProfileActivity.startIntent(activity, ((TrustedUser) self.getData()).id);
        activity.startActivity(intent);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData self, @NonNull TrustedUser trustedUser, int position) {

        DraweeViewHelper.setImageURI(mItemAvatarDraweeView,
                trustedUser.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);

        // Only a type above zero shows the flag; for example, type 0 or -1 hides it with GONE, so
        // it takes no space.
        if (trustedUser.type > 0) {
            mItemCompanyUserFlag.setVisibility(View.VISIBLE);
        } else {
            mItemCompanyUserFlag.setVisibility(View.GONE);
        }

        mItemName.setText(trustedUser.name);


        ViewGroup honorsPan = mItemUserHonorsPan;
        // A recycled holder still has the previous user's honor icons, so the row is cleared
        // before any are added; without this, icons would pile up across binds.
        honorsPan.removeAllViews();

        // A null honors list leaves the row empty; an empty list does the same.
        if (trustedUser.honors != null) {

            for (TrustedHonor honor : trustedUser.honors) {

                // Inflating with attachToRoot false and then calling addView gives each icon the
                // row's layout params and adds it exactly once.
                View honorView = mInflater.inflate(R.layout.zcool_common_honor_item_view, honorsPan, false);
                DraweeViewHelper.setImageURI((SimpleDraweeView)ViewUtil.findViewById(honorView, R.id.simple_drawee_view),
                        honor.image, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
                honorsPan.addView(honorView);

            }

        }

        mItemName.requestLayout();

        // A new follow helper is built on every bind from the current user and the follow icon,
        // then synced at once, so the icon tracks whichever user is bound now.
        FollowStatusHelperForImageView followStatusHelperForImageView = new FollowStatusHelperForImageView(
                trustedUser, mItemActionFollow,
                fragment, mItemActionFollow);

        followStatusHelperForImageView.sync();

        // The two values are joined with a bar; for example, a session time "a" and a distance "b"
        // show as "a|b".
        mItemExtraMsg.setText(trustedUser.sessionTime + "|" + trustedUser.distance);

        mItemExtraMsg2.setText(trustedUser.getStandardProfessionIndustryFormatText());
        // Only sex value 2 gets the female icon at the end of the text; every other value,
        // including 0, gets the male icon.
        if (trustedUser.sex == 2) { // 女
            mItemExtraMsg2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zcool_ic_sex_female, 0);
        } else { // 男
            mItemExtraMsg2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zcool_ic_sex_male, 0);
        }

        // Shows the object count and fan count with their labels, separated by two spaces.
        mItemExtraMsg3.setText("创作 " + trustedUser.objectCount + "  粉丝 " + trustedUser.fansCount);

        // A null or empty preview list hides the whole strip with GONE. Otherwise the strip is
        // shown and the first three items fill the left, center and right slots in order; further
        // items are not shown.
        if (trustedUser.previewObjects != null && !trustedUser.previewObjects.isEmpty()) {
            mItemObjectsPreview.setVisibility(View.VISIBLE);

            int size = trustedUser.previewObjects.size();
            // Worked case: with two preview objects, left shows item 0 and center shows item 1,
            // and right is set INVISIBLE so it keeps its space and the other two slots stay in
            // place.
            if (size > 0) {
                mItemObjectsPreviewLeft.setVisibility(View.VISIBLE);
                TrustedObjectItem previewObject = trustedUser.previewObjects.get(0);
                DraweeViewHelper.setImageURI(mItemObjectsPreviewLeftDraweeView,
                        previewObject.coverThumb,
                        ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
                // The listener is replaced on every bind and captures this bind's preview object,
                // so a tap opens the item currently shown in this slot.
                ViewUtil.onClick(mItemObjectsPreviewLeft, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onItemPreviewClick(previewObject);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space in the row.
                mItemObjectsPreviewLeft.setVisibility(View.INVISIBLE);
            }
            if (size > 1) {
                mItemObjectsPreviewCenter.setVisibility(View.VISIBLE);
                TrustedObjectItem previewObject = trustedUser.previewObjects.get(1);
                DraweeViewHelper.setImageURI(mItemObjectsPreviewCenterDraweeView,
                        previewObject.coverThumb,
                        ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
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
                DraweeViewHelper.setImageURI(mItemObjectsPreviewRightDraweeView,
                        previewObject.coverThumb,
                        ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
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
            // The strip is hidden as a whole; the slot views keep whatever state they had until
            // the next non-empty bind sets them again.
            mItemObjectsPreview.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the detail screen for one preview object, using the same fragment and activity checks
     * as the profile path.
     */
    private void onItemPreviewClick(@NonNull TrustedObjectItem item) {

        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // Type 3 opens WorkDetailActivity and type 8 opens ArticleDetailActivity. Any other type
        // is only logged and opens nothing.
        if (item.objectType == 3) {
            activity.startActivity(WorkDetailActivity.startIntent(activity, item.objectId));
        } else if (item.objectType == 8) {
            activity.startActivity(ArticleDetailActivity.startIntent(activity, item.objectId));
        } else {
            Timber.e("unknown object type %s", item.objectType);
        }

    }

}
