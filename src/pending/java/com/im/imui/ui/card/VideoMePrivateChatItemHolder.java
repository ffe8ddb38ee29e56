package com.im.imui.ui.card;

import android.view.View;

import d.l.b.Intrinsics;

/**
 * Adds no behaviour; binding and layout come entirely from ImageMePrivateChatItemHolder.
 */
public final class VideoMePrivateChatItemHolder extends ImageMePrivateChatItemHolder {

    public VideoMePrivateChatItemHolder(final View view  ) {
        super(view  );
        Intrinsics.f(view, "itemView");
    }
}
