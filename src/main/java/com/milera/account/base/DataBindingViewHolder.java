/*
 * Wraps a data binding for a RecyclerView row, using its root as the item view so adapters reach
 * the row's views through binding.
 */
package com.milera.account.base;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * 类说明: 用来添加databinding的viewholder.
 */
public final class DataBindingViewHolder<D extends ViewDataBinding> extends RecyclerView.ViewHolder {
    public final D binding;

    public DataBindingViewHolder(D dataBinding) {
        super(dataBinding.getRoot());
        Intrinsics.checkNotNullParameter(dataBinding, "dataBinding");
        this.binding = dataBinding;
    }
}
