/*
 * Adapts the SDK start callback by recording the outcome, code and message into the shared
 * AdInitBean, then invoking the supplied Kotlin function with false or true. The function
 * reference is cleared after each report, so it runs at most once per instance even if the SDK
 * reports again.
 */
package app.ad.splash;

import com.blankj.utilcode.util.LogUtils;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.milera.community.manager.ad.AdInitBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AdInitCallback implements TTAdSdk.Callback {

    public final AdInitBean adBean;

    public Function1<? super Boolean, Unit> callback;

    public AdInitCallback(AdInitBean adBean, Function1<? super Boolean, Unit> callback) {
        this.adBean = adBean;
        this.callback = callback;
    }

    @Override
    public void fail(int code, String msg) {
        LogUtils.dTag("TTAd_TAG", "TTCallback --> fail. code: " + code + ", message: " + msg);
        adBean.setSuccess(false);
        adBean.setCode(code);
        // A null message is stored as empty text, so this path never leaves a null message in the
        // bean.
        adBean.setErrorMessage(msg == null ? "" : msg);
        Function1<? super Boolean, Unit> action = callback;
        if (action != null) {
            action.invoke(Boolean.FALSE);
        }
        this.callback = null;
    }

    @Override
    public void success() {
        LogUtils.dTag("TTAd_TAG", "TTCallback --> success.");
        adBean.setSuccess(true);
        // Success resets the code to 0 and empties the message, overwriting any earlier failure
        // data in the same bean.
        adBean.setCode(0);
        adBean.setErrorMessage("");
        Function1<? super Boolean, Unit> action = callback;
        if (action != null) {
            action.invoke(Boolean.TRUE);
        }
        this.callback = null;
    }
}
