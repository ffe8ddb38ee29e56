/*
 * Collects a report reason from the user. showReport opens an ActionSheet of four fixed reasons,
 * and choosing any of the first three delivers that reason directly to onActivityResult as a
 * RESULT_OK Intent with a text extra. The fourth choice opens ZcoolSimpleEdit2Activity for free
 * text through startActivityForResult with the same requestCode, so the host handles both paths in
 * onActivityResult. Subclasses supply the Activity, the FragmentManager and the two
 * activity-result methods.
 */
package com.milera.community.util;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.FragmentManager;

import com.baoyz.actionsheet.ActionSheet;
import com.milera.androidxx.AxxLog;
import com.milera.base.ui.ZcoolSimpleEdit2Activity;

public class SimpleReportUtil
{
    public static abstract class SimpleReport {

        /**
         * The order matters: index 3 is treated as the free-text option in onOtherButtonClick.
         */
        private static final String[] items = {
                "广告或侮辱诋毁",
                "谣言色情",
                "侵权盗用",
                "其他"
        };

        /**
         * Includes the class name and identity hash so that log lines from different instances can
         * be told apart.
         */
        private final String TAG = "SimpleReport#" + getClass().getSimpleName() + "@" + hashCode();

        protected abstract FragmentManager getSupportFragmentManager();

        public abstract Activity getActivity();

        public abstract void startActivityForResult(Intent intent, int requestCode);

        public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

        public void showReport(final String tmpReportText,
                               final String textTip,
                               final String title,
                               final String submitText,
                               final int requestCode)
        {
            ActionSheet.createBuilder(getActivity(), getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles(items)
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            AxxLog.d(TAG + " ActionSheet onDismiss isCancel:" + isCancel);
                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            // Index 3 is the last entry; e.g. index 1 sends items[1] as the text
                            // extra together with the caller's requestCode.
                            if (index != 3) {
                                Intent data = new Intent();
                                data.putExtra("text", items[index]);
                                onActivityResult(requestCode, Activity.RESULT_OK, data);
                            } else {
                                showReportOther(tmpReportText, textTip, title, submitText, requestCode);
                            }
                        }
                    })
                    .show();
        }

        private void showReportOther(final String tmpReportText,
                                     final String textTip,
                                     final String title,
                                     final String submitText,
                                     final int requestCode) {
            // Passes the draft text, tip, title and submit label as extras; the host's
            // onActivityResult handles the edited result under requestCode.
            Intent intent = new Intent(getActivity(), ZcoolSimpleEdit2Activity.class);
            intent.putExtra("text", tmpReportText);
            intent.putExtra("text_tip", textTip);
            intent.putExtra("title", title);
            intent.putExtra("submit_text", submitText);
            startActivityForResult(intent, requestCode);
        }
    }
}
