package com.milera.community.ui.dialog.view;

import androidx.appcompat.app.AppCompatActivity;

import com.milera.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import app.community.util.UserAgreementHelper;
import app.base2.BaseApplication;
import app.config.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 5, privacy consent: agreeing stores the consent and hands true to the waiting start. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogFragmentTest {

    @Test
    public void agreeingStoresTheConsentThenCallsBack() {
        // the static application references AppContext.attachBaseContext sets
        AppConfig.application = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = RuntimeEnvironment.getApplication();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertFalse(UserAgreementHelper.isAgreed());

        PrivacyDialogFragment dialog = new PrivacyDialogFragment();
        AtomicReference<Boolean> agreed = new AtomicReference<>();
        dialog.agreeCallback = value -> {
            agreed.set(value);
            return kotlin.Unit.INSTANCE;
        };
        dialog.showDialog(host.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        assertFalse("back cannot close the consent", dialog.isCancelable());

        dialog.requireView().findViewById(R.id.agreeBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(UserAgreementHelper.isAgreed());
        assertEquals(Boolean.TRUE, agreed.get());
        assertFalse(dialog.isAdded());
    }
}
