/*
 * Runs a cancellable countdown for one phone number and reports its progress to a subclass through
 * onCountDownTick. startCountDown cancels any earlier timer, then starts a new one lasting
 * mMaxCountDown milliseconds with one-second ticks. Each tick and the finish check isAbort first,
 * so after close sets the closed flag no callback reaches the subclass. mRunning is true from
 * start through the ticks and false after finish or close.
 */
package com.milera.community.module.ext.phonesmsvalidator;

import android.os.CountDownTimer;

import com.milera.inkstone.lang.AbortSignal;

import java.io.Closeable;
import java.io.IOException;

public abstract class PhoneNumberValidator implements AbortSignal, Closeable {

    private final long mMaxCountDown;
    private final String mPhone;

    private CountDownTimer mCountDownTimer;

    private boolean mRunning;

    public PhoneNumberValidator(String phone) {
        // Defaults to 60 000 ms, a 60-second countdown.
        this(phone, 60 * 1000);
    }

    public PhoneNumberValidator(String phone, long maxCountDown) {
        mPhone = phone;
        mMaxCountDown = maxCountDown;
    }

    public synchronized void startCountDown() {
        // The old timer is cancelled first so that two timers never drive the same callbacks at
        // once.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mRunning = false;
        }
        mRunning = true;
        mCountDownTimer = new CountDownTimer(mMaxCountDown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mRunning = true;
                if (isAbort()) {
                    return;
                }
                onCountDownTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mRunning = false;
                if (isAbort()) {
                    return;
                }
                // The finish is reported as a tick of 0, so subclasses handle the end through the
                // same callback as the ticks.
                onCountDownTick(0);
            }
        };
        mCountDownTimer.start();
    }

    protected abstract void onCountDownTick(long millisUntilFinished);

    public String getPhone() {
        return mPhone;
    }

    //region base

    private boolean mClosed;

    @Override
    public boolean isAbort() {
        return mClosed;
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public synchronized void close() throws IOException {
        mClosed = true;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mRunning = false;
    }

    //endregion

}
