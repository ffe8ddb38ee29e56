/*
 * Runnable that, when run, asks AccountKeyboardUtils.showKeyboard to bring up the soft keyboard
 * for the stored EditText in the fragment's host activity.
 */
package app.ui;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import account.util.AccountKeyboardUtils;

import com.milera.account.base.BaseFragment;

public final class HideFragmentKeyboardTask implements Runnable {

    public final EditText editText;
    public final BaseFragment fragment;

    @Override
    public final void run() {
        BaseFragment fragment = this.fragment;
        EditText editText = this.editText;
        // getActivity returns null once the fragment is detached, so the call is skipped rather
        // than passed a null activity.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            AccountKeyboardUtils.showKeyboard(activity, editText);
        }
    }

    public HideFragmentKeyboardTask(BaseFragment fragment, EditText editText) {
        super();
        this.fragment = fragment;
        this.editText = editText;
    }
}
