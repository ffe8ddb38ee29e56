/*
 * Renders the like strip of an article detail page: a like count in brackets and a row of liker
 * avatars. The render item reads counts, ids and the liker list from an ArticleDetail once, and
 * works out a right margin per avatar from the screen width. The holder grows a pool of inflated
 * avatar views to fit the list and hides surplus ones. A tap on the row opens UserLikesActivity
 * for the article, and a tap on an avatar opens ProfileMajorActivity for that liker. Both taps
 * start from the top activity found through ActivityLifecycleManager and only log when there is
 * none.
 */
package com.milera.community.ui.fastrender.article;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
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
import com.milera.community.api.entity.ArticleDetail;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.ui.UserLikesActivity;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

import java.util.List;

public class FastRenderArticleDetailLikeArea implements FastRender {

    private static final String TAG = "FastRenderArticleDetailLikeArea";

    public int objectId;
    public int objType;
    public String likeCount;
    public int likeCountOriginal;
    public int avatarAreaItemMarginRight;
    public int avatarCount;
    public List<ArticleDetail.Recommend> recommends;

    private FastRenderArticleDetailLikeArea(ArticleDetail articleDetail) {
        likeCountOriginal = articleDetail.recommendCount;
        // With recommendCount 12 the label becomes "(12)".
        likeCount = "(" + articleDetail.recommendCount + ")";

        objectId = articleDetail.articleId;
        objType = articleDetail.type;

        Point screenSize = DisplayUtil.getScreenRealSize();
        // Worked case, if dp2px gives 3 px per dp on a 1080 px screen: width 1080 - 54 * 2 = 972,
        // item 102, max count 9, leftover 972 % 102 = 54, margin 54 / 8 = 6.75, truncated to 6.
        int avatarAreaWidth = screenSize.x - DimenUtil.dp2px(18) * 2;
        int avatarAreaItemWidth = DimenUtil.dp2px(34);
        int avatarMaxCount = avatarAreaWidth / avatarAreaItemWidth;
        // spread the leftover width evenly between the avatars of one row
        if (avatarMaxCount > 1) {
            // With room for only one avatar or none, this division is skipped and the margin stays
            // 0. avatarMaxCount is used only here and in the log, so it does not cap how many
            // avatars are shown.
            avatarAreaItemMarginRight = Float.valueOf(avatarAreaWidth % avatarAreaItemWidth / (avatarMaxCount - 1.0f)).intValue();
        }

        AxxLog.d(TAG + " screenWidth:" + screenSize.x + ", avatarMaxCount:" + avatarMaxCount + ", avatarAreaItemMarginRight:" + avatarAreaItemMarginRight);

        // A null liker list leaves avatarCount at 0 and recommends null, which fill treats as no
        // avatars.
        if (articleDetail.recommends != null) {
            avatarCount = articleDetail.recommends.size();
            recommends = articleDetail.recommends;
        }
    }

    public static FastRenderArticleDetailLikeArea from(ArticleDetail articleDetail) {
        return articleDetail == null ? null : new FastRenderArticleDetailLikeArea(articleDetail);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {

        private static final int TYPE = 7;
        private static final String TAG = FastRenderArticleDetailLikeArea.TAG + " ViewHolder";

        private TextView likeCount;
        private ViewGroup avatarArea;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_article_detail_like_area, parent);

            likeCount = (TextView) findViewByID(R.id.item_like_count);
            avatarArea = (ViewGroup) findViewByID(R.id.item_avatar_area);

            // Starts the avatar row empty, so the child count seen by fill equals the avatar views
            // this holder inflated.
            avatarArea.removeAllViews();
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderArticleDetailLikeArea) {
                fill((FastRenderArticleDetailLikeArea) fastRender);
            } else {
                reset();
            }
        }

        private void reset() {
            itemView.setOnClickListener(null);
            likeCount.setText(null);
            // Only the avatar row is hidden; its children and their listeners remain for the next
            // fill.
            avatarArea.setVisibility(View.GONE);
        }

        private void fill(final FastRenderArticleDetailLikeArea item) {
            // The item is captured per bind, so taps open the likes of the article last bound to
            // this holder.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                    if (activity == null) {
                        AxxLog.d(TAG + " top activity not found");
                    } else {
                        Intent intent = new Intent(activity, UserLikesActivity.class);
                        intent.putExtra("feed_id", item.objectId);
                        intent.putExtra("feed_type", item.objType);
                        activity.startActivity(intent);
                    }
                }
            });

            likeCount.setText(item.likeCount);

            if (item.avatarCount > 0) {
                avatarArea.setVisibility(View.VISIBLE);

                // Example: with 5 views already inflated, 8 likers inflate 3 more, while 3 likers
                // hide views 3 and 4. The pool never shrinks.
                int viewSize = avatarArea.getChildCount();
                int totalSize = item.avatarCount;

                if (totalSize > viewSize) {
                    LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                    for (int i = viewSize; i < totalSize; ++i) {
                        inflater.inflate(R.layout.fast_render_article_detail_avatar_item_like, avatarArea, true);
                    }
                } else {
                    for (int i = totalSize; i < viewSize; ++i) {
                        View view = avatarArea.getChildAt(i);
                        view.setVisibility(View.GONE);
                    }
                }

                for (int i = 0; i < totalSize; ++i) {
                    View view = avatarArea.getChildAt(i);
                    view.setVisibility(View.VISIBLE);
                    // Every visible avatar, including the last, gets the same right margin from
                    // the item.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    lp.rightMargin = item.avatarAreaItemMarginRight;
                    view.setLayoutParams(lp);

                    ArticleDetail.Recommend recommend = item.recommends.get(i);
                    // The liker is stored as a tag so the click logic reads this bind's liker from
                    // the tapped view.
                    view.setTag(R.id.avatar_recommend_bind, recommend);

                    String url = null;
                    if (recommend != null) {
                        url = recommend.face;
                    }
                    // A null liker entry passes a null URL to the image helper.
                    SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(view, R.id.fresco_simple_drawee_view), url);

                    view.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ArticleDetail.Recommend recommend = (ArticleDetail.Recommend) v.getTag(R.id.avatar_recommend_bind);
                                                    // Taps on a null liker, or on one whose mid is zero
                                                    // or less, do nothing.
                                                    if (recommend != null && recommend.mid > 0) {
                                                        Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                                                        if (activity == null) {
                                                            AxxLog.e(TAG + " top activity not found");
                                                        } else {
                                                            Intent intent = new Intent(activity, ProfileMajorActivity.class);
                                                            intent.putExtra("user_id", recommend.mid);
                                                            activity.startActivity(intent);
                                                        }
                                                    }
                                                }
                                            }
                    );
                }
            } else {
                avatarArea.setVisibility(View.GONE);
            }
        }
    }
}
