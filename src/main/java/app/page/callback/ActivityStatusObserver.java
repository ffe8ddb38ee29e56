/*
 * Turns each ModelStatus pushed to this Observer into updates of a BaseActivity's placeholder and
 * loading widgets. The default view gets the raw status code first, then the code picks a branch:
 * -4 and -3 bind the default view on refresh or toast a no-network message otherwise, -1 binds it,
 * -2 and 1 hide it, and 0 hides it while showing the loading view. Every handled code except 0
 * dismisses the loading view found under R.id.mActLoading.
 */
package app.page.callback;

import android.view.View;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.milera.common.R;
import com.milera.common.mvvm.model.ModelStatus;
import com.milera.common.mvvm.view.BaseActivity;
import com.milera.common.widget.DefaultView;
import com.milera.common.widget.LoadingView;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityStatusObserver implements Observer {
    public final BaseActivity this$0;

    public ActivityStatusObserver(BaseActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onChanged(Object value) {
        BaseActivity activity = this.this$0;
        // The cast throws ClassCastException for anything that isn't a ModelStatus, and a null
        // value fails at the first getStatus call.
        ModelStatus status = (ModelStatus) value;
        Objects.requireNonNull(activity);
        LogUtils.d(Intrinsics.stringPlus("baseActivity model status = ", status));
        DefaultView defaultView = activity.defaultView;
        if (defaultView != null) {
            // This runs before the switch, so the button state follows every status, including
            // codes that fall to default.
            defaultView.setButtonStatus(status.getStatus());
        }
        switch (status.getStatus()) {
            case -4:
            case -3: {
                // A refresh failure replaces the page with the bound default view; a non-refresh
                // failure leaves the default view untouched and only shows the toast.
                if (status.isRefresh()) {
                    DefaultView view = activity.defaultView;
                    if (view != null) {
                        view.bind(status.getDefaultBean());
                    }
                } else {
                    ToastUtil.show(ViewUtils.getString(R.string.common_text_no_net));
                }
                // The cached lookup can return null, for example when the layout has no such view,
                // so every branch guards it.
                LoadingView loadingView = (LoadingView) activity.findCachedViewById(R.id.mActLoading);
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                break;
            }
            case -2: {
                DefaultView view = activity.defaultView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                LoadingView loadingView = (LoadingView) activity.findCachedViewById(R.id.mActLoading);
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                break;
            }
            case -1: {
                DefaultView view = activity.defaultView;
                if (view != null) {
                    view.bind(status.getDefaultBean());
                }
                LoadingView loadingView = (LoadingView) activity.findCachedViewById(R.id.mActLoading);
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                break;
            }
            case 0: {
                DefaultView view = activity.defaultView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                LoadingView loadingView = (LoadingView) activity.findCachedViewById(R.id.mActLoading);
                if (loadingView != null) {
                    // The loading view is the only thing shown for 0; it stays up until a later
                    // status dismisses it.
                    loadingView.show(status.getLoadingText());
                }
                break;
            }
            case 1: {
                DefaultView view = activity.defaultView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                LoadingView loadingView = (LoadingView) activity.findCachedViewById(R.id.mActLoading);
                if (loadingView != null) {
                    loadingView.dismiss();
                }
                break;
            }
            // Other codes change nothing beyond the log line and the button status set above.
            default:
                break;
        }
    }
}
