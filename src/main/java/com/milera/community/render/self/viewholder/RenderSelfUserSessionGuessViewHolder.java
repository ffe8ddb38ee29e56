/*
 * Renders a suggested-user card: avatar, name, honor badges, a follow icon with its own drawables,
 * two text lines, and a strip of up to three object previews. The avatar, the name and the row
 * itself all lead to onItemProfileClick, which opens the user's profile. Each visible preview
 * leads to onItemPreviewClick, which opens a work or article detail page depending on the object's
 * type. onItemObjectUpdate redoes every view on each bind, including the preview slots' click
 * listeners, because rows are recycled. The second constructor can swap the layout, as long as the
 * new layout has the same view ids.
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

public class RenderSelfUserSessionGuessViewHolder extends RenderSelfViewHolder<TrustedUser> {

    /**
     * Each preview slot view is paired with a drawee view found inside it. The slot as a whole is
     * hidden and clicked, while the image is set on the inner drawee view.
     */
    private final DraweeView mItemObjectsPreviewLeftDraweeView;
    private final SimpleDraweeView mItemAvatarDraweeView;
    private final TextView mItemName;
    private final ViewGroup mItemUserHonorsPan;
    private final TextView mItemExtraMsg2;
    private final TextView mItemExtraMsg3;
    private ImageView mItemActionFollow;
    private final View mItemObjectsPreview;
    private final View mItemObjectsPreviewLeft;
    private final View mItemObjectsPreviewCenter;
    private final DraweeView mItemObjectsPreviewCenterDraweeView;
    private final View mItemObjectsPreviewRight;
    private final DraweeView mItemObjectsPreviewRightDraweeView;

    private final ViewGroup mItemAvatar;

    private final LayoutInflater mInflater;

    public RenderSelfUserSessionGuessViewHolder(Fragment fragment, RecyclerViewGroupAdapter viewGroupAdapter, LayoutInflater inflater, ViewGroup parent) {
        // Uses the default layout and hands all view lookups to the other constructor.
        this(fragment, viewGroupAdapter, inflater, parent, R.layout.zcool_render_user_session_guess_holder);
    }

    /**
     * A layoutResId passed here must contain every id looked up below. The preview slots must sit
     * inside the preview strip, with a drawee view inside each slot.
     */
    public RenderSelfUserSessionGuessViewHolder(Fragment fragment, RecyclerViewGroupAdapter viewGroupAdapter, LayoutInflater inflater, ViewGroup parent, int layoutResId) {
        super(fragment, viewGroupAdapter, inflater, parent, layoutResId);
        mInflater = inflater;

        mItemAvatar = findViewByID(R.id.item_avatar);
        mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
        mItemName = findViewByID(R.id.item_name);
        mItemUserHonorsPan = findViewByID(R.id.item_user_honors_pan);
        mItemExtraMsg2 = findViewByID(R.id.item_extra_msg_2);
        mItemExtraMsg3 = findViewByID(R.id.item_extra_msg_3);
        mItemActionFollow = ViewUtil.findViewById(itemView, R.id.item_action_follow);
        mItemObjectsPreview = findViewByID(R.id.item_objects_preview);
        // Slots are searched within the strip, and each drawee view within its own slot, because
        // all three slots use the same inner drawee id.
        mItemObjectsPreviewLeft = ViewUtil.findViewById(mItemObjectsPreview, R.id.item_objects_preview_left);
        mItemObjectsPreviewLeftDraweeView = ViewUtil.findViewById(mItemObjectsPreviewLeft, R.id.simple_drawee_view);
        mItemObjectsPreviewCenter = ViewUtil.findViewById(mItemObjectsPreview, R.id.item_objects_preview_center);
        mItemObjectsPreviewCenterDraweeView = ViewUtil.findViewById(mItemObjectsPreviewCenter, R.id.simple_drawee_view);
        mItemObjectsPreviewRight = ViewUtil.findViewById(mItemObjectsPreview, R.id.item_objects_preview_right);
        mItemObjectsPreviewRightDraweeView = ViewUtil.findViewById(mItemObjectsPreviewRight, R.id.simple_drawee_view);

        // Avatar and name clicks also lead to the profile, on top of the row click handled by
        // onItemClick.
        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reads the currently bound data at click time instead of capturing it, so this
                // listener, set once in the constructor, stays correct as the row is recycled.
                SelfViewHolderData viewHolderData = itemObject;
                if (viewHolderData == null) {
                    // The error is only created to print a stack trace and is never thrown, so the
                    // click is simply ignored.
                    new IllegalAccessError("item object is null on avatar click").printStackTrace();
                    return;
                }

                onItemProfileClick(viewHolderData);
            }
        });

        ViewUtil.onClick(mItemName, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SelfViewHolderData viewHolderData = itemObject;
                if (viewHolderData == null) {
                    new IllegalAccessError("item object is null on name click").printStackTrace();
                    return;
                }

                onItemProfileClick(viewHolderData);
            }
        });
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData viewHolderData) {
        onItemProfileClick(viewHolderData);
    }

    /**
     * Avatar, name and row clicks all call this method, so a subclass can override it to change
     * where all three lead.
     */
    protected void onItemProfileClick(@NonNull SelfViewHolderData viewHolderData) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        final Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // Casts the bound data to TrustedUser without a check, so a row bound with another data
        // type fails here.
        activity.startActivity(ProfileActivity.startIntent(activity, ((TrustedUser) viewHolderData.getData()).id));
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewHolderData, @NonNull TrustedUser item, int position) {
        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, item.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemName.setText(item.name);
        // Old badges are removed first because the row may still hold an earlier user's honors. A
        // null honors list leaves the panel empty.
        mItemUserHonorsPan.removeAllViews();
        if (item.honors != null) {
            for (TrustedHonor honor : item.honors) {
                final View view = mInflater.inflate(R.layout.zcool_common_honor_item_view, mItemUserHonorsPan, false);
                DraweeViewHelper.setImageURI((SimpleDraweeView) ViewUtil.findViewById(view, R.id.simple_drawee_view), honor.image, ImageSize.SQUARE_SMALL_SIZE, ImageSize.SQUARE_SMALL_SIZE);
                mItemUserHonorsPan.addView(view);
            }
        }
        mItemName.requestLayout();

        // Overrides the helper's three status callbacks so this card uses its own set of
        // drawables. imageView belongs to the helper and holds the icon view passed in.
        new FollowStatusHelperForImageView(item, mItemActionFollow, fragment, mItemActionFollow) {

            @Override
            protected void onFollowEachOther() {
                imageView.setImageResource(R.drawable.zcool_ic_follow_status_each_other2);
            }

            @Override
            protected void onFollowTo() {
                imageView.setImageResource(R.drawable.zcool_ic_follow_status_follow2);
            }

            @Override
            protected void onFollowNone() {
                imageView.setImageResource(R.drawable.zcool_ic_follow_status_none2);
            }
        }.sync();

        mItemExtraMsg2.setText(item.getStandardCityProfessionIndustryFormatText(" | ", "/"));
        mItemExtraMsg3.setText("创作 " + item.objectCount + "  粉丝 " + item.fansCount);

        // A null or empty list hides the whole strip with GONE. Otherwise the strip is shown and
        // the preview count decides each slot.
        if (item.previewObjects != null && !item.previewObjects.isEmpty()) {
            mItemObjectsPreview.setVisibility(View.VISIBLE);

            final int previewObjectCount = item.previewObjects.size();

            if (previewObjectCount > 0) {
                mItemObjectsPreviewLeft.setVisibility(View.VISIBLE);
                final TrustedObjectItem previewObject = item.previewObjects.get(0);
                DraweeViewHelper.setImageURI(mItemObjectsPreviewLeftDraweeView, previewObject.coverThumb, ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
                // The listener is replaced on every bind and captures this preview object, so a
                // click opens the object shown now and not one from an earlier binding.
                ViewUtil.onClick(mItemObjectsPreviewLeft, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onItemPreviewClick(previewObject);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps an empty slot's space, so filled slots stay in
                // place. For example, with two previews the left and center slots show and the
                // right slot stays blank.
                mItemObjectsPreviewLeft.setVisibility(View.INVISIBLE);
            }

            if (previewObjectCount > 1) {
                mItemObjectsPreviewCenter.setVisibility(View.VISIBLE);
                final TrustedObjectItem previewObject = item.previewObjects.get(1);
                DraweeViewHelper.setImageURI(mItemObjectsPreviewCenterDraweeView, previewObject.coverThumb, ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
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

            // Only the first three previews are shown; any further items in the list are not used.
            if (previewObjectCount > 2) {
                mItemObjectsPreviewRight.setVisibility(View.VISIBLE);
                final TrustedObjectItem previewObject = item.previewObjects.get(2);
                DraweeViewHelper.setImageURI(mItemObjectsPreviewRightDraweeView, previewObject.coverThumb, ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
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
            mItemObjectsPreview.setVisibility(View.GONE);
        }
    }

    /**
     * If the fragment or its activity is gone, the click is logged and nothing opens.
     */
    private void onItemPreviewClick(@NonNull TrustedObjectItem object) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        final Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        // Type 3 opens the work detail screen and type 8 the article detail screen; any other type
        // is only logged.
        if (object.objectType == 3) {
            activity.startActivity(WorkDetailActivity.startIntent(activity, object.objectId));
        } else if (object.objectType == 8) {
            activity.startActivity(ArticleDetailActivity.startIntent(activity, object.objectId));
        } else {
            Timber.e("unknown object type %s", object.objectType);
        }
    }

}
