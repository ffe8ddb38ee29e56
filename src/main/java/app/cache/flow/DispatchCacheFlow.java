/*
 * Cached flow with dispatch: a four-link chain runs DispatchV2Chain, QingCdnChain,
 * HeadRequestChain and then FileCacheHandleChain, backed by a per-flow file storage pool that
 * clearCache closes. When logging is on or the device runs under the monkey test tool, a guard
 * object fetched by reflection is opened at construction, closed in clearCache and checked in
 * finalize. So finalize sees whether clearCache ran first.
 */
package app.cache.flow;

import android.app.ActivityManager;
import android.content.Context;

import app.cache.chain.DispatchV2Chain;
import app.cache.chain.FileCacheHandleChain;
import app.cache.chain.HandleChain;
import app.cache.chain.HeadRequestChain;
import app.cache.chain.QingCdnChain;
import app.cache.config.CacheFactory;
import app.cache.file.FileStoragePool;
import app.cache.file.FixedPieceFileStorage;
import app.cache.flow2.CloseGuardHelper;
import app.cache.server.CacheLog;

import java.lang.reflect.Method;

public final class DispatchCacheFlow extends AbstractCacheFlow {
    public final HandleChain rootChain;
    /**
     * Given to FileCacheHandleChain, and closed in clearCache, storage first and then the slice
     * pool.
     */
    public final FileStoragePool lockHolder;
    /**
     * Read once here, so open, close and the finalize check all see the same value; the logging
     * half of each gate is re-read every time.
     */
    public final boolean runningUnderMonkey;
    public final CloseGuardHelper reflectionHelper;

    public DispatchCacheFlow(Context context, String sourceUrl, CacheFactory serverBuilder) {
        super(sourceUrl, serverBuilder);

        lockHolder = new FileStoragePool(new FixedPieceFileStorage(0, 1));

        reflectionHelper = new CloseGuardHelper(CloseGuardHelper.getMethod, CloseGuardHelper.openMethod,
                CloseGuardHelper.warnIfOpenMethod, CloseGuardHelper.closeMethod);
        runningUnderMonkey = ActivityManager.isUserAMonkey();

        boolean logLoggable = CacheLog.isLoggable();
        boolean isMonkey = runningUnderMonkey;
        // The get method is invoked with a null receiver. Any failure is swallowed and leaves the
        // guard unopened, and the later steps skip it whenever reference is null.
        if (logLoggable || isMonkey) {
            // 通过反射获取 guard 对象并打开，失败时忽略
            Method getMethod = reflectionHelper.getMethod;
            if (getMethod != null) {
                try {
                    reflectionHelper.reference = getMethod.invoke(null);
                } catch (Exception e) {
                }
            }
            Object closeGuard = reflectionHelper.reference;
            if (closeGuard != null) {
                try {
                    Method openMethod = reflectionHelper.openMethod;
                    openMethod.invoke(closeGuard, "close");
                } catch (Exception e) {
                }
            }
        }

        // Chain初始化
        DispatchV2Chain dispatchV2Chain = new DispatchV2Chain(context, this, serverBuilder.fileNameGenerator);
        QingCdnChain qGetHeaderChain = new QingCdnChain(context, this, serverBuilder.fileNameGenerator);
        dispatchV2Chain.append2(qGetHeaderChain);
        HeadRequestChain headRequestChain = new HeadRequestChain(context, this, serverBuilder.fileNameGenerator);
        qGetHeaderChain.append2(headRequestChain);
        FileCacheHandleChain fileCacheChain = new FileCacheHandleChain(context, this, cachePath, lockHolder, serverBuilder.fileNameGenerator);
        headRequestChain.append2(fileCacheChain);
        // Linked in the order dispatch, QingCdn, head request, file cache; the root is taken
        // through findHead on the last link.
        rootChain = fileCacheChain.findHead();
    }

    @Override
    public void clearCache() {
        // Base cleanup first, so the chain is interrupted and the path untracked before the guard
        // and the storage are closed.
        super.clearCache();

        boolean logLoggable = CacheLog.isLoggable();
        boolean isMonkey = runningUnderMonkey;
        if (logLoggable || isMonkey) {
            Object closeGuard = reflectionHelper.reference;
            if (closeGuard != null) {
                try {
                    Method closeMethod = reflectionHelper.closeMethod;
                    closeMethod.invoke(closeGuard);
                } catch (Exception e) {
                }
            }
            CacheLog.logDebug("cacheFlow close DispatchV2CacheFlow");
        }
        lockHolder.getFileStorage().close();
        lockHolder.getSliceCachePool().close();
    }

    @Override
    public HandleChain getChain() {
        return rootChain;
    }

    @Override
    public final void finalize() {
        boolean logLoggable = CacheLog.isLoggable();
        boolean isMonkey = runningUnderMonkey;
        // Runs on collection with the same gate as construction; the catch keeps reflection errors
        // from escaping finalize.
        if (logLoggable || isMonkey) {
            Object closeGuard = reflectionHelper.reference;
            if (closeGuard != null) {
                try {
                    Method warnIfOpenMethod = reflectionHelper.warnIfOpenMethod;
                    warnIfOpenMethod.invoke(closeGuard);
                } catch (Exception e) {
                }
            }
        }
    }
}
