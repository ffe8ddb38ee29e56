/*
 * Logs Activity and Fragment lifecycle events as "event -> canonical class name@hashCode", under
 * the tags Pug-A and Pug-F. The level is 0 when the shared PugImplEnum instance has a config.
 * Without a config, the two log methods throw NullPointerException. checkFragmentLifecycle reads
 * the same state but writes nothing.
 */
package app.pug.handler;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.pug.config.Logger2;
import app.pug.config.PugLog;

import kotlin.jvm.internal.Intrinsics;

public final class LifecycleLogger implements LifecycleListener {

    @Override
    public void logFragmentLifecycle(Fragment fragment,String fragmentLifecycle) {
        Intrinsics.checkNotNullParameter(fragment,"fragment");
        Intrinsics.checkNotNullParameter(fragmentLifecycle,"fragmentLifecycle");
        // The level is 0 with a config and null without one; it is never 5, so the code always
        // reaches either the throw or Logger2.log.
        Integer level = PugLog.pugImpl.getPugConfig() !=null ? 0 : null;
        if(level == null || level.intValue() != 5){
            if(level == null){
                Intrinsics.throwNpe();
                throw null;
            }
            // Example: event onResume on a fragment of class a.b.C whose hashCode is 42 logs
            // "onResume -> a.b.C@42" at level 0.
            Logger2.log(level,"Pug-F",new StringBuilder().append(fragmentLifecycle).append(" -> ").append(fragment.getClass().getCanonicalName()).append('@').append(fragment.hashCode()).toString());
            return;
        }
    }
    /**
     * 记录 Activity 生命周期
     */
    @Override
    public void logActivityLifecycle(Activity activity, String activityLifecycle) {
        Intrinsics.checkNotNullParameter(activity,"activity");
        Intrinsics.checkNotNullParameter(activityLifecycle,"activityLifecycle");
        Integer level = PugLog.pugImpl.getPugConfig() !=null ? 0 : null;
        if(level == null || level.intValue() != 5){
            if(level == null){
                Intrinsics.throwNpe();
                throw null;
            }
            // Same format as for fragments, under the tag Pug-A.
            Logger2.log(level,"Pug-A",new StringBuilder().append(activityLifecycle).append(" -> ").append(activity.getClass().getCanonicalName()).append('@').append(activity.hashCode()).toString());
            return;
        }
    }
    /**
     * 检测 Fragment 生命周期
     */
    @Override
    public void checkFragmentLifecycle(Fragment fragment,String fragmentLifecycle) {
        Intrinsics.checkNotNullParameter(fragment,"fragment");
        Intrinsics.checkNotNullParameter(fragmentLifecycle,"fragmentLifecycle");
        Integer level = PugLog.pugImpl.getPugConfig() !=null ? 0 : null;
        if(level != null){
            level.intValue();
        }
    }
}
