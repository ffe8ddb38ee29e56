/*
 * Runs a playback control overlay on a supplied view. The constructor finds optional child views
 * by id, wires the touch, click and seek listeners, and starts with the control group hidden. Taps
 * toggle the overlay. Showing it posts a delayed MSG_FADE_OUT, and a self-repeating
 * MSG_UPDATE_PROGRESS refreshes the bar and labels. The position provider must be set before the
 * overlay is touched or shown, because play-state checks cast it to VideoView and call it.
 */
package app.player.proxy;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.renvozo.mtplayer.R;

import java.util.Formatter;
import java.util.Locale;

public class MediaController implements Controller  {
    /**
     * True while the control group is shown; the show and hide paths test it so each transition
     * happens once.
     */
    public boolean showing;
    /**
     * True for the length of a seek bar drag; it makes updateProgress return early and ends the
     * refresh loop.
     */
    public boolean dragging;

    public View controlGroup;


    /**
     * On ACTION_UP the user listener sees the event first; if it returns true, the toggle is
     * skipped and false is returned. Returning true for every other action consumes the down event
     * so the up event arrives.
     */
    public OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                if (userTouchListener != null && userTouchListener.onTouch(view, e)) {
                    return false;
                }
                if (showing) {
                    MediaController.this.hide();
                } else {
                    showWithTimeout(3000);
                }
            }
            return true;
        }
    };
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            MediaController.this.togglePlayPause();
        }
    };
    public OnSeekBarChangeListener seekListener = new OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // An hour-long timeout keeps the overlay up for the whole drag; onStopTrackingTouch
            // resets it to three seconds.
            showWithTimeout(60 * 60 * 1000);
            dragging = true;
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser) {
                // We're not interested in programmatically generated changes to the progress bar's position.
                return;
            }

            // The bar runs 0..1000, so progress is a per-mille of duration: duration 120000 with
            // progress 250 gives 30000, shown as 00:30. Only the label changes while dragging; the
            // seek waits for release.
            long duration = positionProvider.getDuration();
            long newposition = (duration * progress) / 1000L;

            if (currentTimeText != null)
                currentTimeText.setText(formatTime((int) newposition));
        }

        public void onStopTrackingTouch(SeekBar bar) {
            dragging = false;

            long duration = positionProvider.getDuration();
            long newposition = (duration * bar.getProgress()) / 1000L;

            ((VideoView) positionProvider).seekTo2((int) newposition);
            // After the single seek on release, the labels and play buttons are refreshed and the
            // overlay gets a fresh three-second hide.
            updateProgress();
            refreshPlayState();
            showWithTimeout(3000);

            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    };

    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_UPDATE_PROGRESS = 2;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this class must be
     * created on a thread that has one.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case MSG_FADE_OUT:
                    MediaController.this.hide();
                    break;
                case MSG_UPDATE_PROGRESS:
                    pos = updateProgress();
                    if (!dragging && showing && ((VideoView) positionProvider).isPlaying2()) {
                        // Aligns the next tick to the next whole second of playback, e.g. position
                        // 3400 gives a 600 ms delay; the loop stops once dragging, hidden or not
                        // playing.
                        sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    public StringBuilder timeBuilder;
    public Formatter formatter;

    public View playButton, pauseButton;
    public ProgressBar playProgress;
    public TextView durationText, currentTimeText;

    public ProgressBar bufferingProgress;
    public TextView bufferingText;

    public PositionProvider positionProvider;

    public OnTouchListener userTouchListener;

    public MediaController(View controlView) {
        controlView.setOnTouchListener(touchListener);

        pauseButton = controlView.findViewById(R.id.media_controller_pause);
        if (pauseButton != null) pauseButton.setOnClickListener(clickListener);
        playButton = controlView.findViewById(R.id.media_controller_play);
        if (playButton != null) playButton.setOnClickListener(clickListener);

        playProgress = (ProgressBar) controlView.findViewById(R.id.media_controller_play_progress);
        if (playProgress != null) {
            if (playProgress instanceof SeekBar) {
                ((SeekBar) playProgress).setOnSeekBarChangeListener(seekListener);
            }
            playProgress.setMax(1000);
        }

        bufferingProgress = (ProgressBar) controlView.findViewById(R.id.media_controller_buffering_progress);
        bufferingText = (TextView) controlView.findViewById(R.id.media_controller_progress_text);
        clearBufferingState();

        durationText = (TextView) controlView.findViewById(R.id.media_controller_duration);
        currentTimeText = (TextView) controlView.findViewById(R.id.media_controller_time_current);
        timeBuilder = new StringBuilder();
        formatter = new Formatter(timeBuilder, Locale.getDefault());

        controlGroup = controlView.findViewById(R.id.media_controller_group);
        if (controlGroup != null)
            controlGroup.setVisibility(View.GONE);
    }

    /**
     * When paused, shows with timeout -1, which scheduleHide treats as never hide. When playing
     * and shown, restarts progress after 500 ms and hides after three seconds. Playing while
     * hidden only updates the buttons.
     */
    public void setPlayingState(boolean isPlaying) {
        if (!isPlaying) {
            showWithTimeout(-1);
        } else if (showing) {
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
            scheduleHide(3000);
        }
        updatePlayButtons(isPlaying);
    }

    public void clearBufferingState() {
        if (bufferingProgress != null) {
            if (bufferingProgress.getVisibility() == View.VISIBLE)
                bufferingProgress.setVisibility(View.GONE);
        }
        if (bufferingText != null) bufferingText.setText("");
    }

    public void setPositionProvider(PositionProvider positionProvider) {
        this.positionProvider = positionProvider;
        refreshPlayState();
    }

    /**
     * Keeps exactly one of the play and pause buttons visible; switching to the paused look also
     * clears the buffering display.
     */
    @Override
    public void updatePlayButtons(boolean isPlaying) {
        if (isPlaying) {
            if (playButton != null) playButton.setVisibility(View.GONE);
            if (pauseButton != null) pauseButton.setVisibility(View.VISIBLE);
        } else {
            if (playButton != null) playButton.setVisibility(View.VISIBLE);
            if (pauseButton != null) pauseButton.setVisibility(View.GONE);

            clearBufferingState();
        }
    }

    public void setTouchListener(OnTouchListener userTouchListener) {
        this.userTouchListener = userTouchListener;
    }

    /**
     * Reveals the spinner on every call but sets the text only for a positive percent, so 0 keeps
     * whatever text was there before.
     */
    public void setBufferingPercent(int percent) {
        if (bufferingProgress != null && bufferingProgress.getVisibility() != View.VISIBLE) {
            bufferingProgress.setVisibility(View.VISIBLE);
        }
        if (bufferingText != null && percent > 0) bufferingText.setText(percent + "%");
    }

    public void togglePlayPause() {
        if (((VideoView) positionProvider).isPlaying2()) {
            ((VideoView) positionProvider).pause2();
        } else {
            ((VideoView) positionProvider).prepareAndStart();
        }
    }

    /**
     * Always cancels any pending fade; a timeout of zero or less then leaves the overlay up until
     * hide is called.
     */
    public final void scheduleHide(int timeout) {
        handler.removeMessages(MSG_FADE_OUT);
        if (timeout > 0) {
            Message msg = handler.obtainMessage(MSG_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public void hide() {
        if (showing) {
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            showing = false;
            if (controlGroup != null) controlGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the current position, or 0 with no provider or during a drag; e.g. position 45000 of
     * 180000 sets the bar to 250. A duration of zero or less disables the bar until
     * setEnabled(true).
     */
    public final long updateProgress() {
        if (positionProvider == null || dragging) {
            return 0;
        }

        long position = positionProvider.getCurrentPosition();
        long duration = positionProvider.getDuration();

        if (playProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                playProgress.setProgress((int) pos);
            } else {
                setEnabled(false);
            }
        }

        if (durationText != null)
            durationText.setText(formatTime(duration));
        if (currentTimeText != null)
            currentTimeText.setText(formatTime(position));

        return position;
    }

    /**
     * Visibility and the first update run only on the hidden-to-shown transition, but every call
     * refreshes the buttons, kicks the loop and replaces the hide timer.
     */
    public void showWithTimeout(int timeout) {
        if (!showing) {
            if (controlGroup != null) {
                controlGroup.setVisibility(View.VISIBLE);
            }
            updateProgress();
            showing = true;
        }
        refreshPlayState();
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);

        scheduleHide(timeout);
    }

    /**
     * Formats milliseconds as mm:ss, and as h:mm:ss from one hour up: 65000 gives 01:05 and
     * 3725000 gives 1:02:05.
     */
    public final String formatTime(long mTime) {
        int totalSeconds = (int) (mTime / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        timeBuilder.setLength(0);
        return hours > 0 ?
                formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public final void refreshPlayState() {
        updatePlayButtons(((VideoView) positionProvider).isPlaying2());
    }

    /**
     * 启用或禁用播放进度条.
     *
     * @param enabled false会禁用播放进度条的seek.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (playProgress != null)
            playProgress.setEnabled(enabled);
    }

    @Override
    public void show() {
        showWithTimeout(3000);
    }
}
