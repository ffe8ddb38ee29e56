/*
 * Handles the bind button on the phone-binding screen. It logs the click, then starts
 * BindPhoneSubmitCoroutine in the view model's scope. The coroutine gets the activity, its view
 * model, the user to bind and the error-hint TextView. The coroutine does the submitting; this
 * listener only gathers its inputs.
 */
package account.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelKt;

import account.login.BindPhoneSubmitCoroutine;
import account.model.UserInfo;

import com.milera.account.activity.AccountBindPhoneActivity;
import com.milera.account.analytics.ElementType;
import com.milera.account.base.BaseLoginViewModel;
import com.milera.account.databinding.AccountActivityBindPhoneBinding;
import com.milera.account.viewmodel.BindPhoneViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class BindPhoneBindListener implements View.OnClickListener {
    public final AccountBindPhoneActivity activity;
    /**
     * User record handed unchanged to the submit coroutine; it must be non-null or the click fails
     * at the null check in onClick.
     */
    public final UserInfo accountUser;

    public BindPhoneBindListener(AccountBindPhoneActivity activity, UserInfo userInfo) {
        this.activity = activity;
        this.accountUser = userInfo;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        AccountBindPhoneActivity activity = this.activity;
        UserInfo accountUser = this.accountUser;
        int i = AccountBindPhoneActivity.NO_FLAG;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The click is logged before submission starts, so it is counted even if the submission
        // later fails.
        BaseLoginViewModel.trackElementClickDefault(activity.getViewModel(), ElementType.BIND, null, 2, null);
        BindPhoneViewModel viewModel = activity.getViewModel();
        TextView textView = ((AccountActivityBindPhoneBinding) activity.getDataBinding()).tvErrorHint;
        Intrinsics.checkNotNullExpressionValue(textView, "dataBinding.tvErrorHint");
        Objects.requireNonNull(viewModel);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(accountUser, "accountUserBean");
        Intrinsics.checkNotNullParameter(textView, "tvErrorHint");
        // viewModelScope outlives a configuration change of the activity but is cancelled when the
        // view model is cleared. The default start schedules the coroutine at once.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (acScope, acCont) -> BindPhoneSubmitCoroutine.INSTANCE.run(activity, viewModel, accountUser, textView, acCont));
    }
}
