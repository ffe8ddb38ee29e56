package com.core.community.feed.view.widgets;

import android.text.TextUtils;
import android.view.ViewParent;

import com.milera.community.feed.view.widgets.RightPaddingTextView;

/**
 * Posted by {@link RightPaddingTextView#setTextContent}: once the parent has laid out, sets the text
 * and keeps rightPadding free at the end of the width the parent offered, ending the text with an
 * ellipsis when it would run into that space.
 */
public final class TextContentRunnable implements Runnable {

    private final RightPaddingTextView view;
    private final ViewParent parent;
    private final String content;

    public TextContentRunnable(RightPaddingTextView view, ViewParent parent, String content) {
        this.view = view;
        this.parent = parent;
        this.content = content;
    }

    @Override
    public void run() {
        // The view may have moved to another parent (a recycled row) before this ran.
        if (view.getParent() != parent) {
            return;
        }
        int available = view.measuredWidth - (int) view.rightPadding;
        if (available > 0) {
            view.setMaxWidth(available);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        view.setText(content);
    }
}
