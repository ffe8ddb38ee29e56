package analytics.core.protocol.api;

import analytics.core.protocol.config.SdkConfig;

/** Gives the current device id for a config, requesting it first when asked to. */
public interface RequestExecutor {
    RequestResult execute(SdkConfig config, boolean isGidRequested);
}
