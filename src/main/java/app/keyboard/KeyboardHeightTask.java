/*
 * Polls the activity window every pollIntervalMs while the watcher's running flag is true,
 * treating the part of the root view below the visible display frame as keyboard. The measured
 * height goes into the watcher's keyboardHeight, and listeners hear only the transitions tracked
 * in its status field. A height saved to SPUtils on a shown poll is used as the height when a poll
 * finds the keyboard hidden.
 */
package app.keyboard;

import android.graphics.Rect;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

public final class KeyboardHeightTask implements Runnable {

    public final KeyboardWatcher owner;

    public KeyboardHeightTask(KeyboardWatcher keyboardWatcher) {
        owner = keyboardWatcher;
    }

    @Override
    public final void run() {
        KeyboardWatcher watcher = owner;
        int realKeyboardHeight = 0;
        int savedKeyboardHeight = 0;
        int lastKeyboardHeight = 0;
        while (watcher.running) {
            try {
                int realScreenHeight = watcher.activity.getWindow().getDecorView().getRootView().getHeight();
                Rect rectWindowVisibleDisplayFrame = new Rect();
                watcher.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectWindowVisibleDisplayFrame);
                int rootHeight = watcher.activity.getWindow().getDecorView().getRootView().getHeight();
                int visibleBottom = rectWindowVisibleDisplayFrame.bottom;
                int heightDiff = rootHeight - visibleBottom;
                // the keyboard counts as shown once it covers at least a quarter of the screen
                boolean keyboardShown = heightDiff >= realScreenHeight / 4;
                // A negative difference skips this poll's update.
                if (keyboardShown || heightDiff >= 0) {
                    if (!keyboardShown && heightDiff > 0) {
                        // height that stays covered while the keyboard is hidden
                        lastKeyboardHeight = heightDiff;
                    }
                    if (keyboardShown) {
                        // Only the raw difference is saved, and only while the height computed so
                        // far in this loop is not positive.
                        if (realKeyboardHeight <= 0) {
                            SPUtils.getInstance().put("KEY_KEY_BOARD_HEIGHT", heightDiff);
                        }
                        // For example, root 2400 with bottom 2280 while hidden stores 120; a later
                        // bottom of 1400 gives 1000, which is at least 600, so the keyboard height
                        // is 1000 - 120 = 880.
                        realKeyboardHeight = heightDiff - lastKeyboardHeight;
                    } else {
                        if (savedKeyboardHeight <= 0) {
                            savedKeyboardHeight = SPUtils.getInstance().getInt("KEY_KEY_BOARD_HEIGHT");
                        }
                        // With nothing positive saved, the height keeps its last value.
                        if (savedKeyboardHeight > 0) {
                            realKeyboardHeight = savedKeyboardHeight - lastKeyboardHeight;
                        }
                    }
                    if (watcher.keyboardHeight != realKeyboardHeight) {
                        watcher.keyboardHeight = realKeyboardHeight;
                    }
                    int status = watcher.status;
                    // Status 0 fires either callback once; after that, a callback fires only when
                    // shown changes to hidden or back.
                    if (status == 0 || keyboardShown && status == 2 || (!keyboardShown && status == 1)) {
                        if (keyboardShown) {
                            watcher.status = 1;
                            for (KeyboardCallback cb : watcher.listeners) {
                                cb.onKeyboardShown(watcher.keyboardHeight);
                            }
                        } else {
                            watcher.status = 2;
                            for (KeyboardCallback cb2 : watcher.listeners) {
                                cb2.onKeyboardHidden();
                            }
                        }
                    }
                    LogUtils.dTag("GlobalLayoutListenerTask", "mKeyboardHeight: " + watcher.keyboardHeight + ", status: " + watcher.status);
                }
                // Because the sleep is inside the try, a poll that throws retries at once without
                // waiting.
                Thread.sleep(watcher.pollIntervalMs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
