/*
 * Finds the UploadTask for the call's current token and stores it as call.uploadSession for
 * ExecuteUploadInterceptor. It records chunk size, file key and mode in the statistics, then
 * proceeds. A bean that names its own uploader class gets one reflectively made instance per class
 * name, started again on each call. Any other bean gets an uploader from createUploader, built
 * from the server name, started once and reused by server.toString(). With no uploader, it returns
 * error -20004 without proceeding.
 */
package puff.upload.interceptor;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.interceptor.PuffCommand;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

import app.pay.CommonUtils;
import puff.upload.PuffCall;
import puff.upload.TraceTag;
import puff.log.PuffLog;
import app.puff.cache.PuffStatics;
import c.v.n.l.a.checksum.DiskCache;
import c.v.n.l.a.checksum.FileDigest;
import app.upload.s3.CachedClass;
import app.upload.s3.PuffCallback;
import app.upload.s3.DefaultUploader;
import app.upload.s3.UploadTask;
import app.azure.upload.AzureUploader;
import app.upload.block.GoogleUploader;

public class PrepareUploaderInterceptor implements PuffInterceptor {

    /**
     * Keyed by a custom uploader's fully qualified class name, or by server.toString(). Reads are
     * unlocked, and creation is rechecked under the class lock. Writes replace the whole map.
     */
    public volatile HashMap<String, UploadTask> uploaderCache = new HashMap<>();

    @Override
    public Puff.Response2 intercept(PuffInterceptor.Chain chain) throws Exception {
        PuffLog.debug("PrepareUploader start");
        long startTime = System.currentTimeMillis();
        Puff.Response2 internalResponse;
        InterceptorChain chain1 = (InterceptorChain) chain;
        PuffCall call = chain1.call;

        Puff.Token token = call.getCurrentResponse();

        UploadTask s = null;
        PuffConfig config = call.client.config;

        PuffStatics statics = call.taskInfo;
        if (call.bean.customUploader() != null) {
            Class<? extends PuffCallback> clazz = call.bean.customUploader();
            PuffCallback sd = null;
            try {
                String clzName = clazz.getName();
                // One instance per class name. newInstance needs an accessible no-arg
                // constructor. A failure is logged and ends in the -20004 response below.
                sd = (PuffCallback) uploaderCache.get(clzName);
                if (sd == null) {
                    synchronized (PrepareUploaderInterceptor.class) {
                        sd = (PuffCallback) uploaderCache.get(clzName);
                        if (sd == null) {
                            sd = clazz.newInstance();
                            cachePut(clzName, sd);
                        }
                    }
                }
            } catch (Exception e) {
                PuffLog.warn(e);
                sd = null;
            }
            s = sd;
            // A custom uploader is started again on every call with the server, the config and a
            // null listener, then gets onComplete for the bean.
            if (s != null) {
                s.start(token.server, config, null);
                sd.onComplete(call.bean);
            }
        } else {
            // Servers whose toString matches share one uploader and one cache entry.
            String key = token.server.toString();
            s = uploaderCache.get(key);

            if (s == null) {

                synchronized (PrepareUploaderInterceptor.class) {
                    s = uploaderCache.get(key);

                    if (s == null) {
                        // Handlers are attached to the server before the uploader is built, so
                        // they are in place when start is called.
                        prepareCacheDir(token.server);
                        s = createUploader(token.server, config);

                        // A null uploader is not cached, so an unknown server name is tried again
                        // on every call and ends in -20004.
                        if (s != null) {
                            cachePut(key, s);
                        }
                    }
                }
            }
        }

        statics.addStep(new TraceTag(getName() + ".onIntercept()"));
        // Returned rather than thrown, and the chain does not proceed.
        if (s == null) {
            Puff.Error error = new Puff.Error("upload", String.format("We can not find uploader for %s", token), -20004);
            return new Puff.Response2(error);
        }

        call.uploadSession = s;

        statics.chunkSize = token.server.chunkSize;
        statics.fileKey = token.key;
        // Mode is 1 when the file is larger than the server's thresholdSize, else 0. With a 4 MB
        // threshold, a 5 MB file gives 1 and a file of exactly 4 MB gives 0.
        statics.mode = call.bean.getFileSize() > token.server.thresholdSize ? 1 : 0;
        long endTime = System.currentTimeMillis();
        long country = (endTime - startTime);
        statics.addStepTime(new TraceTag(getName() + ".onIntercept() :【 " + country + " 】"));

        internalResponse = ((InterceptorChain) chain).proceed(call);
        return internalResponse;
    }

    /**
     * Copies the map, adds the entry and swaps the volatile reference, so readers without the lock
     * see either the old map or the new one, never one being changed. Every caller holds the class
     * lock, so two writers cannot drop each other's entries.
     */
    private void cachePut(String key, UploadTask value) {
        HashMap<String, UploadTask> copy = new HashMap<>(uploaderCache);
        copy.put(key, value);
        uploaderCache = copy;
    }

    @Override
    public String getName() {
        return "PrepareUploader";
    }

    @Override
    public Puff.Response2 onError(Throwable t) {
        // Failures thrown in this stage become code -20003.
        Puff.Error error = new Puff.Error("upload", "Some error have occurred when we find uploader.", -20003);
        return new Puff.Response2(error);
    }

    /**
     * The same lazy attachment as PrepareTokenInterceptor.prepareCacheFiles, except that the
     * FileDigest is named by the server name alone.
     */
    public final void prepareCacheDir(Puff.Server pc) throws Exception {

        if (pc.tokenHandler == null) {
            File cacheDir = new File(new File(CommonUtils.appContext.getCacheDir(), "PuffCaches"), pc.name);

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
                cacheDir.mkdir();
            }

            pc.tokenHandler = new DiskCache(cacheDir.getAbsolutePath());
        }

        if (pc.uploadHandler == null) {

            pc.uploadHandler = new FileDigest(pc.name);
        }
    }

    @Override
    public void onHandleCommand(PuffInterceptor.Chain chain, PuffCommand puffCommand) {
        PuffLog.debug("onHandleCommand PrepareUploader ");
    }

    /**
     * 创建Uploader
     */
    public final UploadTask createUploader(Puff.Server pc, PuffConfig config) throws Exception {
        UploadTask uploader = null;
        // qiniu and mtyun share DefaultUploader, azure and gcs get their own classes, oss and
        // hw-s3 load an AWS factory by reflection, and any other name leaves null.
        switch (pc.name) {
            case "qiniu":
            case "mtyun": {
                uploader = new DefaultUploader();
                break;
            }
            case "azure": {
                uploader = new AzureUploader();
                break;
            }
            case "gcs": {
                uploader = new GoogleUploader();
                break;
            }
            case "oss":
            case "hw-s3": {
                try {
                    // The factory class is looked up once and kept in CachedClass.clazz, and
                    // create is called as a static method. Any failure is logged and leaves null.
                    if (CachedClass.clazz == null) {
                        CachedClass.clazz = Class.forName("com.renvozo.puff.uploader.wrapper.AwsUploaderFactoryImpl");
                    }
                    Method m = CachedClass.clazz.getMethod("create");
                    uploader = (UploadTask) m.invoke(null);
                } catch (Exception e) {
                    uploader = null;
                    PuffLog.log(6, e, "aws uploader create failed");
                }
            }
            default:
                break;
        }

        // Only a built uploader is started, once, with the listener from getUploaderOption.
        if (uploader != null) {
            uploader.start(pc, config, getUploaderOption());
        }
        return uploader;
    }

    /**
     * 上传策略
     *
     * @return
     */
    public UploadTask.UploadListener getUploaderOption() {
        // The base strategy supplies no listener; subclasses may override this.
        return null;
    }
}
