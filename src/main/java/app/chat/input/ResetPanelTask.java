/*
 * Runnable that returns the IMInputPanel to the NONE panel type, so the reset can be posted to run
 * later.
 */
package app.chat.input;

import com.im.imui.input.IMInputPanel;
import com.im.imui.input.base.PanelTypeEnum;

import kotlin.jvm.internal.Intrinsics;

/**
 * 复位面板任务
 */
public final class ResetPanelTask implements Runnable {
    public final IMInputPanel panel;

    /**
     * 复位
     */
    @Override
    public final void run() {
        IMInputPanel inputPanel = this.panel;
        int i = IMInputPanel.DEFAULT_INDEX;
        // Throws if the panel passed to the constructor was null.
        Intrinsics.checkNotNullParameter(inputPanel, "this$0");
        inputPanel.switchPanel(PanelTypeEnum.NONE);
    }

    public ResetPanelTask(IMInputPanel inputPanel) {
        this.panel = inputPanel;
    }
}
