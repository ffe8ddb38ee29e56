package com.milera.thirdplatform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.milera.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The older screens' share sheet: one row per share target (WeChat, Moments, Weibo, QQ, QZone,
 * copy link) and report. A tap tells the listener the row's id and closes the sheet; closing
 * without a tap is a cancel.
 */
public class ZcoolShare extends DialogFragment {

    public interface ShareListener {
        void onDismiss(ZcoolShare zcoolShare, boolean isCancel);

        void onShareClick(ZcoolShare zcoolShare, int id);
    }

    private static final String TAG = "ZcoolShare";

    private ShareListener mListener;
    private final List<int[]> mItems = new ArrayList<>();
    private boolean mClicked;

    public static Builder createBuilder(Activity activity, FragmentManager fragmentManager) {
        return new Builder(activity, fragmentManager, new ZcoolShare());
    }

    protected void addShareItems() {
        addItem(R.id.share_wechat, R.string.text_share_wx_friend);
        addItem(R.id.share_wxcircle, R.string.text_share_wx_friend_circle);
        addItem(R.id.share_sina, R.string.text_share_weibo);
        addItem(R.id.share_qq, R.string.text_share_qq);
        addItem(R.id.share_qzone, R.string.text_share_qq_zone);
        addItem(R.id.share_copy, R.string.text_share_copy_url);
    }

    protected void addItems() {
        addShareItems();
        addItem(R.id.share_report, R.string.text_share_report);
    }

    protected final void addItem(int id, int textRes) {
        mItems.add(new int[]{id, textRes});
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        LinearLayout content = new LinearLayout(requireActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        for (int[] item : mItems) {
            content.addView(createRow(item[0], getString(item[1])));
        }
        content.addView(createRow(View.NO_ID, getString(R.string.share_cancel)));
        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    private TextView createRow(final int id, String text) {
        TextView row = new TextView(requireActivity());
        row.setId(id);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id != View.NO_ID) {
                    mClicked = true;
                    if (mListener != null) {
                        mListener.onShareClick(ZcoolShare.this, id);
                    }
                }
                dismissAllowingStateLoss();
            }
        });
        return row;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(this, !mClicked);
        }
    }

    public static class Builder {
        protected final Activity activity;
        protected final FragmentManager fragmentManager;
        protected final ZcoolShare share;

        protected Builder(Activity activity, FragmentManager fragmentManager, ZcoolShare share) {
            this.activity = activity;
            this.fragmentManager = fragmentManager;
            this.share = share;
        }

        public Builder setListener(ShareListener listener) {
            share.mListener = listener;
            return this;
        }

        public ZcoolShare show() {
            share.addItems();
            share.show(fragmentManager, TAG);
            return share;
        }
    }
}
