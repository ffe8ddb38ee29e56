package com.milera.community.ui2.publish;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;

import com.baoyz.actionsheet.ActionSheet;
import com.milera.androidxx.AxxLog;

/**
 *版权选择
 */
public class PublishCopyrightSelectorUtil {
    private static final String TAG = "PublishCopyrightSelectorUtil";

    /**
     *选择版权
     */
    public abstract static class PublishCopyrightSelector {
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
                        // Called for every dismiss, whether or not isCancel is true.
                        PublishCopyrightSelector.this.onCancel();
                    }

                    @Override
                    public void onOtherButtonClick(final ActionSheet actionSheet, final int index) {
                        // Row index 0 becomes id 1, row 2 becomes id 3, because ids and items are
                        // read at the same index.
                        PublishCopyrightSelector.this.onSelected(ids[index], items[index]);
                    }
                })
                .show();
        }

        protected abstract FragmentManager getSupportFragmentManager();

        public abstract Activity getActivity();

        protected void onSelected(final int id, final String text) {
        }

        protected void onCancel() {
        }
    }

    private static final String[] items = new String[] {
        "禁止匿名转载；禁止商业使用；禁止个人使用",
        "禁止匿名转载；禁止商业使用",
        "不限制作品用途"
    };

    /**
     * Ids are offset by one from their row, so id = index + 1. Adding a row means appending to
     * both arrays and to getText.
     */
    private static final int[] ids = new int[] {
        1, //禁止匿名转载；禁止商业使用；禁止个人使用
        2, //禁止匿名转载；禁止商业使用
        3  //不限制作品用途
    };

    /**
     * Returns null for any id outside 1 to 3, including 0.
     */
    public static String getText(final int id) {
        String text = null;
        if (id == 1) {
            text = items[0];
        } else if (id == 2) {
            text = items[1];
        } else if (id == 3) {
            text = items[2];
        }
        return text;
    }
}
