package com.renvozo.webview.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.renvozo.webview.R;

import app.webview.permission.ChooserFragmentClickListener;

/**
 * Bottom sheet that lets the user pick where a page's image or video comes from: the camera, the
 * album, or cancel. The type picks the camera wording: 0 photo, 1 video, 2 photo or video.
 * Clicks go to clickListener (or chooseListener); clicked tells whether any row was tapped
 * before the sheet closed.
 */
public class ChooserFragment extends DialogFragment {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_MEDIA = 2;

    public final int type;
    public boolean clicked;
    public View.OnClickListener clickListener;
    public View.OnClickListener chooseListener;
    /** Called when the sheet closes without a tap, so the page can be told it was cancelled. */
    public Runnable cancelListener;

    public ChooserFragment() {
        this(TYPE_IMAGE);
    }

    public ChooserFragment(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.webview_chooser_dialog, container, false);
        if (clickListener == null) {
            clickListener = chooseListener;
        }
        TextView camera = root.findViewById(R.id.tv_camera);
        if (type == TYPE_VIDEO) {
            camera.setText(R.string.webview_chooser_record);
        } else if (type == TYPE_MEDIA) {
            camera.setText(R.string.webview_chooser_shoot);
        }
        ChooserFragmentClickListener listener = new ChooserFragmentClickListener(this);
        camera.setOnClickListener(listener);
        root.findViewById(R.id.tv_gallery).setOnClickListener(listener);
        root.findViewById(R.id.tv_cancel).setOnClickListener(listener);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!clicked && cancelListener != null) {
            cancelListener.run();
        }
    }
}
