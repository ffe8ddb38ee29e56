/*
 * Requests an SMS code on the phone-binding screen. It logs the click and rejects an empty number,
 * or a number whose length is not 11 when the area code is "+86". Otherwise it starts
 * GetAreaCodeCoroutine in the view model's scope. It then sends a "get_code_click" event with the
 * area code, the typed number and type 0.
 */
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

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Objects;

public final class BindPhoneSendCodeListener implements View.OnClickListener {
    public final AccountBindPhoneActivity activity;

    public BindPhoneSendCodeListener(AccountBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        AccountBindPhoneActivity activity = this.activity;
        int i = AccountBindPhoneActivity.NO_FLAG;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        BaseLoginViewModel.trackElementClickDefault(activity.getViewModel(), ElementType.SMS_REQUEST, null, 2, null);
        // && binds tighter than ||, so this reads (area "+86" and length not 11) or length 0.
        // Example: "+86" with "12345" is rejected, "+1" with "12345" passes, and an empty number
        // fails under any area code. The length checked is the view model's code field, not the
        // edit text.
        if (Intrinsics.areEqual(((BindPhoneViewModel) activity.getViewModel()).areaCode, "+86") && ((BindPhoneViewModel) activity.getViewModel()).code.length() != 11 || ((BindPhoneViewModel) activity.getViewModel()).code.length() == 0) {
            activity.showMessageById(R.string.please_enter_phone_number_tips);
            ((AccountActivityBindPhoneBinding) activity.getDataBinding()).etPhoneNumber.requestFocus();
            return;
        }
        BindPhoneViewModel viewModel = activity.getViewModel();
        TextView textView = ((AccountActivityBindPhoneBinding) activity.getDataBinding()).tvErrorHint;
        Intrinsics.checkNotNullExpressionValue(textView, "dataBinding.tvErrorHint");
        Objects.requireNonNull(viewModel);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(textView, "tvErrorHint");
        // The coroutine is only started here; the tracking below runs without waiting for it to
        // finish.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (acScope, acCont) -> GetAreaCodeCoroutine.INSTANCE.run(activity, viewModel, textView, acCont));
        // Event payload: get_type "send", country_code from the view model, phone from the edit
        // text, and type 0.
        HashMap hashMap = kotlin.collections.MapsKt.hashMapOf(new kotlin.Pair("get_type", "send"));
        hashMap.put("country_code", ((BindPhoneViewModel) activity.getViewModel()).areaCode);
        // Read from the EditText at click time, so it can differ from the code value validated
        // above.
        String phoneNumber = ((AccountActivityBindPhoneBinding) activity.getDataBinding()).etPhoneNumber.getText().toString();
        Intrinsics.checkNotNullExpressionValue(phoneNumber, "dataBinding.etPhoneNumber.text.toString()");
        hashMap.put("phone", phoneNumber);
        hashMap.put("type", 0);
        AccountEventTracker.trackEvent("get_code_click", hashMap);
    }
}
