package com.renvozo.webview.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Permission management: a page's command needs a permission the user refused; the
 * dialog explains it and leads to the app's page in the system settings.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionDeniedFragmentTest {

    private PermissionDeniedFragment show(FragmentActivity host, String permission) {
        PermissionDeniedFragment dialog = new PermissionDeniedFragment(permission);
        dialog.show(host.getSupportFragmentManager(), "denied");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void goToSettingsOpensTheAppsSystemSettings() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionDeniedFragment dialog = show(host, Manifest.permission.CAMERA);
        assertEquals("Allow access to the camera",
                ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());

        dialog.getView().findViewById(R.id.tv_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + host.getPackageName(), next.getData().toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void storagePermissionExplainsThePhotos() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionDeniedFragment dialog = show(host, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("Allow access to your photos",
                ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void cancelOnlyClosesTheDialog() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionDeniedFragment dialog = show(host, Manifest.permission.CAMERA);

        dialog.getView().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(dialog.isAdded());
    }
}
