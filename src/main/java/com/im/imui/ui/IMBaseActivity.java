/*
 * A base activity that reports each page's creation and destruction to the IMUI API, placing both
 * calls around the framework lifecycle.
 */
package com.im.imui.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.im.util.ImuiApiProvider;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class IMBaseActivity extends AppCompatActivity {

    /**
     * An insertion-ordered map from integer id to view.
     */
    protected final Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImuiApiProvider.getImuiApi().onPageCreate(this);
    }

    @Override
    public void onDestroy() {
        // This report comes before super.onDestroy(), while onCreate reports after super, so the
        // API sees the page only between framework setup and teardown.
        ImuiApiProvider.getImuiApi().onPageDestroy(this);
        super.onDestroy();
    }

}
