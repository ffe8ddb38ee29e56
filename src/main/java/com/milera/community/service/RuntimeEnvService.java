/*
 * Exposes the runtime environment setting through IRuntimeEnvService.Stub by delegating stepping,
 * the description and the numeric value to the shared RuntimeEnvServiceProvider.
 */
package com.milera.community.service;

public class RuntimeEnvService extends IRuntimeEnvService.Stub {

    RuntimeEnvService() {
    }

    @Override
    public void toNextRuntimeEnv() {
        RuntimeEnvServiceProvider.getInstance().toNextRuntimeEnv();
    }

    @Override
    public String getRuntimeEnvDesc() {
        return RuntimeEnvServiceProvider.getInstance().getRuntimeEnvDesc();
    }

    @Override
    public int getRuntimeEnv() {
        return RuntimeEnvServiceProvider.getInstance().getRuntimeEnv();
    }
}
