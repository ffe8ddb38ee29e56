/*
 * Binds one nearby-designer feed row: avatar, name, a recommended badge, a gender-plus-distance
 * line, a profession-plus-fans line, up to three product covers with a count of original works,
 * and a follow toggle. update() either clears every view or fills them from a UserDesigner. A
 * follow tap creates a ReverseFollowStatusLoader, which the holder keeps in one field while a
 * follow or unfollow request is pending. That field drives the spinner: the loader calls
 * showLoading and hideLoading, and when the request succeeds it flips the model's guanzhu flag and
 * rebinds through update(). Tapping the row or the avatar area opens the designer's profile in the
 * current top activity.
 */
package com.milera.community.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.data.SimpleCategoryManager;
import com.milera.base.data.ZcoolDesignerProfessionManager;
import com.milera.base.entity.DesignerProfession;
import com.milera.base.entity.SimpleCategory;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.FollowApi;
import com.milera.community.api.UnfollowApi;
import com.milera.community.api.entity.DesignerProduct;
import com.milera.community.api.entity.UserDesigner;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.ui.Utils;
import com.milera.community.util.UnfollowUtil;
import com.milera.community.v2.data.SessionManager;

public class FeedNearDesignerViewHolder extends ViewHolderWrapper implements Updatable<UserDesigner> {

    private static final String KEY_SEX = "json_sex_embedded";
    /**
     * Gender code to category lookup, taken once per holder from SimpleCategoryManager under
     * KEY_SEX and read by getTip.
     */
    private final SimpleArrayMap<Integer, SimpleCategory> sexMap;

    public FeedNearDesignerViewHolder(ViewGroup parent){
        super(R.layout.feed_near_designer, parent);
        sexMap = SimpleCategoryManager.getInstance().getMap(KEY_SEX);

        // Field initializers run right after super(...) returns and before this line, so
        // productContent is already assigned when its height is fixed here.
        fixProductContentSize();

        // Four slots in every array: indexes 0 to 2 hold product covers and the next free slot
        // holds the original-works label, so shownCount can reach 3 and still index a slot.
        productImagesContent = new View[4];
        productImagesContent[0] = ViewUtil.findViewByID(productContent, R.id.item_product_0);
        productImagesContent[1] = ViewUtil.findViewByID(productContent, R.id.item_product_1);
        productImagesContent[2] = ViewUtil.findViewByID(productContent, R.id.item_product_2);
        productImagesContent[3] = ViewUtil.findViewByID(productContent, R.id.item_product_3);

        productImages = new SimpleDraweeView[4];
        productImages[0] = (SimpleDraweeView)ViewUtil.findViewByID(productImagesContent[0], R.id.fresco_simple_drawee_view);
        productImages[1] = (SimpleDraweeView)ViewUtil.findViewByID(productImagesContent[1], R.id.fresco_simple_drawee_view);
        productImages[2] = (SimpleDraweeView)ViewUtil.findViewByID(productImagesContent[2], R.id.fresco_simple_drawee_view);
        productImages[3] = (SimpleDraweeView)ViewUtil.findViewByID(productImagesContent[3], R.id.fresco_simple_drawee_view);

        productTexts = new TextView[4];
        productTexts[0] = (TextView) ViewUtil.findViewByID(productImagesContent[0], R.id.feed_simple_text);
        productTexts[1] = (TextView) ViewUtil.findViewByID(productImagesContent[1], R.id.feed_simple_text);
        productTexts[2] = (TextView) ViewUtil.findViewByID(productImagesContent[2], R.id.feed_simple_text);
        productTexts[3] = (TextView) ViewUtil.findViewByID(productImagesContent[3], R.id.feed_simple_text);
    }

    private void fixProductContentSize(){
        // 360 : 270
        // 4/3
        int screenWidthPx = DisplayUtil.getScreenRealSize().x;
        // The four slots share the screen width less 35dp, and each slot is 4:3, so height = width
        // * 3 / 4. For example, a 1080px screen where 35dp is 105px gives (1080 - 105) / 4 =
        // 243.75 and a height of 182.8125, truncated to 182.
        float imageWidthPx = (screenWidthPx - DimenUtil.dp2px(35.0F)) / 4f;
        float imageHeightPx = imageWidthPx * 3f / 4f;
        int imageHeightIntPx = Float.valueOf(imageHeightPx).intValue();
        ViewGroup.LayoutParams lp = productContent.getLayoutParams();
        lp.height = imageHeightIntPx;
        productContent.setLayoutParams(lp);
    }

    /**
     * Non-null only while a follow or unfollow is pending or awaiting confirmation. It blocks
     * further taps, picks spinner or button on rebind, and tells the loader whether it is still
     * current.
     */
    private ReverseFollowStatusLoader reverseFollowStatusLoader;

    private final View avatarContent = findViewByID(R.id.item_avatar_content);
    private final SimpleDraweeView avatarImage = (SimpleDraweeView) ViewUtil.findViewByID(avatarContent, R.id.fresco_simple_drawee_view);
    private ViewGroup followOrNotGroup = (ViewGroup)findViewByID(R.id.item_action_follow_or_not);
    private final View[] productImagesContent;
    private final SimpleDraweeView[] productImages;
    private final TextView[] productTexts;
    private final TextView name = (TextView)findViewByID(R.id.item_name);
    private final View recommendDesignerImage = findViewByID(R.id.item_name_recommend_designer_image);
    private final TextView tip = (TextView)findViewByID(R.id.item_tip);
    private final TextView tip2 = (TextView)findViewByID(R.id.item_tip2);
    private final View productContent = findViewByID(R.id.item_product_panel);

    @Override
    public void update(@Nullable UserDesigner model){
        if(model == null){
            reset();
        }else{
            fill(model);
        }
    }

    /**
     * Clears every bound view and drops any pending loader, so a late response sees isAvailable()
     * return false.
     */
    private void reset(){
        reverseFollowStatusLoader = null;
        itemView.setOnClickListener(null);
        name.setText(null);
        recommendDesignerImage.setVisibility(View.GONE);
        tip.setText(null);
        tip2.setText(null);
        followOrNotGroup.setSelected(false);
        followOrNotGroup.setOnClickListener(null);
        hideLoading();
        SimpleDraweeViewHelper.setImageURI(avatarImage, null);
        resetProductsImages();
    }

    private void resetProductsImages(){
        for(View r : productImagesContent){
            // Keeps the slots in layout so the remaining slots keep their widths.
            r.setVisibility(View.INVISIBLE); // 隐藏主要是为了保持宽度不变
        }
        for(SimpleDraweeView r : productImages){
            SimpleDraweeViewHelper.setImageURI(r, null);
        }
        for(TextView r : productTexts){
            r.setText(null);
        }
        // The whole panel stays hidden until fill() shows it again.
        productContent.setVisibility(View.GONE);
    }

    private void fill(final UserDesigner designer){
        // Rebinding to a different designer drops the loader so its spinner and result are not
        // applied to this row. A rebind of the same designer keeps it.
        if(reverseFollowStatusLoader != null && reverseFollowStatusLoader.user != null
                && reverseFollowStatusLoader.user.id != designer.id){
            reverseFollowStatusLoader = null;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClick(designer);
            }
        });
        SimpleDraweeViewHelper.setImageURI(avatarImage, designer.face);
        name.setText(designer.name);

        if(designer.recommend == 1){
            recommendDesignerImage.setVisibility(View.VISIBLE);
        }else{
            recommendDesignerImage.setVisibility(View.GONE);
        }

        tip.setText(getTip(designer));

        tip2.setText(getTip2(designer));

        // Clears leftovers from the previous designer before the product slots are filled again.
        resetProductsImages();
        productContent.setVisibility(View.VISIBLE);

        int shownCount = 0;
        if(!Objects.isEmpty(designer.productList)){
            // At most three covers are shown. In each cover slot the text label is hidden so only
            // the image appears.
            for(int i = 0; i < 3 && i < designer.productList.size(); i++){
                DesignerProduct product = designer.productList.get(i);
                SimpleDraweeViewHelper.setImageURI(productImages[i], product.cover);
                productImagesContent[i].setVisibility(View.VISIBLE);
                productTexts[i].setVisibility(View.GONE);
                shownCount++;
            }
        }

        // The label goes in the first slot after the covers. With two products, slots 0 and 1 show
        // covers, slot 2 shows the label and slot 3 stays invisible. With no products the label
        // takes slot 0.
        String lastItem = designer.original_count + "原创";
        productImagesContent[shownCount].setVisibility(View.VISIBLE);
        productTexts[shownCount].setVisibility(View.VISIBLE);
        productTexts[shownCount].setText(lastItem);

        // The signed-in user cannot follow themselves, so the button is hidden but keeps its
        // space.
        if(SessionManager.getInstance().getUserId() == designer.id){
            followOrNotGroup.setVisibility(View.INVISIBLE); // 隐藏主要是为了保持宽度不变
        }else {
            followOrNotGroup.setVisibility(View.VISIBLE);
            // The selected state shows whether the signed-in user already follows this designer.
            followOrNotGroup.setSelected(designer.guanzhu);
            followOrNotGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int userId = Utils.getLoginUserIdOrDirect();
                    // Only a positive user id goes on. The null check ignores taps while a request
                    // or confirmation is pending, so a second request cannot start.
                    if(userId > 0) {
                        if (reverseFollowStatusLoader == null) {
                            reverseFollowStatus(designer);
                        }
                    }
                }
            });
            // Loader state belongs to the holder, so a rebind of the same designer during a
            // pending request keeps showing the spinner.
            if(reverseFollowStatusLoader == null){
                hideLoading();
            }else{
                showLoading();
            }
        }
    }

    /**
     * Child 0 is the follow button content and child 1 the progress view. The layout must keep
     * that order.
     */
    private void showLoading(){
        followOrNotGroup.getChildAt(0).setVisibility(View.GONE);
        followOrNotGroup.getChildAt(1).setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        followOrNotGroup.getChildAt(0).setVisibility(View.VISIBLE);
        followOrNotGroup.getChildAt(1).setVisibility(View.GONE);
    }

    private void reverseFollowStatus(final UserDesigner designer){
        int userId = SessionManager.getInstance().getUserId();
        Utils.requireValidUser(userId);
        // The field is assigned before load() so isAvailable() is already true when the request or
        // the confirmation dialog starts.
        reverseFollowStatusLoader = new ReverseFollowStatusLoader(this);
        reverseFollowStatusLoader.load(designer);
    }

    private class ReverseFollowStatusLoader extends SimpleResponseListener<String> implements Available{

        private final FeedNearDesignerViewHolder holder;

        public ReverseFollowStatusLoader(FeedNearDesignerViewHolder owner){
            // Constructor flags are passed through to SimpleResponseListener unchanged.
            super(true, false, true);
            holder = owner;
        }

        @Override
        public boolean isAvailable() {
            // The loader is current only while the holder still points at it. After reset(), a
            // rebind to another designer, or a newer loader, this returns false.
            return holder.reverseFollowStatusLoader == this;
        }

        /**
         * The designer whose follow state this loader reverses. onShowEnd flips its flag on
         * success.
         */
        private UserDesigner user;

        public void load(UserDesigner user){
            this.user = user;
            // The current state picks the opposite action: a followed designer is unfollowed, any
            // other is followed.
            if(user.guanzhu){
                unfollow(user.id);
            }else{
                follow(user.id);
            }
        }

        private void follow(final int userId){
            FollowApi api = new FollowApi();
            api.setTargetUserId(userId);
            api.execute(this, this);
        }

        private void unfollow(final int userId){
            // Unfollow needs the user to confirm first. The request only starts in
            // onConfirmUnfollow.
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
                    // Cancelling clears the loader so the next tap can start a new attempt. No
                    // spinner was shown, so nothing needs hiding.
                    reverseFollowStatusLoader = null;
                }
            });
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> simpleResponse) {
            showLoading();
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> simpleResponse, Exception e) {
            // The loader is cleared before the result is handled, so the rebind below shows the
            // button rather than the spinner.
            reverseFollowStatusLoader = null;
            hideLoading();
            // A missing response falls back to the fixed failure text, and a non-ok one shows the
            // server's status description.
            if(simpleResponse == null || !simpleResponse.isOk()){
                String message = "操作失败";
                if(simpleResponse != null){
                    message = simpleResponse.getStatusDesc();
                }
                ToastUtil.show(message);
            }else{
                UserDesigner designer = user;
                if(designer != null){
                    // Flips the state on the shared model object itself, then rebinds so the
                    // selected state and any later rebind of the same item match.
                    designer.guanzhu = !designer.guanzhu;
                    holder.update(designer);
                }
            }
        }
    }

    /**
     * Gives the category name and a space followed by the distance, for example "X 2km", or just
     * the distance when the gender code has no category.
     */
    private String getTip(UserDesigner designer){
        boolean validSex = false;
        String sex = null;
        SimpleCategory sc = sexMap.get(designer.gender);
        if(sc != null) {
            validSex = true;
            sex = sc.name;
        }

        StringBuilder sb = new StringBuilder();
        if(validSex){
            sb.append(sex).append(" ");
        }
        sb.append(designer.distance);

        return sb.toString();
    }

    /**
     * Always starts with the separator: a known profession gives " · P · 12粉丝", an unknown one
     * gives " · 12粉丝".
     */
    private String getTip2(UserDesigner designer){
        boolean proSet = false;
        String prof = null;
        DesignerProfession profession = ZcoolDesignerProfessionManager.getInstance().getDesignerProfession(designer.profession);
        if(profession != null){
            proSet = true;
            prof = profession.name;
        }

        StringBuilder sb = new StringBuilder();
        if(proSet){
            sb.append(" · ").append(prof);
        }
        sb.append(" · ").append(designer.fans_count).append("粉丝");

        return sb.toString();
    }

    private void onFeedItemClick(UserDesigner designer){
        directToProfileMajor(designer.id);
    }

    /**
     * Non-positive ids are ignored. The profile opens from whatever activity
     * ActivityLifecycleManager reports on top, and nothing happens when there is none.
     */
    private void directToProfileMajor(int userId){
        if(userId > 0) {
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ProfileMajorActivity.class);
                intent.putExtra("user_id", userId);
                activity.startActivity(intent);
            }
        }
    }
}
