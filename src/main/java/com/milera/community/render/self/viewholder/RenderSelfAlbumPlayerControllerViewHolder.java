/*
 * Drives the album player's control row: elapsed and total time, a seek bar, play/pause, previous,
 * next, a playlist dialog and a buy/share/subscribe button. A LooperTask refreshes all of these
 * from PlayerManager and AlbumPlayerDataProxy by reposting itself on mItemTimeStart every 200 ms.
 * The window attachment of that view starts and stops the loop together with the PlayerManager
 * callback registration. Button clicks read the view tags that the last update wrote, so the
 * constructor runs update once before any click can happen. Playback changes reported through the
 * callback trigger an immediate update on the UI thread.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.lang.AlbumPlayerDataProxy;
import com.milera.community.manager.AlbumPlayerManager;
import com.milera.community.manager.PlayerManager;
import com.milera.community.module.albumplayer.AlbumPlayerViewFragment;
import com.milera.community.module.ext.playerlist.PlayerListDialog;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.ViewUtil;

import java.text.DecimalFormat;

import timber.log.Timber;

public class RenderSelfAlbumPlayerControllerViewHolder extends RenderSelfViewHolder<Object> implements PlayerManager.Callback {

    /**
     * View-tag key for mItemExtActionBuy; setTag with an int key needs a resource id. update
     * stores one of the two marker objects below under this key, and the click handler compares
     * against them by identity to choose subscribe, share or buy.
     */
    private final static int KEY_BUY = R.id.ext_sub_pan_buy;
    private final static Object BUY_WITH_SUBSCRIBE = new Object();
    private final static Object BUY_WITH_SHARE = new Object();

    @BindView(R.id.item_time_start)
    TextView mItemTimeStart;

    @BindView(R.id.item_time_end)
    TextView mItemTimeEnd;

    @BindView(R.id.item_seek_bar)
    SeekBar mSeekBar;

    @BindView(R.id.item_loading_circle)
    ProgressBar mLoadingCircle;

    @BindView(R.id.item_action_play_pause)
    ImageView mActionPlayPause;

    @BindView(R.id.item_action_pre)
    ImageView mActionPre;

    @BindView(R.id.item_action_next)
    ImageView mActionNext;

    @BindView(R.id.item_play_list)
    TextView mPlayList;

    @BindView(R.id.item_ext_action_buy)
    ImageView mItemExtActionBuy;

    /**
     * The one refresh job shared by the attach listener, the constructor and onPlaybackChanged;
     * reusing the same instance lets removeCallbacks cancel its pending posts.
     */
    private final LooperTask mLooperTask = new LooperTask();

    private DecimalFormat mTimeFormat = new DecimalFormat("00");

    /**
     * Self-reposting refresh job queued on mItemTimeStart. mStop keeps it from rescheduling after
     * detach, and mInSeek suspends both progress writes and rescheduling while the user drags the
     * seek bar.
     */
    private class LooperTask implements Runnable {

        private boolean mStop;
        private boolean mInSeek;

        /**
         * Runs on detach: the flag blocks the reposts in update and onStopTrackingTouch, and
         * removeCallbacks drops any post already queued.
         */
        public void stop() {
            mStop = true;
            mItemTimeStart.removeCallbacks(this);
        }

        /**
         * Runs on attach; this first post starts the chain, and update keeps it going.
         */
        public void start() {
            mStop = false;
            mItemTimeStart.postOnAnimation(this);
        }

        @Override
        public void run() {
            update();
        }

        /**
         * Cancels its own pending post first, so direct calls from the constructor or
         * onPlaybackChanged do not start a second, parallel loop. It then rewrites every control
         * and reschedules itself in 200 ms unless stopped or seeking.
         */
        public void update() {
            mItemTimeStart.removeCallbacks(this);

            long currentTime = PlayerManager.getInstance().getCurrentPosition();
            long totalTime = PlayerManager.getInstance().getDuration();

            // Negative position or duration values are clamped to 0, so the labels and the percent
            // never go negative.
            if (currentTime < 0) {
                currentTime = 0;
            }
            if (totalTime < 0) {
                totalTime = 0;
            }

            mItemTimeStart.setText(getFormatTime(currentTime));
            mItemTimeEnd.setText(getFormatTime(totalTime));

            final int mMax = mSeekBar.getMax();

            // Fraction played, in [0,1]: it stays 0 for a zero duration and is capped at 1 once
            // position reaches duration. Example: 30000 of 120000 ms with a seek bar max of 100
            // gives 0.25, so progress is 25.
            double percent = 0;
            if (totalTime > 0) {
                if (currentTime >= totalTime) {
                    percent = 1;
                } else {
                    percent = 1.0 * currentTime / totalTime;
                }
            }

            // During a drag the bar is left alone, so the thumb does not jump back to the playback
            // position. Each non-seeking update installs a fresh listener that replaces the
            // previous one.
            if (!mInSeek) {
                mSeekBar.setProgress((int) (mMax * percent));
                mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags seek; the setProgress call above fires this callback
                        // with fromUser false. Example: progress 50 of max 100 on a 200000 ms
                        // track seeks to 100000 ms; with no known duration nothing happens.
                        if (fromUser) {
                            long max = PlayerManager.getInstance().getDuration();
                            int percentProgress = progress;
                            if (max > 0) {
                                double percent = percentProgress * 1.0 / seekBar.getMax();
                                PlayerManager.getInstance().seekTo((long) (max * percent));
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // While this flag is true, update skips both the progress write and its
                        // repost, so the loop pauses.
                        mInSeek = true;
                    }

                    @Override
                    @Instrumented
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        VdsAgent.onStopTrackingTouch(this, seekBar);
                        // The loop stopped reposting during the drag, so it is restarted here
                        // after 200 ms, unless the view was detached in the meantime.
                        mInSeek = false;

                        if (!mStop) {
                            mItemTimeStart.postOnAnimationDelayed(RenderSelfAlbumPlayerControllerViewHolder.this.mLooperTask, 200L);
                        }
                    }
                });
            }

            boolean isNowPlaying = PlayerManager.getInstance().isPlaying();
            int playerState = PlayerManager.getInstance().getState();
            // Counts as playing in state 3, or in state 4 when isPlaying also reports true. The
            // tag records which icon is showing, so the click handler knows whether to pause or
            // resume.
            boolean playerStateIsPlaying = (playerState == 4 && isNowPlaying) || playerState == 3;
            if (playerStateIsPlaying) {
                mActionPlayPause.setImageResource(R.drawable.zcool_ic_player_pause);
                mActionPlayPause.setTag(R.id.item_action_play_pause, Boolean.TRUE);
            } else {
                mActionPlayPause.setImageResource(R.drawable.zcool_ic_player_resume_selector);
                mActionPlayPause.setTag(R.id.item_action_play_pause, Boolean.FALSE);
            }

            // This reduces to state 4 with isPlaying true, because state 3 fails the first test.
            boolean showLoadingCircle = playerState == 4 && playerStateIsPlaying;
            if (showLoadingCircle) {
                mLoadingCircle.setVisibility(View.VISIBLE);
            } else {
                mLoadingCircle.setVisibility(View.INVISIBLE);
            }

            if (!mStop && !mInSeek) {
                mItemTimeStart.postOnAnimationDelayed(this, 200L);
            }

            AlbumPlayerDataProxy proxy = AlbumPlayerDataProxy.fromAlbumPlayerManager();
            // Branches are checked in order, so status 1 wins over any fetchWay, and the fetchWay
            // values are tested before the try-listen check. The free and buy icons store a null
            // tag, which the click handler treats as buy. The hidden branches leave the earlier
            // tag in place.
            if (proxy.album != null && proxy.playAudio != null) {
                if (proxy.album.status == 1) { // 已经购买
                    mItemExtActionBuy.setVisibility(View.GONE);

                } else if (proxy.album.fetchWay == 4) {
                    mItemExtActionBuy.setVisibility(View.GONE);

                } else if (proxy.album.fetchWay == 3) {
                    mItemExtActionBuy.setVisibility(View.VISIBLE);
                    mItemExtActionBuy.setImageResource(R.drawable.zcool_ic_album_player_share);
                    mItemExtActionBuy.setTag(KEY_BUY, BUY_WITH_SHARE);

                } else if (proxy.album.fetchWay == 2) {
                    mItemExtActionBuy.setVisibility(View.VISIBLE);
                    mItemExtActionBuy.setImageResource(R.drawable.zcool_ic_album_player_subscribe);
                    mItemExtActionBuy.setTag(KEY_BUY, BUY_WITH_SUBSCRIBE);

                } else if (proxy.album.hasTryListenAudio()) {
                    mItemExtActionBuy.setVisibility(View.VISIBLE);
                    mItemExtActionBuy.setImageResource(R.drawable.zcool_ic_album_player_free);
                    mItemExtActionBuy.setTag(KEY_BUY, null);

                } else {
                    mItemExtActionBuy.setVisibility(View.VISIBLE);
                    mItemExtActionBuy.setImageResource(R.drawable.zcool_ic_album_player_buy);
                    mItemExtActionBuy.setTag(KEY_BUY, null);
                }
            } else {
                mItemExtActionBuy.setVisibility(View.GONE);
            }

            // The play/pause button is enabled only when the album has status 1, the playing audio
            // is free, or fetchWay is 4; with no album or no audio it stays disabled.
            boolean favourButtonEnable = false;
            if (proxy.album != null && proxy.playAudio != null) {
                favourButtonEnable = proxy.album.status == 1 || proxy.playAudio.free || proxy.album.fetchWay == 4;
            }
            mActionPlayPause.setEnabled(favourButtonEnable);
        }
    }

    public RenderSelfAlbumPlayerControllerViewHolder(final Fragment fragment, RecyclerViewGroupAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, adapter, inflater, parent, R.layout.zcool_render_album_player_controller_holder);
        ButterKnife.bind(this, itemView);

        // Polling and playback callbacks follow the window attachment of the time view, so a
        // detached holder stops both until it is attached again.
        mItemTimeStart.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                PlayerManager.getInstance().addCallback(RenderSelfAlbumPlayerControllerViewHolder.this);
                mLooperTask.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                PlayerManager.getInstance().removeCallback(RenderSelfAlbumPlayerControllerViewHolder.this);
                mLooperTask.stop();
            }
        });

        ViewUtil.onClick(mActionPlayPause, new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The tag was written by update; a value that is neither TRUE nor FALSE makes the
                // click do nothing.
                Object playPauseSaveObj = mActionPlayPause.getTag(R.id.item_action_play_pause);
                if (Boolean.TRUE.equals(playPauseSaveObj)) {
                    AlbumPlayerManager.getInstance().pause();
                } else if (Boolean.FALSE.equals(playPauseSaveObj)) {
                    AlbumPlayerManager.getInstance().resume();
                }
            }

        });

        ViewUtil.onClick(mActionPre, new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AlbumPlayerManager.getInstance().pre();
            }

        });

        ViewUtil.onClick(mActionNext, new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AlbumPlayerManager.getInstance().next();
            }

        });

        ViewUtil.onClick(mPlayList, new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog needs an activity, so a missing fragment or activity only logs an
                // error.
                if (fragment == null) {
                    Timber.e("fragment is null");
                    return;
                }

                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    Timber.e("activity is null");
                    return;
                }

                new PlayerListDialog(activity).getViewDialog().show();
            }

        });

        ViewUtil.onClick(mItemExtActionBuy, new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (fragment.getActivity() == null) {
                    return;
                }
                // Only an AlbumPlayerViewFragment host handles these actions; for any other host
                // the click is ignored.
                if (fragment instanceof AlbumPlayerViewFragment) {
                    Object mark = mItemExtActionBuy.getTag(KEY_BUY);
                    if (BUY_WITH_SUBSCRIBE.equals(mark)) {
                        ((AlbumPlayerViewFragment) fragment).startSubscribe();
                    } else if (BUY_WITH_SHARE.equals(mark)) {
                        ((AlbumPlayerViewFragment) fragment).startShareToFetch();
                    } else {
                        ((AlbumPlayerViewFragment) fragment).startBuy();
                    }
                }
            }
        });

        // Fills the controls and writes the button tags before the first attach, so clicks have a
        // defined action from the start.
        mLooperTask.update();
    }

    /**
     * Formats milliseconds as minutes:seconds, dropping the millisecond remainder; minutes are not
     * wrapped into hours. Example: 125000 ms gives 02:05, and 3725000 ms gives 62:05.
     */
    private String getFormatTime(long timeMs) {
        long sumSec = timeMs / 1000L;
        long min = sumSec / 60;
        long sec = sumSec % 60;
        return mTimeFormat.format(min) + ":" + mTimeFormat.format(sec);
    }

    /**
     * Nothing is bound per item; all displayed data comes from PlayerManager and
     * AlbumPlayerDataProxy.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData viewHolderData, @NonNull Object itemData, int position) {
    }

    @Override
    public void onPlaybackError(String error) {
    }

    /**
     * Posts the update to the UI thread through Threads.postUi, whichever thread reports the
     * change, and refreshes at once instead of waiting for the next 200 ms tick.
     */
    @Override
    public void onPlaybackChanged() {
        Threads.postUi(new Runnable() {

            @Override
            public void run() {
                mLooperTask.update();
            }
        });
    }
}
