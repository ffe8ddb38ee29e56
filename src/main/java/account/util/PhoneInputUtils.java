/*
 * Masks phone numbers for display and caps the length of a phone input field according to the area
 * code.
 */
package account.util;

import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneInputUtils {
    public static final String maskPhoneNumber(@NonNull String phoneNum) {
        Intrinsics.checkNotNullParameter(phoneNum, "phoneNum");

        if (TextUtils.isEmpty(phoneNum)) {
            return phoneNum;
        } else if (phoneNum.length() > 7) {
            StringBuilder builder = new StringBuilder();
            builder.append(phoneNum.substring(0, 3));
            builder.append("****");
            String suffix = phoneNum.substring(7);
            Intrinsics.checkNotNullExpressionValue(suffix, "this as java.lang.String).substring(startIndex)");
            return builder.append(suffix).toString();
        } else if (phoneNum.length() > 4) {
            StringBuilder builder = new StringBuilder();
            builder.append(phoneNum.charAt(0));
            builder.append("**");
            String suffix = phoneNum.substring(3);
            Intrinsics.checkNotNullExpressionValue(suffix, "this as java.lang.String).substring(startIndex)");
            return builder.append(suffix).toString();
        }

        return phoneNum;
    }

    public static final void setLengthFilter(@NonNull EditText editText, @NonNull String areaCode) {
        Intrinsics.checkNotNullParameter(editText, "editText");
        Intrinsics.checkNotNullParameter(areaCode, "areaCode");

        // The +86 area code allows 11 characters and any other code allows 18. setFilters replaces
        // every filter already on the field.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(Intrinsics.areEqual(areaCode, "+86") ? 11 : 18);
        editText.setFilters(new InputFilter.LengthFilter[] { filter });
    }
}
