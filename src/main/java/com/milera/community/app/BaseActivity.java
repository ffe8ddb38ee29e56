package com.milera.community.app;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.milera.community.R;
import com.milera.community.app.compat.CustomKeyboardLayout;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.lang.ProcessWrapperHost;
import com.milera.inkstone.ext.backstack.WindowBackStackDispatcher;
import com.okandroid.boot.app.ext.backpressed.BackPressedActivity;
import com.milera.inkstone.ext.share.process.ProcessShareHelper;

/**
 * Activity of the MVP screens: one container (id okandroid_content) that holds the screen's
 * {@link DynamicFragment}. Back goes to the window's back stack, then to the fragment.
 */
public abstract class BaseActivity extends BackPressedActivity implements ProcessWrapperHost, ProcessShareHelper.Host {

    @Nullable
    private CustomKeyboardLayout mCustomKeyboardLayout;
    @Nullable
    private ProcessShareHelper.PayResultReceiver mPayResultReceiver;
    @Nullable
    private ProcessShareHelper.AuthResultReceiver mAuthResultReceiver;
    @Nullable
    private ProcessShareHelper.ShareResultReceiver mShareResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateSystemUi();
        // The content sits in a CustomKeyboardLayout, which tells the screens (comment and reply
        // bars) when the soft keyboard shows.
        mCustomKeyboardLayout = new CustomKeyboardLayout(this);
        mCustomKeyboardLayout.addView(createDefaultContentView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(mCustomKeyboardLayout);

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.okandroid_content) == null) {
            DynamicFragment fragment = createDynamicFragment();
            if (fragment != null) {
                fm.beginTransaction().replace(R.id.okandroid_content, fragment).commitNow();
            }
        }
    }

    public CustomKeyboardLayout getCustomKeyboardLayout() {
        return mCustomKeyboardLayout;
    }

    protected void updateSystemUi() {
    }

    protected View createDefaultContentView() {
        FrameLayout contentView = new FrameLayout(this);
        contentView.setId(R.id.okandroid_content);
        return contentView;
    }

    /**
     * The screen's fragment; null for activities without content (they finish at once).
     */
    @Nullable
    protected abstract DynamicFragment createDynamicFragment();

    @Nullable
    protected DynamicFragment getDynamicFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.okandroid_content);
        return fragment instanceof DynamicFragment ? (DynamicFragment) fragment : null;
    }

    @Override
    public void onBackPressed() {
        if (WindowBackStackDispatcher.from(getWindow()).dispatchBackPressed()) {
            return;
        }
        DynamicFragment fragment = getDynamicFragment();
        if (fragment != null && fragment.requestBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void setProcessPayResultReceiverWrapperTarget(ProcessShareHelper.PayResultReceiver wrapper) {
        mPayResultReceiver = wrapper;
    }

    @Override
    public void setProcessAuthResultReceiverWrapperTarget(ProcessShareHelper.AuthResultReceiver wrapper) {
        mAuthResultReceiver = wrapper;
    }

    @Override
    public void setProcessShareResultReceiverWrapperTarget(ProcessShareHelper.ShareResultReceiver wrapper) {
        mShareResultReceiver = wrapper;
    }

    @Nullable
    public ProcessShareHelper.PayResultReceiver getProcessPayResultReceiverWrapperTarget() {
        return mPayResultReceiver;
    }

    @Nullable
    public ProcessShareHelper.AuthResultReceiver getProcessAuthResultReceiverWrapperTarget() {
        return mAuthResultReceiver;
    }

    @Nullable
    public ProcessShareHelper.ShareResultReceiver getProcessShareResultReceiverWrapperTarget() {
        return mShareResultReceiver;
    }
}
