/*
 * Shows the payment channel picker as a bottom dialog. The arguments carry the order id, channel
 * info, pay mode and a from-URI flag. onCreateView turns the channel names into selectable rows.
 * The pay button posts channel and analytics events, then starts PaymentLauncher with the selected
 * platform. The fragment listens on EventBus from onCreate to onDestroy: a PayInnerEvent of type
 * 259 dismisses it, and any PayResultEvent re-enables the pay button half a second later.
 */
package com.renvozo.pay.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.outline.StringFormatter;
import app.pay.CommonUtils;
import app.pay.core.PaymentLauncher;
import mtpay.analytics.PayAnalytics;
import mtpay.ui.PaymentChannelClickListener;
import mtpay.util.PayEvents;
import mtpay.util.PayLog;

import com.renvozo.pay.IAPConstans;

import com.renvozo.pay.R;
import com.renvozo.pay.event.PayChannelEvent;
import com.renvozo.pay.event.PayInnerEvent;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.event.PayStateEvent;
import com.renvozo.pay.internal.network.bean.PayChannelInfo;
import com.renvozo.pay.internal.network.bean.PayItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayChannelFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = PayChannelFragment.class.getSimpleName();

    /**
     * Assigned in onCreateView; null until the view is created.
     */
    public TextView subjectView, amountView, symbolView, payButton;

    public LinearLayout channelPanel;

    /**
     * Filled from the arguments in onCreate; they stay null or false when no arguments were set.
     */
    public String orderInfo;
    public PayChannelInfo channelInfo;
    public boolean fromUri;

    public IAPConstans.PayMode payMode;

    /**
     * Starts as ALI and is overwritten in onCreateView by a row marked checked, if there is one.
     */
    public IAPConstans.PayPlatform selectedPlatform = IAPConstans.PayPlatform.ALI;
    public List<PayItemInfo> payItems = new ArrayList<>();

    /**
     * checkbox to item
     */
    public Map<ImageView, PayItemInfo> checkViewToItem = new HashMap<>(8);

    /**
     * The last row inflated in onCreateView. It is also the view whose queue runs the delayed
     * pay-button reset.
     */
    public LinearLayout currentItemView;

    /**
     * Prevent repeat pressing of pay button
     */
    public volatile boolean payInProgress;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close: dismiss first, then post a cancel result (code 22) naming the pay mode, then log
        // the tap.
        if (id == R.id.ivDlgClose) {
            dismiss();
            CommonUtils.postPayEvent(new PayResultEvent(22,
                    StringFormatter.builder("PayChannelFragment_cancel_").append(payMode).toString()));
            PayAnalytics.sendEvent("mtpay_tap_close", new HashMap<>(8));
        } else if (id == R.id.btn_pay) {

            // The flag is cleared only by the PayResultEvent handler below, so taps before a
            // result arrives are ignored. If no row was built, currentItemView is null and that
            // handler never clears the flag.
            if (payInProgress) {
                return;
            }

            payInProgress = true;

            if (PayLog.enabled) {

                PayLog.debug("---------------step2 选择渠道支付---------------");
            }

            // The event and analytics go out before the launcher starts, so listeners learn the
            // chosen platform first.
            CommonUtils.postPayEvent(new PayChannelEvent(selectedPlatform, payMode));

            PayAnalytics.setPayPlatform(selectedPlatform);
            PayAnalytics.sendEvent("mtpay_select_channel", new HashMap<>(8));

            // start pay
            PaymentLauncher.PayParams params = new PaymentLauncher.PayParams(getActivity());
            params.orderId = orderInfo;

            // A fresh launcher per tap, carrying only the hosting activity and the order id.
            PaymentLauncher launcher = new PaymentLauncher(params, null);
            launcher.startPay(selectedPlatform, payMode);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; both event handlers below depend on this
        // registration.
        EventBus.getDefault().register(this);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.mtpay_PayChannelDialogTheme);
        // Together with onCreateDialog, this blocks cancel by the back key and by outside touches,
        // leaving the close icon as the user's way to cancel.
        setCancelable(false);
        Bundle args = getArguments();
        if (args != null) {
            orderInfo = args.getString("order_info");
            channelInfo = (PayChannelInfo) args.getSerializable("channel_info");
            fromUri = args.getBoolean("uri");
            payMode = (IAPConstans.PayMode) args.getSerializable("pay_mode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_pay_channel, container, false);

        // These window attributes make the dialog a full-width sheet anchored to the bottom, with
        // no padding and a transparent background.
        final Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);

        subjectView = (TextView) rootView.findViewById(R.id.tvOrderSubject);
        amountView = (TextView) rootView.findViewById(R.id.tvOrderAmount);
        symbolView = (TextView) rootView.findViewById(R.id.tvOrderSymbol);
        channelPanel = (LinearLayout) rootView.findViewById(R.id.llChannelPanel);
        payButton = (TextView) rootView.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);

        if (channelInfo != null) {
            subjectView.setText(channelInfo.getSubject());
            amountView.setText(channelInfo.getPrice());
            symbolView.setText(channelInfo.getSymbol());

            // With no currency symbol, the amount alone is shown at 24sp.
            if (channelInfo.getSymbol().isEmpty()) {
                amountView.setTextSize(24f);
            }
        }

        View closeButton = rootView.findViewById(R.id.ivDlgClose);
        closeButton.setOnClickListener(this);

        //支付渠道载入
        if (channelInfo != null && channelInfo.getPayment() != null && !channelInfo.getPayment().isEmpty()) {
            List<String> channels = channelInfo.getPayment();
            for (int i = 0; i < channels.size(); i++) {
                String channel = channels.get(i);
                // Only "alipay" and "weixin" become rows; other names are skipped, so payItems can
                // be shorter than the channel list.
                if (channel.equals("alipay")) {
                    PayItemInfo item = new PayItemInfo();
                    item.setTitle(R.string.mtpay_alipay);
                    item.setResId(R.drawable.ic_alipay_logo);
                    item.setPlat(IAPConstans.PayPlatform.ALI);
                    item.setMarketingTip(channelInfo.getAlipay_marketing_tip());
                    // Compares against the index in the raw channel list. An unrecognized final
                    // entry therefore leaves no item marked last, and every row keeps its divider.
                    item.setLast(i == channels.size() - 1);
                    // A row starts checked when its channel name equals default_pay_channel.
                    item.setChecked(channel.equals(channelInfo.getDefault_pay_channel()));
                    payItems.add(item);
                } else if (channel.equals("weixin")) {
                    PayItemInfo item = new PayItemInfo();
                    item.setTitle(R.string.mtpay_wxpay);
                    item.setResId(R.drawable.ic_wxpay_logo);
                    item.setPlat(IAPConstans.PayPlatform.WECHAT);
                    item.setMarketingTip(channelInfo.getWeixin_marketing_tip());
                    item.setLast(i == channels.size() - 1);
                    item.setChecked(channel.equals(channelInfo.getDefault_pay_channel()));
                    payItems.add(item);
                }
            }

            //创建支付渠道列表
            List<String> channels2 = channelInfo.getPayment();
            channelPanel.removeAllViews();
            // Also bounded by payItems, since skipped names make the two lists differ in length.
            // Index i selects the i-th built item.
            for (int i = 0; channels2 != null && i < channels2.size() && i < payItems.size(); i++) {

                PayItemInfo info = payItems.get(i);

                currentItemView = (LinearLayout) LayoutInflater.from(getActivity()).
                        inflate(R.layout.item_pay_channel, null, false);

                final ImageView channelLogoRaw = (ImageView) currentItemView.findViewById(R.id.ivChannelLogo);
                final TextView channelName = (TextView) currentItemView.findViewById(R.id.tvChannelName);
                final TextView channelHint = (TextView) currentItemView.findViewById(R.id.pay_hint_tv);
                final ImageView checkBox = (ImageView) currentItemView.findViewById(R.id.pay_checkbox);

                // item height: 55dp converted to px
                Context activity = getActivity();
                // Converts 55dp to pixels with rounding: at density 2.75, 151.25 + 0.5 = 151.75,
                // which truncates to 151 px. Without an activity the height is 0.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        activity == null ? 0
                                : (int) (activity.getApplicationContext().getResources().getDisplayMetrics().density * 55f + 0.5f));
                currentItemView.setLayoutParams(params);

                channelLogoRaw.setImageResource(info.getResId());

                channelName.setText(info.getTitle());

                String hint = info.getMarketingTip();
                if (!TextUtils.isEmpty(hint)) {
                    channelHint.setVisibility(View.VISIBLE);
                    channelHint.setText(hint);
                } else {
                    channelHint.setVisibility(View.GONE);
                }

                currentItemView.findViewById(R.id.vItemDivide).setVisibility(
                        info.isLast() ? View.GONE : View.VISIBLE);

                updateCheckIcon(checkBox, info.isChecked());

                // A checked row sets the initial platform. With several checked rows the last one
                // wins; with none, ALI remains.
                selectedPlatform = info.isChecked() ? info.getPlat() : selectedPlatform;

                // Records which item each checkbox belongs to. The row's click listener receives
                // the same item and checkbox.
                checkViewToItem.put(checkBox, info);

                currentItemView.setOnClickListener(new PaymentChannelClickListener(this, info, checkBox));

                channelPanel.addView(currentItemView);
            }
        }
        // Posted each time the view is built, after all rows exist.
        CommonUtils.postPayEvent(new PayStateEvent(10));
        return rootView;
    }

    /**
     * Shows the box and picks the selected or normal drawable. It assumes the fragment is
     * attached, since getContext() is used without a null check.
     */
    @SuppressWarnings("ConstantConditions")
    public final void updateCheckIcon(ImageView view, boolean checked) {
        view.setVisibility(View.VISIBLE);
        if (checked) {
            view.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_checkbox_selected));
        } else {
            view.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_checkbox_normal));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Applies the same non-cancelable rules directly to the dialog object.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayInnerEvent event) {

        // Type 259 closes the picker through dismiss(), which also clears Switches.loggable.
        if (event.getType() == 259) {
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayResultEvent event) {

        if (event == null) {
            return;
        }

        // Any payment result re-enables the pay button after 500 ms, run through the last row
        // view's message queue.
        if (currentItemView != null) {
            currentItemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    payInProgress = false;
                }
            }, 500);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A URI-launched picker signals through PayEvents when dismissed. ProcessUriActivity
        // finishes itself on an inner event of type 258.
        if (fromUri) {
            PayEvents.postInnerEvent258();
        }
    }
}
