/*
 * Hosts the emoji picker as a panel whose height follows the static keyboardHeight in
 * KeyboardStateManager. The constructor inflates the panel layout into this view, inflates its
 * ViewStub, and wraps the result in an EmojiLayoutHelper whose listener is an EmojiLayoutCallback
 * for this panel. Showing or hiding the panel resizes it through getPanelHeight and toggles the
 * helper's pager, category list and page indicator. reset defers a HideEmojiPanelTask through the
 * view's message queue.
 */
package com.im.imui.input.emojikeyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import app.chat.emoji.panel.EmojiLayoutCallback;
import app.chat.emoji.panel.EmojiPanelListener;
import app.chat.emoji.panel.HideEmojiPanelTask;
import app.chat.input.anim.KeyboardStateManager;
import app.chat.input.anim.PanelView;
import app.emoji.data.EmojiGroup;
import app.emoji.data.EmojiSection;

import com.im.imui.R;
import com.im.imui.widget.keyboard.EmojiLayoutHelper;

import kotlin.collections.CollectionsKt;

import java.util.LinkedHashMap;
import java.util.List;

public final class IMEmojiPanel extends LinearLayout implements PanelView {

    /**
     * Null only if stub inflation produced no view; every use checks for null.
     */
    public EmojiLayoutHelper emojiLayoutHelper;

    public EmojiPanelListener emojiPanelListener;

    /**
     * Equals View.VISIBLE (0) and serves as the visible state for the helper's child views.
     */
    public static final int DEFAULT_STATE = 0;

    /**
     * Created once and bound to this panel, so repeated reset calls post the same runnable.
     */
    public final Runnable resetRunnable = new HideEmojiPanelTask(this);

    public IMEmojiPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        new LinkedHashMap<>();
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and the ViewStub can be found on it.
        LayoutInflater.from(context).inflate(R.layout.chat_layout_emoji_panel, this, true);
        ViewStub viewStub = (ViewStub) findViewById(R.id.chat_community_publish_emoji_layout);
        EmojiLayoutHelper helper = null;
        View inflate = viewStub.inflate();
        if (inflate != null) {
            EmojiLayoutHelper newHelper = new EmojiLayoutHelper(inflate);
            newHelper.listener = new EmojiLayoutCallback(this);
            helper = newHelper;
        }
        this.emojiLayoutHelper = helper;
    }

    @Override
    public int getPanelHeight() {
        // The static height is pushed into the helper before it is returned, so every size query
        // also resizes the emoji layout.
        int keyboardHeight = KeyboardStateManager.keyboardHeight;
        EmojiLayoutHelper helper = this.emojiLayoutHelper;
        if (helper != null) {
            helper.updateHeight(keyboardHeight);
        }
        return keyboardHeight;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Requires existing layout params: if the panel has none yet, getLayoutParams returns null
        // and the next line throws.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is recomputed through getPanelHeight on every visibility change, including
        // hiding.
        layoutParams.height = getPanelHeight();
        setLayoutParams(layoutParams);
        EmojiLayoutHelper helper = this.emojiLayoutHelper;
        if (helper != null) {
            int pageCount = 0;
            boolean isVisible = visibility == View.VISIBLE;
            // Hiding maps the children to INVISIBLE rather than GONE, so they keep their layout
            // space while not drawn.
            int childVisibility = isVisible ? DEFAULT_STATE : View.INVISIBLE;
            helper.pager.setVisibility(childVisibility);
            helper.categoryList.setVisibility(childVisibility);
            if (isVisible) {
                EmojiGroup emojiGroup = helper.emojiData;
                if (emojiGroup == null) {
                    return;
                }
                emojiGroup.initEmojis();
                List<EmojiGroup> list = emojiGroup.children;
                if (list == null) {
                    return;
                }
                // The pager page indexes emojiGroup.children. An out-of-range page returns early
                // and leaves the indicator as it was.
                int currentItem = helper.pager.getCurrentItem();
                if (currentItem < 0 || currentItem >= list.size()) {
                    return;
                }
                EmojiGroup currentGroup = list.get(currentItem);
                int sectionIndex = currentGroup.sectionIndex;
                EmojiGroup emojiData = helper.emojiData;
                if (emojiData != null) {
                    emojiData.initEmojis();
                    List<EmojiSection> sections = emojiData.sections;
                    if (sections != null) {
                        // getOrNull gives null for a sectionIndex outside the list, leaving
                        // pageCount at 0. Example: page 2 maps to a group with sectionIndex 1; if
                        // section 1 has pageCount 3 the indicator is shown, and with pageCount 1
                        // it is not touched.
                        EmojiSection emojiSection = CollectionsKt.getOrNull(sections, sectionIndex);
                        if (emojiSection != null) {
                            pageCount = emojiSection.pageCount;
                        }
                    }
                }
                // the indicator is left unchanged for a single-page section
                if (pageCount <= 1) {
                    return;
                }
            }
            // Reached either when hiding, which always makes the indicator INVISIBLE, or when
            // showing a section with two or more pages.
            helper.indicator.setVisibility(childVisibility);
        }
    }

    public final EmojiPanelListener getEmojiPanelListener() {
        return this.emojiPanelListener;
    }

    @Override
    public void reset() {
        // A zero delay still defers the task to a later pass of the message queue instead of
        // running it inside the caller.
        postDelayed(this.resetRunnable, 0L);
    }

    public final void setEmojiPanelListener(EmojiPanelListener emojiPanelListener) {
        this.emojiPanelListener = emojiPanelListener;
    }
}
