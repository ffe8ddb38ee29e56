/*
 * Turns a refresh event of any value into a forced refresh of the attention fragment, but only
 * while it is resumed. Events that arrive at other times are logged and dropped, not queued.
 */
package app.home.observer;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.LogUtils;
import com.milera.community.ui.home.view.AttentionFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * 关注刷新事件
 *
 */
public final class AttentionRefreshObserver implements Observer<Object> {
    public final AttentionFragment fragment;


    public AttentionRefreshObserver(AttentionFragment attentionFragment) {
        this.fragment = attentionFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        AttentionFragment attentionFragment = this.fragment;
        Intrinsics.checkNotNullParameter(attentionFragment, "this$0");
        LogUtils.dTag("AttentionFragment_TAG", "AttentionRefreshObserver observe...");
        // The event's value is never read; only the resumed state decides whether forceRefresh
        // runs.
        if (attentionFragment.isResumed()) {
            LogUtils.dTag("AttentionFragment_TAG", "AttentionRefreshObserver resumed...");
            attentionFragment.forceRefresh();
        }
    }
}
