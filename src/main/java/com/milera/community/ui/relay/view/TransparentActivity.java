/*
 * Shows a plain activity from the transparent layout and publishes itself through a static weak
 * reference while it is alive. onCreate sets the reference and onDestroy clears and nulls it, so
 * readers must check both the field and get() for null.
 */
package com.milera.community.ui.relay.view;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.milera.community.R;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/*
 * 透明 activity
 */
public final class TransparentActivity extends AppCompatActivity {
    public static WeakReference<Context> contextRef;

    public TransparentActivity() {
        new LinkedHashMap<>();
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        contextRef = new WeakReference<>(this);
    }


    @Override
    public void onDestroy() {
        if (contextRef != null) {
            contextRef.clear();
        }
        contextRef = null;
        super.onDestroy();
    }
}
