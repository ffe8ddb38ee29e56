/*
 * Receives task callbacks as a CacheListener and turns each finished request into a network
 * download. The constructor wires a FileSliceManager to this object and wraps that manager in a
 * SliceSession. onFinish checks the active network through statics shared in DnsUtils, then either
 * runs a FileSliceDownloadTask on the shared cached thread pool or reports an error through the
 * session's dispatch. Shutdown is reported when the volatile flag is set or the thread that built
 * the dispatcher is interrupted.
 */
package video.download.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.cache.server.CacheLog;
import app.cache.flow2.PreloadExecutors;
import app.cache.flow2.DnsUtils;

import app.cache.callback.CacheListener;
import app.cache.callback.CacheDataSource;
import app.cache.callback.Shutdownable;
import app.cache.http.HttpRequester;
import app.cache.slice.FileSliceManager;
import app.cache.slice.SliceSession;
import app.cache.file.FileSlicePool;
import app.cache.chain.HandleChain;

public final class DownloadDispatcher implements Shutdownable, CacheListener {

    public final FileSliceManager sliceDispatcher;

    public final SliceSession networkDispatcher;

    public final Thread ownerThread;

    public HttpRequester stateMonitor;

    public volatile boolean shutdown;

    public DownloadDispatcher(final Context context, final FileSlicePool sliceCachePool,
                              final CacheDataSource fileStreamOperation, final HandleChain chain) {
        // Built first because the SliceSession below receives it; both get this object as their
        // listener.
        sliceDispatcher = new FileSliceManager(sliceCachePool, this, fileStreamOperation, chain);
        networkDispatcher = new SliceSession(context, sliceDispatcher, this);
        // Captured so isShutdown follows interruption of the constructing thread, whichever thread
        // later calls it.
        ownerThread = Thread.currentThread();
    }

    @Override
    public void onStart(FileDownloadTask fileRequest) {
        if (CacheLog.isLoggable()) {
            CacheLog.logDebug("removeDownloadTask " + fileRequest.rangeBegin + " " + fileRequest.rangeEnd);
        }
        // Marks the request cancelled; nothing else is done to it here.
        fileRequest.cancelled = true;
    }

    @Override
    public void onFinish(FileDownloadTask fileRequest) {
        if (!isShutdown()) {
            SliceSession session = networkDispatcher;
            HttpRequester requester = stateMonitor;
            Context context = session.context;
            // 网络状态：1 已连接，-5 WAP 连接，-1 未连接，-3 无网络，-4 查询异常
            int networkState;
            try {
                // The manager is fetched again when either cached static is null, so a null
                // NetworkInfo left by the previous check also forces a fresh lookup.
                if (DnsUtils.connectivityManager == null || DnsUtils.networkInfo == null) {
                    DnsUtils.connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                }
                NetworkInfo activeNetworkInfo = DnsUtils.connectivityManager.getActiveNetworkInfo();
                DnsUtils.networkInfo = activeNetworkInfo;
                if (activeNetworkInfo == null) {
                    networkState = -3;
                } else if (!activeNetworkInfo.isConnected()) {
                    networkState = -1;
                } else if (!TextUtils.isEmpty(DnsUtils.networkInfo.getExtraInfo())
                        && DnsUtils.networkInfo.getExtraInfo().toLowerCase().indexOf("wap") > 0) {
                    networkState = -5;
                } else {
                    networkState = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                networkState = -4;
            }
            // Only a connected network, WAP included, gets a download; a missing or disconnected
            // network, or a failed query, goes to onError with false as its third argument.
            if (networkState == 1 || networkState == -5) {
                FileSliceDownloadTask runnable = new FileSliceDownloadTask(session.dispatch, fileRequest,
                        session.monitor, requester);
                PreloadExecutors.INSTANCE.getCachedThreadPool().execute(runnable);
            } else {
                session.dispatch.onError(fileRequest, new Exception("error network"), false);
            }
        } else {
            if (CacheLog.isLoggable()) {
                CacheLog.logWarning("submitDownloadTask fail.Because the status is shutdown!");
            }
        }
    }

    @Override
    public boolean isShutdown() {
        return shutdown || ownerThread.isInterrupted();
    }
}
