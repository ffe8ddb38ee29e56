/*
 * Lays out up to two rows of liker avatars for a life item and binds them, with the like total, in
 * a recycled holder. The render's update computes one left and top margin per avatar from the
 * screen width and stores them in mAvatarInfos; it runs from the constructor and can be called
 * again to recompute. ViewHolder.update grows or hides the child views of the avatar FrameLayout
 * to match that list, applies the margins, loads each face and links each avatar to a profile. A
 * click on the row itself opens the full like list.
 */
package com.milera.community.v2.lifeprofile.detail.ui.fastrender;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.ui.UserLikesActivity;
import com.milera.community.v2.api.entity.LifeItem;

import java.util.ArrayList;
import java.util.List;

public class LifeDetailRenderLikeAvatarMoreArea extends LifeDetailRender {

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private static final String TAG = LifeDetailRenderLikeAvatarMoreArea.TAG + " ViewHolder";

        private ViewGroup mAvatarMoreArea;
        private TextView mItemLikeCount;
        private FrameLayout mAvatarLayout;

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_lifeprofile_detail_like_avatar_more_area);
            mAvatarMoreArea = findViewByID(R.id.avatar_more_area);
            mItemLikeCount = findViewByID(R.id.item_like_count);
            mAvatarLayout = findViewByID(R.id.avatar_layout);
        }

        @Override
        protected void update(@NonNull Object object, int position) {
            final LifeDetailRenderLikeAvatarMoreArea item = (LifeDetailRenderLikeAvatarMoreArea) object;
            // A click on the whole row opens the like list for this item's momentId.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxxLog.d(TAG + " click avatar more area, open like list");
                    UserLikesActivity.start(groupAdapter.getRecyclerView().getContext(), item.lifeItem.momentId, 20);
                }
            });
            // The total is shown in parentheses, so 12 likes become (12).
            mItemLikeCount.setText("(" + item.lifeItem.zanTotal + ")");
            final int childCount = mAvatarLayout.getChildCount();
            final int avatarCount = item.mAvatarInfos.size();
            int i;
            // reuse existing avatar views, inflating missing ones and hiding the surplus
            if (avatarCount > childCount) {
                final LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                // Inflating with attachToRoot true appends each new view to mAvatarLayout, so
                // after this loop it has exactly avatarCount children.
                for (i = childCount; i < avatarCount; i++) {
                    inflater.inflate(R.layout.v2_lifeprofile_detail_like_avatar_more_area_item, mAvatarLayout, true);
                }
            } else {
                // Surplus views from an earlier bind with more avatars stay attached but hidden;
                // the loop below makes the first avatarCount visible again.
                for (i = avatarCount; i < childCount; i++) {
                    mAvatarLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
            for (i = 0; i < avatarCount; i++) {
                final AvatarInfo avatarInfo = item.mAvatarInfos.get(i);
                final View child = mAvatarLayout.getChildAt(i);
                child.setVisibility(View.VISIBLE);
                final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                params.leftMargin = avatarInfo.mLeftMargin;
                params.topMargin = avatarInfo.mTopMargin;
                child.setLayoutParams(params);
                // Index i also fits recommends because update built mAvatarInfos from recommends
                // in order, only capping the count; a null entry gets no face and a click that
                // only logs.
                LifeItem.RecommendsEntity mRecommends = item.lifeItem.recommends.get(i);
                // The listener reads the recommend back from this tag, so it acts on whatever
                // entry the reused view was last bound to.
                child.setTag(R.id.avatar_recommend_bind, mRecommends);
                SimpleDraweeViewHelper.setImageURI(ViewUtil.<DraweeView>findViewByID(child, R.id.fresco_simple_drawee_view), mRecommends != null ? mRecommends.face : null);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final LifeItem.RecommendsEntity mRecommends = (LifeItem.RecommendsEntity) v.getTag(R.id.avatar_recommend_bind);
                        // Only a non-null recommend with a positive mid opens a profile; anything
                        // else is logged and ignored.
                        if (mRecommends != null && mRecommends.mid > 0) {
                            AxxLog.d(TAG + " click recommend avatar mid:" + mRecommends.mid + ", open user profile");
                            final Context context = v.getContext();
                            final Intent intent = new Intent(context, ProfileMajorActivity.class);
                            intent.putExtra("user_id", mRecommends.mid);
                            context.startActivity(intent);
                        } else {
                            AxxLog.d(TAG + " click recommend avatar ##error logic, recommend invalid");
                        }
                    }
                });
            }
        }
    }

    /**
     * Pixel margins that place one avatar inside the avatar FrameLayout.
     */
    private class AvatarInfo {

        private int mPosition;
        private int mLeftMargin;
        private int mTopMargin;
    }

    /**
     * Rebuilt by update; it stays empty when recommends is null or empty, and the holder then
     * hides every avatar view.
     */
    private List<AvatarInfo> mAvatarInfos;

    private static final String TAG = " LifeDetailRenderLikeAvatarMoreArea";

    public LifeDetailRenderLikeAvatarMoreArea(LifeItem lifeItem) {
        super(lifeItem, 6);
        mAvatarInfos = new ArrayList<>();
        update();
    }

    /**
     * Recomputes mAvatarInfos from the current recommends and screen width, clearing the previous
     * layout first.
     */
    public void update() {
        mAvatarInfos.clear();
        if (lifeItem.recommends != null && lifeItem.recommends.size() > 0) {
            final int screenWidth = DisplayUtil.getScreenRealSize().x;
            final int avatarAreaWidth = screenWidth - DimenUtil.dp2px(16);
            final int avatarAreaItemWidth = DimenUtil.dp2px(34);
            final int avatarAreaItemHeight = avatarAreaItemWidth;
            // How many 34dp square avatars fit side by side in the area left after 16dp of
            // padding.
            final int avatarMaxCount = avatarAreaWidth / avatarAreaItemWidth;
            final int avatarAreaItemMarginRight;
            // spread the leftover width evenly between the avatars of a row
            if (avatarMaxCount > 1) {
                // Integer remainder, then float division, then truncation: with density 3 on a
                // 1080px screen the area is 1032px, items are 102px and 10 fit per row, the
                // remainder is 12, and the gap is 12 / 9 = 1.33, truncated to 1.
                avatarAreaItemMarginRight = Float.valueOf(avatarAreaWidth % avatarAreaItemWidth / (1f * (avatarMaxCount - 1))).intValue();
            } else {
                avatarAreaItemMarginRight = 0;
            }
            final int row = 2;
            final int avatarMaxCountOneRow = avatarMaxCount;
            int avatarCount = lifeItem.recommends.size();
            // Caps the count at two full rows, so 25 recommends with 10 per row show only 20.
            avatarCount = Math.min(avatarCount, avatarMaxCountOneRow * row);
            for (int i = 0; i < avatarCount; i++) {
                final AvatarInfo avatarInfo = new AvatarInfo();
                avatarInfo.mPosition = i;
                // Columns wrap by modulo and rows by division, and rows stack with no vertical
                // gap; with the numbers above, avatar 13 sits at left 3 * 103 = 309 and top 102.
                avatarInfo.mLeftMargin = (i % avatarMaxCountOneRow) * (avatarAreaItemWidth + avatarAreaItemMarginRight);
                avatarInfo.mTopMargin = (i / avatarMaxCountOneRow) * avatarAreaItemHeight;
                mAvatarInfos.add(avatarInfo);
            }
        } else {
            AxxLog.d(TAG + " recommends not found");
        }
    }

}
