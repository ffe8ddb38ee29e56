/*
 * Observes the preview image list and logs its size under the IMPrivateChatActivity tag; it holds
 * no state, so one shared instance serves every registration.
 */
package app.chat.action;

import androidx.lifecycle.Observer;

import com.im.imui.ui.IMPrivateChatActivity;

import java.util.List;

import app.pug.config.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class PreviewCountObserver implements Observer {
    public static final PreviewCountObserver instance = new PreviewCountObserver();

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        Integer num;
        List list = (List) value;
        IMPrivateChatActivity.ChatIntentFactory chatIntentFactory = IMPrivateChatActivity.launcher;
        // A null list logs null rather than zero, which keeps a missing list apart from an empty
        // one in the log.
        if (list == null) {
            num = null;
        } else {
            num = Integer.valueOf(list.size());
        }
        Logger2.info("IMPrivateChatActivity", Intrinsics.stringPlus("ViewModel监听到的预览图片数量： ", num));
    }
}
