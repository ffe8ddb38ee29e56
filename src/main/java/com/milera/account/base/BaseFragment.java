/*
 * A base fragment that inflates a data binding from the subclass layout and returns its root as
 * the fragment view. Keyboard handling depends on getInputText: when it returns null, pause and
 * resume leave the keyboard alone. Otherwise pause hides the keyboard for that field through the
 * host activity and records the result. Resume posts a HideFragmentKeyboardTask after 100 ms only
 * when that flag is set, then clears it.
 */
package com.milera.account.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import account.util.AccountKeyboardUtils;

import app.ui.HideFragmentKeyboardTask;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragment<D extends ViewDataBinding> extends Fragment {
    public static final int DEFAULT_VALUE = 0;

    /**
     * 当前绑定对象.
     */
    public D binding;


    /**
     * Holds the result of AccountKeyboardUtils.hideKeyboard from the last pause. onResume reads it once
     * and then always clears it.
     */
    public boolean keyboardRestorePending = false;

    public boolean autoHideKeyboard = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself; attaching here would add the view twice.
        D inflate = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, getLayoutId(), container, false)");
        this.binding = inflate;
        return getDataBinding().getRoot();

    }

    /**
     * 获取fragment的inputEditText, 方便进行输入法隐藏显示操作, 如果返回空则不会操作输入法
     */
    public EditText getInputText() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        EditText inputText = getInputText();
        if (inputText != null) {
            FragmentActivity activity = getActivity();
            // getActivity is null while the fragment is detached; in that case nothing is hidden
            // and the flag keeps its previous value.
            if (activity != null && !keyboardRestorePending) {
                keyboardRestorePending = AccountKeyboardUtils.hideKeyboard(activity, inputText);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EditText event = getInputText();
        if (event != null && keyboardRestorePending) {
            event.postDelayed(new HideFragmentKeyboardTask(this, event), 100);
        }
        // The flag is cleared even when getInputText returns null, so a result from one pause
        // never carries past the next resume.
        keyboardRestorePending = false;
    }

    /**
     * 获取当前界面databinding.
     */
    public final D getDataBinding() {
        return this.binding;
    }

    public abstract @LayoutRes
    int getLayoutId();
}
