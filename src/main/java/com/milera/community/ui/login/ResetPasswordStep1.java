/*
 * Sends the first password-reset step to either the phone or the email second step. Each target
 * gets the entered value under its own extra key.
 */
package com.milera.community.ui.login;

import android.content.Intent;

public class ResetPasswordStep1 extends com.milera.community.ui.splash.ResetPasswordStep1 {

    @Override
    protected void directToStep2Phone(final String phone) {
        Intent intent = new Intent(this, ResetPasswordStep2.class);
        // Key "phone_number" here, whereas step 2 forwards the number as "phoneNumber".
        intent.putExtra("phone_number", phone);
        startActivity(intent);
    }

    @Override
    protected void directToStep2Email(String email) {
        Intent intent = new Intent(this, ResetPasswordStep2Email.class);
        intent.putExtra("email", email);
        startActivity(intent);
    }
}
