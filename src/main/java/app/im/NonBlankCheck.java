/*
 * Runs Kotlin's not-null check on the value only when it is non-empty, and stores nothing.
 */
package app.im;

import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * 非空检查类
 */
public final class NonBlankCheck {

    public NonBlankCheck(String value) {
        if (!TextUtils.isEmpty(value)) {
            Intrinsics.checkNotNull(value);
        }
    }
}
