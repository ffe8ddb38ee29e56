package mtpay.ui;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.pay.internal.network.bean.PayItemInfo;
import com.renvozo.pay.internal.ui.PayChannelFragment;

import java.util.Map;

/**
 * A tap on a channel row of the cashier: that row becomes the checked one and its platform the
 * selected platform.
 */
public class PaymentChannelClickListener implements View.OnClickListener {

    private final PayChannelFragment fragment;
    private final PayItemInfo info;
    private final ImageView checkBox;

    public PaymentChannelClickListener(PayChannelFragment fragment, PayItemInfo info, ImageView checkBox) {
        this.fragment = fragment;
        this.info = info;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        for (Map.Entry<ImageView, PayItemInfo> entry : fragment.checkViewToItem.entrySet()) {
            boolean checked = entry.getKey() == checkBox;
            entry.getValue().setChecked(checked);
            fragment.updateCheckIcon(entry.getKey(), checked);
        }
        fragment.selectedPlatform = info.getPlat();
    }
}
