/*
 * Shows a work's like count and a row of avatars of the users who liked it. The constructor copies
 * counts and ids from WorkDetail and works out, from the screen width, the right margin that
 * spreads avatars across one row. The holder then grows or hides avatar child views to match the
 * list, binds each one to its Recommend, and wires taps. Tapping the row opens UserLikesActivity
 * for the work, and tapping an avatar opens ProfileMajorActivity for that user; both are launched
 * from the top activity found through ActivityLifecycleManager.
 */
package com.milera.community.ui.fastrender.work;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.WorkDetail;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.ui.UserLikesActivity;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

import java.util.List;

public class FastRenderWorkDetailLikeArea implements FastRender {
    private static final String TAG = "FastRenderWorkDetailLikeArea";

    /**
     * Display text wrapped in parentheses, so a recommendCount of 12 becomes "(12)";
     * likeCountOriginal keeps the raw number.
     */
    public String likeCount;
    public int likeCountOriginal;
    /**
     * Stays 0, and recommends stays null, when the detail has no recommend list. The holder then
     * hides the avatar area without touching recommends.
     */
    public int avatarCount;
    public List<WorkDetail.Recommend> recommends;
    /**
     * Stays 0 when at most one avatar fits.
     */
    public int avatarAreaItemMarginRight;
    public int objectId;
    public int objType;

    private FastRenderWorkDetailLikeArea(WorkDetail workDetail) {
        likeCountOriginal = workDetail.recommendCount;
        likeCount = "(" + workDetail.recommendCount + ")";
        objectId = workDetail.productId;
        objType = workDetail.type;

        // spread the leftover width evenly between the avatars that fit in one row
        int screenWidth = DisplayUtil.getScreenRealSize().x;
        // Example: with a 1080 px screen, dp2px(18) of 54 and dp2px(34) of 102, the usable width
        // is 972 and 9 avatars fit in 918 px. The 54 px left over, split across 8 gaps, gives
        // 6.75, which is truncated to 6.
        int screenWidthMax = screenWidth - DimenUtil.dp2px(18) * 2;
        int avatarAreaItemWidth = DimenUtil.dp2px(34);
        int avatarMaxCount = screenWidthMax / avatarAreaItemWidth;
        // The guard avoids a division by zero when only one avatar fits, since there are then no
        // gaps.
        if (avatarMaxCount > 1) {
            avatarAreaItemMarginRight = Float.valueOf(screenWidthMax % avatarAreaItemWidth / (1f * (avatarMaxCount - 1))).intValue();
        }
        AxxLog.d(TAG + " screenWidth:" + screenWidth + ", avatarMaxCount:" + avatarMaxCount + ", avatarAreaItemMarginRight:" + avatarAreaItemMarginRight);

        if (workDetail.recommends != null) {
            avatarCount = workDetail.recommends.size();
            recommends = workDetail.recommends;
        }
    }

    public static FastRenderWorkDetailLikeArea from(WorkDetail workDetail) {
        if (workDetail == null) {
            return null;
        }
        return new FastRenderWorkDetailLikeArea(workDetail);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {
        private static final int TYPE = 4;
        private static final String TAG = "FastRenderWorkDetailLikeArea ViewHolder";
        private TextView likeCount;
        private ViewGroup avatarArea;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_work_detail_like_area, parent);
            likeCount = findViewByID(R.id.item_like_count);
            avatarArea = findViewByID(R.id.item_avatar_area);
            // Clears the layout's children, so fill starts counting avatar views from zero.
            avatarArea.removeAllViews();
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderWorkDetailLikeArea) {
                fill((FastRenderWorkDetailLikeArea) fastRender);
            } else {
                reset();
            }
        }

        private void reset() {
            itemView.setOnClickListener(null);
            likeCount.setText(null);
            // Hides the avatars but leaves the inflated children in place for later binds.
            avatarArea.setVisibility(View.GONE);
        }

        private void fill(final FastRenderWorkDetailLikeArea item) {
            // Reads objectId and objType from the item when tapped. If no top activity is found,
            // the tap only logs.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                    if (activity == null) {
                        AxxLog.d(TAG + " top activity not found");
                        return;
                    }
                    Intent intent = new Intent(activity, UserLikesActivity.class);
                    intent.putExtra("feed_id", item.objectId);
                    intent.putExtra("feed_type", item.objType);
                    activity.startActivity(intent);
                }
            });
            likeCount.setText(item.likeCount);

            if (item.avatarCount > 0) {
                avatarArea.setVisibility(View.VISIBLE);
                int childCount = avatarArea.getChildCount();
                int newCount = item.avatarCount;
                int i, len;
                View child;
                // Avatar children are only ever added, never removed. When the list grows, the
                // missing ones are inflated and attached; when it shrinks, the surplus ones are
                // hidden. For example, 5 children and 3 recommends hide children 3 and 4, while 3
                // children and 5 recommends inflate two more.
                if (newCount > childCount) {
                    LayoutInflater layoutInflater = LayoutInflater.from(itemView.getContext());
                    for (i = childCount; i < newCount; i++) {
                        layoutInflater.inflate(R.layout.fast_render_work_detail_avatar_item_like, avatarArea, true);
                    }
                } else {
                    for (i = newCount; i < childCount; i++) {
                        child = avatarArea.getChildAt(i);
                        child.setVisibility(View.GONE);
                    }
                }
                // Only the first newCount children are shown, and each one is bound to the
                // recommend at the same index.
                for (i = 0, len = newCount; i < len; i++) {
                    child = avatarArea.getChildAt(i);
                    child.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    lp.rightMargin = item.avatarAreaItemMarginRight;
                    child.setLayoutParams(lp);
                    WorkDetail.Recommend recommend = item.recommends.get(i);
                    // The recommend is stored on the view, so the click handler reads it back from
                    // the tapped view.
                    child.setTag(R.id.avatar_recommend_bind, recommend);
                    // A null recommend passes a null URL to the image helper.
                    String url = null;
                    if (recommend != null) {
                        url = recommend.face;
                    }
                    SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(child, R.id.fresco_simple_drawee_view), url);
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkDetail.Recommend r = (WorkDetail.Recommend) v.getTag(R.id.avatar_recommend_bind);
                            // Only users with a positive mid open a profile. Null entries and a
                            // mid of 0 or below ignore the tap.
                            if (r != null && r.mid > 0) { // 跳转
                                Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                                if (activity == null) {
                                    AxxLog.e(TAG + " top activity not found");
                                    return;
                                }
                                Intent intent = new Intent(activity, ProfileMajorActivity.class);
                                intent.putExtra("user_id", r.mid);
                                activity.startActivity(intent);
                            }
                        }
                    });
                }
            } else {
                avatarArea.setVisibility(View.GONE);
            }
        }
    }
}
