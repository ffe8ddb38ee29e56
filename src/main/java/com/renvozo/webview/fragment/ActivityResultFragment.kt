/*
 * Launches one Intent for a result from a fragment with an empty view and passes the outcome to a
 * ResultListener. scheduleAddWhenResumed adds the fragment once the activity is resumed. Its first
 * onResume starts the Intent and clears it, and the next onResume removes the fragment.
 */
package com.renvozo.webview.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

/**
 * A fragment recreated by the system gets the null defaults, so its first resume removes it and no
 * listener is called.
 */
class ActivityResultFragment(
  private var pendingIntent: Intent? = null,
  private var resultListener: ResultListener? = null,
) : Fragment() {
  interface ResultListener {
    fun onResult(resultCode: Int, data: Intent?)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 695 is the request code used in onResume; any other code reaching this fragment is ignored.
    if (requestCode == 695) {
      resultListener?.onResult(resultCode, data)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return View(requireContext())
  }

  override fun onResume() {
    super.onResume()
    if (pendingIntent == null) {
      requireActivity().supportFragmentManager.beginTransaction().remove(this)
        .commitAllowingStateLoss()
    } else {
      // 首次创建都会执行到
      startActivityForResult(pendingIntent, 695)
      // Cleared so that the resume after returning from the launched activity, which comes after
      // onActivityResult, removes the fragment instead of launching again.
      pendingIntent = null
    }
  }

  fun scheduleAddWhenResumed(activity: FragmentActivity) {
    activity.lifecycleScope.launchWhenResumed {
      activity.supportFragmentManager.beginTransaction()
        .add(this@ActivityResultFragment, "ActivityResultFragment")
        .commitAllowingStateLoss()
    }
  }
}
