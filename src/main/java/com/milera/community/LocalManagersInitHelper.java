package com.milera.community;

import com.milera.community.service.MainServicesProvider;
import com.milera.inkstone.Inkstone;

/**
 * The local managers (session, settings, categories...) reach their data through the services
 * MainServicesProvider registers. touch() registers them once per process, before the first
 * manager is used; later calls do nothing.
 */
public class LocalManagersInitHelper {

    private static boolean sInit;

    public static synchronized void touch() {
        if (sInit) {
            return;
        }
        Inkstone.addServicesProvider(new MainServicesProvider());
        sInit = true;
    }

    private LocalManagersInitHelper() {
    }
}
