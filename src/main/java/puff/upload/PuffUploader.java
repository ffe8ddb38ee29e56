/*
 * Client that turns PuffBeans into upload calls and owns the ordered interceptor list each call
 * runs through. Each instance takes the process-wide UploadManager, created lazily with
 * double-checked locking on the volatile UploadManager.instance. Beans and preload commands get
 * their options from config through copy(). cancelAll finds this client's task group in the
 * manager by the string of this object's hash code and cancels its ready and running calls.
 */
package puff.upload;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;
import com.renvozo.puff.interceptor.PuffCommand;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import puff.upload.interceptor.ExecuteUploadInterceptor;
import puff.upload.interceptor.PrepareTokenInterceptor;
import puff.upload.interceptor.PrepareUploaderInterceptor;
import puff.upload.interceptor.PuffInterceptor;
import puff.upload.interceptor.SignInterceptor;
import puff.upload.interceptor.TimeoutInterceptor;
import puff.log.PuffLog;

public class PuffUploader extends Puff {

    public UploadManager uploadManager;
    public final List<PuffInterceptor> interceptors = new LinkedList<>();
    public final PuffConfig config;

    public PuffUploader(PuffConfig config) {
        this.config = config;

        synchronized (this) {
            if (UploadManager.instance == null) {
                synchronized (UploadManager.class) {
                    if (UploadManager.instance == null) {
                        UploadManager.instance = new UploadManager();
                    }
                }
            }
            uploadManager = UploadManager.instance;
        }
        initInterceptors();
    }

    @Override
    public Cancelable newCall(PuffBean bean) {
        PuffLog.debugFormat("提交上传任务: %s", bean);
        return new PuffCall(this, bean);
    }

    @Override
    public PuffBean newPuffBean(String filePath, String bizId) {
        return new PuffBean(filePath, bizId, newPuffOption());
    }

    @Override
    public PuffBean newPuffBean(String filePath, String bizId, PuffFileType fileType) {
        return new PuffBean(filePath, bizId, fileType, newPuffOption());
    }

    @Override
    public void preloadTokens(String module, PuffFileType fileType, String fileSuffix) {
        // Token preload: sends a PuffCommand whose file name ends in the given suffix, with
        // keepSuffix turned on, down the same call path an upload takes.
        PuffOption puffOption = newPuffOption();
        puffOption.setKeepSuffix(true);
        ((PuffCall) newCall(new PuffCommand(module, String.format("xxxxx.%s", fileSuffix), fileType, puffOption))).enqueue(null);
    }

    @Override
    public PuffOption newPuffOption() {
        return config.puffOption.copy();
    }

    @Override
    public void cancelAll() {
        PuffLog.debug("业务方触发取消当前 所有的 上传任务！");
        if (uploadManager != null) {
            String key = String.valueOf(this.hashCode());
            PuffDispatcher taskGroup = uploadManager.taskGroups.get(key);
            if (taskGroup != null) {
                // Cancels each waiting and running call, then empties both lists, all while
                // holding the group's lock, so no other holder of that lock can add or remove
                // calls in between.
                synchronized (taskGroup) {
                    for (PuffCall call : taskGroup.readyCalls) {
                        call.cancel();
                    }
                    for (PuffCall call : taskGroup.runningCalls) {
                        call.cancel();
                    }
                    taskGroup.readyCalls.clear();
                    taskGroup.runningCalls.clear();
                }
            }
        }
    }

    /**
     * The order matters: PrepareUploader reads the token that PrepareToken set on the call, and
     * ExecuteUpload needs the uploadSession that PrepareUploader set. Each call appends five more
     * entries.
     */
    public List<PuffInterceptor> initInterceptors() {
        interceptors.add(new SignInterceptor());
        interceptors.add(new PrepareTokenInterceptor());
        interceptors.add(new TimeoutInterceptor());
        interceptors.add(new PrepareUploaderInterceptor());
        interceptors.add(new ExecuteUploadInterceptor());
        return interceptors;
    }

    /**
     * 防止copy无任务时,导致上传拦截链无任何节点
     */
    @Override
    public List<PuffInterceptor> copyInterceptors() {
        if (interceptors.isEmpty()) {
            initInterceptors();
        }
        // Returns a new list holding the same interceptor objects. Callers can change the list
        // without touching this field, while per-instance state such as PrepareToken's lock stays
        // shared.
        return new ArrayList<>(interceptors);
    }
}
