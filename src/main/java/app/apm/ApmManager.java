/*
 * Lazily builds one Apm for the application and copies the stored test flag, channel, gid and uid
 * into its ApmContext on first use. Later calls return the cached instance, so changing these
 * public fields afterwards does not reach an Apm that is already built.
 */
package app.apm;

import android.app.Application;

import androidx.annotation.WorkerThread;

import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.library.optimus.apm.ApmContext;

import kotlin.jvm.internal.Intrinsics;

public final class ApmManager {
    public final Application application;
    public String channel;
    public String gid;
    public String uid;
    public Apm apm;
    public boolean test;

    @WorkerThread
    public Apm getApm() {
        Apm apm = this.apm;
        if (apm == null) {
            apm = new Apm.Builder(this.application).build();
            ApmContext context = apm.getApmContext();
            // Each setter is guarded on its own against a null context; if getApmContext returns
            // null, the Apm is still cached with none of these values applied.
            if (context != null) {
                context.setTest(test);
            }
            if (context != null) {
                context.setChannel(channel);
            }
            if (context != null) {
                context.setGid(gid);
            }
            if (context != null) {
                context.setUid(uid);
            }
            this.apm = apm;
        }
        return apm;
    }

    public ApmManager(Application application, boolean test, String channel, String gid, String uid) {
        // Only application is checked and throws if null; channel, gid and uid may be null and are
        // stored as given.
        Intrinsics.checkNotNullParameter(application, "application");
        this.application = application;
        this.test = test;
        this.channel = channel;
        this.gid = gid;
        this.uid = uid;
    }
}
