/*
 * Keeps strong references to both the activity and the view, so the activity stays reachable until
 * the task has run or been discarded.
 */
package app.ui;

import android.view.View;

import account.util.AccountKeyboardUtils;

import com.milera.account.base.BaseBindingAccountActivity;

/**
 * Runnable that hands the stored activity and view to AccountKeyboardUtils.showKeyboard when run.
 */
public final class HideKeyboardTask implements Runnable {

    public final View view;
    public final BaseBindingAccountActivity activity;

    /**
     * Unlike the fragment variant, there is no null check here, because the activity is fixed when
     * the task is constructed.
     */
    @Override
    public final void run() {
        BaseBindingAccountActivity activity = this.activity;
        View view = this.view;
        AccountKeyboardUtils.showKeyboard(activity, view);
    }

    public HideKeyboardTask(BaseBindingAccountActivity activity, View view) {
        super();
        this.activity = activity;
        this.view = view;
    }
}
