/*
 * Shows a work's author row: avatar, name, a tip line and a follow toggle, and a tap on the row
 * opens the author's profile. from() copies the needed WorkDetail fields into a model, and the
 * nested ViewHolder binds it in update(), filling the views or clearing them for any other render
 * type. A tap on the toggle by a logged-in user creates a ReverseFollowStatusLoader. The holder
 * keeps it in reverseFollowStatusLoader until the request ends or the unfollow prompt is
 * cancelled, so taps in between are ignored. On success the loader flips the model's follow flag
 * and rebinds the holder.
 */
package com.milera.community.ui.fastrender.work;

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
import com.milera.community.api.entity.WorkDetail;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.ui.Utils;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;
import com.milera.community.util.UnfollowUtil;
import com.milera.community.v2.data.SessionManager;
import com.milera.thirdplatform.ZcoolEvent;

public class FastRenderWorkDetailAvatarArea implements FastRender {

    public static class ViewHolder extends FastRenderViewHolder {
        private static final String TAG = "FastRenderWorkDetailAvatarArea ViewHolder";

        /**
         * Sends one follow or unfollow request for the bound item and updates the toggle from the
         * response; one instance serves one tap.
         */
        private class ReverseFollowStatusLoader extends SimpleResponseListener<String> implements Available {
            private final ViewHolder holder;

            private FastRenderWorkDetailAvatarArea item;
            /**
             * Copy of the holder's tag taken when the loader was made; update() replaces the
             * holder's tag, so any later rebind makes this stop matching.
             */
            private final Object tag;

            public ReverseFollowStatusLoader(ViewHolder holder) {
                super(true, false, true);
                this.holder = holder;
                tag = holder.tag;
            }

            /**
             * True only while this loader is still the holder's pending one and the holder has not
             * been rebound since the loader was created.
             */
            @Override
            public boolean isAvailable() {
                return holder.reverseFollowStatusLoader == this && tag == holder.tag;
            }

            /**
             * Picks the direction from the item's current state: follow true leads to the unfollow
             * prompt, and false sends a follow request at once. The item is kept so onShowEnd can
             * flip that same object.
             */
            public void load(FastRenderWorkDetailAvatarArea item) {
                this.item = item;
                boolean followed = item.follow;
                if (followed) {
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

            /**
             * Unfollow needs the user's confirmation first; the request is sent only from
             * onConfirmUnfollow, with this same loader as its listener.
             */
            private void unfollow(final int userId) {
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
                        // Cancelling must clear the pending loader, or the null check in the
                        // toggle's click handler would block every later tap.
                        reverseFollowStatusLoader = null;
                    }
                });
            }

            /**
             * Switches the toggle to its loading look when the request starts.
             */
            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity) {
                showLoading();
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity, Exception error) {
                // Cleared before the rebind below, so fill() and later taps see no pending
                // request.
                reverseFollowStatusLoader = null;
                hideLoading();
                // On success, follow is flipped on the shared model, so later binds of the same
                // item keep the new state, and the holder rebinds to redraw the toggle. Otherwise
                // a toast shows the response's status text, or a fixed fallback when there is no
                // response entity.
                if (entity != null && entity.isOk()) {
                    if (item != null) {
                        item.follow = !item.follow;
                        holder.update(item);
                    }
                } else {
                    String errorText = "网络不给力";
                    if (entity != null) {
                        errorText = entity.getStatusDesc();
                    }
                    ToastUtil.show(errorText);
                }
            }
        }

        private static final int TYPE = 0;

        /**
         * Non-null from the tap that starts a request until that request ends or the unfollow
         * prompt is cancelled; the toggle's click handler starts nothing while it is set.
         */
        private ReverseFollowStatusLoader reverseFollowStatusLoader;

        private ViewGroup avatarContent;
        private SimpleDraweeView avatar;
        private TextView name;
        private TextView tip;
        private ViewGroup followOrNotGroup;

        /** 仅用于监听者使用 */
        private Object tag;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_work_detail_avatar_area, parent);
            avatarContent = (ViewGroup) findViewByID(R.id.item_avatar_content);
            avatar = (SimpleDraweeView) ViewUtil.findViewByID(avatarContent, R.id.fresco_simple_drawee_view);
            name = (TextView) findViewByID(R.id.item_name);
            tip = (TextView) findViewByID(R.id.item_tip);
            followOrNotGroup = (ViewGroup) findViewByID(R.id.item_action_follow_or_not);
        }

        @Override
        public void update(FastRender fastRender) {
            // A new identity on each bind lets loaders created for an earlier bind detect, through
            // isAvailable, that they are stale.
            tag = new Object();
            // Such a loader never reaches onShowEnd, so it is dropped here to keep taps working.
            reverseFollowStatusLoader = null;
            if (fastRender instanceof FastRenderWorkDetailAvatarArea) {
                FastRenderWorkDetailAvatarArea item = (FastRenderWorkDetailAvatarArea) fastRender;
                fill(item);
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

        private void fill(final FastRenderWorkDetailAvatarArea item) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZcoolEvent.onEvent(ContextUtil.get(), "FastRenderWorkDetailAvatarArea ViewHolder#onClick#itemView#directToMajorProfile");
                    directToMajorProfile(item);
                }
            });
            SimpleDraweeViewHelper.setImageURI(avatar, item.avatarUrl);
            int userId = SessionManager.getInstance().getUserId();
            // The current user's own row gets no toggle; INVISIBLE rather than GONE keeps the
            // space the toggle takes in the layout.
            if (userId == item.mid) {
                followOrNotGroup.setVisibility(View.INVISIBLE);
            } else {
                followOrNotGroup.setVisibility(View.VISIBLE);
                followOrNotGroup.setSelected(item.follow);
                followOrNotGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZcoolEvent.onEvent(ContextUtil.get(), "FastRenderWorkDetailAvatarArea ViewHolder#onClick#followOrNotGroup#follow#" + item.follow);
                        int userId = Utils.getLoginUserIdOrDirect();
                        // A request starts only when a positive login user id comes back and no
                        // request is pending, so rapid taps send at most one request.
                        if (userId > 0) {
                            if (reverseFollowStatusLoader == null) {
                                reverseFollowStatus(item);
                            }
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
         * The loader is stored before load() runs, so isAvailable already holds for the request it
         * sends and the pending-request guard is in place.
         */
        private void reverseFollowStatus(FastRenderWorkDetailAvatarArea item) {
            Utils.requireValidUser(SessionManager.getInstance().getUserId());
            reverseFollowStatusLoader = new ReverseFollowStatusLoader(this);
            reverseFollowStatusLoader.load(item);
        }

        /**
         * The toggle must have at least two children. The first is shown normally and the second
         * while a request runs; hideLoading swaps them back.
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
         * Opens the author's profile from the top activity and passes mid as user_id. A
         * non-positive mid or a missing top activity does nothing beyond a log line.
         */
        private void directToMajorProfile(FastRenderWorkDetailAvatarArea item) {
            int userId = item.mid;
            if (userId > 0) {
                Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                if (activity == null) {
                    AxxLog.d(TAG + " top activity not found");
                } else {
                    Intent it = new Intent(activity, ProfileMajorActivity.class);
                    it.putExtra("user_id", userId);
                    activity.startActivity(it);
                }
            }
        }
    }

    private static final String TAG = "FastRenderWorkDetailAvatarArea";

    public String avatarUrl;
    public String name;
    public String tip;
    public boolean follow;
    /**
     * Creator id: compared with the session user to hide the toggle, sent as the follow target and
     * passed to the profile screen.
     */
    public int mid;

    private FastRenderWorkDetailAvatarArea(WorkDetail detail) {
        avatarUrl = detail.face;
        name = detail.creatorName;
        tip = getTip(detail);
        follow = detail.follow;
        mid = detail.creatorId;
    }

    /**
     * Joins nowLive and profession with one space and skips empty parts: "A" and "B" give "A B",
     * only "B" gives "B", and neither gives an empty string.
     */
    private String getTip(WorkDetail detail) {
        StringBuilder sb = new StringBuilder();

        if (!Objects.isEmpty(detail.nowLive)) {
            sb.append(detail.nowLive);
        }

        if (!Objects.isEmpty(detail.profession)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(detail.profession);
        }

        return sb.toString();
    }

    public static FastRenderWorkDetailAvatarArea from(WorkDetail detail) {
        if (detail == null) {
            return null;
        } else {
            return new FastRenderWorkDetailAvatarArea(detail);
        }
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }
}
