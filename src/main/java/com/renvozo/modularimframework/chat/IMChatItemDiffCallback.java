/*
 * Tells a RecyclerView diff which chat messages are the same entry, whether their visible content
 * changed, and which single part changed so a row can be partly rebound. Items match by local id
 * or message id; contents match by text, send state, type, send time, avatar and screen name.
 */
package com.renvozo.modularimframework.chat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageDBView;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class IMChatItemDiffCallback extends DiffUtil.ItemCallback<IIMMessageDBView> {
    @Override
    public boolean areItemsTheSame(@NonNull IIMMessageDBView oldItem, @NonNull IIMMessageDBView newItem) {
        // Either key suffices: equal local ids match even when message ids differ, and
        // Intrinsics.areEqual treats two null message ids as equal.
        return oldItem.getLocalId() == newItem.getLocalId() || Intrinsics.areEqual(oldItem.getMessageId(), newItem.getMessageId());
    }

    @Override
    public boolean areContentsTheSame(@NonNull IIMMessageDBView oldItem, @NonNull IIMMessageDBView newItem) {
        // A missing payload yields null text, so two payload-less messages compare equal on text.
        IMPayload oldPayload = oldItem.getPayload();
        String oldText = oldPayload != null ? oldPayload.getText() : null;
        IMPayload newPayload = newItem.getPayload();
        String newText = newPayload != null ? newPayload.getText() : null;
        return Intrinsics.areEqual(oldText, newText)
               && oldItem.getSendState() == newItem.getSendState()
               && oldItem.getMessageType() == newItem.getMessageType()
               && oldItem.getSendTime() == newItem.getSendTime()
               && Intrinsics.areEqual(oldItem.getAvatar_url(), newItem.getAvatar_url())
               && Intrinsics.areEqual(oldItem.getScreen_name(), newItem.getScreen_name());
    }

    /**
     * Payload codes: 1 send state, 2 message type, 3 text, 4 sender avatar or name.
     */
    @Nullable
    @Override
    public Object getChangePayload(@NonNull IIMMessageDBView oldItem, @NonNull IIMMessageDBView newItem) {
        ArrayList<Integer> list = new ArrayList<>();
        IMPayload oldPayload = oldItem.getPayload();
        int i = 0;
        String oldText = oldPayload != null ? oldPayload.getText() : null;
        IMPayload newPayload = newItem.getPayload();
        String newText = newPayload != null ? newPayload.getText() : null;

        // Only the first difference in this order is reported: text, send state, type, then avatar
        // or name; for example, text and send state both changed gives [3].
        if (!Intrinsics.areEqual(oldText, newText)) {
            i = 3;
        } else if (oldItem.getSendState() != newItem.getSendState()) {
            i = 1;
        } else if (oldItem.getMessageType() != newItem.getMessageType()) {
            i = 2;
        } else if (!Intrinsics.areEqual(oldItem.getAvatar_url(), newItem.getAvatar_url())
                   || !Intrinsics.areEqual(oldItem.getScreen_name(), newItem.getScreen_name())) {
            i = 4;
        } else {
            // Reached when only the send time differs or nothing checked differs: an empty list is
            // returned, not null.
            return list;
        }
        list.add(Integer.valueOf(i));
        return list;
    }
}
