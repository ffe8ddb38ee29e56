/*
 * Lazily creates and caches two PuffClient instances, one for the test server and one otherwise,
 * shared process-wide through static volatile fields.
 */
package com.renvozo.library.optimus.apm.http;

import android.content.Context;

import androidx.annotation.RestrictTo;

import puff.impl.PuffClient;

import com.renvozo.puff.PuffConfig;

/**
 * Holder MPuff instance
 */
@RestrictTo(value = RestrictTo.Scope.LIBRARY)
public final class MPuffHolder {

    public static final MPuffHolder INSTANCE = new MPuffHolder();
    private static volatile PuffClient sMPuff;
    private static volatile PuffClient sTestMPuff;

    private MPuffHolder() {
    }

    public final PuffClient getMPuff(Context context, boolean isTestServer) {
        PuffClient puffClient;
        puffClient = (isTestServer ? sTestMPuff : sMPuff);
        // Fast path without locking; volatile makes a client published by another thread visible
        // here.
        if (puffClient != null) {
            return puffClient;
        }
        synchronized (this) {
            // Re-read under the lock so threads racing past the first check build only one client
            // per flag.
            puffClient = (isTestServer ? sTestMPuff : sMPuff);
            if (puffClient == null) {
                // Built from the application context, so the passed context matters only on the
                // first call for each flag.
                PuffConfig puffConfig = new PuffConfig.Builder(context.getApplicationContext()).config;
                puffConfig.isTestServer = isTestServer;
                puffClient = PuffClient.create(puffConfig);
                if (isTestServer) {
                    sTestMPuff = puffClient;
                } else {
                    sMPuff = puffClient;
                }
            }
        }
        return puffClient;
    }
}
