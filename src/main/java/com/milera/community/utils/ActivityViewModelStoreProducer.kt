/*
 * Function object that returns the held activity's ViewModelStore, read from the activity on every
 * call.
 */
package com.milera.community.utils

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
