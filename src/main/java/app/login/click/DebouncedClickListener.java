/*
 * Drops clicks that come within 1000 ms of the last accepted one, whose time is kept as a tag on
 * the constructor's view. An accepted click runs the login view's rule checker: false runs its
 * interceptor, and true passes 4 to handleLoginResult.
 */
package app.login.click;

import android.view.View;

import com.milera.account.R;
import com.milera.account.widget.ThirdLoginView;

/**去抖动点击事件监听器,防止快速多次点击导致的后果
 */
public final class DebouncedClickListener implements View.OnClickListener {
    public final View view;
    public final ThirdLoginView loginView;

    public DebouncedClickListener(View view, int delay, ThirdLoginView v) {
        this.view = view;
        loginView = v;
    }

    @Override
    public final void onClick(View it) {
        Object lastClickTime = view.getTag(R.id.id_click_to);
        boolean isNotMultiClick = false;
        if (lastClickTime instanceof Long) {
            // Example: with the last accepted click at 5000 ms, a click at 5600 gives 600 and is
            // ignored, while a click at 6000 gives 1000 and is accepted.
            if (System.currentTimeMillis() - (((Number) lastClickTime).longValue()) < 1000) {
                isNotMultiClick = true;
            }
        }
        if (isNotMultiClick) {
            return;
        }
        view.setTag(R.id.id_click_to,System.currentTimeMillis());

        if(!loginView.agreeRuleChecker.invoke()){
            loginView.loginInterceptor.invoke();
        } else {
            loginView.handleLoginResult(4);
        }
    }
}
