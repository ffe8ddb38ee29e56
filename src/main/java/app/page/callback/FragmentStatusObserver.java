/*
 * Turns each ModelStatus pushed to this Observer into updates of a BaseFragment's default view,
 * loading view and SmartRefreshLayout. The status code goes to the default view's button first,
 * then picks a branch. Codes -4 and -3 bind the default view only for some refresh and list
 * states, show the default bean's tips as a toast and end the refresh and load-more animations.
 * Codes -1, -2 and 1 close the same animations. Code 0 starts loading, either as an overlay or as
 * an automatic refresh for list pages. Fields of the fragment that are null are skipped one by
 * one.
 */
package app.page.callback;

import android.view.View;

import androidx.lifecycle.Observer;

import app.status.StatusViewConfig;
import app.common.ToastUtil;

import com.blankj.utilcode.util.LogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.mvvm.model.ModelStatus;
import com.milera.common.mvvm.view.BaseFragment;
import com.milera.common.widget.DefaultView;
import com.milera.common.widget.LoadingView;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentStatusObserver implements Observer {
    public final BaseFragment this$0;

    public FragmentStatusObserver(BaseFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onChanged(Object value) {
        BaseFragment fragment = this.this$0;
        // The cast throws for anything that isn't a ModelStatus, and a null value fails at the
        // first getStatus call.
        ModelStatus status = (ModelStatus) value;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        LogUtils.d(Intrinsics.stringPlus("baseFragment model status = ", status));
        DefaultView defaultView = fragment.defaultView;
        if (defaultView != null) {
            defaultView.setButtonStatus(status.getStatus());
        }
        switch (status.getStatus()) {
            case -4:
            case -3: {
                // Examples: refresh on a non-list page gives true; a list whose current page is
                // empty gives true whether or not it is a refresh; a list that still has rows
                // gives false, so those rows stay visible and only the toast reports the failure.
                boolean showDefault = status.isRefresh() && !status.isList()
                        || status.isList() && status.getCurrentPageEmpty();
                // needShowDefaultView lets the fragment turn off the default view even when the
                // status calls for it.
                if (showDefault && fragment.needShowDefaultView()) {
                    DefaultView view = fragment.defaultView;
                    if (view != null) {
                        view.bind(status.getDefaultBean());
                    }
                }
                LoadingView loadingView = fragment.loadingView;
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                // The tips toast appears for every -3 or -4 status that has a default bean, even
                // when the default view was not bound above.
                StatusViewConfig defaultBean = status.getDefaultBean();
                if (defaultBean != null) {
                    ToastUtil.show(defaultBean.tips);
                }
                SmartRefreshLayout refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // isRefresh chooses between finishLoadMoreWithNoMoreData and finishLoadMore here.
                // The finishRefresh and finishLoadMore calls that follow run in both branches.
                if (status.isRefresh()) {
                    refreshLayout = fragment.refreshLayout;
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    refreshLayout = fragment.refreshLayout;
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                    }
                }
                refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
                break;
            }
            // Hides the default view and dismisses loading, like 1, but also calls
            // finishLoadMoreWithNoMoreData on the refresh layout.
            case -2: {
                DefaultView view = fragment.defaultView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                LoadingView loadingView = fragment.loadingView;
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                SmartRefreshLayout refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
                refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                break;
            }
            case -1: {
                // Unlike -3 and -4, this binds the default view whatever the refresh and list
                // flags are; only needShowDefaultView can stop it.
                if (fragment.needShowDefaultView()) {
                    DefaultView view = fragment.defaultView;
                    if (view != null) {
                        view.bind(status.getDefaultBean());
                    }
                }
                LoadingView loadingView = fragment.loadingView;
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                SmartRefreshLayout refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
                refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                break;
            }
            case 0: {
                // The fragment hook runs before either loading path, for list and non-list pages
                // alike.
                fragment.onLoadingStart();
                if (!status.isList()) {
                    LoadingView loadingView = fragment.loadingView;
                    if (loadingView != null) {
                        loadingView.show(status.getLoadingText());
                    }
                } else {
                    // List pages show progress through the refresh header rather than the loading
                    // overlay.
                    SmartRefreshLayout refreshLayout = fragment.refreshLayout;
                    if (refreshLayout != null) {
                        refreshLayout.autoRefresh();
                    }
                    refreshLayout = fragment.refreshLayout;
                    if (refreshLayout != null) {
                        // This clears any no-more-data state left by an earlier -1, -2 or refresh
                        // failure, so load more works again on the new load.
                        refreshLayout.setNoMoreData(false);
                    }
                }
                break;
            }
            // Same as -2 except that no finishLoadMoreWithNoMoreData call is made.
            case 1: {
                DefaultView view = fragment.defaultView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                LoadingView loadingView = fragment.loadingView;
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                SmartRefreshLayout refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
                break;
            }
            // Other codes change nothing beyond the log line and the button status.
            default:
                break;
        }
    }
}
