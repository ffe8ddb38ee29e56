/*
 * Adds no behavior to ImageMePrivateChatItemHolder. It forwards the view to that class's
 * one-argument constructor, so binding is inherited unchanged.
 */
package com.im.imui.ui.card;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class VideoMePrivateChatItemHolder extends ImageMePrivateChatItemHolder {

    public VideoMePrivateChatItemHolder(final View view  ) {
        super(view  );
        Intrinsics.checkNotNullParameter(view, "itemView");
    }
}
