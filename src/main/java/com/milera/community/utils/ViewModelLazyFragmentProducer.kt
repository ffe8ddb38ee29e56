/*
 * Function object that always returns the same fragment it was constructed with.
 */
package com.milera.community.utils

import androidx.fragment.app.Fragment

class ViewModelLazyFragmentProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
