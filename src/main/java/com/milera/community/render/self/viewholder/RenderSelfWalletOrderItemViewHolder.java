/*
 * Renders one wallet order row from a TrustedOrder: title, signed amount, creation time and
 * status, each set directly from the order. Clicking the row opens an order detail dialog for that
 * order. The four TextViews are bound by ButterKnife in the constructor, before any bind happens.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedOrder;
import com.milera.community.module.ext.orderdetail.OrderDetailDialog;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

import timber.log.Timber;

public class RenderSelfWalletOrderItemViewHolder extends RenderSelfViewHolder<TrustedOrder> {

    @BindView(R.id.item_title)
    TextView mItemTitle;
    @BindView(R.id.item_money)
    TextView mItemMoney;
    @BindView(R.id.item_time)
    TextView mItemTime;
    @BindView(R.id.item_status)
    TextView mItemStatus;

    public RenderSelfWalletOrderItemViewHolder(Fragment fragment, RecyclerViewGroupAdapter viewGroupAdapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, viewGroupAdapter, inflater, parent, R.layout.zcool_render_wallet_order_item_holder);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewHolderData, @NonNull TrustedOrder item, int position) {
        mItemTitle.setText(item.title);

        // amountSign 1 adds "+" in front, -1 adds "-", and any other value adds no sign. For
        // example, amount 12.5 with sign -1 shows "-￥12.5". The amount is concatenated as it is,
        // with no number formatting.
        String moneyText = "￥" + item.amount;
        if (item.amountSign == 1) {
            moneyText = "+" + moneyText;
        } else if (item.amountSign == -1) {
            moneyText = "-" + moneyText;
        }
        mItemMoney.setText(moneyText);

        mItemTime.setText(item.createTime);
        mItemStatus.setText(item.status);
    }

    @Override
    protected void onItemClick(@NonNull SelfViewHolderData viewHolderData) {
        // The fragment, its activity and the bound data are checked in turn. If any is missing,
        // the problem is logged and the click does nothing.
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        final FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        final TrustedOrder data = (TrustedOrder) viewHolderData.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        // The dialog is built from the activity and the clicked order, and then its view dialog is
        // shown.
        new OrderDetailDialog(activity, data).getViewDialog().show();
    }

}
