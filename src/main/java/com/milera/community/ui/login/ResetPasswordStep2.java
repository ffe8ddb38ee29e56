/*
 * Once the SMS code validates, opens step three and passes along both the phone number and the
 * verified code.
 */
package com.milera.community.ui.login;

import android.content.Intent;

public class ResetPasswordStep2 extends com.milera.community.ui.splash.ResetPasswordStep2{

    @Override
    protected void onValidateSuccess(String phone, String smscode) {
        Intent intent = new Intent(this, ResetPasswordStep3.class);
        intent.putExtra("phoneNumber", phone);
        intent.putExtra("smscode", smscode);
        startActivity(intent);
    }
}
