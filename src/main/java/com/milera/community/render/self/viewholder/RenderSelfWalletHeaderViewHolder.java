/*
 * Shows a wallet header built from a single Long. The first money line is always set to a fixed
 * zero amount. The second line shows the Long divided by 100 with two decimals, placed between
 * fixed text. Both TextViews are filled by ButterKnife.bind in the constructor.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

import java.text.DecimalFormat;

public class RenderSelfWalletHeaderViewHolder extends RenderSelfViewHolder<Long> {

    /**
     * The "0.00" pattern always prints two decimals and at least one integer digit: 5/100 prints
     * "0.05". The formatter is static, so every instance shares it.
     */
    private static final DecimalFormat sMoneyFormat = new DecimalFormat("0.00");

    @BindView(R.id.item_money)
    TextView mItemMoney;
    @BindView(R.id.item_money_2)
    TextView mItemMoney2;

    public RenderSelfWalletHeaderViewHolder(Fragment fragment, RecyclerViewGroupAdapter viewGroupAdapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, viewGroupAdapter, inflater, parent, R.layout.zcool_render_wallet_header_holder);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewHolderData, @NonNull Long item, int position) {
       mItemMoney.setText("￥" + "0.00");
       // The Long is unboxed and divided as a float, so 12345 becomes "123.45".
       mItemMoney2.setText("iOS站酷币 " + sMoneyFormat.format(item / 100f) + "（Android不通用）");
    }

}
