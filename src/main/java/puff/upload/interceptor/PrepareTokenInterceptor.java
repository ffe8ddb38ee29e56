/*
 * Supplies the upload token for a call before the uploader is chosen. Tokens are kept in a
 * PuffToken table behind TokenManager. On a miss, new tokens come from createTokenList, which
 * subclasses provide; they are tagged, inserted and read back. intercept fills the call's tokens,
 * attaches cache and digest handlers to each token's server, may check the file size against the
 * token's policy, then proceeds. onHandleCommand preloads by topping the cache up to
 * maxCacheTokenSize without uploading. onError reduces a failure to its root cause.
 */
package puff.upload.interceptor;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import app.pay.CommonUtils;
import puff.upload.PuffCall;
import puff.upload.TraceTag;
import puff.log.PuffLog;
import app.puff.cache.PuffCacheUtils;
import app.puff.cache.PuffStatics;
import app.tokencache.PuffDatabase;
import app.tokencache.TokenManager;
import c.v.n.l.a.checksum.DiskCache;
import c.v.n.l.a.checksum.FileDigest;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffResource;
import com.renvozo.puff.error.FileSizeException;
import com.renvozo.puff.error.HttpException;
import com.renvozo.puff.error.TokenException;
import com.renvozo.puff.interceptor.PuffCommand;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class PrepareTokenInterceptor implements PuffInterceptor {
    public final TokenManager tokenStore;
    /**
     * Per-instance lock: calls that share this interceptor object run intercept one at a time.
     */
    public ReentrantLock lock;

    public PrepareTokenInterceptor() {
        lock = new ReentrantLock();
        tokenStore = TokenManager.getInstance();
    }

    @Override
    public Puff.Response2 onError(Throwable t) {
        // Starts as step token with code -999. The code is always replaced below, either from the
        // HTTP status or from CommonUtils.throwableToStatusCode.
        Puff.Error error = new Puff.Error();
        error.step = "token";
        error.code = -999;
        Throwable currentThrowable = t;
        com.google.gson.Gson cacheLock = PuffCacheUtils.cacheLock;
        {
            // 遍历异常链，找到最底层的异常抛出。
            Throwable tempThrowable;
            // Follows getCause until it returns null, so an exception wrapped twice is reported by
            // its innermost cause.
            do {
                tempThrowable = currentThrowable.getCause();
                if (tempThrowable != null) {
                    currentThrowable = tempThrowable;
                }
            } while (tempThrowable != null);
        }
        String throwableMsg = currentThrowable.getClass().getSimpleName() + ": " + currentThrowable.getMessage();
        if (currentThrowable instanceof HttpException) {
            HttpException exception = (HttpException) currentThrowable;
            error.code = exception.getResponseCode();
            error.message = String.format("response(%s),url(%s)", exception.getResponseMessage(), exception.getUrl());

            // Client errors 400 to 499 clear rescueMe. For example, 403 gives code 403 with
            // rescueMe false, while 503 keeps the current rescueMe value.
            if (error.code >= 400 && error.code < 500) {
                error.rescueMe = false;
            }
        } else {
            error.code = CommonUtils.throwableToStatusCode(currentThrowable);
        }

        // An empty message falls back to the root cause's simple class name and message. A
        // non-empty message, which the HttpException branch always leaves, clears rescueMe when it
        // contains err_msg.
        if (TextUtils.isEmpty(error.message)) {
            error.message = throwableMsg;
        } else {
            if (error.rescueMe && error.message.contains("err_msg")) {
                error.rescueMe = false;
            }
        }

        return new Puff.Response2(error);
    }

    @Override
    public void onHandleCommand(PuffInterceptor.Chain chain, PuffCommand puffCommand) {
        PuffLog.debug("onHandleCommand PrepareToken.java");

        int count;
        String[] args = new String[]{tokenStore.buildTag(puffCommand.getModule(), puffCommand.getPuffFileType()), puffCommand.getFileSuffix()};
        // Counts cached rows for this tag and suffix under the CommonUtils class lock.
        // requestTokens holds the same lock for its insert, so a count and an insert from this
        // class never interleave.
        synchronized (CommonUtils.class) {
            String sql = "SELECT COUNT(*) FROM PuffToken WHERE tag == ? AND suffix == ?";
            count = PuffDatabase.queryCount(sql, args);
        }

        PuffLog.debug("onHandleCommand currentCount=" + count);
        // 已有缓存 token 时，过期则清除
        if(count>0){
            // Only the one token that findToken returns is checked. If it has expired, every
            // cached token for this module, type and suffix is deleted and the count restarts at
            // 0.
            TokenManager.TokenItem tk = tokenStore.findToken(puffCommand.getModule(), puffCommand.getPuffFileType(), puffCommand.getFileSuffix(), false);
            if(tk!=null){
                if(tk.expireTimeMillis < System.currentTimeMillis()){
                    tokenStore.deleteTokens(puffCommand.getModule(), puffCommand.getPuffFileType(), puffCommand.getFileSuffix());
                    count=0;
                }
            }
        }

        int max = ((InterceptorChain) chain).call.client.config.maxCacheTokenSize;
        // Shortfall against maxCacheTokenSize, never negative. With a max of 3 and 1 cached token
        // the shortfall is 2, and the request below asks for 3, one more than that.
        int needCount = count < max ? max - count : 0;

        String descTag = puffCommand.getModule() + "-" + puffCommand.getPuffFileType();

        if(needCount >0){
            try {
                PuffLog.debugFormat("[%s]执行 Token 预加载，需要补充请求的数量: %d", descTag, needCount);
                requestTokens(((InterceptorChain) chain).call, needCount + 1);
            } catch (Throwable e) {
                PuffLog.error(e);
            }
        } else {
            PuffLog.debugFormat("[%s]执行 Token 预加载,不过由于数量充足，不再请求。", descTag);
        }
        PuffLog.debug("onHandleCommand PrepareToken.java complete.");
    }

    @Override
    public Puff.Response2 intercept(PuffInterceptor.Chain chain) throws Exception {
        // Only the try block holds the lock. proceed runs after finally, so later stages run
        // without it.
        lock.lock();
        try {
            PuffLog.debug("PrepareToken start");
            long startTime = System.currentTimeMillis();

            PuffCall call = ((InterceptorChain) chain).call;
            Puff.Token token;
            token = ((InterceptorChain) chain).call.getCurrentResponse();

            PuffStatics statics = call.taskInfo;
            statics.addStep(new TraceTag(getName() + ".onIntercept()"));
            // A call that already has a current token skips the lookup, the handlers and the size
            // check, and only increments flags.
            if (token == null) {
                statics.tokenStartTimeMillis = System.currentTimeMillis();
                TokenManager.TokenItem tokenItem;
                // The lookup and any request also hold the TokenManager object's monitor, so they
                // serialize with any other code that synchronizes on it.
                synchronized (tokenStore) {
                    tokenItem = obtainToken(call);
                }
                statics.tokenEndTimeMillis = System.currentTimeMillis();
                if (tokenItem == null) {
                    PuffBean puffBean = call.bean;
                    throw new TokenException(String.format("Tokens == null! suffix: %s, path: %s", puffBean.getFileSuffix(), puffBean.getPuffResource().getResourcePath()));
                }

                PuffLog.debugFormat("获得可用 token: %s", tokenItem.toString());
                prepareCacheFiles(call.bean.getModule(), tokenItem.tokens);
                // setResponses stores the whole token array on the call. getCurrentResponse then
                // yields the one this call uses; if that is null, this also ends in
                // TokenException.
                call.setResponses(tokenItem.tokens);

                token = call.getCurrentResponse();
                if (token == null) {
                    throw new TokenException("current Token is null.");
                }
                if (call.bean.isNeedCheckUploadFile()) {
                    checkFileSize(call.bean, token);
                }
            }

            synchronized (call) {
                // Incremented under the call's monitor on each pass, whether the token was fetched
                // here or was already present.
                call.flags++;
            }
            long endTime = System.currentTimeMillis();
            long country = (endTime - startTime);
            statics.addStepTime(new TraceTag(getName() + ".onIntercept() :【 " + country + " 】"));
        } finally {
            lock.unlock();
        }
        return ((InterceptorChain) chain).proceed(((InterceptorChain) chain).call);
    }

    /**
     * The resource must be valid and its size positive, or this throws FileNotFoundException or
     * FileSizeException. The policy is taken from the token text starting at its last colon,
     * Base64 URL-safe decoded and parsed as JSON. Any failure in that step is logged, and the
     * limit check is skipped. A missing fsizeLimit means Long.MAX_VALUE. Example: with fsizeLimit
     * 10485760, a 20 MB file throws.
     */
    public void checkFileSize(PuffBean puffBean, Puff.Token tokenInfo) throws Exception {
        PuffResource puffResource = puffBean.getPuffResource();
        if (!puffResource.isResourceValid()) {
            throw new FileNotFoundException("Upload File is not exists(valid) ! file path is:" + puffResource.getResourcePath());
        }

        long fileSize = puffBean.getFileSize();

        if (fileSize <= 0) {
            throw new FileSizeException("upload file size(" + fileSize + ") , file path is:" + puffResource.getResourcePath());
        }
        if (!TextUtils.isEmpty(tokenInfo.token)) {
            JSONObject obj = null;

            try {
                String policy = tokenInfo.token.substring(tokenInfo.token.lastIndexOf(":"));
                String temp = new String(Base64.decode(policy, Base64.URL_SAFE));
                obj = new JSONObject(temp);
            } catch (Throwable throwable) {
                PuffLog.warn(throwable);
            }

            if (obj != null) {
                long maxFileSize = obj.optLong("fsizeLimit", Long.MAX_VALUE);
                PuffLog.debugFormat("Token 限制的文件大小: %d", maxFileSize);
                if (fileSize > maxFileSize) {
                    throw new FileSizeException("file size large than limit " + Formatter.formatFileSize(CommonUtils.appContext, maxFileSize));
                }

            }
        }
    }

    /**
     * Sets handlers on a token's server only where none is set yet: a DiskCache in
     * cacheDir/PuffCaches/<server name>, and a FileDigest named module-server. Both checks are for
     * null, so whichever of this method and PrepareUploaderInterceptor.prepareCacheDir reaches a
     * server first decides its FileDigest name.
     */
    public final void prepareCacheFiles(String module, Puff.Token[] tokens) throws Exception {
        for (Puff.Token tokenInfo : tokens) {
            Puff.Server pc = tokenInfo.server;
            if (pc.tokenHandler == null) {
                File cacheDir = new File(new File(CommonUtils.appContext.getCacheDir(), "PuffCaches"), pc.name);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                    cacheDir.mkdir();
                }
                pc.tokenHandler = new DiskCache(cacheDir.getAbsolutePath());
            }

            if (pc.uploadHandler == null) {
                pc.uploadHandler = new FileDigest(module + '-' + pc.name);
            }
        }
    }

    /**
     * 获取 Token
     */
    public final TokenManager.TokenItem obtainToken(PuffCall call) throws Exception {
        PuffBean bean = call.bean;
        // Looks up a valid cached token by module, type, suffix and test-server flag. On a miss it
        // requests maxCacheTokenSize new tokens, and that result can still be null.
        TokenManager.TokenItem tokenItem = tokenStore.getValidToken(bean.getModule(), bean.getPuffFileType(), bean.getFileSuffix(), call.client.config.isTestServer);
        PuffStatics statics = call.taskInfo;
        if (tokenItem == null) {
            PuffLog.debugFormat("本地查无 %s 的 token 缓存,需要的文件后缀为 %s, 发起 token 请求!", bean, bean.getFileSuffix());
            tokenItem = requestTokens(call, call.client.config.maxCacheTokenSize);
        } else {
            statics.addStep(new TraceTag(getName() + ".readOrRequestToken(tokenItem is not null)"));
        }

        return tokenItem;
    }

    /**
     * Gets size tokens from createTokenList, stamps each with the module-type tag and inserts them
     * under the CommonUtils lock. It then returns a fresh getValidToken lookup, not an item from
     * the new list, so the result is null when none of the stored tokens is valid.
     */
    public TokenManager.TokenItem requestTokens(PuffCall call, int size) throws Exception {
        List<TokenManager.TokenItem> newTokenList = createTokenList(call, size);
        PuffBean puffTask = call.bean;
        String tag = tokenStore.buildTag(puffTask.getModule(), puffTask.getPuffFileType());
        for (TokenManager.TokenItem tokenItem : newTokenList) {
            tokenItem.tag = tag;
        }
        synchronized (CommonUtils.class) {
            PuffDatabase.insert("PuffToken", newTokenList);
        }

        return tokenStore.getValidToken(puffTask.getModule(), puffTask.getPuffFileType(), puffTask.getFileSuffix(), call.client.config.isTestServer);
    }

    /**
     * 由子类实现，返回新的 Token 列表
     */
    public List<TokenManager.TokenItem> createTokenList(PuffCall call, int count) throws Exception {
        // This base version always throws IllegalArgumentException, and that exception propagates
        // out of requestTokens.
        throw new IllegalArgumentException("You must override this function!");
    }

    @Override
    public String getName() {
        return "PrepareToken";
    }
}
