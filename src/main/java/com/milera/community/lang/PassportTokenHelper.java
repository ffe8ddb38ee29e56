/*
 * Decrypts a passport token with EncryptManager and parses the resulting JSON into UserInfo. It
 * returns null for a null or empty token, and also when decoding or parsing throws.
 */
package com.milera.community.lang;

import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.milera.base.encrypt.EncryptManager;

import timber.log.Timber;

public class PassportTokenHelper {

    @CheckResult
    @Nullable
    public static UserInfo decodeToken(@Nullable String token) {
        try {
            if (TextUtils.isEmpty(token)) {
                return null;
            }
            Timber.v("decode user info form token");
            String decodeString = EncryptManager.getInstance().decode(token);
            Timber.v("decode user info form token finished");
            // Gson fills fields by matching JSON keys; absent keys leave the strings null and
            // userId 0.
            return new Gson().fromJson(decodeString, UserInfo.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Keep
    public static class UserInfo {

        public String username;
        public String email;
        public String phoneNum;
        public int userId;

    }

}
