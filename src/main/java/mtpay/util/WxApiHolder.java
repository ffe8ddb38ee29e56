package mtpay.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat app id of the current payment (from the pay parameters) and the WeChat API level
 * read once per process.
 */
public final class WxApiHolder {

    public static volatile String appId;
    /** 0 until read from the installed WeChat. */
    public static volatile int supportApi;

    private WxApiHolder() {
    }

    public static IWXAPI createWxApi(Context context) {
        return WXAPIFactory.createWXAPI(context, appId);
    }
}
