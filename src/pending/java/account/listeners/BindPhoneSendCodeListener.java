package account.listeners;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelKt;

import account.analytics.AccountEventTracker;
import account.login.GetAreaCodeCoroutine;

import com.milera.account.R;
import com.milera.account.activity.AccountBindPhoneActivity;
import com.milera.account.analytics.ElementType;
import com.milera.account.base.BaseLoginViewModel;
import com.milera.account.databinding.AccountActivityBindPhoneBinding;
import com.milera.account.viewmodel.BindPhoneViewModel;

import d.l.b.i_2;

import java.util.HashMap;
import java.util.Objects;

/**
 * Send-code button on the bind-phone screen. It checks the number, starts the code request, then
 * logs an analytics event.
 */
public final class BindPhoneSendCodeListener implements View.OnClickListener {
    public final AccountBindPhoneActivity activity;

    public BindPhoneSendCodeListener(AccountBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        AccountBindPhoneActivity activity = this.activity;
        int i = AccountBindPhoneActivity.NO_FLAG;
        i_2.f(activity, "this$0");
        BaseLoginViewModel.trackElementClickDefault$default(activity.getViewModel(), ElementType.SMS_REQUEST, null, 2, null);
        // An empty number is always rejected. For area code +86 the number must also be exactly 11
        // characters. Other area codes accept any non-empty length.
        if (i_2.a(((BindPhoneViewModel) activity.getViewModel()).areaCode, "+86") && ((BindPhoneViewModel) activity.getViewModel()).code.length() != 11 || ((BindPhoneViewModel) activity.getViewModel()).code.length() == 0) {
            activity.showMessageById(R.string.please_enter_phone_number_tips);
            ((AccountActivityBindPhoneBinding) activity.getDataBinding()).etPhoneNumber.requestFocus();
            return;
        }
        BindPhoneViewModel viewModel = activity.getViewModel();
        TextView textView = ((AccountActivityBindPhoneBinding) activity.getDataBinding()).tvErrorHint;
        i_2.e(textView, "dataBinding.tvErrorHint");
        Objects.requireNonNull(viewModel);
        i_2.f(activity, "activity");
        i_2.f(textView, "tvErrorHint");
        // The request coroutine is tied to viewModelScope, which is cancelled when the view model
        // is cleared. tvErrorHint is handed to the coroutine along with the activity.
        c.b0.d.y.a2(ViewModelKt.getViewModelScope(viewModel), null, null, new GetAreaCodeCoroutine(activity, viewModel, textView, null), 3, null);
        // The analytics event is logged right after the request is started, without waiting for
        // its outcome. Type is always 0 here.
        HashMap hashMap = c.e.a.a.a.s0("get_type", "send");
        hashMap.put("country_code", ((BindPhoneViewModel) activity.getViewModel()).areaCode);
        String obj = ((AccountActivityBindPhoneBinding) activity.getDataBinding()).etPhoneNumber.toString();
        i_2.e(obj, "dataBinding.etPhoneNumber.toString()");
        hashMap.put("phone", obj);
        hashMap.put("type", 0);
        AccountEventTracker.trackEvent("get_code_click", hashMap);
    }
}
