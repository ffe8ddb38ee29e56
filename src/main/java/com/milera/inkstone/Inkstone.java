package com.milera.inkstone;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the in-process services, by name. Module providers register fetchers; a service
 * object is created the first time it is fetched.
 */
public class Inkstone {

    public interface ServicesProviderHost {
        void addService(String name, ServiceFetcher<?> fetcher);
    }

    public interface ServiceFetcher<T> {
        T getService();
    }

    /**
     * Creates its service once, on the first fetch, and keeps it.
     */
    public abstract static class StaticServiceFetcher<T> implements ServiceFetcher<T> {
        private T mService;
        private boolean mCreated;

        @Override
        public final synchronized T getService() {
            if (!mCreated) {
                mService = createService();
                mCreated = true;
            }
            return mService;
        }

        public abstract T createService();
    }

    private static final Map<String, ServiceFetcher<?>> sFetchers = new HashMap<>();

    private static final ServicesProviderHost sHost = new ServicesProviderHost() {
        @Override
        public void addService(String name, ServiceFetcher<?> fetcher) {
            synchronized (sFetchers) {
                if (sFetchers.containsKey(name)) {
                    throw new IllegalStateException("service already added: " + name);
                }
                sFetchers.put(name, fetcher);
            }
        }
    };

    public static void addServicesProvider(ModuleServicesProvider provider) {
        provider.onCreate(sHost);
    }

    /**
     * The named service, or null when no provider added it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fetchService(String name) {
        ServiceFetcher<?> fetcher;
        synchronized (sFetchers) {
            fetcher = sFetchers.get(name);
        }
        return fetcher == null ? null : (T) fetcher.getService();
    }

    private Inkstone() {
    }
}
