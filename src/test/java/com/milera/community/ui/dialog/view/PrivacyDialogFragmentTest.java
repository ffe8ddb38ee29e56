package com.milera.community.ui.dialog.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.milera.community.R;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.community.util.UserAgreementHelper;
import app.base2.BaseApplication;
import app.config.AppConfig;
import app.net.url.UrlBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Privacy consent: agreeing stores the consent and hands true to the waiting start; each
 * policy name in the message opens its page.
 */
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

    /** From the launcher: the first start's consent names the agreement and the policy; a tap on each opens its page. */
    @Test
    public void eachPolicyNameInTheFirstStartsConsentOpensItsPage() throws Exception {
        AppStart.backend().store().switchOffOpenScreen();
        Activity main = AppStart.coldStart().get();
        AppStart.waitUntil("the privacy consent", () -> AppStart.visibleFragment(main, "PrivacyDialogFragment") != null);
        TextView message = AppStart.visibleFragment(main, "PrivacyDialogFragment").requireView().findViewById(R.id.protocolText);
        Spanned text = (Spanned) message.getText();
        String[][] pages = {{main.getString(R.string.text_agreement_message_protocol_highlight), "/agreementNew"},
                {main.getString(R.string.text_agreement_message_protocol_highlight1), "/priPolicy"}};

        for (String[] page : pages) {
            int at = text.toString().indexOf(page[0]);
            assertTrue(page[0] + " is in the message", at >= 0);
            ClickableSpan[] links = text.getSpans(at, at + page[0].length(), ClickableSpan.class);
            assertEquals(page[0], 1, links.length);
            // a second apart, as a user taps (the links drop a tap within half a second of the last)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            links[0].onClick(message);
            Intent opened = null;
            for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                opened = next;
            }
            assertEquals(UrlBuilder.mobileHost + page[1], opened == null ? null : opened.getDataString());
        }
    }
}
