/*
 * Runs a playback overlay inside an anchor view: a pause button, a progress bar scaled 0 to 1000,
 * current and total time labels, and auto-hiding. A Handler carries two messages: 1 hides the
 * overlay, and 2 refreshes progress. Message 2 reschedules itself once per playback second while
 * the overlay is shown, playing and not being dragged. Most controls need setPositionProvider
 * first, and that provider is cast to VideoView for play state, seeking, pausing and starting.
 * Drag and progress events go to a weakly held Listener.
 */
package app.media.player;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milera.community.R;

import app.player.proxy.Controller;
import app.player.proxy.VideoView;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * 视频播放控制器，承载视频暂停按钮，以及进度条拖动。
 */
public final class MediaController implements Controller {
    /**
     * Auto-hide delay in milliseconds, used by show and after a drag ends; 3000 unless changed.
     */
    public int timeoutMillis;
    /**
     * Source of position and duration; every call that checks play state, seeks, pauses or starts
     * casts it to VideoView. While it is null, positions and durations read as 0.
     */
    public Controller.PositionProvider playerControl;
    public ImageView pauseButton;
    /**
     * True while the user drags the bar; updateProgress then returns 0 without touching the views,
     * so ticks cannot pull the thumb away from the finger.
     */
    public boolean seeking;
    public View anchorView;
    public final View.OnClickListener clickListener;
    public final SeekBar.OnSeekBarChangeListener seekListener;
    public ProgressBar progressBar;
    public TextView durationView;
    public TextView currentTimeView;
    public StringBuilder timeBuilder;
    public Formatter timeFormatter;
    /**
     * Tracks overlay visibility so show and hide act only on a change; it also decides whether a
     * tick reschedules itself.
     */
    public boolean controlsShown;
    /**
     * Weak, so this controller does not keep its listener alive; a cleared reference drops events.
     */
    public WeakReference<MediaController.Listener> listenerRef;
    /**
     * Run by togglePlayPause instead of play or pause when the player view has no parent.
     */
    public Function0<Unit> onBackAction;
    /**
     * When set and a pause button exists, it decides how the button looks instead of the default
     * visibility rule.
     */
    public Function2<? super ImageView, ? super Boolean, Unit> visibilityListener;

    /**
     * Views are looked up only under the anchor. With a null anchor, no views, time builder or
     * formatter are created, and formatTime then returns the string "null".
     */
    public MediaController(View anchor) {
        super();
        this.anchorView = anchor;
        this.timeoutMillis = 3000;
        this.clickListener = new PauseClickListener(this);
        this.seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                Intrinsics.checkNotNullParameter(bar, "bar");
                // setProgress calls from updateProgress arrive with fromUser false and are
                // ignored; only drags move the label.
                if (!fromUser) {
                    return;
                }
                WeakReference<Listener> ref = MediaController.this.listenerRef;
                if (ref != null) {
                    Listener listener = ref.get();
                    if (listener != null) {
                        listener.onProgress();
                    }
                }
                PositionProvider provider = MediaController.this.playerControl;
                // Progress is per mille of duration, multiplied before dividing: a 90000 ms video
                // at 250 gives 22500 ms, shown as 00:22.
                long newPosition = (provider == null ? 0L : provider.getDuration()) * progress / 1000L;
                TextView currentTime = MediaController.this.currentTimeView;
                if (currentTime != null) {
                    // Only the label changes while dragging; the real seek waits for release.
                    currentTime.setText(MediaController.this.formatTime((int) newPosition));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                Intrinsics.checkNotNullParameter(bar, "bar");
                WeakReference<MediaController.Listener> ref = MediaController.this.listenerRef;
                if (ref != null) {
                    MediaController.Listener listener = ref.get();
                    if (listener != null) {
                        listener.onSeekStart();
                    }
                }

                // An hour-long timeout keeps the overlay from hiding during the drag.
                MediaController.this.showWithTimeout(3600000);
                MediaController.this.seeking = true;
                // showWithTimeout just queued a tick; removing it here, after seeking is set,
                // stops progress updates for the drag.
                MediaController.this.handler.removeMessages(2);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                Intrinsics.checkNotNullParameter(bar, "bar");
                // Cleared first so that updateProgress below refreshes the views again.
                MediaController.this.seeking = false;
                PositionProvider provider = MediaController.this.playerControl;
                long newPosition = (provider == null ? 0L : provider.getDuration()) * bar.getProgress() / 1000L;
                WeakReference<Listener> ref = MediaController.this.listenerRef;
                if (ref != null) {
                    Listener listener = ref.get();
                    if (listener != null) {
                        PositionProvider current = MediaController.this.playerControl;
                        // The listener gets the position from before the seek and the target in
                        // milliseconds.
                        listener.onSeek(current != null ? current.getCurrentPosition() : 0L, (int) newPosition);
                    }
                }
                PositionProvider target = MediaController.this.playerControl;
                if (target != null) {
                    ((VideoView) target).seekTo2((int) newPosition);
                }

                MediaController.this.updateProgress();
                MediaController.this.updatePlayState();
                MediaController.this.showWithTimeout(MediaController.this.timeoutMillis);
                // Restarts the tick loop that stopped while dragging.
                MediaController.this.handler.sendEmptyMessage(2);
            }
        };
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Intrinsics.checkNotNullParameter(message, "message");
                int what = message.what;
                // Message 1 comes from scheduleHide.
                if (what == 1) {
                    MediaController.this.hide();
                } else if (what == 2) {
                    long position = MediaController.this.updateProgress();
                    // The loop stops when the overlay is hidden or paused, or a drag is under way;
                    // showWithTimeout, setPlayingState and the end of a drag start it again.
                    if (!MediaController.this.seeking && MediaController.this.controlsShown) {
                        PositionProvider provider = MediaController.this.playerControl;
                        if (provider != null && ((VideoView) provider).isPlaying2()) {
                            // Tick again at the next full second of playback.
                            Message next = new Message();
                            next.what = 2;
                            // With position 12340 ms the delay is 1000 - 340 = 660 ms.
                            sendMessageDelayed(next, 1000L - position % 1000L);
                        }
                    }
                }
            }
        };
        View root = this.anchorView;
        if (root != null) {
            // The pause button is optional; without it, play state is not shown.
            ImageView button = (ImageView) root.findViewById(R.id.videoPauseBtn);
            this.pauseButton = button;
            if (button != null) {
                button.setOnClickListener(this.clickListener);
            }

            View progressView = root.findViewById(R.id.media_controller_play_progress);
            // A plain ProgressBar only displays progress; only a SeekBar gets the drag listener.
            ProgressBar bar = progressView instanceof ProgressBar ? (ProgressBar) progressView : null;
            this.progressBar = bar;
            SeekBar seekBar = bar instanceof SeekBar ? (SeekBar) bar : null;
            if (seekBar != null) {
                seekBar.setOnSeekBarChangeListener(this.seekListener);
            }

            ProgressBar progress = this.progressBar;
            if (progress != null) {
                // A max of 1000 matches the per mille conversions in the seek and progress code.
                progress.setMax(1000);
            }

            View durationText = root.findViewById(R.id.media_controller_duration);
            this.durationView = durationText instanceof TextView ? (TextView) durationText : null;
            View currentText = root.findViewById(R.id.media_controller_time_current);
            this.currentTimeView = currentText instanceof TextView ? (TextView) currentText : null;
            this.timeBuilder = new StringBuilder();
            // The formatter appends into timeBuilder, which formatTime clears before each use.
            this.timeFormatter = new Formatter((Appendable) this.timeBuilder, Locale.getDefault());
        }

    }

    /**
     * Pausing shows the overlay with no timeout, since scheduleHide ignores values of zero or
     * less. Resuming while shown restarts ticks after 500 ms and rearms the hide timer; resuming
     * while hidden leaves the overlay hidden.
     */
    @Override
    public void setPlayingState(boolean playing) {
        if (!playing) {
            this.showWithTimeout(-1);
        } else if (this.controlsShown) {
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessageDelayed(2, 500L);
            this.scheduleHide(this.timeoutMillis);
        }

        this.updatePlayButtons(playing);
    }

    @Override
    public void updatePlayButtons(boolean isPlaying) {
        // The custom listener is used only when a pause button exists as well; otherwise the
        // default rule below applies.
        Function2<? super ImageView, ? super Boolean, Unit> listener = this.visibilityListener;
        if (listener != null) {
            ImageView button = this.pauseButton;
            if (button != null) {
                listener.invoke(button, isPlaying);
                return;
            }
        }
        ImageView button = this.pauseButton;
        if (button == null) {
            return;
        }
        // By default the button is GONE while playing and VISIBLE when paused.
        button.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    @Override
    public void clearBufferingState() {
    }

    @Override
    public void setPositionProvider(Controller.PositionProvider positionProvider) {
        // A null provider throws here.
        Intrinsics.checkNotNullParameter(positionProvider, "player");
        this.playerControl = positionProvider;
        // Syncs the button with the new provider's play state right away.
        this.updatePlayState();
    }

    @Override
    public void setTouchListener(View.OnTouchListener onTouchListener) {
        Intrinsics.checkNotNullParameter(onTouchListener, "onTouchListener");
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setBufferingPercent(int percent) {
    }

    @Override
    public void togglePlayPause() {
        PositionProvider provider = this.playerControl;
        // A provider that is not a View counts as detached too.
        View view = provider instanceof View ? (View) provider : null;
        // Without an attached player view the back action runs instead.
        if ((view == null ? null : view.getParent()) == null) {
            Function0<Unit> backAction = this.onBackAction;
            if (backAction != null) {
                backAction.invoke();
            }
            return;
        }
        PositionProvider current = this.playerControl;
        // If the player is playing, it is paused; otherwise it goes through prepareAndStart.
        boolean playing = current != null && ((VideoView) current).isPlaying2();
        PositionProvider target = this.playerControl;
        if (playing) {
            if (target != null) {
                ((VideoView) target).pause2();
            }
        } else if (target != null) {
            ((VideoView) target).prepareAndStart();
        }
    }

    /**
     * Shows the finished state: full progress and both time labels at the duration.
     */
    public final void refreshProgress() {
        // Unlike updateProgress, this ignores the current position and the seeking flag.
        PositionProvider provider = this.playerControl;
        long duration = provider == null ? 0L : provider.getDuration();
        ProgressBar bar = this.progressBar;
        if (bar != null) {
            bar.setProgress(1000);
        }

        TextView durationText = this.durationView;
        if (durationText != null) {
            // Both labels show the duration, so a 125000 ms video reads 02:05 on each.
            durationText.setText(this.formatTime(duration));
        }

        TextView currentText = this.currentTimeView;
        if (currentText != null) {
            currentText.setText(this.formatTime(duration));
        }

        Function2<? super ImageView, ? super Boolean, Unit> listener = this.visibilityListener;
        if (listener != null) {
            // The listener gets false as the playing flag and is called even if pauseButton is
            // null.
            listener.invoke(this.pauseButton, Boolean.FALSE);
        }
    }

    @Override
    public void hide() {
        // Only a shown overlay is hidden; removing message 2 ends the tick loop.
        if (this.controlsShown) {
            this.handler.removeMessages(2);
            this.controlsShown = false;
            View anchor = this.anchorView;
            if (anchor != null) {
                anchor.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Any pending hide is dropped first, so at most one hide is queued. Zero or less, such as -1
     * from setPlayingState, keeps the overlay up until hide is called.
     */
    public final void scheduleHide(int delayMillis) {
        this.handler.removeMessages(1);
        if (delayMillis > 0) {
            Message message = new Message();
            message.what = 1;
            this.handler.sendMessageDelayed(message, (long) delayMillis);
        }

    }

    /**
     * Returns the position used to align ticks. With no provider, or while a drag is under way, it
     * returns 0 without touching the views.
     */
    public final long updateProgress() {
        PositionProvider provider = this.playerControl;
        if (provider != null && !this.seeking) {
            long position = provider.getCurrentPosition();
            PositionProvider durationProvider = this.playerControl;
            long duration = durationProvider == null ? 0L : durationProvider.getDuration();
            if (duration > 0L) {
                // For example, 30000 ms into 120000 ms gives 250.
                long progress = 1000L * position / duration;
                ProgressBar bar = this.progressBar;
                if (bar != null) {
                    bar.setProgress((int) progress);
                }

                WeakReference<Listener> ref = this.listenerRef;
                if (ref != null) {
                    Listener listener = ref.get();
                    if (listener != null) {
                        listener.onProgress();
                    }
                }
            } else {
                // A zero duration would divide by zero, so the bar is disabled and the duration
                // label shows 00:00.
                this.setEnabled(false);
            }

            TextView durationText = this.durationView;
            if (durationText != null) {
                durationText.setText(this.formatTime(duration));
            }

            TextView currentText = this.currentTimeView;
            if (currentText != null) {
                currentText.setText(this.formatTime(position));
            }

            return position;
        } else {
            return 0L;
        }
    }

    /**
     * Works in whole seconds: 3725000 ms is 3725 s, which is 1 h 2 min 5 s and prints 1:02:05;
     * under an hour, 125000 ms prints 02:05. Hours do not wrap.
     */
    public final String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000L);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        StringBuilder builder = this.timeBuilder;
        if (builder != null) {
            // Cleared because the formatter appends to this builder on each call.
            builder.setLength(0);
        }

        Formatter result = null;
        if (hours > 0) {
            Formatter formatter = this.timeFormatter;
            if (formatter != null) {
                result = formatter.format("%d:%02d:%02d", new Object[]{hours, minutes, seconds});
            }
        } else {
            Formatter formatter = this.timeFormatter;
            if (formatter != null) {
                result = formatter.format("%02d:%02d", new Object[]{minutes, seconds});
            }
        }

        // A Formatter's toString returns its builder's text, here just the new time.
        return String.valueOf(result);
    }


    /**
     * With no provider, the button shows the paused state.
     */
    public final void updatePlayState() {
        PositionProvider provider = this.playerControl;
        this.updatePlayButtons(provider == null ? false : ((VideoView) provider).isPlaying2());
    }

    /**
     * Only the progress bar is enabled or disabled; the pause button is not.
     */
    @Override
    public void setEnabled(boolean enabled) {
        ProgressBar bar = this.progressBar;
        if (bar != null) {
            bar.setEnabled(enabled);
        }

    }

    @Override
    public void show() {
        this.showWithTimeout(this.timeoutMillis);
    }

    /**
     * A hidden overlay is first made visible and refreshed. Every call then syncs the button,
     * sends a tick and resets the hide timer, so calling it again postpones hiding.
     */
    public void showWithTimeout(int timeoutMillis) {
        if (!this.controlsShown) {
            View anchor = this.anchorView;
            if (anchor != null) {
                anchor.setVisibility(View.VISIBLE);
            }

            this.updateProgress();
            this.controlsShown = true;
        }

        this.updatePlayState();
        this.handler.sendEmptyMessage(2);
        this.scheduleHide(timeoutMillis);
    }

    /**
     * 播放计时器
     */
    @SuppressLint({"HandlerLeak"})
    public final Handler handler;



    /**
     * onProgress fires on each drag change and on each refresh with a known duration. onSeekStart
     * fires when a drag begins, and onSeek fires on release with the old and new positions.
     */
    public interface Listener {
        void onProgress();

        void onSeekStart();

        void onSeek(long current, long position);
    }
}
