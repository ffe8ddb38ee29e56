/*
 * Login button of the password screen. It logs the click with the agreement state. If the
 * agreement checkbox is not selected, it starts passwordLoginAgreeCoroutine instead of logging in.
 * Otherwise it starts PasswordLoginCoroutine with the activity, its view model and the error-hint
 * TextView.
 */
package account.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import account.login.PasswordLoginCoroutine;

import com.milera.account.activity.LoginPasswordActivity;
import com.milera.account.analytics.ElementType;
import com.milera.account.databinding.AccountActivityLoginPasswordBinding;
import com.milera.account.viewmodel.LoginPasswordViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class LoginPasswordSubmitListener implements View.OnClickListener {
    public final LoginPasswordActivity activity;

    public LoginPasswordSubmitListener(LoginPasswordActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        LoginPasswordActivity activity = this.activity;
        int i = LoginPasswordActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getViewModel().trackElementClick(ElementType.LOGIN, ((AccountActivityLoginPasswordBinding) activity.getDataBinding()).agreementLayout.chbAgreeRule.isSelected());
        // Agreement is checked before any login work, so no login request starts from this click
        // while the checkbox is unselected.
        if (!((AccountActivityLoginPasswordBinding) activity.getDataBinding()).agreementLayout.chbAgreeRule.isSelected()) {
            // launchWhenResumed suspends the block while the activity is below RESUMED and
            // continues it once the activity is back in front. The 2 is passed through as it
            // stands.
            LifecycleOwnerKt.getLifecycleScope(activity).launchWhenResumed((acScope, acCont) -> PasswordLoginAgreeCoroutineKt.passwordLoginAgreeCoroutine(activity, 2, acCont));
            // Returning here means this click never reaches the login launch below.
            return;
        }
        // The view model is read once and handed to the coroutine, which keeps using this
        // instance.
        LoginPasswordViewModel viewModel = activity.getViewModel();
        TextView textView = ((AccountActivityLoginPasswordBinding) activity.getDataBinding()).tvErrorHint;
        Intrinsics.checkNotNullExpressionValue(textView, "dataBinding.tvErrorHint");
        Objects.requireNonNull(viewModel);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(textView, "tvErrorHint");
        // Login runs on the activity's lifecycleScope, which is cancelled when the activity is destroyed.
        // tvErrorHint is handed to the coroutine along with the activity.
        kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (acScope, acCont) -> PasswordLoginCoroutine.INSTANCE.run(activity, viewModel, textView, acCont));
    }
}
