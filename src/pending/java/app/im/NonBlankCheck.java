package app.im;

import android.text.TextUtils;

import d.l.b.i_2;

/**
 * 非空检查类
 */
public final class NonBlankCheck {

    /**
     * Null or empty values skip the check entirely.
     */
    public NonBlankCheck(String value) {
        if (!TextUtils.isEmpty(value)) {
            i_2.c(value);
        }
    }
}
