/*
 * Shows an empty state for the image picker: a back button, a title and a message, inflated from
 * one layout. Every constructor calls init, which inflates the layout into this FrameLayout and
 * looks the three views up once. The setters then write through those cached references.
 */
package com.milera.community.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.R;
import com.milera.inkstone.util.ViewUtil;

public class ImagePickerEmptyView extends FrameLayout {

    private View mAppBarBack;
    private TextView mAppBarTitle;
    private TextView mEmptyDataText;

    public ImagePickerEmptyView(@NonNull Context context) {
        super(context);
        init();
    }

    public ImagePickerEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImagePickerEmptyView(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImagePickerEmptyView(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        Context context = getContext();
        // Uses the Activity's own inflater when the context is an Activity, and
        // LayoutInflater.from otherwise.
        LayoutInflater layoutInflater = context instanceof Activity ? ((Activity) context).getLayoutInflater() : LayoutInflater.from(context);
        // attachToRoot is true, so the inflated views become children of this frame and
        // findViewById below can reach them.
        layoutInflater.inflate(R.layout.zcool_common_image_picker_empty_view, this, true);

        // Any id absent from the layout leaves its field null; the two text setters check for
        // that.
        mAppBarBack = findViewById(R.id.app_bar_back);
        mAppBarTitle = findViewById(R.id.app_bar_title);
        mEmptyDataText = findViewById(R.id.empty_data_text);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // The wrapper checks the listener on each click, so passing null leaves the button
        // clickable but doing nothing.
        ViewUtil.onClick(mAppBarBack, v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void setAppBarTitle(CharSequence text) {
        TextView tv = mAppBarTitle;
        // Tolerates a layout that lacks a title view.
        if (tv != null) {
            tv.setText(text);
        }
    }

    public void setEmptyDataText(CharSequence text) {
        TextView tv = mEmptyDataText;
        if (tv != null) {
            tv.setText(text);
        }
    }

}
