/*
 * Click handler for the SMS login screen's get-code button. It logs the click, validates the phone
 * number held in the login view model, and requires the agreement checkbox. Only then does it
 * replace the content with LoginSmsCodeFragment and record a get_code_click event. A failed check
 * stops early: a bad number shows a message and refocuses the field, and an unticked agreement
 * opens the agreement dialog and hides the keyboard.
 */
package account.listeners;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.milera.account.R;
import com.milera.account.activity.LoginSmsCodeFragment;
import com.milera.account.activity.LoginSmsFragment;
import com.milera.account.analytics.ElementType;
import com.milera.account.base.BaseAccountActivity;
import com.milera.account.databinding.AccountFramentLoginSmsBinding;
import com.milera.account.widget.AccountSdkClearEditText;

import account.analytics.AccountEventTracker;
import account.util.AccountKeyboardUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class LoginSmsGetCodeListener implements View.OnClickListener {
    public final LoginSmsFragment owner;

    public LoginSmsGetCodeListener(LoginSmsFragment loginSmsFragment) {
        this.owner = loginSmsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        final LoginSmsFragment loginSmsFragment = this.owner;
        final int i = LoginSmsFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(loginSmsFragment, "this$0");
        FragmentActivity activity = loginSmsFragment.getActivity();
        // Nothing happens once the fragment is detached, because getActivity then returns null and
        // every branch below needs the activity.
        if (activity != null) {
            loginSmsFragment.getLoginViewModel().trackElementClick(ElementType.SMS_REQUEST,
                    ((AccountFramentLoginSmsBinding) loginSmsFragment.getDataBinding()).accountAgreement.chbAgreeRule.isSelected());
            // mainland numbers (+86) must have 11 digits and start with "1"
            if ((Intrinsics.areEqual(loginSmsFragment.getLoginViewModel().countryCode, "+86") && (loginSmsFragment.getLoginViewModel().phone.length() != 11 || !kotlin.text.StringsKt.startsWith(loginSmsFragment.getLoginViewModel().phone, "1", false))) || (loginSmsFragment.getLoginViewModel().phone.length() == 0)) {
                // Reached under +86 for "2123456789" (10 digits) or "21234567890" (11 digits, not
                // starting with 1), and for an empty phone under any country code; "13812345678"
                // under +86 passes.
                int messageId = R.string.please_enter_phone_number_tips;
                FragmentActivity currentActivity = loginSmsFragment.getActivity();
                // The message appears only when the host is a BaseAccountActivity; any other host
                // gets just the refocus below.
                if (currentActivity instanceof BaseAccountActivity) {
                    BaseAccountActivity baseAccountActivity = (BaseAccountActivity) currentActivity;
                    String message = baseAccountActivity.getString(messageId);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(messageId)");
                    baseAccountActivity.showMessage(message);
                }
                ((AccountFramentLoginSmsBinding) loginSmsFragment.getDataBinding()).etPhoneNumber.requestFocus();
                return;
            }
            if (!((AccountFramentLoginSmsBinding) loginSmsFragment.getDataBinding()).accountAgreement.chbAgreeRule.isSelected()) {
                // The dialog waits on the fragment's lifecycle scope until RESUMED, while the
                // keyboard is hidden at once and the method returns without navigating.
                LifecycleOwnerKt.getLifecycleScope(loginSmsFragment).launchWhenResumed((acScope, acCont) -> AgreeDialogCoroutineKt.agreeDialogCoroutine(loginSmsFragment, 1, acCont));
                AccountSdkClearEditText accountSdkClearEditText = ((AccountFramentLoginSmsBinding) loginSmsFragment.getDataBinding()).etPhoneNumber;
                Intrinsics.checkNotNullExpressionValue(accountSdkClearEditText, "dataBinding.etPhoneNumber");
                AccountKeyboardUtils.hideKeyboard(activity, accountSdkClearEditText);
                return;
            }
            // The transaction is added to the back stack under "sms", so going back from the code
            // screen returns to this form.
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.fly_content, new LoginSmsCodeFragment()).addToBackStack("sms").commit();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("get_type", "send");
            hashMap.put("country_code", loginSmsFragment.getLoginViewModel().countryCode);
            // The tracked phone is taken from the text field, while the validation above used the
            // view model's phone value.
            hashMap.put("phone", ((AccountFramentLoginSmsBinding) loginSmsFragment.getDataBinding()).etPhoneNumber.getText().toString());
            hashMap.put("type", 0);
            AccountEventTracker.trackEvent("get_code_click", hashMap);
        }
    }
}
