/*
 * Renders the logged-in user's profile as ten clickable rows and keeps them in step with the
 * session. onViewCreated builds the rows from views already in the inflated layout. Each onResume
 * clears the rows when no one is logged in, then starts a user-info request whose successful
 * response is pushed into every row through notifyDataSetChanged. Row clicks check login as each
 * row requires and open the matching screen with the user id. The feedback row goes out to an edit
 * screen and comes back through onActivityResult, and a loader then posts the returned text and
 * reports progress and outcome with toasts.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ContextUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.BaseFragment;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.ui.ZcoolSimpleEdit2Activity;
import com.milera.community.R;
import com.milera.community.api.SaveFeedbackApi;
import com.milera.community.api.UserInfoApi;
import com.milera.community.api.entity.User;
import com.milera.community.ui2.OriginalActivity;
import com.milera.community.util.ZcoolBarMessageBinder;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.lifeprofile.ui.LifeProfileListActivity;
import com.milera.thirdplatform.ZcoolEvent;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTabContentLoginUserProfileFragment extends BaseFragment {
    private static final String TAG = "LoginUserProfileFragment";

    /**
     * Rows in creation order; null from onDestroyView until the next onViewCreated, so
     * notifyDataSetChanged must only run while the view exists.
     */
    private List<Item> items;

    /**
     * Most recently started loaders; each loader compares itself with these fields in isAvailable,
     * so starting a new request makes an older loader of the same kind report unavailable.
     */
    private UserInfoDataLoader userInfoDataLoader;
    private SaveFeedbackDataLoader saveFeedbackDataLoader;

    private static final int REQUEST_CODE_FEEDBACK = 1;

    /**
     * Feedback text carried from onActivityResult to submitFeedback.
     */
    private String tmpFeedbackText;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.main_activity_tab_content_login_user_profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows must be built here, after inflation, because each Item constructor looks up its
        // views and installs its click listener at once.
        items = new ArrayList<>();
        items.add(new ItemTitle());
        items.add(new ItemOriginal());
        items.add(new ItemLife());
        items.add(new ItemLike());
        items.add(new ItemMark());
        items.add(new ItemFollow());
        items.add(new ItemFans());
        items.add(new ItemQr());
        items.add(new ItemFeedback());
        items.add(new ItemSetting());
    }

    @Override
    public void onResume() {
        super.onResume();

        //如果当前未登录，需要清空数据
        if(!SessionManager.getInstance().isLogin()){
            // Null resets every row to its logged-out defaults before the request below, which
            // sends nothing without a positive user id.
            notifyDataSetChanged(null);
        }

        //请求用户信息
        loadUserInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        items = null;
    }

    private void loadUserInfo(){
        userInfoDataLoader = new UserInfoDataLoader(this);
        userInfoDataLoader.load();
    }

    /**
     * Fans the same value out to every row: a null user resets the rows and any other user updates
     * them.
     */
    private void notifyDataSetChanged(User user){
        for(Item item : items){
            item.notifyDataSetChanged(user);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the feedback request code is handled here, and every other code goes to super. The
        // edit screen returns its text in the "text" extra, and that text is stored before
        // submitFeedback reads it.
        switch (requestCode){
            case REQUEST_CODE_FEEDBACK:
                if(resultCode == Activity.RESULT_OK){
                    tmpFeedbackText = data.getStringExtra("text");
                    submitFeedback();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Each submission builds a new loader and stores it in saveFeedbackDataLoader before loading,
     * which is the field its isAvailable check compares against.
     */
    private void submitFeedback(){
        AxxLog.d(TAG + " submitFeedback:" + tmpFeedbackText);
        saveFeedbackDataLoader = new SaveFeedbackDataLoader(this);
        saveFeedbackDataLoader.load(tmpFeedbackText);
    }

    private class ItemFeedback extends Item {
        public ItemFeedback() {
            super(R.id.item_feedback, R.id.item_feedback_more_arrow, true);
        }

        @Override
        public void onAction(int loginUserId) {
            // The extras give the edit screen its hint, title and submit label, all in Chinese;
            // the result comes back to onActivityResult under REQUEST_CODE_FEEDBACK.
            Intent intent = new Intent(getActivity(), ZcoolSimpleEdit2Activity.class);
            intent.putExtra("text_tip", "请留下你宝贵的意见，我们将不断完善");
            intent.putExtra("title", "意见反馈");
            intent.putExtra("submit_text", "发送");
            startActivityForResult(intent, REQUEST_CODE_FEEDBACK);
        }
    }

    private class ItemSetting extends Item {
        public ItemSetting() {
            // The only row built with needLogin false, so its click opens settings without the
            // login check.
            super(R.id.item_setting, R.id.item_setting_more_arrow, false);
        }

        @Override
        public void onAction(int loginUserId) {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            startActivity(intent);
        }
    }

    private class ItemQr extends Item {
        public ItemQr() {
            super(R.id.item_qr, R.id.item_qr_more_arrow, true);
        }

        @Override
        public void onAction(int loginUserId) {
            Intent intent = new Intent(getActivity(), QrcodeActivity.class);
            intent.putExtra("user_id", loginUserId);
            startActivity(intent);
        }
    }

    private class ItemFans extends Item {
        private View tipDot;
        private TextView tipText;
        public ItemFans() {
            super(R.id.item_fans, R.id.item_fans_more_arrow, true);
            // Both tip views are looked up inside the fans row. They start hidden and are hidden
            // again on reset; after an update, their visibility is left to
            // ZcoolBarMessageBinder.bindFriend.
            tipDot = findViewByID(R.id.item_fans_tip_dot);
            tipText = findViewByID(R.id.item_fans_tip_text);

            tipDot.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
        }

        @Override
        public void onReset(){
            super.onReset();

            tipDot.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
        }

        @Override
        public void onUpdate(User user){
            super.onUpdate(user);

            ZcoolBarMessageBinder.bindFriend(tipDot, tipText);
        }

        @Override
        public void onAction(int loginUserId) {
            Intent intent = new Intent(getActivity(), FansActivity.class);
            intent.putExtra("user_id", loginUserId);
            startActivity(intent);
        }
    }

    private class ItemFollow extends Item {
        public ItemFollow() {
            super(R.id.item_follow, R.id.item_follow_more_arrow, true);
        }

        @Override
        public void onAction(int loginUserId) {
            Intent intent = new Intent(getActivity(), FollowsActivity.class);
            intent.putExtra("user_id", loginUserId);
            startActivity(intent);
        }
    }

    private class ItemMark extends Item {
        public ItemMark() {
            super(R.id.item_mark, R.id.item_mark_more_arrow, true);
        }

        @Override
        public void onAction(int loginUserId) {
            Intent intent = new Intent(getActivity(), MarkActivity.class);
            intent.putExtra("user_id", loginUserId);
            startActivity(intent);
        }
    }

    private class ItemLike extends Item {
        public ItemLike() {
            super(R.id.item_like, R.id.item_like_more_arrow, true);
        }

        @Override
        public void onAction(int loginUserId) {
            Intent intent = new Intent(getActivity(), LikesActivity.class);
            intent.putExtra("user_id", loginUserId);
            startActivity(intent);
        }
    }

    private class ItemLife extends Item {
        public ItemLife() {
            super(R.id.item_life, R.id.item_life_more_arrow, true);
        }

        @Override
        public void onAction(int loginUserId) {
            ZcoolEvent.onEvent(ContextUtil.get(), "user_profile_open_my_life");
            // Logs an analytics event, then opens the life list through its static start helper
            // instead of an Intent.
            LifeProfileListActivity.start(getActivity(), loginUserId);
        }
    }

    private class ItemOriginal extends Item {
        public ItemOriginal() {
            super(R.id.item_original, R.id.item_original_more_arrow, true);
        }

        @Override
        public void onAction(int loginUserId) {
            ZcoolEvent.onEvent(ContextUtil.get(), "user_profile_open_my_original");
            Intent intent = new Intent(getActivity(), OriginalActivity.class);
            intent.putExtra("user_id", loginUserId);
            startActivity(intent);
        }
    }

    private class ItemTitle extends Item {

        private final View avatarLayout;
        private final TextView name;
        private final TextView tip;
        private final LinearLayout honors;

        public ItemTitle() {
            super(R.id.item_title, R.id.item_title_more_arrow, true);
            avatarLayout = findViewByID(R.id.avatar_layout);
            name = findViewByID(R.id.name);
            tip = findViewByID(R.id.tip);
            honors = findViewByID(R.id.honors);
        }

        @Override
        public void onUpdate(User user){
            super.onUpdate(user);
            // The avatar drawee is looked up inside avatarLayout on each call; the name and honors
            // come from the user, and the logged-out tip is hidden.
            SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(avatarLayout, R.id.fresco_simple_drawee_view), user.face, true);
            name.setText(user.name);
            tip.setVisibility(View.GONE);
            Utils.updateOrResetHonors(honors, user.honors);
        }

        @Override
        public void onReset(){
            super.onReset();
            // Restores the logged-out look: no avatar image, the default name, the tip shown with
            // its default text, and honors cleared by passing null.
            SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(avatarLayout, R.id.fresco_simple_drawee_view), null);
            name.setText(R.string.user_profile_fragment_item_title_default);
            tip.setVisibility(View.VISIBLE);
            tip.setText(R.string.user_profile_fragment_item_title_default_tip);
            Utils.updateOrResetHonors(honors, null);
        }

        @Override
        public void onAction(int loginUserId) {
            Intent intent = new Intent(getActivity(), ProfileMajorActivity.class);
            intent.putExtra("user_id", loginUserId);
            startActivity(intent);
        }
    }

    /**
     * Base for one profile row: it binds a root view and an optional arrow, keeps the last user it
     * was given, and turns clicks into onAction calls with a user id. Subclasses extend onReset
     * and onUpdate by calling super first, which keeps user in step.
     */
    private abstract class Item implements View.OnClickListener {
        protected final View view;
        protected final View moreArrow;
        protected final boolean needLogin;
        protected User user;


        public Item(int viewId, int moreArrowId, boolean needLogin) {
            // Qualified with the outer fragment because Item's own findViewByID searches inside
            // view, which is not assigned yet; the row view must already exist in the fragment's
            // layout.
            view = MainActivityTabContentLoginUserProfileFragment.this.findViewByID(viewId);
            view.setOnClickListener(this);
            // An id of zero or below means no arrow; a positive id is searched inside the row
            // view, so the arrow must be one of its descendants.
            if(moreArrowId > 0){
                moreArrow = findViewByID(moreArrowId);
            }else{
                moreArrow = null;
            }
            this.needLogin = needLogin;
        }

        /**
         * Searches only this row's own subtree, not the whole fragment.
         */
        protected final <T extends View> T findViewByID(int id){
            return ViewUtil.findViewByID(view, id);
        }

        /**
         * For example, onResume while logged out passes null and every row runs onReset; a
         * successful user-info response passes its User and every row runs onUpdate.
         */
        public final void notifyDataSetChanged(User user){
            if(user == null){
                onReset();
            }else{
                onUpdate(user);
            }
        }

        public void onReset(){
            user = null;
        }

        public void onUpdate(User user) {
            this.user = user;
        }

        @Override
        public final void onClick(View v) {
            AxxLog.d(TAG + " item click:" + this.getClass().getSimpleName());
            // Rows that need login act only on a positive id from Utils.getLoginUserIdOrDirect and
            // otherwise do nothing; other rows get SessionManager's user id without that check.
            if (needLogin) {
                int loginUserId = Utils.getLoginUserIdOrDirect();
                if(loginUserId > 0){
                    onAction(loginUserId);
                }
            }else{
                onAction(SessionManager.getInstance().getUserId());
            }
        }

        public abstract void onAction(int loginUserId);
    }

    private class UserInfoDataLoader extends SimpleResponseListener<User> implements Available {

        private final MainActivityTabContentLoginUserProfileFragment fragment;

        public UserInfoDataLoader(MainActivityTabContentLoginUserProfileFragment fragment){
            super(true, false, true);
            this.fragment = fragment;
        }

        @Override
        public boolean isAvailable() {
            // True only while this loader is still the fragment's current user-info loader and the
            // fragment itself is available.
            return this.fragment.userInfoDataLoader == this
                    && this.fragment.isAvailable();
        }

        public void load(){

            int userId = SessionManager.getInstance().getUserId();

            // Without a positive session user id no request is made, so the rows keep whatever
            // onResume left them with.
            if(userId > 0){
                UserInfoApi userInfoApi = new UserInfoApi();
                userInfoApi.setUserId(userId);

                userInfoApi.execute(this, this);
            }
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity) {
            // onShowStart and onShowEnd apply the same rule: only a non-null, ok entity updates
            // the rows, and anything else, a failure included, leaves them as they are.
            if(entity != null && entity.isOk()){
                fragment.notifyDataSetChanged(entity.getData());
            }
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity, Exception throwable) {
            if(entity != null && entity.isOk()){
                fragment.notifyDataSetChanged(entity.getData());
            }
        }
    }

    private class SaveFeedbackDataLoader extends SimpleResponseListener<Boolean> implements Available {

        private final MainActivityTabContentLoginUserProfileFragment activity;

        public SaveFeedbackDataLoader(MainActivityTabContentLoginUserProfileFragment activity){
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            return this.activity.saveFeedbackDataLoader == this
                    && this.activity.isAvailable();
        }

        public void load(String feedback){

            int userId = SessionManager.getInstance().getUserId();

            if(userId <= 0){
                // A non-positive user id shows a login-required toast and sends nothing;
                // tmpFeedbackText is not cleared.
                ToastUtil.show("需要登录");
            }else{
                SaveFeedbackApi saveFeedbackApi = new SaveFeedbackApi();
                saveFeedbackApi.setUserId(userId);
                saveFeedbackApi.setFeedback(feedback);

                saveFeedbackApi.execute(this, this);
            }
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Boolean> entity) {
            // A progress toast is shown when the request starts, whatever the entity holds.
            ToastUtil.show("正在提交意见反馈");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Boolean> entity, Exception throwable) {
            // Success shows a confirmation toast. On failure, the fixed failure message is used
            // only when there is no entity; otherwise the entity's status description replaces it.
            if(entity != null && entity.isOk()){
                ToastUtil.show("意见反馈提交成功");
            }else{
                String message = "意见反馈提交失败";
                if(entity != null){
                    message = entity.getStatusDesc();
                }
                ToastUtil.show(message);
            }
        }
    }
}
