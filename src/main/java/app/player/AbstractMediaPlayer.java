/*
 * Keeps the listener registrations for a video player and passes each playback event on to them;
 * concrete players extend it and call the notify methods when an event happens. Each event has one
 * settable single listener in a public field, plus a list that is created on the first add and can
 * hold many. Each notify method calls both for its event in a fixed order, and those returning a
 * boolean hand back only the single listener's answer, or false when none is set. Notifying
 * preparation also writes a timing value into the shared statistics object, and resetListeners
 * drops every registration at once.
 */
package app.player;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMediaPlayer implements VideoPlayer {

    /**
     * One statistics object per player, created with the instance and never replaced since the
     * field is final; getStatistics returns it unless a subclass overrides that method.
     */
    public final VideoMediaInfo statistics = new VideoMediaInfo();
    /**
     * Listener lists, one per event; each stays null until its add method first runs and is set
     * back to null by resetListeners, so every notify and remove method checks for null before
     * touching it.
     */
    private List<OnPreparedListener> mOnCompletionListenerList;
    private List<OnInfoListener> mOnErrorListenerList;
    private List<OnErrorListener> mOnInfoListenerList;
    private List<OnPlayingChangedListener> mOnIsBufferingListenerList;
    private List<OnMediaInfoListener> mOnNativeInvokeListenerList;
    private List<OnBufferingUpdateListener> mOnPlayStateChangeListenerList;
    private List<OnCompletionListener> mOnPreparedListenerList;
    private List<OnLoadingChangedListener> mOnSeekCompleteListenerList;
    private List<OnVideoSizeChangedListener> mOnVideoSizeChangedListenerList;
    /**
     * Single listeners, one slot per event; each set method replaces the previous value and null
     * clears it, and because the fields are public they can also be assigned directly.
     */
    public OnStateChangedListener mOnBufferingProgressListener;
    public OnPreparedListener mOnCompletionListener;
    public OnInfoListener mOnErrorListener;
    public OnErrorListener mOnInfoListener;
    public OnPlayingChangedListener mOnIsBufferingListener;
    public OnMediaInfoListener mOnNativeInvokeListener;
    public OnBufferingUpdateListener mOnPlayStateChangeListener;
    public OnCompletionListener mOnPreparedListener;
    public OnLoadingChangedListener mOnSeekCompleteListener;
    public OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    /**
     * Reports preparation: the single listener is called before the list, and the timing stamp
     * below is taken only when that single listener is set.
     */
    public final void notifyonPrepared() {
        if (mOnPreparedListener != null) {
            VideoMediaInfo statistics = getStatistics();
            // An index of -1 means nothing has been stamped yet, so the value is recorded once and
            // later calls leave it alone. It is the milliseconds since position: with position
            // 5000 and elapsedRealtime 5320 the index becomes 320, and if position is still -1 it
            // is set to now first, giving about 0.
            if (statistics.index == -1) {
                if (statistics.position == -1L) {
                    statistics.position = SystemClock.elapsedRealtime();
                }
                statistics.index = (int) (SystemClock.elapsedRealtime() - statistics.position);
            }
            mOnPreparedListener.onCompletion(this);
        }
        if (mOnPreparedListenerList != null) {
            // size() is read on every pass, so a listener added during dispatch is also called in
            // this same pass.
            for (int i = 0; i < mOnPreparedListenerList.size(); i++) {
                mOnPreparedListenerList.get(i).onCompletion(this);
            }
        }
    }

    /**
     * Builds the list on first use, then appends; there is no duplicate check, so a listener added
     * twice is called twice, and entries must be non-null because dispatch calls them without
     * checking. Dispatched by notifyOnCompletion.
     */
    public final void addOnCompletionListener(OnPreparedListener completionListener) {
        if (mOnCompletionListenerList == null) {
            mOnCompletionListenerList = new ArrayList<>();
        }
        mOnCompletionListenerList.add(completionListener);
    }

    /**
     * Same lazy creation as above; this list is dispatched by notifyOnError.
     */
    public final void addOnErrorListener(OnInfoListener errorListener) {
        if (mOnErrorListenerList == null) {
            mOnErrorListenerList = new ArrayList<>();
        }
        mOnErrorListenerList.add(errorListener);
    }

    /**
     * Same lazy creation; this list is dispatched by notifyOnInfo.
     */
    public final void addOnInfoListener(OnErrorListener infoListener) {
        if (mOnInfoListenerList == null) {
            mOnInfoListenerList = new ArrayList<>();
        }
        mOnInfoListenerList.add(infoListener);
    }

    /**
     * Same lazy creation; this list is dispatched by notifyOnBufferingUpdate.
     */
    public final void addOnIsBufferingListener(OnPlayingChangedListener bufferingListener) {
        if (mOnIsBufferingListenerList == null) {
            mOnIsBufferingListenerList = new ArrayList<>();
        }
        mOnIsBufferingListenerList.add(bufferingListener);
    }

    /**
     * Same lazy creation; this list is dispatched by notifyOnNativeInvoked.
     */
    public final void addOnNativeInvokeListener(OnMediaInfoListener nativeInvokeListener) {
        if (mOnNativeInvokeListenerList == null) {
            mOnNativeInvokeListenerList = new ArrayList<>();
        }
        mOnNativeInvokeListenerList.add(nativeInvokeListener);
    }

    /**
     * Same lazy creation; this list is dispatched by notifyOnPlayStateChange.
     */
    public final void addOnPlayStateChangeListener(OnBufferingUpdateListener playStateChangeListener) {
        if (mOnPlayStateChangeListenerList == null) {
            mOnPlayStateChangeListenerList = new ArrayList<>();
        }
        mOnPlayStateChangeListenerList.add(playStateChangeListener);
    }

    /**
     * Same lazy creation; this list is dispatched by notifyonPrepared.
     */
    public final void addOnPreparedListener(OnCompletionListener preparedListener) {
        if (mOnPreparedListenerList == null) {
            mOnPreparedListenerList = new ArrayList<>();
        }
        mOnPreparedListenerList.add(preparedListener);
    }

    /**
     * Same lazy creation; this list is dispatched by notifyOnSeekComplete.
     */
    public final void addOnSeekCompleteListener(OnLoadingChangedListener seekCompleteListener) {
        if (mOnSeekCompleteListenerList == null) {
            mOnSeekCompleteListenerList = new ArrayList<>();
        }
        mOnSeekCompleteListenerList.add(seekCompleteListener);
    }

    /**
     * Same lazy creation; this list is dispatched by notifyOnVideoSizeChanged.
     */
    public final void addOnVideoSizeChangedListener(OnVideoSizeChangedListener videoSizeChangedListener) {
        if (mOnVideoSizeChangedListenerList == null) {
            mOnVideoSizeChangedListenerList = new ArrayList<>();
        }
        mOnVideoSizeChangedListenerList.add(videoSizeChangedListener);
    }

    /**
     * Not final, so a subclass may return another object; notifyonPrepared reads statistics
     * through this method, not through the field.
     */
    public VideoMediaInfo getStatistics() {
        return statistics;
    }

    /**
     * Order is the single buffering listener, then the progress listener, then the list. The
     * progress listener gets 0 while buffering and 100 otherwise, so buffering=false reports 100;
     * it has no list, so only setOnBufferingUpdateListener can receive it.
     */
    public final void notifyOnBufferingUpdate(boolean buffering) {
        if (mOnIsBufferingListener != null) {
            mOnIsBufferingListener.onPlayingChanged(this, buffering);
        }
        if (mOnBufferingProgressListener != null) {
            mOnBufferingProgressListener.onStateChanged(this, (buffering ? 0 : 100));
        }
        if (mOnIsBufferingListenerList != null) {
            for (int i = 0; i < mOnIsBufferingListenerList.size(); i++) {
                mOnIsBufferingListenerList.get(i).onPlayingChanged(this, buffering);
            }
        }
    }

    /**
     * List listeners run first and their results are ignored; the returned value is the single
     * listener's onPrepared result, or false when none is set, so with only list listeners the
     * caller always gets false.
     */
    public final boolean notifyOnCompletion() {
        if (mOnCompletionListenerList != null) {
            for (int i = 0; i < mOnCompletionListenerList.size(); i++) {
                mOnCompletionListenerList.get(i).onPrepared(this);
            }
        }
        if (mOnCompletionListener != null) {
            return mOnCompletionListener.onPrepared(this);
        }
        return false;
    }

    /**
     * Same pattern as notifyOnCompletion: list first with results ignored, then the single
     * listener's onInfo answer, or false.
     */
    public final boolean notifyOnError(int what, int extra) {
        if (mOnErrorListenerList != null) {
            for (int i = 0; i < mOnErrorListenerList.size(); i++) {
                mOnErrorListenerList.get(i).onInfo(this, what, extra);
            }
        }
        if (mOnErrorListener != null) {
            return mOnErrorListener.onInfo(this, what, extra);
        }
        return false;
    }

    /**
     * Same pattern again, using onError; what and extra are forwarded unchanged.
     */
    public final boolean notifyOnInfo(int what, int extra) {
        if (mOnInfoListenerList != null) {
            for (int i = 0; i < mOnInfoListenerList.size(); i++) {
                mOnInfoListenerList.get(i).onError(this, what, extra);
            }
        }
        if (mOnInfoListener != null) {
            return mOnInfoListener.onError(this, what, extra);
        }
        return false;
    }

    /**
     * Same return rule as notifyOnCompletion; listeners receive only what and data, not the player
     * itself.
     */
    public final boolean notifyOnNativeInvoked(int what, Bundle data) {
        if (mOnNativeInvokeListenerList != null) {
            for (int i = 0; i < mOnNativeInvokeListenerList.size(); i++) {
                mOnNativeInvokeListenerList.get(i).onMediaInfo(what, data);
            }
        }
        if (mOnNativeInvokeListener != null) {
            return mOnNativeInvokeListener.onMediaInfo(what, data);
        }
        return false;
    }

    /**
     * List first, then the single listener; the state value is passed unchanged to
     * onBufferingUpdate.
     */
    public final void notifyOnPlayStateChange(int state) {
        if (mOnPlayStateChangeListenerList != null) {
            for (int i = 0; i < mOnPlayStateChangeListenerList.size(); i++) {
                mOnPlayStateChangeListenerList.get(i).onBufferingUpdate(state);
            }
        }
        if (mOnPlayStateChangeListener != null) {
            mOnPlayStateChangeListener.onBufferingUpdate(state);
        }
    }

    /**
     * Only 1 counts as success: isSuccess 1 gives true, while 0, -1 or 2 all give false.
     */
    public final void notifyOnSeekComplete(int isSuccess) {
        if (mOnSeekCompleteListenerList != null) {
            for (int i = 0; i < mOnSeekCompleteListenerList.size(); i++) {
                mOnSeekCompleteListenerList.get(i).onLoadingChanged(this, isSuccess == 1);
            }
        }
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onLoadingChanged(this, isSuccess == 1);
        }
    }

    /**
     * Forwards all four values as given, list before single listener; no check is made, so a zero
     * sar_den reaches listeners unchanged.
     */
    public final void notifyOnVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
        if (mOnVideoSizeChangedListenerList != null) {
            for (int i = 0; i < mOnVideoSizeChangedListenerList.size(); i++) {
                mOnVideoSizeChangedListenerList.get(i).onVideoSizeChanged(this, width, height, sar_num, sar_den);
            }
        }
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sar_num, sar_den);
        }
    }

    /**
     * Does nothing if the list was never created or was dropped by resetListeners; List.remove
     * drops only the first equal entry, so a listener added twice needs two removals.
     */
    public final void removeOnCompletionListener(OnPreparedListener preparedListener) {
        if (mOnCompletionListenerList == null) {
            return;
        }
        mOnCompletionListenerList.remove(preparedListener);
    }

    /**
     * Same rules as removeOnCompletionListener.
     */
    public final void removeOnErrorListener(OnInfoListener infoListener) {
        if (mOnErrorListenerList == null) {
            return;
        }
        mOnErrorListenerList.remove(infoListener);
    }

    /**
     * Same rules as removeOnCompletionListener.
     */
    public final void removeOnInfoListener(OnErrorListener errorListener) {
        if (mOnInfoListenerList == null) {
            return;
        }
        mOnInfoListenerList.remove(errorListener);
    }

    /**
     * Same rules as removeOnCompletionListener.
     */
    public final void removeOnIsBufferingListener(OnPlayingChangedListener loadingListener) {
        if (mOnIsBufferingListenerList == null) {
            return;
        }
        mOnIsBufferingListenerList.remove(loadingListener);
    }

    /**
     * Same rules as removeOnCompletionListener.
     */
    public final void removeOnNativeInvokeListener(OnMediaInfoListener nativeInvokeListener) {
        if (mOnNativeInvokeListenerList == null) {
            return;
        }
        mOnNativeInvokeListenerList.remove(nativeInvokeListener);
    }

    /**
     * Same rules as removeOnCompletionListener.
     */
    public final void removeOnPlayStateChangeListener(OnBufferingUpdateListener stateChangeListener) {
        if (mOnPlayStateChangeListenerList == null) {
            return;
        }
        mOnPlayStateChangeListenerList.remove(stateChangeListener);
    }

    /**
     * Same rules as removeOnCompletionListener.
     */
    public final void removeOnPreparedListener(OnCompletionListener completionListener) {
        if (mOnPreparedListenerList == null) {
            return;
        }
        mOnPreparedListenerList.remove(completionListener);
    }

    /**
     * Same rules as removeOnCompletionListener.
     */
    public final void removeOnSeekCompleteListener(OnLoadingChangedListener loadingChangedListener) {
        if (mOnSeekCompleteListenerList == null) {
            return;
        }
        mOnSeekCompleteListenerList.remove(loadingChangedListener);
    }

    /**
     * Same rules as removeOnCompletionListener.
     */
    public final void removeOnVideoSizeChangedListener(OnVideoSizeChangedListener sizeChangedListener) {
        if (mOnVideoSizeChangedListenerList == null) {
            return;
        }
        mOnVideoSizeChangedListenerList.remove(sizeChangedListener);
    }

    /**
     * Clears every single listener and every list but leaves statistics untouched; the lists are
     * dropped rather than emptied, so the next add builds a new list. Not final, so a subclass may
     * extend it.
     */
    public void resetListeners() {
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingProgressListener = null;
        mOnIsBufferingListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnPlayStateChangeListener = null;
        mOnInfoListener = null;
        mOnVideoSizeChangedListener = null;
        mOnNativeInvokeListener = null;
        mOnPreparedListenerList = null;
        mOnCompletionListenerList = null;
        mOnIsBufferingListenerList = null;
        mOnSeekCompleteListenerList = null;
        mOnErrorListenerList = null;
        mOnPlayStateChangeListenerList = null;
        mOnInfoListenerList = null;
        mOnVideoSizeChangedListenerList = null;
        mOnNativeInvokeListenerList = null;
    }

    /**
     * Receives the 0 or 100 progress call from notifyOnBufferingUpdate; null turns that call off.
     */
    public final void setOnBufferingUpdateListener(OnStateChangedListener listener) {
        mOnBufferingProgressListener = listener;
    }

    public final void setOnCompletionListener(OnPreparedListener listener) {
        mOnCompletionListener = listener;
    }

    public final void setOnErrorListener(OnInfoListener listener) {
        mOnErrorListener = listener;
    }

    public final void setOnInfoListener(OnErrorListener listener) {
        mOnInfoListener = listener;
    }

    public final void setOnIsBufferingListener(OnPlayingChangedListener listener) {
        mOnIsBufferingListener = listener;
    }

    public final void setOnNativeInvokeListener(OnMediaInfoListener listener) {
        mOnNativeInvokeListener = listener;
    }

    public final void setOnPlayStateChangeListener(OnBufferingUpdateListener listener) {
        mOnPlayStateChangeListener = listener;
    }

    /**
     * Besides receiving the call, this listener decides whether notifyonPrepared writes the timing
     * stamp.
     */
    public final void setOnPreparedListener(OnCompletionListener listener) {
        mOnPreparedListener = listener;
    }

    public final void setOnSeekCompleteListener(OnLoadingChangedListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }
}
