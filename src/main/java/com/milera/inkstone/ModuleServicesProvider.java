package com.milera.inkstone;

/**
 * A module's services: onCreate registers a fetcher for each of them with the host.
 */
public interface ModuleServicesProvider {
    void onCreate(Inkstone.ServicesProviderHost host);
}
