/*
 * Resolves a ViewModelStore lazily: each call first invokes the owner producer, then reads that
 * owner's store.
 */
package com.milera.community.utils

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
