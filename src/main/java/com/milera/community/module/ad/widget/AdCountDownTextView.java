/*
 * Text view that counts down an ad's display time, showing a fixed label and the seconds left. It
 * calls a listener once, when the time runs out or when the view is tapped. start() owns a
 * CountDownTimer ticking each second, and detaching from the window cancels it and drops the
 * listener.
 */
package com.milera.community.module.ad.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AdCountDownTextView extends AppCompatTextView {
    private View.OnClickListener mOutListener;
    private CountDownTimer mCountDownTimer;

    public AdCountDownTextView(Context context) {
        super(context);
    }

    public AdCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Cancels any earlier timer so a restart never leaves two timers updating the text; time is in
     * milliseconds, as CountDownTimer takes it.
     */
    public void start(long time, View.OnClickListener onClickListener) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mOutListener = onClickListener;
        mCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                update(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                update(0);
            }
        };
        mCountDownTimer.start();

        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                performTimeoutOrSkip();
            }
        });
    }

    /**
     * Integer division shows whole seconds, so 4999 ms shows 4. onFinish passes 0, which also
     * fires the timeout.
     */
    private void update(long time) {
        String text = "\u8df3\u8fc7\u5e7f\u544a"
                + " "
                + time / 1000;
        setText(text);

        if (time == 0) {
            performTimeoutOrSkip();
        }
    }

    // the listener fires at most once, on timeout or skip
    private synchronized void performTimeoutOrSkip() {
        if (mOutListener != null) {
            mOutListener.onClick(this);
            mOutListener = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // With the listener dropped and the timer cancelled, neither a late tick nor a tap can
        // report after the view leaves the window.
        mOutListener = null;

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
