/*
 * Enables the activity's send button only while the input holds at least one character above the
 * space code, checked after every edit; the before and on change callbacks do nothing.
 */
package app.chat.action;

import android.text.Editable;
import android.text.TextWatcher;

import com.im.imui.ui.IMBaseChatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TrimTextWatcher implements TextWatcher {
    public final IMBaseChatActivity activity;

    public TrimTextWatcher(IMBaseChatActivity iMBaseChatActivity) {
        this.activity = iMBaseChatActivity;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        if (editable == null) {
            return;
        }
        // Trim characters up to and including space from both ends
        int start = 0;
        boolean startFound = false;
        int end = editable.length() - 1;
        while (start <= end) {
            // One flag picks which end is tested: the scan moves forward until a non-blank start
            // is found, then moves backward from the end. For "  hi " start stops at 2 and end at
            // 3, giving length 2.
            boolean isBlank = Intrinsics.compare(editable.charAt(!startFound ? start : end), 32) <= 0;
            if (!startFound) {
                if (!isBlank) {
                    startFound = true;
                } else {
                    start++;
                }
            } else if (!isBlank) {
                break;
            } else {
                end--;
            }
        }
        // An all-blank or empty text ends with start past end, for example start 3 and end 2 for
        // three spaces, which gives an empty subsequence and a disabled button.
        CharSequence subSequence = editable.subSequence(start, end + 1);
        if (subSequence == null) {
            return;
        }
        int trimmedLength = subSequence.length();
        IMBaseChatActivity iMBaseChatActivity = this.activity;
        // Only zero or non-zero length matters, so any single visible character enables the
        // button.
        iMBaseChatActivity.updateSendButton(trimmedLength > 0);
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
