package com.milera.inkstone.manager;

import android.os.IBinder;

import com.milera.inkstone.Inkstone;

/**
 * Hands out the in-process services by name (binders, so the managers use them through their
 * interfaces as they would a remote one).
 */
public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    private ServiceManager() {
    }

    public IBinder fetchService(String name) {
        return Inkstone.fetchService(name);
    }
}
