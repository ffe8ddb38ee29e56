/*
 * Shows a designer card in a feed list: avatar, name, recommended badge, a city, profession and
 * fans line, up to three product covers plus a tile with the original-work count, and a follow
 * toggle. update fills these from a UserDesigner or clears them for null. The toggle runs through
 * a ReverseFollowStatusLoader whose presence in reverseFollowStatusLoader marks a request in
 * progress. The loader's callbacks switch the toggle between its idle and loading children and, on
 * success, flip the designer's follow flag and rebind the row. Tapping the card opens the
 * designer's profile.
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
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.data.ZcoolCityManager;
import com.milera.base.data.ZcoolDesignerProfessionManager;
import com.milera.base.entity.DesignerProfession;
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

public class FeedDesignerViewHolder extends ViewHolderWrapper implements Updatable<UserDesigner> {

    /**
     * Field initializers run after super and before this body, so productContent and the other
     * views are already found when the size is fixed and the four product slots are looked up.
     */
    public FeedDesignerViewHolder(ViewGroup parent) {
        super(R.layout.feed_designer, parent);
        fixProductContentSize();
        // Four slots: at most three product covers plus one tile for the original-count text,
        // which fill places right after the last cover.
        this.productImagesContent = new View[4];
        this.productImagesContent[0] = ViewUtil.findViewByID(productContent, R.id.item_product_0);
        this.productImagesContent[1] = ViewUtil.findViewByID(productContent, R.id.item_product_1);
        this.productImagesContent[2] = ViewUtil.findViewByID(productContent, R.id.item_product_2);
        this.productImagesContent[3] = ViewUtil.findViewByID(productContent, R.id.item_product_3);
        this.productImages = new SimpleDraweeView[4];
        this.productImages[0] = (SimpleDraweeView) ViewUtil.findViewByID(productImagesContent[0], R.id.fresco_simple_drawee_view);
        this.productImages[1] = (SimpleDraweeView) ViewUtil.findViewByID(productImagesContent[1], R.id.fresco_simple_drawee_view);
        this.productImages[2] = (SimpleDraweeView) ViewUtil.findViewByID(productImagesContent[2], R.id.fresco_simple_drawee_view);
        this.productImages[3] = (SimpleDraweeView) ViewUtil.findViewByID(productImagesContent[3], R.id.fresco_simple_drawee_view);
        this.productTexts = new TextView[4];
        this.productTexts[0] = (TextView) ViewUtil.findViewByID(productImagesContent[0], R.id.feed_simple_text);
        this.productTexts[1] = (TextView) ViewUtil.findViewByID(productImagesContent[1], R.id.feed_simple_text);
        this.productTexts[2] = (TextView) ViewUtil.findViewByID(productImagesContent[2], R.id.feed_simple_text);
        this.productTexts[3] = (TextView) ViewUtil.findViewByID(productImagesContent[3], R.id.feed_simple_text);
    }

    /**
     * Non-null while a follow or unfollow is pending, including while the unfollow confirmation is
     * open; it blocks further taps, and loaders compare against it to know whether they are still
     * current.
     */
    private ReverseFollowStatusLoader reverseFollowStatusLoader;
    /**
     * The designer last passed to fill; onShowEnd rebinds only if it is still the same instance.
     */
    private UserDesigner boundDesigner;

    private final View avatarContent = findViewByID(R.id.item_avatar_content);
    private final SimpleDraweeView avatarImage = (SimpleDraweeView) ViewUtil.findViewByID(avatarContent, R.id.fresco_simple_drawee_view);
    private ViewGroup followOrNotGroup = (ViewGroup) findViewByID(R.id.item_action_follow_or_not);

    private final TextView name = (TextView) findViewByID(R.id.item_name);
    private final View recommendDesignerImage = findViewByID(R.id.item_name_recommend_designer_image);
    private final TextView tip = (TextView) findViewByID(R.id.item_tip);

    private final View productContent = findViewByID(R.id.item_product_panel);
    private final View[] productImagesContent;
    private final SimpleDraweeView[] productImages;
    private final TextView[] productTexts;

    /**
     * Sets the product panel height to three quarters of one tile width, where four tiles share
     * the screen width minus 35dp. Example: a 1080px screen at density 3 gives (1080 - 105) / 4 =
     * 243.75px wide tiles and a height of 182px after truncation.
     */
    private void fixProductContentSize() {
        int screenWidth = DisplayUtil.getScreenRealSize().x;
        float imageWidth = (screenWidth - DimenUtil.dp2px(35f)) / 4f;
        int imageHeight = Float.valueOf(3f*imageWidth/4f).intValue();
        ViewGroup.LayoutParams lp = productContent.getLayoutParams();
        lp.height = imageHeight;
        productContent.setLayoutParams(lp);
    }

    @Override
    public void update(@Nullable UserDesigner designer) {
        if (designer == null) {
            reset();
        } else {
            fill(designer);
        }
    }

    /**
     * Clearing the loader reference makes any pending loader's isAvailable return false, so it no
     * longer counts as this row's request.
     */
    private void reset() {
        reverseFollowStatusLoader = null;
        itemView.setOnClickListener(null);
        name.setText(null);
        recommendDesignerImage.setVisibility(View.GONE);
        tip.setText(null);
        followOrNotGroup.setSelected(false);
        followOrNotGroup.setOnClickListener(null);
        hideLoading();
        SimpleDraweeViewHelper.setImageURI(avatarImage, null);
        resetProductsImages();
    }

    /**
     * Hides every slot and clears images and texts, then hides the whole panel; fill shows the
     * panel again after calling this.
     */
    private void resetProductsImages() {
        for (View v : productImagesContent) {
            v.setVisibility(View.INVISIBLE);
        }
        for (SimpleDraweeView v : productImages) {
            SimpleDraweeViewHelper.setImageURI(v, null);
        }
        for (TextView v : productTexts) {
            v.setText(null);
        }
        productContent.setVisibility(View.GONE);
    }

    private void fill(final UserDesigner designer) {
        boundDesigner = designer;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClick(designer);
            }
        });
        SimpleDraweeViewHelper.setImageURI(avatarImage, designer.face);
        name.setText(designer.name);
        if (designer.recommend == 1) {
            recommendDesignerImage.setVisibility(View.VISIBLE);
        } else {
            recommendDesignerImage.setVisibility(View.GONE);
        }
        tip.setText(getTip(designer));
        resetProductsImages();
        productContent.setVisibility(View.VISIBLE);
        // index ends as the number of covers shown, 0 to 3, so it always falls inside the
        // four-slot arrays. Example: two products fill slots 0 and 1 and the count tile goes to
        // slot 2; five products fill slots 0 to 2 and the tile goes to slot 3.
        int index = 0;
        if (!Objects.isEmpty(designer.productList)) {
            for (int i = 0; i < 3 && i < designer.productList.size(); i++) {
                DesignerProduct product = designer.productList.get(i);
                SimpleDraweeViewHelper.setImageURI(productImages[i], product.cover);
                productImagesContent[i].setVisibility(View.VISIBLE);
                // Cover slots hide their text view so only the image shows.
                productTexts[i].setVisibility(View.GONE);
                index = i + 1;
            }
        }
        String text = designer.original_count + "原创";
        productImagesContent[index].setVisibility(View.VISIBLE);
        productTexts[index].setVisibility(View.VISIBLE);
        productTexts[index].setText(text);
        // On the signed-in user's own card the toggle is hidden but keeps its place in the layout,
        // since it is set INVISIBLE rather than GONE.
        if (SessionManager.getInstance().getUserId() == designer.id) {
            followOrNotGroup.setVisibility(View.INVISIBLE);
        } else {
            followOrNotGroup.setVisibility(View.VISIBLE);
            // Selected state mirrors the follow flag guanzhu, so selected means already followed.
            followOrNotGroup.setSelected(designer.guanzhu);
            followOrNotGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A request starts only with a positive logged-in id and no pending loader, so
                    // repeated taps during a request are ignored.
                    int userId = Utils.getLoginUserIdOrDirect();
                    if (userId > 0
                            && reverseFollowStatusLoader == null) {
                        reverseFollowStatus(designer);
                    }
                }
            });
            // A rebind while a request is pending keeps the loading child visible.
            if (reverseFollowStatusLoader == null) {
                hideLoading();
            } else {
                showLoading();
            }
        }
    }

    /**
     * Child 0 is the idle content and child 1 the loading indicator; this method and hideLoading
     * switch between them.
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
     * The new loader is stored before load runs, so the field is already set when any callback
     * reads it.
     */
    private void reverseFollowStatus(UserDesigner user) {
        Utils.requireValidUser(SessionManager.getInstance().getUserId());
        reverseFollowStatusLoader = new ReverseFollowStatusLoader(this);
        reverseFollowStatusLoader.load(user);
    }

    /**
     * Chooses follow or unfollow from the designer's current flag and reports back to the
     * enclosing holder; the flag is changed only after a successful response.
     */
    private class ReverseFollowStatusLoader extends SimpleResponseListener<String> implements Available {

        public ReverseFollowStatusLoader(FeedDesignerViewHolder holder) {
            super(true, false, true);
            this.holder = holder;
        }

        private final FeedDesignerViewHolder holder;
        private UserDesigner user;

        /**
         * True only while the holder still references this loader; reset, a cancelled confirmation
         * or a finished request clears that reference.
         */
        @Override
        public boolean isAvailable() {
            return holder.reverseFollowStatusLoader == this;
        }

        /**
         * The designer is kept so onShowEnd can flip its flag; guanzhu true means unfollow, false
         * means follow.
         */
        public void load(UserDesigner user) {
            this.user = user;
            if (user.guanzhu) {
                unfollow(user.id);
            } else {
                follow(user.id);
            }
        }

        private void follow(int id) {
            FollowApi FollowApi = new FollowApi();
            FollowApi.setTargetUserId(id);
            FollowApi.execute(this, this);
        }
        /**
         * Unfollowing waits for user confirmation; cancelling sends no request and clears the
         * loader so the toggle can be tapped again.
         */
        private void unfollow(final int id) {
            UnfollowUtil.unfollowConfirm(itemView.getContext(), new UnfollowUtil.UnfollowConfirmListener() {
                @Override
                public void onConfirmUnfollow() {
                    UnfollowApi unfollowApi = new UnfollowApi();
                    unfollowApi.setTargetUserId(id);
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
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity) {
            showLoading();
        }

        /**
         * Handles both outcomes: it first clears the pending loader and restores the idle toggle.
         * On failure the toast shows the server's status description, or a default message when
         * there is no response entity.
         */
        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity, Exception e) {
            reverseFollowStatusLoader = null;
            hideLoading();
            if (entity != null && entity.isOk()) {
                if (user != null) {
                    // On success the local follow flag is flipped and the row rebound if it
                    // still shows this designer, which refreshes the selected state.
                    user.guanzhu = !user.guanzhu;
                    if (holder.boundDesigner == user) {
                        holder.update(user);
                    }
                }
            } else {
                String msg = "操作失败";
                if (entity != null) {
                    msg = entity.getStatusDesc();
                }
                ToastUtil.show(msg);
            }
        }
    }

    /**
     * Each present part is appended with a " · " separator in front, then the first three
     * characters are dropped to remove the leading one. Example: city found, no profession, 12
     * fans gives " · City · 12" plus the suffix, returned as "City · 12" plus the suffix. The fans
     * part is always appended, so the substring never fails.
     */
    private String getTip(UserDesigner designer) {
        boolean cvc = false;
        String cityName = null;
        ZcoolCityManager.CityItem city = ZcoolCityManager.getInstance().getCity(designer.city);
        if (city != null) {
            cvc = true;
            cityName = city.name;
        }
        boolean pvp = false;
        String professionName = null;
        DesignerProfession profession = ZcoolDesignerProfessionManager.getInstance().getDesignerProfession(designer.profession);
        if (profession != null) {
            pvp = true;
            professionName = profession.name;
        }
        StringBuilder sb = new StringBuilder();
        if (cvc) { // has city
            sb.append(" · ").append(cityName);
        }
        if (pvp) { // has profession
            sb.append(" · ").append(professionName);
        }
        sb.append(" · ").append(designer.fans_count).append("粉丝");
        return sb.substring(3);
    }

    private void onFeedItemClick(UserDesigner designer) {
        directToProfileMajor(designer.id);
    }

    /**
     * Opens the profile screen with the id under "user_id"; non-positive ids or no top activity do
     * nothing.
     */
    private void directToProfileMajor(int userId) {
        if (userId > 0) {
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ProfileMajorActivity.class);
                intent.putExtra("user_id", userId);
                activity.startActivity(intent);
            }
        }
    }

}
