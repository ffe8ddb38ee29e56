package analytics.core.protocol.registry;

import analytics.core.protocol.config.SdkConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The analytics contexts started in this process, by name ("teemo" for the event client).
 */
public final class ContextRegistry {
    public static final ConcurrentHashMap<String, SdkConfig> contexts = new ConcurrentHashMap<>();

    private ContextRegistry() {
    }
}
