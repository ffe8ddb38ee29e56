/*
 * Holds a row view and ignores every insert and remove callback, so the messages bound to it draw
 * nothing of their own.
 */
package com.im.imui.ui.card;

import android.view.View;

import com.renvozo.modularimframework.rvfactory.viewholder.AbstractRecyclerViewViewHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * @desc : 空消息类型，不展示任何东西
 */
public final class EmptyItemViewHolder extends AbstractRecyclerViewViewHolder {

    public EmptyItemViewHolder(View v) {
        super(v);
        // The null check runs only after super(v) has already received the view.
        Intrinsics.checkNotNullParameter(v, "itemView");
    }

    @Override
    public void onItemsInserted(Object messageEntity, int position, List<? extends Object> payloads) {
        // Only payloads is null-checked; messageEntity may be null.
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // do nothing default behaviour
    }

    @Override
    public void onItemsRemoved(Object messageEntity, int position) {}

}
