/*
 * Keeps one notification per work upload in sync with WorkUploadManager and carries out the
 * buttons pressed on them. NotificationViewer registers change, complete and delete listeners on
 * the manager, and each event leads to sync(), which posts one UI-thread render per item. Each
 * render tags its notification with the item's localUUID. The notification buttons are
 * PendingIntents back to this service with the resume, edit or delete action, and onStartCommand
 * passes these on to the manager or an activity. Cover thumbnails are loaded by getLastCover on io
 * threads and cached by URL; a finished load calls sync(null) again so every notification redraws
 * with the bitmap.
 */
package com.milera.community.module.workupload.data;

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
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.milera.community.R;
import com.milera.community.module.workupload.PreUploadHelperActivity;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.manager.FrescoManager;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.IOUtil;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public class WorkUploadActionService extends Service {
    //region Service override

    public static final String ACTION_RESUME = "com.milera.community.work.upload.ACTION_RESUME";
    public static final String ACTION_EDIT = "com.milera.community.work.upload.ACTION_EDIT";
    public static final String ACTION_DELETE = "com.milera.community.work.upload.ACTION_DELETE";
    public static final String ACTION_SYNC = "com.milera.community.work.upload.ACTION_SYNC";
    public static final String EXTRA_LOCAL_UUID = "com.milera.community.EXTRA_LOCAL_UUID";
    /**
     * Converted from 60dp once per service instance and used as both width and height of the
     * resize request, so Fresco decodes a roughly square thumbnail of that size.
     */
    private final int COVER_SIZE = DimenUtil.dp2px(60f);
    /**
     * Created in onCreate, and closed and set to null in onDestroy; readers on other threads copy
     * it to a local before the null check.
     */
    private NotificationViewer mNotificationViewer;
    /**
     * URL of the latest cover fetch that was started; getLastCover compares against it so a second
     * render of the same item does not start a duplicate fetch while the first is pending.
     */
    private String mLoadingCoverUrl;
    /**
     * Most recently decoded cover of any item, which getLastCover returns for items whose cover
     * URL is null.
     */
    private Bitmap mLastBitmap;
    /**
     * Written from the io-thread subscriber and read on the UI thread in syncOnUi, hence the
     * concurrent map; keyed by the exact URL string built in syncOnUi.
     */
    private final Map<String, Bitmap> mCovers = new ConcurrentHashMap<>();
    /**
     * Holds the subscription of the current cover fetch; cleared when getLastCover is handed an
     * empty URL.
     */
    private final DisposableHolder mDefaultRequestHolder = new DisposableHolder();

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.v("onCreate");
        // These calls exist for their effect of creating both singletons before the
        // NotificationViewer constructor registers listeners on WorkUploadManager.
        WorkUploadEditorManager.getInstance();
        WorkUploadManager.getInstance();
        mNotificationViewer = new NotificationViewer();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; every interaction arrives as a started-service intent.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.v("onDestroy");
        // Closing only sets the viewer's flag; clearing the field makes later ACTION_SYNC requests
        // and finished cover loads skip the viewer.
        IOUtil.closeQuietly(mNotificationViewer);
        mNotificationViewer = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // A sticky restart by the system can deliver a null intent; there is nothing to dispatch
        // then, so only the default result is returned.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        Timber.v("onStartCommand:: action:%s", action);
        if (ACTION_RESUME.equals(action)) {
            onActionResume(intent);
        } else if (ACTION_EDIT.equals(action)) {
            onActionEdit(intent);
        } else if (ACTION_DELETE.equals(action)) {
            onActionDelete(intent);
        } else if (ACTION_SYNC.equals(action)) {
            onActionSync(intent);
        } else {
            Timber.v("onStartCommand:: unknown action:%s", action);
        }
        return super.onStartCommand(intent, flags, startId);
    }
    //endregion

    //region Action impl.

    private void onActionResume(Intent intent) {
        // A missing extra yields null, which is passed on unchecked.
        String localUUID = intent.getStringExtra(EXTRA_LOCAL_UUID);
        WorkUploadManager.getInstance().start(localUUID);
    }

    private void onActionEdit(Intent intent) {
        String localUUID = intent.getStringExtra(EXTRA_LOCAL_UUID);
        // The editor is opened through the application context rather than this service, with the
        // intent built by PreUploadHelperActivity.
        ContextUtil.getContext().startActivity(PreUploadHelperActivity.startIntent(ContextUtil.getContext(), localUUID));
    }

    private void onActionDelete(Intent intent) {
        String localUUID = intent.getStringExtra(EXTRA_LOCAL_UUID);
        WorkUploadManager.getInstance().remove(localUUID);
    }

    private void onActionSync(Intent intent) {
        // Local copy because onDestroy may null the field between the check and the call.
        NotificationViewer notificationViewer = mNotificationViewer;
        if (notificationViewer != null) {
            notificationViewer.sync(null);
        }
    }

    /**
     * Static entry point for other code to force a redraw; it starts the service if needed, and a
     * fresh service already runs one full sync from the viewer's constructor.
     */
    public static void refresh() {
        ContextUtil.getContext().startService(new Intent(ACTION_SYNC, null, ContextUtil.getContext(), WorkUploadActionService.class));
    }
    //endregion

    // 拥有上传任务的时候, 在通知栏显示进度
    private class NotificationViewer implements Closeable {
        private static final int NOTIFICATION_REQUEST_CODE = 0;
        /**
         * All notifications share this id; they stay distinct because notify and cancel also pass
         * the item's localUUID as the tag.
         */
        private static final int NOTIFICATION_ID = 1;
        private static final String NOTIFICATION_CHANNEL_ID = "zcool_work_upload";
        private boolean mClose;
        /**
         * Both change callbacks hand the manager's list straight to sync, so only the listed items
         * are redrawn.
         */
        private final WorkUploadManager.OnWorkUploadChangedListener mChangedListener = new WorkUploadManager.OnWorkUploadChangedListener() {
            @Override
            public void onWorkUploadChanged(@NonNull List<WorkUploadManager.WorkUploadItem> list) {
                sync(list);
            }

            @Override
            public void onWorkUploadStatusChanged(@NonNull List<WorkUploadManager.WorkUploadItem> list) {
                sync(list);
            }
        };
        /**
         * A completed item is redrawn alone; syncOnUi cancels its notification if its status is 3
         * or 4.
         */
        private final WorkUploadManager.OnWorkUploadCompleteListener mCompleteListener = new WorkUploadManager.OnWorkUploadCompleteListener() {
            @Override
            public void onWorkUploadComplete(WorkUploadManager.WorkUploadItem item) {
                if (item == null) {
                    return;
                }
                sync(Arrays.asList(item));
            }
        };
        private final WorkUploadManager.OnWorkUploadDeleteListener mDeleteListener = new WorkUploadManager.OnWorkUploadDeleteListener() {
            @Override
            public void onWorkUploadDelete(WorkUploadManager.WorkUploadItem item) {
                if (item == null) {
                    return;
                }
                sync(Arrays.asList(item));
            }
        };

        private NotificationViewer() {
            // Channels exist only from API 26; recreating a channel with the same id on a later
            // service start keeps the user's existing settings for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) ContextUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "站酷作品上传", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("站酷作品上传");
                notificationManager.createNotificationChannel(notificationChannel);
            }
            WorkUploadManager.getInstance().addOnWorkUploadChangedListener(mChangedListener);
            WorkUploadManager.getInstance().addOnWorkUploadCompleteListener(mCompleteListener);
            WorkUploadManager.getInstance().addOnWorkUploadDeleteListener(mDeleteListener);
            // Tasks already in the manager get their notifications from this first full sync
            // without waiting for a listener event.
            Threads.postBackgroundAfterLooper(new Runnable() {
                @Override
                public void run() {
                    sync(null);
                }
            });
        }

        /**
         * A null list means "all tasks" and is replaced by the manager's snapshot; null entries
         * are skipped. The lock serializes callers from listener threads, the io cover callback
         * and ACTION_SYNC, so the runnables of one call are posted together; the same item may
         * still be rendered twice.
         */
        public void sync(List<WorkUploadManager.WorkUploadItem> items) {
            synchronized (this) {
                if (items == null) {
                    items = WorkUploadManager.getInstance().getWorkUploadItemsSnapshot();
                }
                for (final WorkUploadManager.WorkUploadItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    Threads.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            syncOnUi(item);
                        }
                    });
                }
            }
        }

        /**
         * Rebuilds the whole notification from the item's current status on every call, so
         * repeated calls for one item are harmless replacements.
         */
        private void syncOnUi(@NonNull WorkUploadManager.WorkUploadItem item) {
            if (needRemove(item)) {
                NotificationManagerCompat.from(ContextUtil.getContext()).cancel(item.localUUID, NOTIFICATION_ID);
                return;
            }
            boolean progressAsIndeterminate = showProgressAsIndeterminate(item);
            boolean actionDelete = showActionDelete(item);
            boolean actionEdit = showActionEdit(item);
            boolean actionResume = showActionResume(item);
            String coverUrl = null;
            if (item.cover != null) {
                coverUrl = item.cover.isLocalImage() ? "file://" + item.cover.localPath : item.cover.serverUrl;
            }
            // Null on the first render of a new cover; the fetch's completion triggers another
            // sync that finds it cached.
            Bitmap cover = getLastCover(coverUrl);
            // 绘制
            RemoteViews remoteViews = new RemoteViews(ContextUtil.getContext().getPackageName(), R.layout.zcool_notification_work_upload_item);
            remoteViews.setImageViewBitmap(R.id.item_cover, cover);
            // Statuses 0 and 2 show the bar with max 100, so uploadProgress is read as a
            // percentage; e.g. status 2 with progress 40 shows a determinate bar at 40 of 100,
            // while status 0 shows an indeterminate one.
            if (item.status == 0 || item.status == 2) {
                remoteViews.setViewVisibility(R.id.item_progress, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.item_upload_status, View.GONE);
                remoteViews.setProgressBar(R.id.item_progress, 100, item.uploadProgress, progressAsIndeterminate);
            } else {
                remoteViews.setViewVisibility(R.id.item_progress, View.GONE);
                remoteViews.setViewVisibility(R.id.item_upload_status, View.VISIBLE);
                if (item.status == 3) {
                    remoteViews.setTextViewText(R.id.item_upload_status, "上传成功");
                } else if (item.status == 5) {
                    // For status 5 the error message is appended in parentheses only when it is
                    // non-empty; any other status reaching this branch clears the text.
                    remoteViews.setTextViewText(R.id.item_upload_status, !TextUtils.isEmpty(item.lastErrorMessage) ? "上传失败(" + item.lastErrorMessage + ")" : "上传失败");
                } else {
                    remoteViews.setTextViewText(R.id.item_upload_status, null);
                }
            }
            // For a localUUID of abc this gives the opaque URI workupload:abc, which is set as the
            // data of all three button intents.
            Uri taskUri = Uri.fromParts("workupload", item.localUUID, null);
            if (actionResume) {
                remoteViews.setViewVisibility(R.id.item_action_retry, View.VISIBLE);
                // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent,
                // so a reused one still carries this item's localUUID.
                Intent intent = new Intent(ACTION_RESUME, taskUri, ContextUtil.getContext(), WorkUploadActionService.class);
                intent.putExtra(EXTRA_LOCAL_UUID, item.localUUID);
                Context context = ContextUtil.getContext();
                // The three buttons share request code 0. Their PendingIntents stay apart because
                // the Intent actions differ, and tasks stay apart by the data URI; extras do not
                // count when the system matches PendingIntents.
                VdsAgent.onPendingIntentGetServiceBefore(context, NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent pendingIntent = PendingIntent.getService(context, NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                VdsAgent.onPendingIntentGetServiceAfter(context, NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.item_action_retry, pendingIntent);
            } else {
                remoteViews.setViewVisibility(R.id.item_action_retry, View.GONE);
            }
            // Edit uses the same predicate as resume, so both buttons appear and vanish together
            // for statuses 1 and 5.
            if (actionEdit) {
                remoteViews.setViewVisibility(R.id.item_action_edit, View.VISIBLE);
                Intent intent = new Intent(ACTION_EDIT, taskUri, ContextUtil.getContext(), WorkUploadActionService.class);
                intent.putExtra(EXTRA_LOCAL_UUID, item.localUUID);
                Context context = ContextUtil.getContext();
                VdsAgent.onPendingIntentGetServiceBefore(context, NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent pendingIntent = PendingIntent.getService(context, NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                VdsAgent.onPendingIntentGetServiceAfter(context, NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.item_action_edit, pendingIntent);
            } else {
                remoteViews.setViewVisibility(R.id.item_action_edit, View.GONE);
            }
            // showActionDelete returns true for every item, so this branch always runs.
            if (actionDelete) {
                remoteViews.setViewVisibility(R.id.item_action_remove, View.VISIBLE);
                Intent intent = new Intent(ACTION_DELETE, taskUri, ContextUtil.getContext(), WorkUploadActionService.class);
                intent.putExtra(EXTRA_LOCAL_UUID, item.localUUID);
                Context context = ContextUtil.getContext();
                VdsAgent.onPendingIntentGetServiceBefore(context, NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent pendingIntent = PendingIntent.getService(context, NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                VdsAgent.onPendingIntentGetServiceAfter(context, NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);
                remoteViews.setOnClickPendingIntent(R.id.item_action_remove, pendingIntent);
            } else {
                remoteViews.setViewVisibility(R.id.item_action_remove, View.GONE);
            }
            // The custom RemoteViews becomes the whole collapsed layout; the small icon is
            // required for notify to show anything.
            NotificationCompat.Builder compat = new NotificationCompat.Builder(ContextUtil.getContext(), NOTIFICATION_CHANNEL_ID)
                    .setContent(remoteViews)
                    .setSmallIcon(R.mipmap.zcool_ic_launcher);
            Context context = ContextUtil.getContext();
            // This intent has no action, so tapping the notification body starts the service and
            // onStartCommand only logs an unknown action.
            Intent contentIntent = new Intent(null, null, ContextUtil.getContext(), WorkUploadActionService.class);
            VdsAgent.onPendingIntentGetServiceBefore(context, NOTIFICATION_REQUEST_CODE, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent contentPendingIntent = PendingIntent.getService(context, NOTIFICATION_REQUEST_CODE, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            VdsAgent.onPendingIntentGetServiceAfter(context, NOTIFICATION_REQUEST_CODE, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT, contentPendingIntent);
            compat = compat.setContentIntent(contentPendingIntent);
            // Tag plus id identify the notification, so notifying again for the same localUUID
            // replaces it instead of adding another.
            NotificationManagerCompat.from(ContextUtil.getContext()).notify(item.localUUID, NOTIFICATION_ID, compat.build());
        }

        private boolean needRemove(@NonNull WorkUploadManager.WorkUploadItem item) {
            // Statuses 3 and 4 cancel the notification before anything is drawn, so the status-3
            // text branch in syncOnUi is reached only if this check changes.
            return item.status == 3 || item.status == 4;
        }

        private boolean showProgressAsIndeterminate(@NonNull WorkUploadManager.WorkUploadItem item) {
            return item.status == 0;
        }

        private boolean showActionDelete(@NonNull WorkUploadManager.WorkUploadItem item) {
            return true;
        }

        private boolean showActionEdit(@NonNull WorkUploadManager.WorkUploadItem item) {
            return item.status == 1 || item.status == 5;
        }

        private boolean showActionResume(@NonNull WorkUploadManager.WorkUploadItem item) {
            // Resume is offered for statuses 1 and 5, the only states where ACTION_RESUME can be
            // requested from the notification.
            return item.status == 1 || item.status == 5;
        }

        @Override
        public void close() throws IOException {
            // Only sets the flag; the listeners registered in the constructor are left as they
            // are.
            mClose = true;
        }
    }

    @Nullable
    private Bitmap getLastCover(String url) {
        // The cover is fetched only when the URL is neither cached nor already loading. Until the
        // fetch ends, null is returned. A null URL keeps the old bitmap and starts nothing.
        if (url != null && !mCovers.containsKey(url) && !url.equals(mLoadingCoverUrl)) {
            // Recorded before the request starts, so a render arriving while this fetch is pending
            // matches it and returns null instead of fetching again.
            mLoadingCoverUrl = url;
            // 封面地址为空时取消正在进行的加载
            if (TextUtils.isEmpty(mLoadingCoverUrl)) {
                mDefaultRequestHolder.clear();
                return null;
            }
            // Resizing at request time makes Fresco produce a thumbnail around COVER_SIZE pixels
            // square rather than the full image.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mLoadingCoverUrl))
                    .setResizeOptions(ResizeOptions.forDimensions(COVER_SIZE, COVER_SIZE))
                    .build();
            // Fresco returns a cached file; both the fetch and the decode run on io threads, so
            // the UI thread never decodes.
            mDefaultRequestHolder.set(Single.wrap(FrescoManager.getInstance().fetchImageThumb(imageRequest))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new Function<File, Bitmap>() {
                        @Override
                        public Bitmap apply(File file) throws Exception {
                            return BitmapFactory.decodeFile(file.getCanonicalPath());
                        }
                    })
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            // An undecodable file gives a null bitmap and nothing is cached;
                            // because mLoadingCoverUrl still holds this URL, it is not requested
                            // again until a fetch for another URL starts.
                            if (bitmap != null) {
                                mLastBitmap = bitmap;
                                // Caching before sync(null) means the re-render of every task
                                // finds this cover, so no new fetch starts for it.
                                mCovers.put(url, bitmap);
                                NotificationViewer notificationViewer = mNotificationViewer;
                                if (notificationViewer != null) {
                                    notificationViewer.sync(null);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed fetch leaves the URL uncached with the same no-retry effect
                            // as a null bitmap.
                            throwable.printStackTrace();
                        }
                    }));
        }
        // With a URL, the answer is the cached bitmap or null while loading; without one, the last
        // cover decoded for any item.
        return url != null ? mCovers.get(url) : mLastBitmap;
    }
}
