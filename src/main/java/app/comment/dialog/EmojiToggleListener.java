/*
 * Click handler that opens or closes the comment input's emoji panel, guarded by a one-second
 * debounce kept as a timestamp tag on the button. The input view's replying flag records whether
 * this listener left the panel open. When it is set, the emoji box is hidden and the hint is
 * updated. Otherwise focus is cleared, a panel height is chosen and applied, the emoji box is
 * shown and the extra box hidden. Here the input view's objectId holds that panel height.
 */
package app.comment.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.outline.StringFormatter;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.ScreenUtils;
import com.im.imui.input.emojikeyboard.IMEmojiPanel;
import com.im.imui.widget.keyboard.EmojiLayoutHelper;
import com.milera.common.R;
import com.milera.community.ui.comment.view.CommentInputView;

import kotlin.jvm.internal.Intrinsics;

public final class EmojiToggleListener
        implements View.OnClickListener
{
    public final View button;
    public final CommentInputView inputView;

    public EmojiToggleListener(View button, int i, CommentInputView commentInputView) {
        this.button = button;
        this.inputView = commentInputView;
    }

    @Override
    public final void onClick(View it) {
        // Debounce: if the tag holds a Long under 1000 ms old, the click is dropped, so clicks at
        // 5000 and 5600 ms open or close the panel only once.
        if (this.button.getTag(R.id.common_tag_id_view_clicked_current_time) instanceof Long) {
            Object tag = this.button.getTag(R.id.common_tag_id_view_clicked_current_time);
            if (System.currentTimeMillis() - ((Long) tag).longValue() < 1000) {
                return;
            }
        }
        View view = this.button;
        // Passes the button and the same tag id to trackClick before acting, and the check above
        // reads that tag on the next click.
        StringFormatter.trackClick(view, R.id.common_tag_id_view_clicked_current_time, it, "it");
        CommentInputView inputView = this.inputView;
        // Closing path: hide the box, call updateHint(true) and clear the flag so the next click
        // opens the panel again.
        if (inputView.replying) {
            FrameLayout frameLayout = (FrameLayout) inputView.findCachedView(com.milera.community.R.id.mEmojiLayoutBox);
            Intrinsics.checkNotNullExpressionValue(frameLayout, "mEmojiLayoutBox");
            ViewUtils.hide(frameLayout);
            inputView.updateHint(true);
            inputView.replying = false;
        } else {
            inputView.clearInputFocus();
            // -1 means no height has been set yet, so it falls back to a third of the app screen
            // height; 2400 px gives 800.
            if (inputView.objectId == -1) {
                inputView.objectId = ScreenUtils.getAppScreenHeight() / 3;
            }
            IMEmojiPanel emojiPanel = (IMEmojiPanel) inputView.findCachedView(com.milera.community.R.id.mEmojiRecyclerView);
            int panelHeight = inputView.objectId;
            // A missing layout helper only skips the panel's own height update, and the box below
            // is still resized.
            EmojiLayoutHelper layoutHelper = emojiPanel.emojiLayoutHelper;
            if (layoutHelper != null) {
                layoutHelper.updateHeight(panelHeight);
            }
            FrameLayout frameLayout2 = (FrameLayout) inputView.findCachedView(com.milera.community.R.id.mEmojiLayoutBox);
            Intrinsics.checkNotNullExpressionValue(frameLayout2, "mEmojiLayoutBox");
            ViewUtils.show(frameLayout2);
            FrameLayout frameLayout3 = (FrameLayout) inputView.findCachedView(com.milera.community.R.id.mExtraLayoutBox);
            Intrinsics.checkNotNullExpressionValue(frameLayout3, "mExtraLayoutBox");
            ViewUtils.hide(frameLayout3);
            FrameLayout frameLayout4 = (FrameLayout) inputView.findCachedView(com.milera.community.R.id.mEmojiLayoutBox);
            Intrinsics.checkNotNullExpressionValue(frameLayout4, "mEmojiLayoutBox");
            int height = inputView.objectId;
            ViewGroup.LayoutParams params = frameLayout4.getLayoutParams();
            // The height is applied only when the box sits in a LinearLayout; other parent layouts
            // keep the box's current height.
            if (params instanceof LinearLayout.LayoutParams) {
                params.height = height;
                frameLayout4.setLayoutParams(params);
            }
            inputView.replying = true;
        }
    }
}
