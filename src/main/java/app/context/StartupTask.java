/*
 * Runnable that finishes start-up for a TeemoContext built from a Builder. It first calls the
 * builder's OnStartListener, then registers the context under "teemo" in ContextRegistry. It then
 * points the MemoryMonitor's injector at the registry's rawType list, which lets
 * SwitchersUpdateTask notify those listeners, and finally sends the current pid as text to
 * settingsType observers.
 */
package app.context;

import android.os.Process;

import analytics.core.protocol.registry.ContextRegistry;

import app.observer.TimedValue;

public class StartupTask implements Runnable {
    public final TeemoContext.Builder config;
    public final TeemoContext context;

    public StartupTask(TeemoContext.Builder config, TeemoContext context) {
        this.config = config;
        this.context = context;
    }

    @Override
    public void run() {
        TeemoContext.OnStartListener initializer = config.initializer;
        if (initializer != null) {
            initializer.onReady(context);
        }
        TeemoContext teemo = context;
        if (teemo != null) {
            ContextRegistry.contexts.put("teemo", teemo);
        }
        // hand the switcher listeners to the switcher manager and publish the process id
        ServiceRegistry settings = context.getSettings();
        context.switcherManager.injector = settings.rawType;
        // The pid is built and sent only when at least one settingsType observer is registered.
        if (settings.settingsType.size() > 0) {
            TimedValue<String> value = new TimedValue<>(String.valueOf(Process.myPid()));
            settings.settingsType.getProxy().onResult(value);
        }
    }
}
