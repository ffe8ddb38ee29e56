/*
 * Shows a bottom action sheet that asks whether a published work may be saved by others, and turns
 * a stored choice id back into its label. A subclass supplies the activity and fragment manager.
 * showSelector builds the sheet from the static items array, passes a tapped row to onSelected
 * with the id at the same index of ids, and calls onCancel from every dismiss. getText maps id 0
 * or 1 to its label and returns null for any other id.
 */
package com.milera.community.ui2.publish;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;

import com.baoyz.actionsheet.ActionSheet;
import com.milera.androidxx.AxxLog;

public class PublishCopySelectorUtil {
    private static final String TAG = "PublishCopySelectorUtil";

    /**
     * 选择是否允许另存为
     */
    public abstract static class PublishCopySelector {
        /**
         * Each call builds and shows a new sheet. The subclass's two abstract getters must return
         * a live activity and its fragment manager at that moment.
         */
        public void showSelector() {
            ActionSheet.createBuilder(getActivity(), getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(items)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(
                        final ActionSheet actionSheet,
                        final boolean isCancel) {
                        AxxLog.d(TAG + " ActionSheet onDismiss isCancel:" + isCancel);
                        // onCancel runs for every dismiss callback; isCancel is only logged, never
                        // checked.
                        PublishCopySelector.this.onCancel();
                    }

                    @Override
                    public void onOtherButtonClick(final ActionSheet actionSheet, final int index) {
                        // The row index is used for both arrays, so items and ids must keep the
                        // same length and order. Tapping row 1 gives id 1 with the second label.
                        PublishCopySelector.this.onSelected(ids[index], items[index]);
                    }
                })
                .show();
        }

        protected abstract FragmentManager getSupportFragmentManager();

        public abstract Activity getActivity();

        /**
         * Empty by default, so a subclass that does not override it ignores the choice.
         */
        protected void onSelected(final int id, final String text) {
        }

        protected void onCancel() {
        }
    }

    private static final String[] items = new String[] {
        "允许另存为",
        "禁止另存为"
    };

    /**
     * Here each id equals its row index, which is why getText can read items[id] directly for 0
     * and 1.
     */
    private static final int[] ids = new int[] {
        0, //允许另存为
        1  //禁止另存为
    };

    public static String getText(final int id) {
        String text = null;
        if (id == 0) {
            text = items[0];
        } else if (id == 1) {
            text = items[1];
        }
        return text;
    }
}
