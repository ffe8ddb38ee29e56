/*
 * Shows one trusted order in a bottom sheet that slides up over the activity's content view, with
 * no background dim: large amount, description, status, payment way, signed amount change, full
 * creation time and trade number. The constructor builds the ViewDialog first. It then wires the
 * title bar's back button to hide the dialog, binds the text fields with ButterKnife against the
 * dialog's decor view, and fills them from the order. getViewDialog hands the built dialog to the
 * ExtOverlay base.
 */
package com.milera.community.module.ext.orderdetail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedOrder;
import com.milera.community.module.ext.TitleBar;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

public class OrderDetailDialog extends ExtOverlay {

    @BindView(R.id.item_money_large)
    TextView mItemMoneyLarge;
    @BindView(R.id.item_desc)
    TextView mItemDesc;
    @BindView(R.id.item_status)
    TextView mItemStatus;
    @BindView(R.id.item_payway)
    TextView mItemPayWay;
    @BindView(R.id.item_money_update)
    TextView mItemMoneyUpdate;
    @BindView(R.id.item_time)
    TextView mItemTime;
    @BindView(R.id.item_order_no)
    TextView mItemOrderNo;

    /**
     * The only dialog this overlay owns; it is built once in the constructor and returned
     * unchanged by getViewDialog.
     */
    private final ViewDialog mViewDialog;

    public OrderDetailDialog(@NonNull Activity activity, TrustedOrder item) {
        ViewDialog.Builder builder = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_order_detail_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .dimBackground(false);
        mViewDialog = builder.create();

        ViewUtil.onClick(mViewDialog.getDecorView(), null);

        TitleBar titleBar = new TitleBar(mViewDialog.findViewById(R.id.title_bar));
        ViewUtil.onClick(titleBar.back, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mViewDialog.hide(false);
            }
        });

        // This must run after the dialog is created, because the fields are looked up inside its
        // decor view. Until it runs, every @BindView field is null, so all the setText calls below
        // depend on it.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        // The large amount always shows the currency sign and never a plus or minus sign; the sign
        // appears only in the amount-change field below.
        mItemMoneyLarge.setText("￥" + item.amount);
        mItemDesc.setText(item.title);
        mItemStatus.setText(item.status);
        mItemPayWay.setText(item.payWay);

        String amountText = "" + item.amount;
        // Only amountSign values of 1 and -1 add a sign; any other value shows the bare amount.
        // For example, an amount rendered as 12.5 with amountSign -1 displays "-12.5".
        if (item.amountSign == 1) {
            amountText = "+" + amountText;
        } else if (item.amountSign == -1) {
            amountText = "-" + amountText;
        }
        mItemMoneyUpdate.setText(amountText);
        mItemTime.setText(item.createTimeFull);
        mItemOrderNo.setText(item.tradeNo);
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

}
