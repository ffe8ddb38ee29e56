package app.community.dialog.callback;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;

import com.milera.community.ui.dialog.view.InterestedTypeDialog;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds no state, so one shared instance serves every registration.
 */
public final class ToastMessageObserver implements Observer {
    public static final ToastMessageObserver INSTANCE = new ToastMessageObserver();

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        String str = (String) obj;
        int i = InterestedTypeDialog.initialTabIndex;
        // Null and empty messages are skipped, so clearing the value shows no toast.
        if (!TextUtils.isEmpty(str)) {
            Intrinsics.checkNotNullExpressionValue(str, "it");
            ToastUtil.showToast(str);
        }
    }
}
