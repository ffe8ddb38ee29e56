/*
 * Shows an album-player indicator that mirrors the shared PlayerManager's playback state. A
 * FrameLayout reads an optional gravity attribute during construction and uses it to place a
 * single progress-bar child. That child shows a static drawable normally and switches to an
 * animated indeterminate drawable while playback is loading. The child registers itself as a
 * player callback when it is built and re-reads the player state on every playback change, posting
 * the update to the UI thread.
 */
package com.milera.community.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.milera.community.R;
import com.milera.community.manager.PlayerManager;
import com.milera.inkstone.thread.Threads;

public class AlbumPlayerIndicator extends FrameLayout {

    private InnerView mInnerView;

    /**
     * Used when the styleable attribute is absent; init replaces it only with a non-negative
     * value.
     */
    private int mGravity = Gravity.CENTER;

    public AlbumPlayerIndicator(@NonNull Context context) {
        this(context, null);
    }

    public AlbumPlayerIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumPlayerIndicator(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AlbumPlayerIndicator(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AlbumPlayerIndicator,
                defStyleAttr, defStyleRes);
        // Index 0 of the AlbumPlayerIndicator styleable is read as the gravity, with -1 as the
        // "not set" sentinel.
        int gravity = a.getInt(0, -1);
        if (gravity >= 0) {
            mGravity = gravity;
        }
        // Recycled right after reading, before the child view is built.
        a.recycle();

        mInnerView = new InnerView(context);
        // -2 is WRAP_CONTENT for both width and height, so the gravity can position the bar inside
        // this frame.
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.gravity = mGravity;
        mInnerView.setLayoutParams(lp);
        addView(mInnerView);
    }

    private class InnerView extends ProgressBar implements PlayerManager.Callback {

        private Drawable mProgressDrawable;
        private Drawable mAnimationDrawable;

        public InnerView(Context context) {
            // Styled through the albumPlayerIndicator theme attribute; the drawables are then set
            // explicitly below.
            super(context, null, R.attr.albumPlayerIndicator);
            mProgressDrawable = ContextCompat.getDrawable(getContext(), R.drawable.zcool_ic_album_player);
            mAnimationDrawable = ContextCompat.getDrawable(getContext(), R.drawable.zcool_ic_album_player_indicator_animation);

            setIndeterminate(false);
            setProgressDrawable(mProgressDrawable);
            setIndeterminateDrawable(mAnimationDrawable);

            // No matching removal exists in this class, so the callback stays registered for as
            // long as PlayerManager holds it.
            PlayerManager.getInstance().addCallback(this);
            // Initial sync, so the bar reflects the current state before any playback change
            // arrives.
            syncPlayerState();
        }

        @Override
        public void onPlaybackChanged() {
            syncPlayerState();
        }

        @Override
        public void onPlaybackError(String message) {
        }

        private void syncPlayerState() {
            // Callbacks may come from any thread, while setIndeterminate touches the view, so the
            // update is posted to the UI thread.
            Threads.runOnUi(new Runnable() {
                @Override
                public void run() {
                    updatePlayerState();
                }
            });
        }

        private void updatePlayerState() {
            int state = PlayerManager.getInstance().getState();
            boolean playing = PlayerManager.getInstance().isPlaying();
            // Loading means state 3, or state 4 while isPlaying is true; every other combination
            // shows the static progress drawable.
            boolean loading = state == 3
                    || (state == 4 && playing);
            if (loading) {
                setIndeterminate(true);
            } else {
                setIndeterminate(false);
            }
        }

    }

}
