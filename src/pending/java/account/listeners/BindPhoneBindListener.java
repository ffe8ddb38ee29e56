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

import d.l.b.i_2;

import java.util.Objects;

/**
 * Bind button that submits the entered phone for the user given at construction.
 */
public final class BindPhoneBindListener implements View.OnClickListener {
    public final AccountBindPhoneActivity activity;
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
        i_2.f(activity, "this$0");
        // Tracked before the submission starts, whatever its result.
        BaseLoginViewModel.trackElementClickDefault$default(activity.getViewModel(), ElementType.BIND, null, 2, null);
        BindPhoneViewModel viewModel = activity.getViewModel();
        TextView textView = ((AccountActivityBindPhoneBinding) activity.getDataBinding()).tvErrorHint;
        i_2.e(textView, "dataBinding.tvErrorHint");
        Objects.requireNonNull(viewModel);
        i_2.f(activity, "activity");
        i_2.f(accountUser, "accountUserBean");
        i_2.f(textView, "tvErrorHint");
        // The stored user is passed with the request. The coroutine lives on viewModelScope and
        // stops when the view model is cleared.
        c.b0.d.y.a2(ViewModelKt.getViewModelScope(viewModel), null, null, new BindPhoneSubmitCoroutine(activity, viewModel, accountUser, textView, null), 3, null);
    }
}
