/*
 * Click handler for the verify-phone screen's next button, built with the owning activity and a
 * UserInfo. It records a NEXT click and rejects an empty code held in the BindPhoneViewModel with
 * a message and a refocus. Otherwise it launches CheckOldPhoneCoroutine in the view model's scope,
 * passing the activity, the view model, the user info and the error-hint text view.
 */
package account.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelKt;

import com.milera.account.R;
import com.milera.account.activity.AccountVerifyPhoneActivity;
import com.milera.account.analytics.ElementType;
import com.milera.account.base.BaseLoginViewModel;
import com.milera.account.databinding.AccountActivityVerifyPhoneBinding;
import com.milera.account.viewmodel.BindPhoneViewModel;

import account.login.CheckOldPhoneCoroutine;
import account.model.UserInfo;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class VerifyPhoneNextClickListener implements View.OnClickListener {
    public final AccountVerifyPhoneActivity owner;
    /**
     * User info passed to the old-phone check on every click; set once at construction.
     */
    public final UserInfo accountUserBean;

    public VerifyPhoneNextClickListener(AccountVerifyPhoneActivity accountVerifyPhoneActivity, UserInfo userInfo) {
        this.owner = accountVerifyPhoneActivity;
        this.accountUserBean = userInfo;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountVerifyPhoneActivity accountVerifyPhoneActivity = this.owner;
        UserInfo userInfo = this.accountUserBean;
        int i = AccountVerifyPhoneActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(accountVerifyPhoneActivity, "this$0");
        BaseLoginViewModel.trackElementClickDefault(accountVerifyPhoneActivity.getViewModel(), ElementType.NEXT, null, 2, null);
        // An empty code ends the click here after the message and refocus, and no coroutine is
        // started.
        if (((BindPhoneViewModel) accountVerifyPhoneActivity.getViewModel()).code.length() == 0) {
            accountVerifyPhoneActivity.showMessageById(R.string.please_enter_phone_number_tips);
            ((AccountActivityVerifyPhoneBinding) accountVerifyPhoneActivity.getDataBinding()).etPhoneNumber.requestFocus();
            return;
        }
        BindPhoneViewModel viewModel = accountVerifyPhoneActivity.getViewModel();
        TextView textView = ((AccountActivityVerifyPhoneBinding) accountVerifyPhoneActivity.getDataBinding()).tvErrorHint;
        Intrinsics.checkNotNullExpressionValue(textView, "dataBinding.tvErrorHint");
        // Throws NullPointerException if the activity returns no view model, before the coroutine
        // captures it.
        Objects.requireNonNull(viewModel);
        Intrinsics.checkNotNullParameter(accountVerifyPhoneActivity, "baseAccountActivity");
        Intrinsics.checkNotNullParameter(userInfo, "accountUserBean");
        // Because the coroutine runs in viewModelScope, it lives as long as the view model and is
        // cancelled when that is cleared, not when this handler returns.
        Intrinsics.checkNotNullParameter(textView, "tvErrorHint");
        // verify the old phone number in the view model's coroutine scope
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (acScope, acCont) -> CheckOldPhoneCoroutine.INSTANCE.run(accountVerifyPhoneActivity, viewModel, userInfo, textView, acCont));
    }
}
