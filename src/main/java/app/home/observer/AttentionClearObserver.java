/*
 * Handles a Boolean event for the attention feed. When the value is true, it removes from the data
 * helper's items list each custom bean stored at the FIRST, SECOND and THIRD insert positions. It
 * then replaces the feed data with an empty list whether the value is true or false. The removal
 * holds the DataConvertHelper's monitor, the same lock AttentionListObserver takes when it adds
 * custom data, so the two cannot interleave on the helper's lists.
 */
package app.home.observer;

import androidx.lifecycle.Observer;

import app.feed.click.DataConvertHelper;

import com.blankj.utilcode.util.LogUtils;
import com.milera.community.feed.helper.InsertPosition;
import com.milera.community.feed.view.FeedListView;
import com.milera.community.ui.home.view.AttentionFragment;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.EmptyList;

/**
 * 关注列表清空事件
 *
 */
public final class AttentionClearObserver implements Observer {
    /**
     * Fragment whose data helper and feed are cleared, fixed at construction.
     */
    public final AttentionFragment fragment;


    public AttentionClearObserver(AttentionFragment attentionFragment) {
        this.fragment = attentionFragment;
    }

    @Override
    public final void onChanged(Object value) {
        FeedListView attentionFragment = this.fragment;
        // A null value throws at the not-null check below, before any clearing happens.
        Boolean clearCustomData = (Boolean) value;
        Intrinsics.checkNotNullParameter(attentionFragment, "this$0");
        Intrinsics.checkNotNullExpressionValue(clearCustomData, "it");
        if (clearCustomData) {

            DataConvertHelper dataConvertHelper = attentionFragment.getDataHelper();
            if (dataConvertHelper != null) {
                synchronized (dataConvertHelper) {
                    LogUtils.dTag("DataConvertHelper_TAG", "clearCustomData...");
                    // Each position is looked up on its own, and an empty slot is skipped. Only
                    // the copies in the items list are removed; the custom-data entries stay in
                    // the helper.
                    Object firstBean = dataConvertHelper.getCustomDataList().get(InsertPosition.FIRST);
                    if (firstBean != null) {
                        dataConvertHelper.getItems().remove(firstBean);
                    }
                    Object secondBean = dataConvertHelper.getCustomDataList().get(InsertPosition.SECOND);
                    if (secondBean != null) {
                        dataConvertHelper.getItems().remove(secondBean);
                    }
                    Object thirdBean = dataConvertHelper.getCustomDataList().get(InsertPosition.THIRD);
                    if (thirdBean != null) {
                        dataConvertHelper.getItems().remove(thirdBean);
                    }
                }
            }
        }
        // Runs for false too, so every event empties the visible list. False only skips pulling
        // the custom beans out of the helper's items first.
        attentionFragment.replaceData(EmptyList.INSTANCE);
    }
}
