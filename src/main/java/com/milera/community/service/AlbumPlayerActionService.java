/*
 * An Android started service that runs the album player's foreground notification and
 * MediaSessionCompat. Notification buttons send Intents back to this service with its own action
 * strings, and onStartCommand routes each one to AlbumPlayerManager. Any other action goes to
 * MediaButtonReceiver, which feeds the media session. The inner MediaSessionViewer is created in
 * onCreate and closed in onDestroy. It listens to PlayerManager and AlbumPlayerManager, merges
 * bursts of refresh requests on a main-thread Handler, and rebuilds the notification and session
 * from the player state. Cover art loads asynchronously into mLastBitmap, and each successful load
 * queues another refresh.
 */
package com.milera.community.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.session.MediaButtonReceiver;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedAudio;
import com.milera.community.lang.AlbumPlayerDataProxy;
import com.milera.community.manager.AlbumPlayerManager;
import com.milera.community.manager.PlayerManager;
import com.milera.community.module.albumplayer.AlbumPlayerActivity;
import com.milera.community.util.SimpleToastUtil;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.manager.FrescoManager;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class AlbumPlayerActionService extends Service {

    /**
     * Actions that the notification's PendingIntents and refreshMediaSession put on Intents aimed
     * at this service; onStartCommand compares against them with equals.
     */
    public static final String ACTION_ALBUM_PLAYER_CONTENT_VIEW = "com.milera.community.ACTION_ALBUM_PLAYER_CONTENT_VIEW";
    public static final String ACTION_ALBUM_PLAYER_PRE = "com.milera.community.ACTION_ALBUM_PLAYER_PRE";
    public static final String ACTION_ALBUM_PLAYER_NEXT = "com.milera.community.ACTION_ALBUM_PLAYER_NEXT";
    public static final String ACTION_ALBUM_PLAYER_RESUME = "com.milera.community.ACTION_ALBUM_PLAYER_RESUME";
    public static final String ACTION_ALBUM_PLAYER_PAUSE = "com.milera.community.ACTION_ALBUM_PLAYER_PAUSE";
    public static final String ACTION_ALBUM_PLAYER_RELEASE = "com.milera.community.ACTION_ALBUM_PLAYER_RELEASE";
    public static final String ACTION_ALBUM_PLAYER_REFRESH_MEDIA_SESSION = "com.milera.community.ACTION_ALBUM_PLAYER_REFRESH_MEDIA_SESSION";

    /**
     * Evaluated once per service instance; used as the square resize target for cover requests.
     */
    private final int COVER_SIZE = DimenUtil.dp2px(60f);
    private MediaSessionViewer mMediaSessionViewer;
    /**
     * Holds the current cover-image subscription and is cleared each time a new cover URL is
     * requested.
     */
    private final DisposableHolder mRequestHolder = new DisposableHolder();
    /**
     * The URL of the most recent cover request, compared so that repeated refreshes with the same
     * cover start no new fetch.
     */
    @Nullable
    private String mLoadingCoverUrl;
    /**
     * The last cover that decoded successfully. It is kept across album changes, so the
     * notification can show the previous cover until the new one decodes.
     */
    @Nullable
    private Bitmap mLastBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.v("onCreate");
        mMediaSessionViewer = new MediaSessionViewer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.v("onDestroy");
        // Closing removes the player callbacks, cancels the notification and releases the session.
        // The field is then nulled so the release, refresh and cover-load paths, which check for
        // null, skip the viewer.
        IOUtil.closeQuietly(mMediaSessionViewer);
        mMediaSessionViewer = null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // A null Intent carries no action, so nothing is dispatched.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        final String action = intent.getAction();
        Timber.v("onStartCommand:: action:%s", action);
        if (ACTION_ALBUM_PLAYER_CONTENT_VIEW.equals(action)) {
            onActionAlbumPlayerContentView(intent);
        } else if (ACTION_ALBUM_PLAYER_PRE.equals(action)) {
            onActionAlbumPlayerPre(intent);
        } else if (ACTION_ALBUM_PLAYER_NEXT.equals(action)) {
            onActionAlbumPlayerNext(intent);
        } else if (ACTION_ALBUM_PLAYER_RESUME.equals(action)) {
            onActionAlbumPlayerResume(intent);
        } else if (ACTION_ALBUM_PLAYER_PAUSE.equals(action)) {
            onActionAlbumPlayerPause(intent);
        } else if (ACTION_ALBUM_PLAYER_RELEASE.equals(action)) {
            onActionAlbumPlayerRelease(intent);
        } else if (ACTION_ALBUM_PLAYER_REFRESH_MEDIA_SESSION.equals(action)) {
            onActionAlbumPlayerRefreshMediaSession(intent);
        } else { // 远程控制
            Timber.v("onStartCommand:: unknown action:%s, dispatch to MediaButtonReceiver", action);
            // Reads the viewer directly; it is non-null between onCreate and onDestroy.
            MediaButtonReceiver.handleIntent(mMediaSessionViewer.mMediaSessionCompat, intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        // Started only, never bound.
        return null;
    }

    private void onActionAlbumPlayerContentView(final Intent intent) {
        AlbumPlayerActivity.startIfHasPlayerContent(this);
    }

    private void onActionAlbumPlayerPre(final Intent intent) {
        AlbumPlayerManager.getInstance().pre();
    }

    private void onActionAlbumPlayerNext(final Intent intent) {
        AlbumPlayerManager.getInstance().next();
    }

    private void onActionAlbumPlayerResume(final Intent intent) {
        AlbumPlayerManager.getInstance().resume();
    }

    private void onActionAlbumPlayerPause(final Intent intent) {
        AlbumPlayerManager.getInstance().pause();
    }

    /**
     * Used as the notification's delete intent. The refresh passes userAbort = true, so the states
     * that show a paused notification cancel it instead.
     */
    private void onActionAlbumPlayerRelease(final Intent intent) {
        AlbumPlayerManager.getInstance().release();
        if (mMediaSessionViewer != null) {
            mMediaSessionViewer.refreshAsync(true);
        }
    }

    private void onActionAlbumPlayerRefreshMediaSession(final Intent intent) {
        if (mMediaSessionViewer != null) {
            mMediaSessionViewer.refreshAsync(false);
        }
    }

    /**
     * Starts the service through the application context. If the service is not running, onCreate
     * builds the viewer, which already queues its own refresh.
     */
    public static void refreshMediaSession() {
        ContextUtil.getContext().startService(
                new Intent(AlbumPlayerActionService.ACTION_ALBUM_PLAYER_REFRESH_MEDIA_SESSION, null, ContextUtil.getContext(), AlbumPlayerActionService.class)
        );
    }

    /**
     * Returns the cached bitmap at once and, when needed, starts a fetch whose result shows up on
     * a later refresh. A null URL changes nothing. A URL equal to mLoadingCoverUrl starts no new
     * fetch. A new URL clears the old request, and an empty one stops there without fetching. For
     * example, covers "a", "a", "b" start one fetch for "a" and one for "b", and each call returns
     * whatever bitmap was last decoded.
     */
    @Nullable
    private Bitmap getLastCover(@Nullable final String coverUrl) {
        if (coverUrl != null && !coverUrl.equals(mLoadingCoverUrl)) {
            mLoadingCoverUrl = coverUrl;
            mRequestHolder.clear();
            if (TextUtils.isEmpty(coverUrl)) {
                return mLastBitmap;
            }
            final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(coverUrl))
                    .setResizeOptions(ResizeOptions.forSquareSize(COVER_SIZE))
                    .build();
            final Single<File> single = FrescoManager.getInstance().fetchImageThumb(imageRequest);
            // On success the downloaded file is decoded. A non-null bitmap replaces mLastBitmap
            // and queues a refresh. That refresh calls back here with the same URL, which now
            // matches mLoadingCoverUrl, so no second fetch starts.
            mRequestHolder.set(Single.wrap(single).subscribe(new Consumer<File>() {
                @Override
                public void accept(final File file) throws Exception {
                    if (file != null) {
                        final Bitmap bitmap = BitmapFactory.decodeFile(file.getCanonicalPath());
                        if (bitmap != null) {
                            mLastBitmap = bitmap;
                            if (mMediaSessionViewer != null) {
                                mMediaSessionViewer.refreshAsync(false);
                            }
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(final Throwable throwable) throws Exception {
                    // Failures are only printed; mLastBitmap keeps the previous cover.
                    throwable.printStackTrace();
                }
            }));
        }
        return mLastBitmap;
    }

    /**
     * Owns the media session and the single notification. Refresh work runs on the main looper
     * through mHandlerUi, and it is Closeable so the service can end it in onDestroy.
     */
    private class MediaSessionViewer implements Closeable {

        /**
         * Also used as the session tag.
         */
        private static final String NOTIFICATION_CHANNEL_ID = "community_player";
        /**
         * The same id is used by startForeground and by cancel, so both act on one notification.
         */
        private static final int NOTIFICATION_ID = 0b0000_1010;
        /**
         * Every PendingIntent shares this request code. Android tells them apart by Intent action,
         * so each FLAG_CANCEL_CURRENT call replaces only the one with the same action.
         */
        private static final int NOTIFICATION_REQUEST_CODE = 0;

        private final MediaSessionCompat mMediaSessionCompat;
        /**
         * Set by refresh(true) and cleared only when show(true) runs. While set, states 1 and 5
         * cancel the notification instead of showing it paused.
         */
        private boolean mUserAbort;
        /**
         * Set in close(); every later refresh returns without touching the notification.
         */
        private boolean mClose;

        private MediaSessionViewer() {
            // Channels exist only from Android O. Creating the channel again with the same id does
            // not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final NotificationManager notificationManager = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                final NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "示例学习音频", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("示例学习音频");
                notificationManager.createNotificationChannel(channel);
            }
            mMediaSessionCompat = new MediaSessionCompat(ContextUtil.getContext(), NOTIFICATION_CHANNEL_ID);
            mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            // Callbacks are delivered on mHandlerUi, the main thread. That field and both callback
            // fields are initialized before this constructor body runs, even though they appear
            // further down, so they are non-null here.
            mMediaSessionCompat.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onPlay() {
                    AlbumPlayerManager.getInstance().resume();
                }

                @Override
                public void onPause() {
                    AlbumPlayerManager.getInstance().pause();
                }

                @Override
                public void onSkipToPrevious() {
                    AlbumPlayerManager.getInstance().pre();
                }

                @Override
                public void onSkipToNext() {
                    AlbumPlayerManager.getInstance().next();
                }
            }, mHandlerUi);
            // Both registrations are undone in close().
            PlayerManager.getInstance().addCallback(mPlayerCallback);
            AlbumPlayerManager.getInstance().addCallback(mAlbumCallback);
            // Queues an initial album reconcile and refresh so a newly created service matches the
            // current player.
            refreshAlbumAsync();
            refreshAsync(false);
        }

        private PlayerManager.Callback mPlayerCallback = new PlayerManager.Callback() {
            @Override
            public void onPlaybackChanged() {
                refreshAsync(false);
            }

            @Override
            public void onPlaybackError(final String errMsg) {
                // The toast is chosen by connectivity: a network error when there is no active
                // network, otherwise a fixed server-error message.
                if (!NetworkUtil.hasActiveNetwork()) {
                    SimpleToastUtil.showNetworkError();
                } else {
                    SimpleToastUtil.showServerError(0, "播放错误, 请重新打开或稍后再试");
                }
            }
        };

        private AlbumPlayerManager.Callback mAlbumCallback = new AlbumPlayerManager.Callback() {
            @Override
            public void onAlbumPlayerChanged() {
                refreshAlbumAsync();
            }
        };

        /**
         * Separate codes so that each removeMessages call drops only pending messages of its own
         * kind.
         */
        private static final int MSG_REFRESH = 0b0001;
        private static final int MSG_ALBUM_CHANGED = 0b0010;
        /**
         * arg1 carries the userAbort flag as 1 or 0. A message with any other code is not handled.
         */
        private final Handler mHandlerUi = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                if (msg.what == MSG_REFRESH) {
                    final boolean userAbort = msg.arg1 != 0;
                    refresh(userAbort);
                    return true;
                }
                if (msg.what == MSG_ALBUM_CHANGED) {
                    playNewAlbum();
                    return true;
                }
                return false;
            }
        });

        /**
         * Drops any pending refresh before posting, so a burst of calls before the main thread
         * runs leads to one refresh.
         */
        private void refreshAsync(final boolean userAbort) {
            mHandlerUi.removeMessages(MSG_REFRESH);
            mHandlerUi.sendMessage(Message.obtain(mHandlerUi, MSG_REFRESH, userAbort ? 1 : 0, 0));
        }

        /**
         * Merges album-change bursts the same way.
         */
        private void refreshAlbumAsync() {
            mHandlerUi.removeMessages(MSG_ALBUM_CHANGED);
            mHandlerUi.sendEmptyMessage(MSG_ALBUM_CHANGED);
        }

        /**
         * mClose is set first, so the refresh queued below and any already queued return early.
         * cancel() then removes the notification, and the session is released last because cancel
         * still deactivates it.
         */
        @Override
        public void close() throws IOException {
            mClose = true;
            PlayerManager.getInstance().removeCallback(mPlayerCallback);
            AlbumPlayerManager.getInstance().removeCallback(mAlbumCallback);
            refreshAsync(true);
            cancel();
            mMediaSessionCompat.release();
        }

        /**
         * Runs on each album change. When the data proxy has both an album and an audio,
         * AlbumPlayerManager is resumed or paused to match PlayerManager.isPlaying(); otherwise
         * the album player is released.
         */
        private void playNewAlbum() {
            Timber.v("playNewAlbum");
            final AlbumPlayerDataProxy dataProxy = AlbumPlayerDataProxy.fromAlbumPlayerManager();
            if (dataProxy.album != null && dataProxy.playAudio != null) {
                if (!PlayerManager.getInstance().isPlaying()) {
                    AlbumPlayerManager.getInstance().pause();
                } else {
                    AlbumPlayerManager.getInstance().resume();
                }
            } else {
                AlbumPlayerManager.getInstance().release();
            }
        }

        /**
         * State mapping: 0 cancels; 1 and 5 show paused unless mUserAbort is set, in which case
         * they cancel; 2 shows paused; 3 shows playing; 4 follows isPlaying(). Any other value
         * leaves the notification as it is.
         */
        private void refresh(final boolean userAbort) {
            // The flag is only raised here, never lowered.
            if (userAbort) {
                mUserAbort = true;
            }
            final int state = PlayerManager.getInstance().getState();
            Timber.v("refresh state:%s, %s, userAbort:%s, close:%s",
                    state, PlayerManager.getInstance().getStateName(state),
                    userAbort,
                    mClose
            );
            if (mClose) {
                return;
            }
            switch (state) {
                case 0:
                    cancel();
                    break;
                case 1:
                case 5:
                    if (!mUserAbort) {
                        show(false);
                    } else {
                        cancel();
                    }
                    break;
                case 2:
                    show(false);
                    break;
                case 3:
                    show(true);
                    break;
                case 4:
                    final boolean isPlaying = PlayerManager.getInstance().isPlaying();
                    show(isPlaying);
                    break;
            }
        }

        /**
         * Rebuilds the whole notification and session state on every call rather than patching the
         * previous one.
         */
        private void show(final boolean playing) {
            if (playing) {
                // Playing again clears a user abort, so states 1 and 5 show the notification
                // again.
                mUserAbort = false;
            }
            // These stay null when no album is set, which leaves the notification texts and
            // metadata empty.
            String album = null; // album title
            String cover = null;
            String audio = null; // audio title
            final TrustedAlbum trustedAlbum = AlbumPlayerManager.getInstance().getPlayTrustedAlbum();
            final int audioId = AlbumPlayerManager.getInstance().getPlayAudioId();
            if (trustedAlbum != null) {
                album = trustedAlbum.title;
                cover = trustedAlbum.cover;
                if (trustedAlbum.audioList != null) {
                    // Scans the whole list: with duplicate ids the last match wins, and with no
                    // match audio stays null.
                    for (final TrustedAudio trustedAudio : trustedAlbum.audioList) {
                        if (trustedAudio.id == audioId) {
                            audio = trustedAudio.title;
                        }
                    }
                }
            }
            // May still be the previous album's cover while the new one loads.
            final Bitmap bitmap = getLastCover(cover);
            final RemoteViews remoteViews = new RemoteViews(ContextUtil.getContext().getPackageName(), R.layout.zcool_community_service_album_player_notification_remote_view);
            remoteViews.setImageViewBitmap(R.id.cover, bitmap);
            remoteViews.setTextViewText(R.id.title_1, album);
            remoteViews.setTextViewText(R.id.title_2, audio);

            final Context contextPre = ContextUtil.getContext();
            // FLAG_CANCEL_CURRENT replaces the existing "previous" PendingIntent on each rebuild;
            // "next" below works the same way.
            final Intent intentPre = new Intent(ACTION_ALBUM_PLAYER_PRE, null, ContextUtil.getContext(), AlbumPlayerActionService.class);
            VdsAgent.onPendingIntentGetServiceBefore(contextPre, NOTIFICATION_REQUEST_CODE, intentPre, PendingIntent.FLAG_CANCEL_CURRENT);
            final PendingIntent pendingIntentPre = PendingIntent.getService(
                    contextPre,
                    NOTIFICATION_REQUEST_CODE,
                    intentPre,
                    PendingIntent.FLAG_CANCEL_CURRENT
            );
            VdsAgent.onPendingIntentGetServiceAfter(contextPre, NOTIFICATION_REQUEST_CODE, intentPre, PendingIntent.FLAG_CANCEL_CURRENT, pendingIntentPre);
            remoteViews.setOnClickPendingIntent(R.id.action_pre, pendingIntentPre);

            final Context contextNext = ContextUtil.getContext();
            final Intent intentNext = new Intent(ACTION_ALBUM_PLAYER_NEXT, null, ContextUtil.getContext(), AlbumPlayerActionService.class);
            VdsAgent.onPendingIntentGetServiceBefore(contextNext, NOTIFICATION_REQUEST_CODE, intentNext, PendingIntent.FLAG_CANCEL_CURRENT);
            final PendingIntent pendingIntentNext = PendingIntent.getService(
                    contextNext,
                    NOTIFICATION_REQUEST_CODE,
                    intentNext,
                    PendingIntent.FLAG_CANCEL_CURRENT
            );
            VdsAgent.onPendingIntentGetServiceAfter(contextNext, NOTIFICATION_REQUEST_CODE, intentNext, PendingIntent.FLAG_CANCEL_CURRENT, pendingIntentNext);
            remoteViews.setOnClickPendingIntent(R.id.action_next, pendingIntentNext);

            // One button whose icon and action swap: pause while playing, resume otherwise.
            if (playing) {
                remoteViews.setImageViewResource(R.id.action_resume_pause, R.drawable.zcool_ic_player_pause);
                final Context contextPause = ContextUtil.getContext();
                final Intent intentPause = new Intent(ACTION_ALBUM_PLAYER_PAUSE, null, ContextUtil.getContext(), AlbumPlayerActionService.class);
                VdsAgent.onPendingIntentGetServiceBefore(contextPause, NOTIFICATION_REQUEST_CODE, intentPause, PendingIntent.FLAG_CANCEL_CURRENT);
                final PendingIntent pendingIntentPause = PendingIntent.getService(
                        contextPause,
                        NOTIFICATION_REQUEST_CODE,
                        intentPause,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );
                VdsAgent.onPendingIntentGetServiceAfter(contextPause, NOTIFICATION_REQUEST_CODE, intentPause, PendingIntent.FLAG_CANCEL_CURRENT, pendingIntentPause);
                remoteViews.setOnClickPendingIntent(R.id.action_resume_pause, pendingIntentPause);
            } else {
                remoteViews.setImageViewResource(R.id.action_resume_pause, R.drawable.zcool_ic_player_resume);
                final Context contextResume = ContextUtil.getContext();
                final Intent intentResume = new Intent(ACTION_ALBUM_PLAYER_RESUME, null, ContextUtil.getContext(), AlbumPlayerActionService.class);
                VdsAgent.onPendingIntentGetServiceBefore(contextResume, NOTIFICATION_REQUEST_CODE, intentResume, PendingIntent.FLAG_CANCEL_CURRENT);
                final PendingIntent pendingIntentResume = PendingIntent.getService(
                        contextResume,
                        NOTIFICATION_REQUEST_CODE,
                        intentResume,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );
                VdsAgent.onPendingIntentGetServiceAfter(contextResume, NOTIFICATION_REQUEST_CODE, intentResume, PendingIntent.FLAG_CANCEL_CURRENT, pendingIntentResume);
                remoteViews.setOnClickPendingIntent(R.id.action_resume_pause, pendingIntentResume);
            }

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextUtil.getContext(), NOTIFICATION_CHANNEL_ID);
            builder.setContent(remoteViews);
            builder.setSmallIcon(R.mipmap.zcool_ic_launcher);

            final Context contextContent = ContextUtil.getContext();
            // The tap goes through this service, which opens the player activity only if there is
            // player content.
            final Intent intentContent = new Intent(ACTION_ALBUM_PLAYER_CONTENT_VIEW, null, ContextUtil.getContext(), AlbumPlayerActionService.class);
            VdsAgent.onPendingIntentGetServiceBefore(contextContent, NOTIFICATION_REQUEST_CODE, intentContent, PendingIntent.FLAG_UPDATE_CURRENT);
            final PendingIntent contentIntent = PendingIntent.getService(
                    contextContent,
                    NOTIFICATION_REQUEST_CODE,
                    intentContent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            VdsAgent.onPendingIntentGetServiceAfter(contextContent, NOTIFICATION_REQUEST_CODE, intentContent, PendingIntent.FLAG_UPDATE_CURRENT, contentIntent);
            builder.setContentIntent(contentIntent);

            builder.setOngoing(true);
            builder.setAutoCancel(false);

            final Context contextRelease = ContextUtil.getContext();
            // Fires when the notification is dismissed and releases the player through this
            // service.
            final Intent intentRelease = new Intent(ACTION_ALBUM_PLAYER_RELEASE, null, ContextUtil.getContext(), AlbumPlayerActionService.class);
            VdsAgent.onPendingIntentGetServiceBefore(contextRelease, NOTIFICATION_REQUEST_CODE, intentRelease, PendingIntent.FLAG_UPDATE_CURRENT);
            final PendingIntent pendingIntentRelease = PendingIntent.getService(
                    contextRelease,
                    NOTIFICATION_REQUEST_CODE,
                    intentRelease,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            VdsAgent.onPendingIntentGetServiceAfter(contextRelease, NOTIFICATION_REQUEST_CODE, intentRelease, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntentRelease);
            builder.setDeleteIntent(pendingIntentRelease);

            // Each show posts or updates the notification under NOTIFICATION_ID and keeps the
            // service in the foreground.
            startForeground(NOTIFICATION_ID, builder.build());

            mMediaSessionCompat.setActive(true);
            mMediaSessionCompat.setMetadata(
                    new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, audio)
                            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                            .build()
            );
            // Position is reported as unknown at speed 1; only play/pause and skip actions are
            // offered.
            mMediaSessionCompat.setPlaybackState(
                    new PlaybackStateCompat.Builder()
                            .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE
                                    | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            )
                            .setState(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                            .build()
            );
        }

        /**
         * Removes the notification by id and deactivates the session; the service itself stays
         * started.
         */
        private void cancel() {
            NotificationManagerCompat.from(ContextUtil.getContext()).cancel(NOTIFICATION_ID);
            mMediaSessionCompat.setActive(false);
        }
    }

}
