/*
 * Mutable holder of crash-collection settings, read and written through its public fields with no
 * validation or synchronization. The java, native, ANR and memory switches start false by the Java
 * default, while the oom, slow-method, disk-space, thread, looper, activity and hprof switches
 * start true.
 */
package crash.collector;

import android.app.Application;

import androidx.annotation.RestrictTo;

import app.crash.collect.CrashInitializer;
import app.crash.collect.LooperThresholds;
import app.crash.oom.PuffHprofUploader;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class CrashConfig {
    public Application application;
    public boolean started;

    public boolean debugMode;

    public boolean javaCrashEnabled;
    public boolean nativeCrashEnabled;
    public boolean anrEnabled;
    public boolean memoryEnabled;
    public boolean oomEnabled = true;
    public boolean slowMethodEnabled = true;
    public boolean diskspaceEnabled = true;
    public boolean threadEnabled = true;

    public LooperThresholds controlBean = new LooperThresholds();

    public boolean looperEnabled = true;

    public boolean activityEnabled = true;

    public PuffHprofUploader.PuffConfig2 callback;

    public CrashInitializer crashConfig;

    public boolean hprofEnabled = true;
}
