package app.cache.kit;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import analytics.core.AnalyticsFacade;
import app.common.ToastUtil;

import com.milera.community.R;

/**
 * Debug menu entry: copies the device's gid (the analytics device id) to the clipboard.
 */
public final class CopyGidKit extends BaseMenuItem {

    public final int getIcon() {
        return R.mipmap.ic_launcher;
    }

    public final int getName() {
        return R.string.text_see_gid;
    }

    @Override
    public boolean perform(@NonNull Activity activity) {
        String gid = AnalyticsFacade.getGid();
        if (TextUtils.isEmpty(gid)) {
            ToastUtil.show("no gid yet");
            return true;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("gid", gid));
        ToastUtil.show("gid copied: " + gid);
        return true;
    }
}
