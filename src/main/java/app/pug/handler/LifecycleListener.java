package app.pug.handler;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Callbacks that receive lifecycle event names for Activities and Fragments.
 */
public interface LifecycleListener {

    /**
     * 记录 Fragment 生命周期
     * @param fragment
     */
    public void logFragmentLifecycle(Fragment fragment, String fragmentLifecycle);


    /**
     * 记录 Activity 生命周期
     * @param activity
     * @param activityLifecycle
     */
    public void logActivityLifecycle(Activity activity, String activityLifecycle);

    /**
     * 检测 Fragment 生命周期
     * @param fragment
     */
    public void checkFragmentLifecycle(Fragment fragment, String fragmentLifecycle);
}
