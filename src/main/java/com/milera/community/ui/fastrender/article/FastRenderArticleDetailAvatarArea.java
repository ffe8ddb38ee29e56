/*
 * Turns an ArticleDetail into the author row of an article page, with avatar, name, a one-line tip
 * and a follow toggle. The from factory copies the needed fields into a FastRender model, and the
 * nested ViewHolder binds it through update, filling the views for this model or clearing them for
 * any other. A follow tap creates a ReverseFollowStatusLoader that calls the follow or unfollow
 * API, and while one is stored on the holder further taps are ignored. On success the loader flips
 * the model's follow flag and rebinds the holder, and the fresh tag set on every update lets older
 * loaders tell that they no longer belong to the view.
 */
package com.milera.community.ui.fastrender.article;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ContextUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.FollowApi;
import com.milera.community.api.UnfollowApi;
import com.milera.community.api.entity.ArticleDetail;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.ui.Utils;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;
import com.milera.community.util.UnfollowUtil;
import com.milera.community.v2.data.SessionManager;
import com.milera.thirdplatform.ZcoolEvent;

public class FastRenderArticleDetailAvatarArea implements FastRender {
    private static final String TAG = "FastRenderArticleDetailAvatarArea";

    public String avatarUrl;
    public String name;
    public String tip;
    /**
     * Shown as the toggle's selected state; the loader flips it in place after a successful
     * request.
     */
    public boolean follow;
    /**
     * Creator id, compared with the session user to hide the toggle, and used as the follow target
     * and the profile id.
     */
    public int mid;

    private FastRenderArticleDetailAvatarArea(ArticleDetail detail) {
        this.avatarUrl = detail.face;
        this.name = detail.creatorName;
        this.tip = getTip(detail);
        this.follow = detail.follow;
        this.mid = detail.creatorId;
    }

    /**
     * Joins the non-empty parts with one space. E.g. nowLive "A" and profession "B" give "A B",
     * profession "B" alone gives "B", and both empty give an empty string.
     */
    private String getTip(ArticleDetail detail) {
        StringBuilder builder = new StringBuilder();
        if (!Objects.isEmpty(detail.nowLive)) {
            builder.append(detail.nowLive);
        }
        if (!Objects.isEmpty(detail.profession)) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(detail.profession);
        }
        return builder.toString();
    }

    /**
     * A null detail yields null rather than an exception, so the caller gets no avatar row.
     */
    public static FastRenderArticleDetailAvatarArea from(ArticleDetail detail) {
        return detail == null ? null :
                new FastRenderArticleDetailAvatarArea(detail);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {
        private static final String TAG = "FastRenderArticleDetailAvatarArea ViewHolder";
        /**
         * View type id returned by getItemViewType for this row.
         */
        private static final int TYPE = 0;

        /**
         * Non-null only while a follow or unfollow is pending or awaiting confirmation; the click
         * handler refuses to start another while it is set.
         */
        private ReverseFollowStatusLoader reverseFollowStatusLoader;
        private ViewGroup avatarContent;
        private SimpleDraweeView avatar;
        private TextView name;
        private TextView tip;
        private ViewGroup followOrNotGroup;
        /**
         * Replaced by a new Object on every update; each loader copies it when created, so
         * isAvailable can tell whether the holder was rebound since.
         */
        private Object tag;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_article_detail_avatar_area, parent);

            this.avatarContent = (ViewGroup) findViewByID(R.id.item_avatar_content);
            this.avatar = (SimpleDraweeView) ViewUtil.findViewByID(avatarContent, R.id.fresco_simple_drawee_view);
            this.name = (TextView) findViewByID(R.id.item_name);
            this.tip = (TextView) findViewByID(R.id.item_tip);
            this.followOrNotGroup = (ViewGroup) findViewByID(R.id.item_action_follow_or_not);

        }

        @Override
        public void update(FastRender fastRender) {
            tag = new Object();
            // Such a loader never reaches onShowEnd, so it is dropped here to keep taps working.
            reverseFollowStatusLoader = null;
            if (fastRender instanceof FastRenderArticleDetailAvatarArea) {
                fill((FastRenderArticleDetailAvatarArea) fastRender);
            } else {
                reset();
            }
        }

        private void reset() {
            itemView.setOnClickListener(null);
            SimpleDraweeViewHelper.setImageURI(avatar, null);
            followOrNotGroup.setSelected(false);
            followOrNotGroup.setOnClickListener(null);
            hideLoading();
            name.setText(null);
            tip.setText(null);
        }

        private void fill(final FastRenderArticleDetailAvatarArea item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZcoolEvent.onEvent(ContextUtil.get(), "FastRenderArticleDetailAvatarArea ViewHolder#onClick#itemView#directToMajorProfile");
                    directToMajorProfile(item);
                }
            });
            SimpleDraweeViewHelper.setImageURI(avatar, item.avatarUrl);
            long userId = SessionManager.getInstance().getUserId();
            // Hides the toggle on the viewer's own article. INVISIBLE keeps its space in the
            // layout, and the comparison widens mid to long.
            if (userId == item.mid) {
                followOrNotGroup.setVisibility(View.INVISIBLE);
            } else {
                followOrNotGroup.setVisibility(View.VISIBLE);
                followOrNotGroup.setSelected(item.follow);
                followOrNotGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZcoolEvent.onEvent(ContextUtil.get(), "FastRenderArticleDetailAvatarArea ViewHolder#onClick#followOrNotGroup#follow#" + item.follow);
                        int userId = Utils.getLoginUserIdOrDirect();
                        // A positive id is taken as a logged-in user; the null check blocks a
                        // second request while one is still pending or the unfollow dialog is
                        // open.
                        if (userId > 0 && reverseFollowStatusLoader == null) {
                            reverseFollowStatus(item);
                        }
                    }
                });
                // update() drops any earlier request, so a rebind shows the button.
                hideLoading();
            }

            name.setText(item.name);
            tip.setText(item.tip);
        }

        /**
         * Stores the loader on the holder before loading, so both the click guard and isAvailable
         * treat it as the current one.
         */
        private void reverseFollowStatus(FastRenderArticleDetailAvatarArea item) {
            Utils.requireValidUser(SessionManager.getInstance().getUserId());
            reverseFollowStatusLoader = new ReverseFollowStatusLoader(this);
            reverseFollowStatusLoader.load(item);
        }

        /**
         * Swaps the toggle's first child for its second, which acts as the loading indicator; the
         * group must have at least two children.
         */
        private void showLoading() {
            followOrNotGroup.getChildAt(0).setVisibility(View.GONE);
            followOrNotGroup.getChildAt(1).setVisibility(View.VISIBLE);
        }

        private void hideLoading() {
            followOrNotGroup.getChildAt(0).setVisibility(View.VISIBLE);
            followOrNotGroup.getChildAt(1).setVisibility(View.GONE);
        }

        /**
         * Opens the creator's profile from the current top activity, passing the id as user_id. An
         * id of zero or less does nothing, and a missing top activity only logs.
         */
        private void directToMajorProfile(FastRenderArticleDetailAvatarArea item) {
            int userId = item.mid;
            if (userId > 0) {
                Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                if (activity == null) {
                    AxxLog.d("FastRenderArticleDetailAvatarArea ViewHolder top activity not found");
                } else {
                    Intent intent = new Intent(activity, ProfileMajorActivity.class);
                    intent.putExtra("user_id", userId);
                    activity.startActivity(intent);
                }
            }
        }

        /**
         * Carries one follow or unfollow request for the holder, acts as its response listener,
         * and reports through isAvailable whether it still belongs to the current binding.
         */
        private class ReverseFollowStatusLoader extends SimpleResponseListener<String> implements Available {
            private final ViewHolder holder;
            private final Object tag;
            private FastRenderArticleDetailAvatarArea item;

            public ReverseFollowStatusLoader(ViewHolder holder) {
                super(true, false, true);
                this.holder = holder;
                this.tag = holder.tag;
            }

            @Override
            public boolean isAvailable() {
                // False once the holder has dropped or replaced this loader, or has been rebound
                // with a new tag.
                return holder.reverseFollowStatusLoader == this && tag == holder.tag;
            }

            /**
             * Keeps the item so onShowEnd can flip its flag. A followed creator goes through
             * unfollow, and any other creator through follow.
             */
            public void load(FastRenderArticleDetailAvatarArea item) {
                this.item = item;
                if (item.follow) {
                    unfollow(item.mid);
                } else {
                    follow(item.mid);
                }
            }

            private void follow(int userId) {
                FollowApi api = new FollowApi();
                api.setTargetUserId(userId);
                api.execute(this, this);
            }

            private void unfollow(final int userId) {
                // Unfollowing asks for confirmation first, and the API call runs only on confirm.
                UnfollowUtil.unfollowConfirm(itemView.getContext(), new UnfollowUtil.UnfollowConfirmListener() {
                    @Override
                    public void onConfirmUnfollow() {
                        UnfollowApi api = new UnfollowApi();
                        api.setTargetUserId(userId);
                        api.execute(ReverseFollowStatusLoader.this, ReverseFollowStatusLoader.this);
                    }

                    @Override
                    public void onConfirmCancel() {
                        AxxLog.d("unfollow onConfirmCancel");
                        // No request starts and onShowEnd never runs here, so clearing the loader
                        // is what re-enables the toggle.
                        reverseFollowStatusLoader = null;
                    }
                });
            }

            @Override
            public void onShowStart(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<String> response) {
                showLoading();
            }

            @Override
            public void onShowEnd(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<String> response, Exception e) {
                // Cleared first, so the rebind below and later taps see no pending request.
                reverseFollowStatusLoader = null;
                hideLoading();
                if (response != null && response.isOk()) {
                    if (item != null) {
                        // Flipping the model and then calling update redraws the toggle's selected
                        // state and issues a new tag. E.g. follow false becomes true, so the next
                        // tap takes the unfollow path.
                        item.follow = !item.follow;
                        holder.update(item);
                    }
                } else {
                    // On failure, shows the server's status description when a response exists, or
                    // a fixed fallback message when it does not.
                    String msg = "网络不给力";
                    if (response != null) {
                        msg = response.getStatusDesc();
                    }
                    ToastUtil.show(msg);
                }
            }
        }

    }

}
