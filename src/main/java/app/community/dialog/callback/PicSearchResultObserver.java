/*
 * Applies each picture-search list response to the dialog after dismissing its loading view. A
 * failure either keeps what is shown or shows an error tip. A success fills items page by page and
 * updates the SmartRefreshLayout's load-more state. A first-page response replaces items while
 * later ones are appended, so load-more pages build up into one list.
 */
package app.community.dialog.callback;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.widget.DefaultView;
import com.milera.common.widget.LoadingView;
import com.milera.community.R;
import com.milera.community.ui.dialog.view.PicSearchPicDialog;
import com.milera.core.net.WrapListResponse;

import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PicSearchResultObserver implements Observer {

    public final /* synthetic */ PicSearchPicDialog dialog;

    public PicSearchResultObserver(PicSearchPicDialog picSearchPicDialog) {
        this.dialog = picSearchPicDialog;
    }

    @Override
    public final void onChanged(Object value) {
        PicSearchPicDialog picSearchPicDialog = this.dialog;
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(picSearchPicDialog, "this$0");
        LoadingView loadingView = picSearchPicDialog.loadingView;
        if (loadingView != null) {
            loadingView.dismiss();
        }
        // On failure with items already shown, they are kept, load-more is finished and the message is toasted. Only
        // an empty list gets the full retry tip.
        if (!wrapListResponse.isSuccessful()) {
            if (!picSearchPicDialog.items.isEmpty()) {
                SmartRefreshLayout failedRefreshLayout = picSearchPicDialog.refreshLayout;
                if (failedRefreshLayout != null) {
                    failedRefreshLayout.finishLoadMore(false);
                }
                ToastUtil.showToast(wrapListResponse.getMsg());
                return;
            }
            DefaultView defaultView = picSearchPicDialog.defaultView;
            if (defaultView == null) {
                return;
            }
            // The tip shows the no-network image, the server message and a retry label.
            DefaultView.showTipWithDefaults(defaultView, R.mipmap.common_no_net, wrapListResponse.getMsg(), ViewUtils.getString(R.string.common_text_error_view_retry), 0, 0, 24);
        } else {
            // Only the first page clears, so later pages append: 20 shown plus a page of 20 gives
            // 40.
            if (wrapListResponse.isFirstPage()) {
                picSearchPicDialog.items.clear();
            }
            picSearchPicDialog.items.addAll(wrapListResponse.getDatas());
            picSearchPicDialog.adapter.notifyDataSetChanged();
            // Checked after the merge, so the no-result tip shows only when nothing at all is
            // listed, such as after an empty first page.
            if (picSearchPicDialog.items.isEmpty()) {
                DefaultView defaultView = picSearchPicDialog.defaultView;
                if (defaultView == null) {
                    return;
                }
                DefaultView.showTipWithDefaults(defaultView, R.mipmap.common_no_data, ViewUtils.getString(R.string.text_no_search_result), null, 0, 0, 24);
                // Returns before the refresh layout is touched, so its load-more state stays as it
                // was.
                return;
            }
            SmartRefreshLayout smartRefreshLayout = picSearchPicDialog.refreshLayout;
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishLoadMore();
            }
            // finishLoadMoreWithNoMoreData() runs only when the response reports no next page, and
            // always after finishLoadMore().
            if (!wrapListResponse.getHasNext()) {
                SmartRefreshLayout noMoreRefreshLayout = picSearchPicDialog.refreshLayout;
                if (noMoreRefreshLayout != null) {
                    noMoreRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
    }
}
