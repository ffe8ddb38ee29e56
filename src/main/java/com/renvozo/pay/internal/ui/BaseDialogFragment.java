/*
 * Allows one added copy per fragment tag and tracks showing state in the static Switches.loggable
 * flag: show sets it and dismiss clears it. ProcessUriActivity reads that flag to refuse a second
 * payment launch.
 */
package com.renvozo.pay.internal.ui;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pay.CommonUtils;
import app.pay.wechat.state.Switches;

import com.renvozo.pay.event.PayResultEvent;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public void dismiss() {

        // Avoids the exception a plain dismiss throws once the host's state has been saved.
        dismissAllowingStateLoss();

        Switches.loggable = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        boolean isShowing = false;

        // If a fragment under this tag is already added, a result with codes 21 and 103 is posted
        // and nothing new is shown.
        if (manager.findFragmentByTag(tag) != null) {

            isShowing = manager.findFragmentByTag(tag).isAdded();
        }

        if (isShowing) {
            CommonUtils.postPayEvent(new PayResultEvent(21
                    , "\u4e0a\u6b21\u652f\u4ed8\u5f39\u6846\u672a\u5173\u95ed"
                    , 103));

            return;
        }

        Switches.loggable = true;

        FragmentTransaction transaction = manager.beginTransaction();

        transaction.add(this, tag);

        // Commits even after state is saved; the transaction can then be lost if the host is
        // restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only dismiss() clears Switches.loggable; this callback leaves the flag unchanged.
        super.onDismiss(dialog);
    }
}
