/*
 * Initializes the Axx library at application start with a build-config adapter that subclasses may
 * supply, and creates a fresh reverse dependency on each request.
 */
package com.milera.androidxx.app;

import android.app.Application;

import com.milera.androidxx.Axx;
import com.milera.androidxx.reverse.ReverseDependency;
import com.milera.androidxx.reverse.ReverseDependencyHook;

public class AxxApplication extends Application implements ReverseDependencyHook {

    @SuppressWarnings("unused")
    private static final String TAG = "AxxApplication";
    
    @Override
    public void onCreate() {
        super.onCreate();
        Axx.init(this, createBuildConfigAdapter());
    }
    
    /**
     * Returns null unless overridden; the value goes straight to Axx.init.
     */
    protected Axx.BuildConfigAdapter createBuildConfigAdapter(){
        return null;
    }
    
    @Override
    public ReverseDependency getReverseDependency() {
        return new ReverseDependency();
    }
}
