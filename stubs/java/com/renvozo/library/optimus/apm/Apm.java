// Stands in for the APM uploader of the vendor's APM SDK (com.renvozo.library.optimus.apm.Apm):
// the tree's own Apm waits in src/pending (its ApmImpl needs the SDK's cipher, SQLite cache and
// avro encoder, absent from the tree). Only what the IM statistics reporter calls: a Builder with
// a config, the context it fills, and an upload that keeps the events in memory; the app
// initializers' initApm (keeps the context) and setGlobalGid. Remove this file
// once the tree's Apm compiles.
package com.renvozo.library.optimus.apm;

import android.app.Application;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Apm {

    /** Events handed to uploadAsync, newest last (nothing leaves the device). */
    public static final List<JSONObject> uploaded = new ArrayList<>();

    private final ApmContext apmContext = new ApmContext();

    /** The application context initApm stored; null before it ran. */
    private static volatile Application sAppContext;

    /** The gid every event of this process carries, as the app last set it. */
    public static volatile String globalGid;

    /** The app's init: keeps the application context (no uploader starts here). */
    public static void initApm(Application context) {
        sAppContext = context;
    }

    public static Application getContext() {
        return sAppContext;
    }

    public static void setGlobalGid(String gid) {
        globalGid = gid;
    }

    public ApmContext getApmContext() {
        return apmContext;
    }

    public void uploadAsync(String eventID, JSONObject params, List<?> apmFiles, Object apmStateListener) {
        synchronized (uploaded) {
            uploaded.add(params);
        }
    }

    public static class Builder {
        public Builder(Application context) {
        }

        public Builder config(ApmConfig config) {
            return this;
        }

        public Apm build() {
            return new Apm();
        }
    }
}
