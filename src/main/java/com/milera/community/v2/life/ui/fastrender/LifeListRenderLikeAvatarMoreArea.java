/*
 * Renders a list row that shows a moment's like count and a strip of liker avatars sized to fit
 * the row's measured width. On each bind, update hides every existing avatar child, sets the count
 * text and posts a runnable to the avatar layout. When the runnable runs after layout, bindAvatar
 * works out how many 34dp slots fit and inflates or hides children to match. It spreads the
 * leftover width as right margins and binds each face URL and a profile-opening click. Tapping the
 * area outside the avatars opens the like list for the moment.
 */
package com.milera.community.v2.life.ui.fastrender;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.ui.UserLikesActivity;
import com.milera.community.v2.api.entity.LifeItem;

/**
 * 渲染头像区域
 */
public class LifeListRenderLikeAvatarMoreArea extends LifeListRender {

    private static final String TAG = " LifeListRenderLikeAvatarMoreArea";

    public LifeListRenderLikeAvatarMoreArea(LifeItem lifeItem) {
        super(lifeItem, 6);
    }

    public static class ViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

        private static final String TAG = " LifeListRenderLikeAvatarMoreArea ViewHolder";

        private ViewGroup mAvatarMoreArea;
        private TextView mItemLikeCount;
        private LinearLayout mAvatarLayout;

        /**
         * Holds the runnable posted by the latest bind. A queued runnable compares itself against
         * this field, so a recycled holder never applies avatars from an item it no longer shows.
         */
        private Runnable mAvatarLayoutPostRunnable;

        public ViewHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
            super(groupAdapter, inflater, parent, R.layout.v2_life_list_like_avatar_more_area);
            mAvatarMoreArea = findViewByID(R.id.avatar_more_area);
            mItemLikeCount = findViewByID(R.id.item_like_count);
            mAvatarLayout = findViewByID(R.id.avatar_layout);
        }

        @Override
        protected void update(@NonNull Object object, int position) {
            final LifeListRenderLikeAvatarMoreArea item = (LifeListRenderLikeAvatarMoreArea) object;

            mAvatarMoreArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxxLog.d(TAG + " click avatar more area, open like list");
                    UserLikesActivity.start(groupAdapter.getRecyclerView().getContext(), item.lifeItem.momentId, 20);
                }
            });

            // Hides avatars left from a previous bind so stale faces don't flash before the posted
            // bind runs; bindAvatar makes visible only the ones it needs.
            final int avatarLayoutChildCount = mAvatarLayout.getChildCount();
            for (int i = 0; i < avatarLayoutChildCount; i++) {
                mAvatarLayout.getChildAt(i).setVisibility(View.GONE);
            }

            mItemLikeCount.setText("(" + item.lifeItem.zanTotal + ")");

            // the layout width is only known after layout, so bind the avatars in a posted runnable
            mAvatarLayoutPostRunnable = new Runnable() {
                @Override
                public void run() {
                    // A later update replaces the field, so an older runnable still in the queue
                    // does nothing here.
                    if (mAvatarLayoutPostRunnable == this) {
                        final int avatarAreaWidth = mAvatarLayout.getWidth();
                        // A width of zero, for example when the layout has not been measured,
                        // would give zero slots, so binding is skipped and only logged, leaving
                        // all avatars hidden.
                        if (avatarAreaWidth <= 0) {
                            AxxLog.d(TAG + " logic error, avatar layout width invalid : " + avatarAreaWidth);
                        } else {
                            bindAvatar(item, avatarAreaWidth);
                        }
                    }
                }
            };
            mAvatarLayout.post(mAvatarLayoutPostRunnable);
        }

        private void bindAvatar(LifeListRenderLikeAvatarMoreArea item, int avatarAreaWidth) {
            int avatarAreaItemMarginRight = 0;

            final int avatarAreaItemWidth = DimenUtil.dp2px(34);
            // Integer division gives whole slots. Example: a 300px area with 34dp at density 2
            // (68px) gives 300 / 68 = 4 avatars.
            final int avatarMaxCount = avatarAreaWidth / avatarAreaItemWidth;
            // With a single slot there are no gaps, so the margin stays 0 and division by zero is
            // avoided.
            if (avatarMaxCount > 1) {
                // The remainder is shared between the gaps and truncated. In the example, 300 % 68
                // = 28 spread over 3 gaps gives 9px each (28 / 3 = 9.33).
                avatarAreaItemMarginRight = Float.valueOf(1F * (avatarAreaWidth % avatarAreaItemWidth) / (1F * (avatarMaxCount - 1))).intValue();
            }

            final int viewSize = mAvatarLayout.getChildCount();
            // Shows no more avatars than fit, so extra recommends are dropped; recommends must be
            // non-null here.
            final int totalSize = Math.min(item.lifeItem.recommends.size(), avatarMaxCount);
            // Children are kept across binds: only the shortfall is inflated, and attachToRoot
            // true appends each new view to mAvatarLayout. Otherwise surplus children are hidden.
            if (totalSize > viewSize) {
                final LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                for (int viewIndex = viewSize; viewIndex < totalSize; viewIndex++) {
                    inflater.inflate(R.layout.v2_life_list_like_avatar_more_area_item, mAvatarLayout, true);
                }
            } else {
                for (int i = totalSize; i < viewSize; i++) {
                    mAvatarLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }

            for (int i = 0; i < totalSize; i++) {
                final View child = mAvatarLayout.getChildAt(i);
                child.setVisibility(View.VISIBLE);

                {
                    // The margin is reset on every bind because a reused child may still carry a
                    // margin computed for a different width.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    params.rightMargin = avatarAreaItemMarginRight;
                    child.setLayoutParams(params);
                }

                final LifeItem.RecommendsEntity recommend = item.lifeItem.recommends.get(i);
                // The entity is stored as a view tag, and the click handler reads it from the tag
                // at click time.
                child.setTag(R.id.avatar_recommend_bind, recommend);
                String url = null;
                // A null entry gives a null URL, which is handed to SimpleDraweeViewHelper as is.
                if (recommend != null) {
                    url = recommend.face;
                }
                SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(child, R.id.fresco_simple_drawee_view), url);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final LifeItem.RecommendsEntity recommend = (LifeItem.RecommendsEntity) v.getTag(R.id.avatar_recommend_bind);
                        // Only a positive mid opens a profile; a null entry or a non-positive id
                        // is logged and ignored.
                        if (recommend != null && recommend.mid > 0) {
                            AxxLog.d(TAG + " click recommend avatar mid:" + recommend.mid + ", open user profile");

                            final Context context = v.getContext();

                            Intent intent = new Intent(context, ProfileMajorActivity.class);
                            intent.putExtra("user_id", recommend.mid);
                            context.startActivity(intent);
                        } else {
                            AxxLog.d(TAG + " click recommend avatar ##error logic, recommend invalid");
                        }
                    }
                });
            }
        }

    }

}
