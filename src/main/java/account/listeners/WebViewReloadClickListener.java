/*
 * Click handler for the web view screen's retry control. It reloads the page, shows the loading
 * indicator and hides the error layout, all through the activity's data binding.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.WebViewActivity;
import com.milera.account.base.BaseBindingAccountActivity;
import com.milera.account.databinding.AccountActivityWebviewBinding;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewReloadClickListener implements View.OnClickListener {
    public final WebViewActivity owner;

    public WebViewReloadClickListener(WebViewActivity webViewActivity) {
        this.owner = webViewActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseBindingAccountActivity baseBindingAccountActivity = this.owner;
        WebViewActivity.Companion companion = WebViewActivity.Companion;
        // All three changes happen in the same click, so the error layout is hidden and the
        // loading indicator shown as soon as the reload is requested.
        Intrinsics.checkNotNullParameter(baseBindingAccountActivity, "this$0");
        ((AccountActivityWebviewBinding) baseBindingAccountActivity.getDataBinding()).webView.reload();
        ((AccountActivityWebviewBinding) baseBindingAccountActivity.getDataBinding()).loading.setVisibility(View.VISIBLE);
        ((AccountActivityWebviewBinding) baseBindingAccountActivity.getDataBinding()).llyError.setVisibility(View.GONE);
    }
}
