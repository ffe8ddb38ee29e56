/*
 * Forwards activity and fragment lifecycle events to a LifecycleListener, which is a
 * LifecycleLogger unless another one is passed in. The constructor registers the object for
 * activity callbacks on the Application. Each FragmentActivity it sees created then registers it
 * for fragment callbacks, so fragment events only arrive for fragments hosted in a
 * FragmentActivity. Activity events are only logged. Most fragment events go to
 * checkFragmentLifecycle and then to logFragmentLifecycle, but the pre-attach, pre-create,
 * activity-created and view-destroyed events go only to the check.
 */
package com.renvozo.pug.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.pug.handler.LifecycleListener
import app.pug.handler.LifecycleLogger

class PugLifecycleNew(
  mContext: Context,
  private val mPugLifecycle: LifecycleListener = LifecycleLogger()
) : FragmentManager.FragmentLifecycleCallbacks(), Application.ActivityLifecycleCallbacks {

  /**
   * The applicationContext must be an Application or the cast throws. Each instance registers
   * itself, so two instances would report every event twice.
   */
  init {
    val app: Application = mContext.applicationContext as Application
    app.registerActivityLifecycleCallbacks(this)
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    if (activity is FragmentActivity) {
      val fragmentManager: FragmentManager = activity.supportFragmentManager
      // The true flag also reports fragments nested in child fragment managers, not just those
      // added directly to the activity.
      fragmentManager.registerFragmentLifecycleCallbacks(this, true)
    }
    mPugLifecycle.logActivityLifecycle(activity, "onCreate")
  }

  override fun onActivityDestroyed(activity: Activity) {
    mPugLifecycle.logActivityLifecycle(activity, "onDestroy")
  }

  override fun onActivityPaused(activity: Activity) {
    mPugLifecycle.logActivityLifecycle(activity, "onPause")
  }

  override fun onActivityResumed(activity: Activity) {
    mPugLifecycle.logActivityLifecycle(activity, "onResume")
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    mPugLifecycle.logActivityLifecycle(activity, "onSaveInstanceState")
  }

  override fun onActivityStarted(activity: Activity) {
    mPugLifecycle.logActivityLifecycle(activity, "onStart")
  }

  override fun onActivityStopped(activity: Activity) {
    mPugLifecycle.logActivityLifecycle(activity, "onStop")
  }

  /**
   * The labels passed to the check do not always match the callback names, for example
   * "onActivityCreate" and "onViewCreate". A listener that compares these strings must use them
   * exactly as written here.
   */
  override fun onFragmentActivityCreated(
    fm: FragmentManager,
    f: Fragment,
    savedInstanceState: Bundle?
  ) {
    mPugLifecycle.checkFragmentLifecycle(f, "onActivityCreate")
  }

  override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
    mPugLifecycle.checkFragmentLifecycle(f, "onAttach")
    mPugLifecycle.logFragmentLifecycle(f, "onAttach")
  }

  override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
    mPugLifecycle.checkFragmentLifecycle(f, "onCreate")
    mPugLifecycle.logFragmentLifecycle(f, "onCreate")
  }

  override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
    mPugLifecycle.checkFragmentLifecycle(f, "onDestroy")
    // The label "onDetach" is logged from onFragmentDetached.
    mPugLifecycle.logFragmentLifecycle(f, "onDestroy")
  }

  override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
    mPugLifecycle.checkFragmentLifecycle(f, "onDetach")
    mPugLifecycle.logFragmentLifecycle(f, "onDetach")
  }

  override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
    mPugLifecycle.checkFragmentLifecycle(f, "onPause")
    mPugLifecycle.logFragmentLifecycle(f, "onPause")
  }

  /**
   * This fires before onFragmentAttached, so for one fragment the check receives "onPreAttach" and
   * then "onAttach".
   */
  override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
    mPugLifecycle.checkFragmentLifecycle(f, "onPreAttach")
  }

  /**
   * This fires before onFragmentCreated, so the check receives "onPreCreate" and then "onCreate".
   */
  override fun onFragmentPreCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
    mPugLifecycle.checkFragmentLifecycle(f, "onPreCreate")
  }

  override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
    mPugLifecycle.checkFragmentLifecycle(f, "onResume")
    mPugLifecycle.logFragmentLifecycle(f, "onResume")
  }

  override fun onFragmentSaveInstanceState(fm: FragmentManager, f: Fragment, outState: Bundle) {
    mPugLifecycle.checkFragmentLifecycle(f, "onSaveInstanceState")
    mPugLifecycle.logFragmentLifecycle(f, "onSaveInstanceState")
  }

  override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
    mPugLifecycle.checkFragmentLifecycle(f, "onStart")
    mPugLifecycle.logFragmentLifecycle(f, "onStart")
  }

  override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
    mPugLifecycle.checkFragmentLifecycle(f, "onStop")
    mPugLifecycle.logFragmentLifecycle(f, "onStop")
  }

  override fun onFragmentViewCreated(
    fm: FragmentManager,
    f: Fragment,
    v: View,
    savedInstanceState: Bundle?
  ) {
    mPugLifecycle.checkFragmentLifecycle(f, "onViewCreate")
    mPugLifecycle.logFragmentLifecycle(f, "onViewCreate")
  }

  /**
   * The view's destruction is only checked; unlike view creation, it is never passed to
   * logFragmentLifecycle.
   */
  override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
    mPugLifecycle.checkFragmentLifecycle(f, "onViewDestroy")
  }

}
