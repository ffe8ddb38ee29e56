/*
 * Deprecated dialog type that only passes the activity to ContentDialog and adds no behavior of
 * its own.
 */
package com.milera.community.app;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.milera.community.app.compat.widget.ContentDialog;

@Deprecated
public class BaseDialog extends ContentDialog {

    public BaseDialog(@NonNull Activity activity) {
        super(activity);
    }

}
