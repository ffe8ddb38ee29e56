package im.ui.dialog.listeners;

import android.view.Gravity;
import android.widget.TextView;

/**
 * Run after the dialog message is laid out: a single line stays centred, a message that wraps is
 * aligned to the start so its lines read evenly.
 */
public final class TextGravityRunnable implements Runnable {
    public final TextView textView;

    public TextGravityRunnable(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {
        if (textView.getLineCount() > 1) {
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            textView.setGravity(Gravity.CENTER);
        }
    }
}
