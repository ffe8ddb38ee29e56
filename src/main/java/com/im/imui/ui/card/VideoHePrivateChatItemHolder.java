/*
 * Adds no behavior to ImageHePrivateChatItemHolder. It forwards the view and the alignment flag,
 * so rows bind exactly as that holder binds them.
 */
package com.im.imui.ui.card;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class VideoHePrivateChatItemHolder extends ImageHePrivateChatItemHolder {

    public VideoHePrivateChatItemHolder( final View view ,final boolean isContentEndAligned ) {
        super( view ,isContentEndAligned );
        Intrinsics.checkNotNullParameter(view, "itemView");
    }

}
