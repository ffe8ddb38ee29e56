/*
 * Binds one User into a row with an avatar, name, tip line and follow toggle, and runs the follow
 * or unfollow request for that row. update() creates a new tag and drops any pending loader before
 * filling or resetting. A loader copies the tag when it is created and counts as available only
 * while it is still the holder's loader under that same tag, so responses from a stale bind are
 * discarded. On a successful request the loader flips the user's guanzhu flag and calls update()
 * again to redraw the row.
 */
package com.milera.community.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.Nullable;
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
import com.milera.base.data.ZcoolCityManager;
import com.milera.base.data.ZcoolDesignerProfessionManager;
import com.milera.base.entity.DesignerProfession;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.FollowApi;
import com.milera.community.api.UnfollowApi;
import com.milera.community.api.entity.User;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.ui.Utils;
import com.milera.community.util.UnfollowUtil;
import com.milera.community.v2.data.SessionManager;
import com.milera.thirdplatform.ZcoolEvent;

public class UserBaseViewHolder extends ViewHolderWrapper implements Updatable<User> {
    private static final String TAG = "UserBaseViewHolder";

    private final View avatarContent;
    private final SimpleDraweeView avatarImage;
    /**
     * Child 0 is the normal button content and child 1 the loading indicator, as toggled by
     * showLoading and hideLoading; selected mirrors guanzhu.
     */
    private ViewGroup followOrNotGroup;
    private final TextView name;
    private final TextView tip;

    public UserBaseViewHolder(ViewGroup viewGroup) {
        super(R.layout.user_base_view_holder, viewGroup);
        avatarContent = findViewByID(R.id.item_avatar_content);
        avatarImage = (SimpleDraweeView) ViewUtil.findViewByID(avatarContent, R.id.fresco_simple_drawee_view);
        followOrNotGroup = (ViewGroup) findViewByID(R.id.item_action_follow_or_not);
        name = (TextView) findViewByID(R.id.item_name);
        tip = (TextView) findViewByID(R.id.item_tip);
    }

    @Override
    public void update(@Nullable User designer) {
        // A fresh tag is created on every bind. A loader started under an earlier bind keeps the
        // old tag, so isAvailable() turns false for it, and it is dropped here.
        tag = new Object();
        reverseFollowStatusLoader = null;
        if(designer==null){
            reset();
        }else{
            fill(designer);
        }
    }
    
    private void reset(){
        reverseFollowStatusLoader = null;
        itemView.setOnClickListener(null);
        name.setText(null);
        tip.setText(null);
        followOrNotGroup.setSelected(false);
        followOrNotGroup.setOnClickListener(null);
        hideLoading();
        SimpleDraweeViewHelper.setImageURI(avatarImage, null);
    }
    
    private void fill(final User designer){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClick(designer);
            }
        });
        SimpleDraweeViewHelper.setImageURI(avatarImage, designer.face);
        name.setText(designer.name);
        tip.setText(getTip(designer));

        // The signed-in user's own row gets no follow button, and INVISIBLE keeps its space in the
        // layout.
        if(SessionManager.getInstance().getUserId()==designer.id){
            followOrNotGroup.setVisibility(View.INVISIBLE);
        }else{
            followOrNotGroup.setVisibility(View.VISIBLE);
            followOrNotGroup.setSelected(designer.guanzhu);
            followOrNotGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The logged event name carries the guanzhu value as it was before the tap.
                    ZcoolEvent.onEvent(ContextUtil.get(), TAG+"#onClick#followOrNotGroup#guanzhu#"+designer.guanzhu);
                    int userId = Utils.getLoginUserIdOrDirect();
                    if(userId>0){
                        // A non-null loader means a request or confirm dialog is still pending, so
                        // repeated taps are ignored until onShowEnd or onConfirmCancel clears it.
                        if(reverseFollowStatusLoader==null){
                            reverseFollowStatus(designer);
                        }
                    }
                }
            });
            // update() drops any earlier request, so a rebind shows the button.
            hideLoading();
        }
    }

    private void showLoading(){
        followOrNotGroup.getChildAt(0).setVisibility(View.GONE);
        followOrNotGroup.getChildAt(1).setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        followOrNotGroup.getChildAt(0).setVisibility(View.VISIBLE);
        followOrNotGroup.getChildAt(1).setVisibility(View.GONE);
    }

    /**
     * Request currently owned by this row, or null; it also serves as the busy flag for the follow
     * button.
     */
    private ReverseFollowStatusLoader reverseFollowStatusLoader;
    /**
     * Token for the current bind, compared only by reference.
     */
    private Object tag;

    /**
     * Checks the session user id first, then stores the loader before calling load() so that
     * isAvailable() holds for its callbacks.
     */
    private void reverseFollowStatus(User user){
        Utils.requireValidUser(SessionManager.getInstance().getUserId());
        reverseFollowStatusLoader = new ReverseFollowStatusLoader(this);
        reverseFollowStatusLoader.load(user);
    }

    private class ReverseFollowStatusLoader extends SimpleResponseListener<String> implements Available{
        private final UserBaseViewHolder holder;
        private final Object tag;
        private User user;

        public ReverseFollowStatusLoader(UserBaseViewHolder viewHolder) {
            super(true, false, true);
            this.holder = viewHolder;
            this.tag = viewHolder.tag;
        }

        @Override
        public boolean isAvailable() {
            return holder.reverseFollowStatusLoader==this && tag==holder.tag;
        }

        /**
         * Keeps the user so it can be toggled on success; guanzhu true takes the unfollow path,
         * which asks for confirmation first, and false sends a follow request at once.
         */
        public void load(User user){
            this.user = user;
            if(user.guanzhu){
                unfollow(user.id);
            }else{
                follow(user.id);
            }
        }
        
        private void follow(final int userId){
            FollowApi followApi = new FollowApi();
            followApi.setTargetUserId(userId);
            followApi.execute(this, this);
        }

        private void unfollow(final int userId){
            // No request is sent until the user confirms; cancelling clears the loader so the
            // button accepts taps again.
            UnfollowUtil.unfollowConfirm(itemView.getContext(), new UnfollowUtil.UnfollowConfirmListener() {
                @Override
                public void onConfirmUnfollow() {
                    UnfollowApi unfollowApi = new UnfollowApi();
                    unfollowApi.setTargetUserId(userId);
                    unfollowApi.execute(ReverseFollowStatusLoader.this, ReverseFollowStatusLoader.this);
                }

                @Override
                public void onConfirmCancel() {
                    AxxLog.d("unfollow onConfirmCancel");
                    reverseFollowStatusLoader = null;
                }
            });
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> value) {
            showLoading();
        }

        /**
         * Clears the loader and the spinner first. On success it toggles guanzhu on the same User
         * object and rebinds through update(), which makes a new tag. On failure it shows the
         * response's status description, or a fixed message when there is no response.
         */
        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> value, Exception ex) {
            reverseFollowStatusLoader = null;
            hideLoading();
            if(value!=null && value.isOk()){
                if(user!=null){
                    user.guanzhu = !user.guanzhu;
                    holder.update(user);
                }
            }else{
                String text = "操作失败";
                if(value!=null){
                    text = value.getStatusDesc();
                }
                ToastUtil.show(text);
            }
        }
    }

    /**
     * Every part gets a leading dot and substring(1) removes the first; city and profession are
     * skipped when their lookup finds nothing, and the last part is product_count plus
     * article_count with a fixed suffix. For example, no city, profession "P", and counts 3 and 2
     * give "P·5" followed by the suffix.
     */
    private String getTip(User designer){
        boolean hasCity = false;
        String cityString = null;
        ZcoolCityManager.CityItem cityItem = ZcoolCityManager.getInstance().getCity(designer.city);
        if(cityItem!=null){
            hasCity = true;
            cityString = cityItem.name;
        }

        boolean hasProfession = false;
        String professionString = null;
        DesignerProfession profession = ZcoolDesignerProfessionManager.getInstance().getDesignerProfession(designer.profession);
        if(profession!=null){
            hasProfession = true;
            professionString = profession.name;
        }

        StringBuilder builder = new StringBuilder();
        if(hasCity){
            builder.append("·").append(cityString);
        }
        if(hasProfession){
            builder.append("·").append(professionString);
        }
        builder.append("·").append(designer.product_count+designer.article_count).append("个原创");
        return builder.substring(1);
    }

    private void onFeedItemClick(final User designer){
        directToProfileMajor(designer.id);
    }

    /**
     * Ids of zero or less, or a missing top activity, start nothing.
     */
    private void directToProfileMajor(int id){
        if(id>0){
            Activity topActivity = ActivityLifecycleManager.getInstance().getTopActivity();
            if(topActivity!=null){
                Intent intent = new Intent(topActivity, ProfileMajorActivity.class);
                intent.putExtra("user_id", id);
                topActivity.startActivity(intent);
            }
        }
    }
}
