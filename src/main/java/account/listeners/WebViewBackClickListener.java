/*
 * Click handler for the web view screen's back control that goes through the activity's
 * OnBackPressedDispatcher, so any callbacks registered there run before the default back handling.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.WebViewActivity;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewBackClickListener implements View.OnClickListener {
    public final WebViewActivity owner;

    public WebViewBackClickListener(WebViewActivity webViewActivity) {
        this.owner = webViewActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WebViewActivity webViewActivity = this.owner;
        WebViewActivity.Companion companion = WebViewActivity.Companion;
        Intrinsics.checkNotNullParameter(webViewActivity, "this$0");
        webViewActivity.getOnBackPressedDispatcher().onBackPressed();
    }
}
