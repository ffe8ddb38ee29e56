package com.milera.community.ui.scan.view;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import app.scan.handler.LoginResultObserver;

import com.milera.common.mvvm.view.CommonBaseActivity;
import com.milera.community.R;
import com.milera.community.ui.scan.vm.ScanForLoginViewModel;

/**
 * Confirms a web login whose QR code the scanner read (ScanResultHandler passes the scanned text as
 * "login_url"). Confirming posts the code's key and the URL through ScanForLoginViewModel; the
 * answer finishes the screen (LoginResultObserver), closing or cancelling finishes it at once.
 */
public final class ScanConfirmLoginActivity extends CommonBaseActivity<ScanForLoginViewModel> {
    public static final int ZERO = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_confirm_login;
    }

    @Override
    public ScanForLoginViewModel createViewModel() {
        return ViewModelProviders.of(this).get(ScanForLoginViewModel.class);
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void initViews() {
        final String loginUrl = getIntent().getStringExtra("login_url");
        if (loginUrl == null || loginUrl.length() == 0) {
            finish();
            return;
        }
        // The web page's QR code carries its login key as the "key" query parameter.
        final String key = Uri.parse(loginUrl).getQueryParameter("key");
        final View close = findViewById(R.id.mIvScanLoginClose);
        close.setOnClickListener(v -> finish());
        findViewById(R.id.mTvScanLoginCancel).setOnClickListener(v -> finish());
        final TextView confirm = findViewById(R.id.mTvScanLoginConfirm);
        confirm.setOnClickListener(v -> {
            confirm.setEnabled(false);
            getViewModel().login(key == null ? "" : key, loginUrl);
        });
        getViewModel().getResultLiveData().observe(this, new LoginResultObserver(this));
    }
}
