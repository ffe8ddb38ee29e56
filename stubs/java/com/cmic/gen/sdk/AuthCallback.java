// Stand-in for the China Mobile one-click login SDK (com.cmic.gen.sdk), which no registry serves:
// the callback a token request answers through, with the report of what went wrong on the way.
package com.cmic.gen.sdk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class AuthCallback {

    /** What a request ran into. */
    public static final class Report {
        public final List<Throwable> exceptions = new ArrayList<>();
    }

    private final Report report = new Report();

    public Report getReport() {
        return report;
    }

    public abstract void onGetTokenComplete(int requestCode, JSONObject result);
}
