/*
 * Shows a fixed list of country calling codes and lets the user pick one. initViews parses an
 * embedded JSON array into MobileCodeBean objects, using MobileCodeListType for the generic list
 * type, and gives them to MobileCodeAdapter. Each row shows a code and a country name. A tap goes
 * to a MobileCodeItemClickListener that holds that row's bean and this activity.
 */
package com.milera.account.activity;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import account.listeners.MobileCodeItemClickListener;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import com.milera.account.R;
import com.milera.account.base.BaseBindingAccountActivity;
import com.milera.account.base.DataBindingViewHolder;
import com.milera.account.databinding.AccountActivityMobileCodeBinding;
import com.milera.account.databinding.AccountMobileCodeChildItemBinding;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AccountMobileCodeActivity extends BaseBindingAccountActivity<AccountActivityMobileCodeBinding> {

    @Override
    public void initViews() {

        // The literal uses single quotes, which Gson's lenient string parsing accepts. Two entries
        // share "+1", so a code alone does not identify a row.
        List<MobileCodeBean> mobileCodeBeans = new Gson().fromJson("[{'country_name':'中国','country_code':'+86'}, \n            {'country_name':'中国香港','country_code':'+852'},\n            {'country_name':'中国澳门','country_code':'+853'}, {'country_name':'中国台湾','country_code':'+886'},\n            {'country_name':'美国','country_code':'+1'}, {'country_name':'日本','country_code':'+81'},\n            {'country_name':'韩国','country_code':'+82'}, {'country_name':'马来西亚','country_code':'+60'},\n            {'country_name':'新加坡','country_code':'+65'},{'country_name':'越南','country_code':'+84'},\n            {'country_name':'澳大利亚','country_code':'+61'},{'country_name':'加拿大','country_code':'+1'},\n            {'country_name':'英国','country_code':'+44'},{'country_name':'法国','country_code':'+33'},\n            {'country_name':'俄罗斯','country_code':'+7'},{'country_name':'德国','country_code':'+49'},\n            {'country_name':'泰国','country_code':'+66'},{'country_name':'印度','country_code':'+91'},\n            {'country_name':'菲律宾','country_code':'+63'},{'country_name':'巴西','country_code':'+55'},\n            {'country_name':'印度尼西亚','country_code':'+62'},{'country_name':'意大利','country_code':'+39'},\n            {'country_name':'土耳其','country_code':'+90'},{'country_name':'新西兰','country_code':'+64'}]", new MobileCodeListType().getType());
        Intrinsics.checkNotNullExpressionValue(mobileCodeBeans, "mobileCodeBeans");
        getDataBinding().recyclerView.setAdapter(new MobileCodeAdapter(mobileCodeBeans));
    }

    /**
     * The adapter has one view type; every row is a DataBindingViewHolder over the child item
     * layout.
     */
    public final class MobileCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The list is kept as passed, not copied, and its size sets the row count.
         */
        public final List<MobileCodeBean> mobileCodes;

        public MobileCodeAdapter(List<MobileCodeBean> mobileCodeBeans) {
            Intrinsics.checkNotNullParameter(mobileCodeBeans, "mobileCodeBeans");
            this.mobileCodes = mobileCodeBeans;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            AccountMobileCodeChildItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.account_mobile_code_child_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f…hild_item, parent, false)");
            return new DataBindingViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates DataBindingViewHolder.
            DataBindingViewHolder dataHolder = (DataBindingViewHolder) holder;
            Intrinsics.checkNotNullParameter(dataHolder, "holder");
            MobileCodeBean model = this.mobileCodes.get(position);

            ((AccountMobileCodeChildItemBinding)dataHolder.binding).tvMobileCode.setText(model.getCountryCode());
            ((AccountMobileCodeChildItemBinding)dataHolder.binding).tvMobileName.setText(model.getCountryName());
            ((AccountMobileCodeChildItemBinding)dataHolder.binding).getRoot().setOnClickListener(new MobileCodeItemClickListener(model,AccountMobileCodeActivity.this));
        }

        @Override
        public int getItemCount() {
            return this.mobileCodes.size();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.account_activity_mobile_code;
    }

    /**
     * Gson fills these fields through reflection, using the SerializedName keys. There are no
     * setters, so values come only from parsed JSON.
     */
    public static final class MobileCodeBean {

        @SerializedName("country_code")
        private String countryCode;

        @SerializedName("country_name")
        private String countryName;

        public final String getCountryCode() {
            return this.countryCode;
        }

        public final String getCountryName() {
            return this.countryName;
        }

        /**
         * Two beans are equal when both name and code match; a null field equals only another
         * null.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof MobileCodeBean)) {
                return false;
            }
            MobileCodeBean mobileCodeBean = (MobileCodeBean) other;
            if (!Intrinsics.areEqual(this.countryName, mobileCodeBean.countryName)) {
                return false;
            }
            return Intrinsics.areEqual(this.countryCode, mobileCodeBean.countryCode);
        }

        @Override
        public int hashCode() {
            // Combines the two field hashes as name times 31 plus code. For name "A" (65) and code
            // "B" (66) that gives 65*31+66 = 2081.
            int hashCode = this.countryName.hashCode() * 31;
            return this.countryCode.hashCode() + hashCode;
        }

        @Override
        public String toString() {
            return "MobileCodeBean(countryName=" + this.countryName + ", countryCode=" + this.countryCode + ')';
        }
    }
}
