/*
 * Gives account activities a data binding inflated from the subclass layout, then calls initViews.
 * On pause it hides the soft keyboard for the focused view and records the result. On resume it
 * posts a HideKeyboardTask for the focused view only if that flag is set, then clears it, so each
 * pause leads to at most one resume action.
 */
package com.milera.account.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import account.util.AccountKeyboardUtils;

import app.ui.HideKeyboardTask;

import kotlin.jvm.internal.Intrinsics;

/**
 * 封装了activity的父类, 自动处理键盘和databinding设置.
 */
public abstract class BaseBindingAccountActivity<D extends ViewDataBinding> extends BaseAccountActivity {
    public static final int DEFAULT_VALUE = 0;

    /**
     * 当前绑定对象.
     */
    public D binding;

    /**
     * Holds the result of AccountKeyboardUtils.hideKeyboard from the last pause. showKeyboard reads it
     * once and then always clears it.
     */
    public boolean keyboardRestorePending = false;

    public boolean autoHideKeyboard = true;

    /**
     * 获取当前界面databinding.
     */
    public final D getDataBinding() {
        return this.binding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView inflates getLayoutId and makes it the window content. The result is
        // stored before initViews runs, so subclasses can already use binding there.
        D inflate = DataBindingUtil.setContentView(this, getLayoutId());
        Intrinsics.checkNotNullExpressionValue(inflate, "setContentView(this, getLayoutId())");
        this.binding = inflate;
        initViews();
    }

    public abstract @LayoutRes
    int getLayoutId();

    /**
     * view的各种处理
     */
    public void initViews() {
    }

    /**
     * 隐藏输入法.
     *
     * @param input 输入法指向的view.
     */
    public void hideKeyboard(View input) {
        // The call is skipped while an earlier hide is still pending, so a second pause with no
        // resume in between cannot overwrite a true result with false.
        if (input != null && !keyboardRestorePending) {
            keyboardRestorePending = AccountKeyboardUtils.hideKeyboard(this, input);
        }
    }

    /**
     * 显示并弹起输入法.
     *
     * @param input 弹起输入法指向的view.
     */
    public void showKeyboard(View input) {
        if (input != null && keyboardRestorePending) {
            input.postDelayed(new HideKeyboardTask(this, input), 100);
        }
        keyboardRestorePending = false;
    }


    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(getCurrentFocus());
    }

    @Override
    public void onResume() {
        super.onResume();
        showKeyboard(getCurrentFocus());
    }
}
