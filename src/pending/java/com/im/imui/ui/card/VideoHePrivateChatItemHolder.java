package com.im.imui.ui.card;

import android.view.View;

import d.l.b.Intrinsics;

/**
 * Adds no behaviour; binding and layout come entirely from ImageHePrivateChatItemHolder.
 */
public final class VideoHePrivateChatItemHolder extends ImageHePrivateChatItemHolder {

    public VideoHePrivateChatItemHolder( final View view ,final boolean isContentEndAligned ) {
        super( view ,isContentEndAligned );
        Intrinsics.f(view, "itemView");
    }

}
