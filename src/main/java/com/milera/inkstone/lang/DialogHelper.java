package com.milera.inkstone.lang;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.milera.inkstone.ext.backstack.dialog.ViewDialog;

/**
 * Ready-made dialogs of the inkstone layer (in-window ViewDialogs).
 */
public class DialogHelper {

    private DialogHelper() {
    }

    /**
     * A confirm dialog explaining why permissions are needed: title, message, Cancel and OK.
     * Either button hides the dialog, then calls its listener (if any).
     */
    public static ViewDialog createPermissionConfirmDialog(Activity activity, ViewGroup parentView, CharSequence title, CharSequence message,
                                                           boolean cancelable, @Nullable View.OnClickListener cancelListener,
                                                           @Nullable View.OnClickListener confirmListener) {
        int pad = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        contentParams.leftMargin = contentParams.rightMargin = pad * 2;
        content.setLayoutParams(contentParams);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.BLACK);
        content.addView(titleView);

        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setPadding(0, pad / 2, 0, pad);
        content.addView(messageView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setPadding(pad, pad / 2, pad, pad / 2);
        TextView ok = new TextView(activity);
        ok.setText("确定");
        ok.setPadding(pad, pad / 2, pad, pad / 2);
        buttons.addView(cancel);
        buttons.addView(ok);
        content.addView(buttons);

        final ViewDialog dialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setContentView(content)
                .setCancelable(cancelable)
                .dimBackground(true)
                .create();
        cancel.setOnClickListener(v -> {
            dialog.hide();
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        });
        ok.setOnClickListener(v -> {
            dialog.hide();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        return dialog;
    }
}
