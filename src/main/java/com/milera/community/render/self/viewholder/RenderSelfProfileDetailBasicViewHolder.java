/*
 * Binds a user's profile into a ButterKnife-bound layout, choosing a field set by user type. When
 * type is above zero, the sex, hometown, city and profession rows are hidden and the field,
 * address and image pager rows are shown; otherwise the reverse. Age, signature and description
 * are always set, and the school and contact rows appear only when they have text. The image pager
 * gets an ImagePagerAdapter over a new list of the user's images. That adapter reads this holder's
 * fragment to open the preview dialog.
 */
package com.milera.community.render.self.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.module.ext.imagepreview.ImagePreviewData;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

import java.util.ArrayList;

public class RenderSelfProfileDetailBasicViewHolder extends RenderSelfViewHolder<TrustedUser> {

    @BindView(R.id.item_images_pan) View mItemImagesPan;
    @BindView(R.id.item_images_pager) ViewPager mItemImagesPager;

    @BindView(R.id.item_user_sex_label) View mItemUserSexLabel;
    @BindView(R.id.item_user_sex) TextView mItemUserSex;
    @BindView(R.id.item_user_sex_pan) View mItemUserSexPan;

    @BindView(R.id.item_user_home_city_label) View mItemUserHomeCityLabel;
    @BindView(R.id.item_user_home_city) TextView mItemUserHomeCity;
    @BindView(R.id.item_user_home_city_pan) View mItemUserHomeCityPan;

    @BindView(R.id.contact_label) View mContactLabel;
    @BindView(R.id.item_user_wechat) TextView mItemUserWechat;
    @BindView(R.id.item_user_wechat_pan) View mItemUserWechatPan;
    @BindView(R.id.item_user_qq) TextView mItemUserQQ;
    @BindView(R.id.item_user_qq_pan) View mItemUserQQPan;

    @BindView(R.id.item_user_city_label) View mItemUserCityLabel;
    @BindView(R.id.item_user_city) TextView mItemUserCity;
    @BindView(R.id.item_user_city_pan) View mItemUserCityPan;

    @BindView(R.id.item_user_profession_label) View mItemUserProfessionLabel;
    @BindView(R.id.item_user_profession) TextView mItemUserProfession;
    @BindView(R.id.item_user_profession_pan) View mItemUserProfessionPan;

    @BindView(R.id.item_user_zcool_age_label) View mItemUserZcoolAgeLabel;
    @BindView(R.id.item_user_zcool_age) TextView mItemUserZcoolAge;

    @BindView(R.id.item_user_sign_label) View mItemUserSignLabel;
    @BindView(R.id.item_user_sign) TextView mItemUserSign;

    @BindView(R.id.item_user_description_label) View mItemUserDescriptionLabel;
    @BindView(R.id.item_user_description) TextView mItemUserDescription;

    @BindView(R.id.school_label) View mSchoolLabel;
    @BindView(R.id.item_user_school) TextView mItemUserSchool;
    @BindView(R.id.item_user_school_pan) View mItemUserSchoolPan;

    @BindView(R.id.item_field) TextView mItemField;
    @BindView(R.id.item_field_pan) View mItemFieldPan;
    @BindView(R.id.item_addr) TextView mItemAddr;
    @BindView(R.id.item_addr_pan) View mItemAddrPan;

    private final LayoutInflater mInflater;

    public RenderSelfProfileDetailBasicViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
                                                  LayoutInflater inflater, ViewGroup parent) {
        this(fragment, adapter, inflater, parent, R.layout.zcool_render_self_profile_detail_basic_holder);
    }

    public RenderSelfProfileDetailBasicViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
                                                  LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutResId) {
        super(fragment, adapter, inflater, parent, layoutResId);
        mInflater = inflater;
        // Must run after super, which creates itemView; the bound fields stay null until this
        // call.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData data) {

    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData data, @NonNull TrustedUser object, int position) {
        // For example, type 1 takes the first branch of every check below, while 0 or any negative
        // value takes the second.
        boolean bidActor = object.type > 0;

        if (bidActor) {
            mItemUserSexPan.setVisibility(View.GONE);
        } else {
            mItemUserSexPan.setVisibility(View.VISIBLE);
        }
        // A sex of 2 shows 女; every other value, 0 included, shows 男.
        mItemUserSex.setText(object.sex == 2 ? "女" : "男");

        if (bidActor) {
            mItemUserHomeCityPan.setVisibility(View.GONE);
        } else {
            mItemUserHomeCityPan.setVisibility(View.VISIBLE);
        }
        mItemUserHomeCity.setText(object.getHomeProvinceCityFormatText());

        if (bidActor) {
            mItemUserCityPan.setVisibility(View.GONE);
        } else {
            mItemUserCityPan.setVisibility(View.VISIBLE);
        }
        mItemUserCity.setText(object.getProvinceCityFormatText());

        if (bidActor) {
            mItemUserProfessionPan.setVisibility(View.GONE);
        } else {
            mItemUserProfessionPan.setVisibility(View.VISIBLE);
        }
        mItemUserProfession.setText(object.professionName);

        if (bidActor) {
            mItemFieldPan.setVisibility(View.VISIBLE);
        } else {
            mItemFieldPan.setVisibility(View.GONE);
        }
        // The text is set in both cases; only the row's visibility depends on the type.
        mItemField.setText(object.getStandardProfessionIndustryFormatText());
        if (bidActor) {
            mItemAddrPan.setVisibility(View.VISIBLE);
        } else {
            mItemAddrPan.setVisibility(View.GONE);
        }
        // Uses the same province-city text as the city row, but only one of the two rows is
        // visible for a given type.
        mItemAddr.setText(object.getProvinceCityFormatText());

        // These three are set with no visibility change, so null or empty values leave their rows
        // visible with no text.
        mItemUserZcoolAge.setText(object.zcoolAge);
        mItemUserSign.setText(object.signature);
        mItemUserDescription.setText(object.description);

        // A new data object is made on each bind. addAll copies the entries into a fresh list, so
        // the adapter never holds object.images itself, and a null list gives an empty one.
        ImagePreviewData imagePreviewData = new ImagePreviewData();
        imagePreviewData.images = new ArrayList<>();
        if (object.images != null) {
            imagePreviewData.images.addAll(object.images);
        }
        // The pager appears only when the type is above zero and there is at least one image.
        // Otherwise its adapter is cleared so a reused holder does not keep the previous user's
        // pages.
        if (bidActor && !imagePreviewData.images.isEmpty()) {
            mItemImagesPan.setVisibility(View.VISIBLE);
            mItemImagesPager.setAdapter(new ImagePagerAdapter(RenderSelfProfileDetailBasicViewHolder.this,
                    imagePreviewData));
        } else {
            mItemImagesPan.setVisibility(View.GONE);
            mItemImagesPager.setAdapter(null);
        }

        // Null or empty hides both the label and the row; the old school text stays in the hidden
        // view.
        if (TextUtils.isEmpty(object.schoolName)) {
            mSchoolLabel.setVisibility(View.GONE);
            mItemUserSchoolPan.setVisibility(View.GONE);
        } else {
            mSchoolLabel.setVisibility(View.VISIBLE);
            mItemUserSchoolPan.setVisibility(View.VISIBLE);
            mItemUserSchool.setText(object.schoolName);
        }

        // The contact label shows when either contact exists. With only a QQ number, for example,
        // the label and the QQ row show and the WeChat row is hidden.
        boolean hasWechat = !TextUtils.isEmpty(object.weixin);
        boolean hasQQ = !TextUtils.isEmpty(object.qq);
        if (hasQQ || hasWechat) {
            mContactLabel.setVisibility(View.VISIBLE);
        } else {
            mContactLabel.setVisibility(View.GONE);
        }
        if (hasWechat) {
            mItemUserWechatPan.setVisibility(View.VISIBLE);
            mItemUserWechat.setText(object.weixin);
        } else {
            mItemUserWechatPan.setVisibility(View.GONE);
        }
        if (hasQQ) {
            mItemUserQQPan.setVisibility(View.VISIBLE);
            mItemUserQQ.setText(object.qq);
        } else {
            mItemUserQQPan.setVisibility(View.GONE);
        }
    }
}
