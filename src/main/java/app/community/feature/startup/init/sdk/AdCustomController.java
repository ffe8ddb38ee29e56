package app.community.feature.startup.init.sdk;

import com.bytedance.sdk.openadsdk.TTCustomController;

/**
 * The ad SDK's privacy controller: it may not read location, phone state or Wi-Fi state, nor
 * write external storage.
 */
public final class AdCustomController extends TTCustomController {

    @Override
    public boolean isCanUseLocation() {
        return false;
    }

    @Override
    public boolean isCanUsePhoneState() {
        return false;
    }

    @Override
    public boolean isCanUseWifiState() {
        return false;
    }

    @Override
    public boolean isCanUseWriteExternal() {
        return false;
    }
}
