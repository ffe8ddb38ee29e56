// Stands in for the APM uploader of the vendor's APM SDK (com.renvozo.library.optimus.apm.Apm):
// the tree's own Apm waits in src/pending (its ApmImpl needs the SDK's cipher, SQLite cache and
// avro encoder, absent from the tree). Only what the IM statistics reporter calls: a Builder with
// a config, the context it fills, and an upload that keeps the events in memory. Remove this file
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
