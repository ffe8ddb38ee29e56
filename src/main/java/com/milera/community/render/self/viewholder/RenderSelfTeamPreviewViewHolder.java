/*
 * Renders one TrustedTeamInfo as a card with avatar, name, follow button, a city and category
 * line, a counts line and up to three preview covers. The constructor resolves every view once and
 * wires the avatar and name clicks, and onItemObjectUpdate refills the views on each bind. Row,
 * avatar and name clicks all lead to onItemProfileClick, which opens the team profile, while cover
 * clicks lead to onItemPreviewClick, which opens a work or article detail screen. Each navigation
 * path first checks that the fragment and its activity exist, and logs and does nothing otherwise.
 */
package com.milera.community.render.self.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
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
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;
import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.ext.followstatus.FollowStatusTeamHelperForImageView;
import com.milera.community.module.profileteam.ProfileTeamActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfTeamPreviewViewHolder extends RenderSelfViewHolder<TrustedTeamInfo> {
    private final ViewGroup mItemAvatar;
    private final SimpleDraweeView mItemAvatarDraweeView;
    private final TextView mItemName;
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

    public RenderSelfTeamPreviewViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, @Nullable ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_team_preview_holder);
    }

    /**
     * Lets callers supply another layout; it must contain every id looked up below, including a
     * simple_drawee_view inside the avatar and inside each of the three preview containers.
     */
    public RenderSelfTeamPreviewViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, @Nullable ViewGroup parent, @LayoutRes int layoutRes) {
        super(fragment, adapter, inflater, parent, layoutRes);

        mItemAvatar = findViewByID(R.id.item_avatar);
        // Searched inside mItemAvatar rather than the whole item, because the same
        // simple_drawee_view id also sits in each preview container and a whole-item search would
        // not pick out this one.
        mItemAvatarDraweeView = ViewUtil.findViewById(mItemAvatar, R.id.simple_drawee_view);
        mItemName = findViewByID(R.id.item_name);
        mItemActionFollow = findViewByID(R.id.item_action_follow);
        mItemExtraMsg2 = findViewByID(R.id.item_extra_msg_2);
        mItemExtraMsg3 = findViewByID(R.id.item_extra_msg_3);
        mItemObjectsPreview = findViewByID(R.id.item_objects_preview);
        mItemObjectsPreviewLeft = ViewUtil.findViewById(mItemObjectsPreview, R.id.item_objects_preview_left);
        mItemObjectsPreviewLeftDraweeView = ViewUtil.findViewById(mItemObjectsPreviewLeft, R.id.simple_drawee_view);
        mItemObjectsPreviewCenter = ViewUtil.findViewById(mItemObjectsPreview, R.id.item_objects_preview_center);
        mItemObjectsPreviewCenterDraweeView = ViewUtil.findViewById(mItemObjectsPreviewCenter, R.id.simple_drawee_view);
        mItemObjectsPreviewRight = ViewUtil.findViewById(mItemObjectsPreview, R.id.item_objects_preview_right);
        mItemObjectsPreviewRightDraweeView = ViewUtil.findViewById(mItemObjectsPreviewRight, R.id.simple_drawee_view);

        ViewUtil.onClick(mItemAvatar, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reads the holder's itemObject when the click happens, not when the listener is
                // built, so this one listener set in the constructor acts on whatever item the
                // base class holds at that moment; if it is null the click only prints a stack
                // trace.
                SelfViewHolderData selfViewHolderData = itemObject;
                if (selfViewHolderData == null) {
                    new IllegalAccessError("item object is null on avatar click").printStackTrace();
                    return;
                }

                onItemProfileClick(selfViewHolderData);
            }
        });

        ViewUtil.onClick(mItemName, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Same null check as the avatar handler, so the name and the avatar lead to the
                // same profile.
                SelfViewHolderData selfViewHolderData = itemObject;
                if (selfViewHolderData == null) {
                    new IllegalAccessError("item object is null on name click").printStackTrace();
                    return;
                }

                onItemProfileClick(selfViewHolderData);
            }
        });
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemData) {
        onItemProfileClick(itemData);
    }

    /**
     * Protected so subclasses can change where a profile click leads. The item data is cast to
     * TrustedTeamInfo and its id goes into the profile intent; data of any other type fails with a
     * ClassCastException.
     */
    protected void onItemProfileClick(@NonNull SelfViewHolderData itemData) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        activity.startActivity(ProfileTeamActivity.startIntent(activity, ((TrustedTeamInfo) itemData.getData()).id));
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemData, @NonNull TrustedTeamInfo object, int indexOfAdapter) {
        // Every view is written on each bind so nothing from an earlier bind of this holder stays
        // on screen.
        DraweeViewHelper.setImageURI(mItemAvatarDraweeView, object.avatarThumb, ImageSize.AVATAR_WIDTH, ImageSize.AVATAR_HEIGHT);
        mItemName.setText(object.name);
        // A new helper is built on every bind with the current team and the follow view, then sync
        // is called; this holder keeps no reference to it.
        new FollowStatusTeamHelperForImageView(object, mItemActionFollow, fragment, mItemActionFollow).sync();
        // The line starts as the city name plus two spaces and the category part is appended: no
        // categories leaves just the city and spaces, one category adds its name, and two or more
        // add the fixed multi-field label, e.g. categories [A, B] give the city, two spaces, then
        // that label.
        mItemExtraMsg2.setText(object.cityName + "  ");
        if (object.zteamCates == null || object.zteamCates.isEmpty()) {
        } else {
            if (object.zteamCates.size() > 1) {
                mItemExtraMsg2.append("多领域");
            } else {
                mItemExtraMsg2.append(object.zteamCates.get(0).name);
            }
        }
        // Example: objectCount 12 and fansCount 340 fill the two labelled counts, which are
        // separated by two spaces.
        mItemExtraMsg3.setText("创作 " + object.objectCount + "  粉丝 " + object.fansCount);

        // A null or empty preview list hides the whole strip with GONE so it takes no space in the
        // card.
        if (object.previewObjects == null || object.previewObjects.isEmpty()) {
            mItemObjectsPreview.setVisibility(View.GONE);
        } else {
            mItemObjectsPreview.setVisibility(View.VISIBLE);

            // With a non-empty list the slots fill left to right: a size of 2 shows left and
            // center and makes right INVISIBLE, which keeps its space so the shown covers stay in
            // place; items past the third are ignored.
            int previewObjectsSize = object.previewObjects.size();
            if (previewObjectsSize > 0) {
                mItemObjectsPreviewLeft.setVisibility(View.VISIBLE);
                // Final so the click listener captures this exact item; a new listener for the
                // item just bound is installed on each bind.
                final TrustedObjectItem previewObject = object.previewObjects.get(0);
                DraweeViewHelper.setImageURI(mItemObjectsPreviewLeftDraweeView, previewObject.coverThumb, ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
                ViewUtil.onClick(mItemObjectsPreviewLeft, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        onItemPreviewClick(previewObject);
                    }
                });

            } else {
                mItemObjectsPreviewLeft.setVisibility(View.INVISIBLE);
            }

            if (previewObjectsSize > 1) {
                mItemObjectsPreviewCenter.setVisibility(View.VISIBLE);
                final TrustedObjectItem previewObject = object.previewObjects.get(1);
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

            if (previewObjectsSize > 2) {
                mItemObjectsPreviewRight.setVisibility(View.VISIBLE);
                final TrustedObjectItem previewObject = object.previewObjects.get(2);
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
        }
    }

    /**
     * Opens the detail screen for a preview cover: objectType 3 goes to WorkDetailActivity and 8
     * to ArticleDetailActivity, both with objectId, and any other type is only logged.
     */
    private void onItemPreviewClick(@NonNull TrustedObjectItem object) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        Activity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        if (object.objectType == 3) {
            activity.startActivity(WorkDetailActivity.startIntent(activity, object.objectId));

        } else if (object.objectType == 8) {
            activity.startActivity(ArticleDetailActivity.startIntent(activity, object.objectId));

        } else {
            Timber.e("unknown object type %s", object.objectType);
        }
    }
}
