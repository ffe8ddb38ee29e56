/*
 * Takes the result of the attention list request. When it succeeds and has data, it stores the
 * wrapped list as one custom entry at the FIRST insert position of the fragment's
 * DataConvertHelper. It then asks the helper to insert its custom data and redraws the adapter.
 * Failed or empty responses change nothing. The helper's monitor is held across the
 * replace-and-insert, so AttentionClearObserver, which locks the same object, cannot remove beans
 * partway through.
 */
package app.home.observer;

import androidx.lifecycle.Observer;

import app.feed.click.DataConvertHelper;

import com.blankj.utilcode.util.LogUtils;
import com.milera.community.feed.helper.InsertPosition;
import com.milera.community.feed.view.FeedListView;
import com.milera.community.ui.home.view.AttentionFragment;
import com.milera.core.net.WrapListBean;
import com.milera.core.net.WrapListResponse;

import kotlin.jvm.internal.Intrinsics;

/**
 * 关注列表请求监听事件
 *
 */
public final class AttentionListObserver implements Observer {
    public final AttentionFragment fragment;


    public AttentionListObserver(AttentionFragment attentionFragment) {
        this.fragment = attentionFragment;
    }

    @Override
    public final void onChanged(Object value) {
        FeedListView attentionFragment = this.fragment;
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(attentionFragment, "this$0");
        if (wrapListResponse.isSuccessful()) {
            // The whole wrapped list becomes a single bean; its elements are not spread into
            // separate feed items.
            WrapListBean wrapList = wrapListResponse.toWrapList();
            if (!wrapList.getDatas().isEmpty()) {

                InsertPosition insertPosition = InsertPosition.FIRST;
                Intrinsics.checkNotNullParameter(wrapList, "bean");
                Intrinsics.checkNotNullParameter(insertPosition, "index");
                DataConvertHelper dataConvertHelper = attentionFragment.getDataHelper();
                if (dataConvertHelper != null) {
                    synchronized (dataConvertHelper) {
                        Intrinsics.checkNotNullParameter(wrapList, "bean");
                        Intrinsics.checkNotNullParameter(insertPosition, "insertPosition");
                        LogUtils.dTag("DataConvertHelper_TAG", "addOrReplaceCustomData... bean: " + wrapList + ", insertPosition: " + insertPosition);
                        boolean removed = false;
                        // If FIRST already holds a bean, it is removed first, and the new bean is
                        // added only when removeAt reports success. If removal fails, the old
                        // entry stays and nothing new is added. An empty slot receives the bean
                        // directly.
                        Object lastBean = dataConvertHelper.getCustomDataList().get(insertPosition);
                        LogUtils.dTag("DataConvertHelper_TAG", Intrinsics.stringPlus("addOrReplaceCustomData... lastBean is null : ", lastBean));
                        if (lastBean != null) {
                            if (dataConvertHelper.getCustomDataList().removeAt(insertPosition)) {
                                removed = true;
                            }
                            LogUtils.dTag("DataConvertHelper_TAG", Intrinsics.stringPlus("addOrReplaceCustomData... removed : ", Boolean.valueOf(removed)));
                            if (removed) {
                                dataConvertHelper.getCustomDataList().add(insertPosition, wrapList);
                            }
                        } else {
                            dataConvertHelper.getCustomDataList().add(insertPosition, wrapList);
                        }
                        // Called on every path inside the lock, even when removal failed, so the
                        // helper re-applies whatever custom data it now holds.
                        dataConvertHelper.insertCustomData();
                    }
                }

                // Outside the lock. It runs even when getDataHelper returned null, in which case
                // the adapter is redrawn with unchanged data.
                attentionFragment.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
