/*
 * Handles a payment launch that arrives as an activity with a "uri" extra. Unless a payment dialog
 * is flagged as showing, it starts the cashier in PAY mode with the URI's "params" query value. It
 * stays registered on EventBus and finishes when an inner event of type 258 arrives.
 */
package com.renvozo.pay.internal.ui;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.pay.CommonUtils;
import app.pay.wechat.state.Switches;
import mtpay.util.PayLog;

import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.R;
import com.renvozo.pay.event.PayInnerEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity接收URI启动
 *
 */
public class ProcessUriActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_process_uri);
        // Registered before the early return; finish() leads to onDestroy, which unregisters.
        EventBus.getDefault().register(this);

        // A payment dialog is already showing, so this launch shows a toast, posts a payment
        // result and closes.
        if (Switches.loggable) {

            CommonUtils.showToast(getString(R.string.mtpay_repeat_pay));

            CommonUtils.postPayResult(21
                    , getString(R.string.mtpay_repeat_pay)
                    , 103);

            finish();

            return;
        }

        // A missing extra leaves data null, so the startCashier call below throws. The catch logs
        // the error and the activity stays open.
        Uri data = getIntent().getParcelableExtra("uri");

        boolean twiceTouchAfterPay = true;

        IAPConstans.PayMode mode = IAPConstans.PayMode.PAY;

        try {
            // start pay
            CommonUtils.initToast(getApplicationContext());

            // Checked again after toast setup. Like the check above, it posts a payment result.
            if (Switches.loggable) {

                String msg = getString(R.string.mtpay_repeat_pay);

                CommonUtils.showToast(msg);

                CommonUtils.postPayResult(21
                        , msg
                        , 103);

                // Unlike the first check, this branch returns without calling finish().
                return;
            } else {
                CommonUtils.startCashier(ProcessUriActivity.this,
                        data.getQueryParameter("params"),
                        twiceTouchAfterPay,
                        mode);
            }
        } catch (Exception e) {
            PayLog.warn(Log.getStackTraceString(e));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayInnerEvent event) {
        // Other inner event types are ignored here.
        if (event.getType() == 258) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
