package app.feed.ui.widget;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.milera.community.feed.view.widgets.RightPaddingTextView;

public final class TextTruncateTask implements Runnable {

    public final RightPaddingTextView textView;
    public final ViewParent parentView;
    public final String content;

    public TextTruncateTask(
            RightPaddingTextView textView,
            ViewParent parentView,
            String content
    ) {
        this.textView = textView;
        this.parentView = parentView;
        this.content = content;
    }

    @Override
    public final void run() {
        // The parent must be a ViewGroup or this cast throws. Its width becomes the limit.
        textView.measuredWidth = ((ViewGroup) parentView).getWidth();

        float end = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : content.toCharArray()) {
            end += textView.getPaint().measureText(String.valueOf(c));
            // Stops once left plus text width plus rightPadding reaches the limit. For example,
            // with left 10, padding 20 and width 200, the text is cut at 170 px. The ellipsis
            // itself is not measured.
            if ((textView.getLeft() + end + textView.rightPadding) >= textView.measuredWidth) {
                stringBuilder.append("...");
                break;
            } else {
                stringBuilder.append(c);
            }
        }
        textView.setText(stringBuilder.toString());
    }
}
