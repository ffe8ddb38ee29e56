/*
 * Runs the chain of upload steps for one block on a worker thread. Each UploadStep returns a
 * response and the next step, and the loop follows that chain until a step returns no successor or
 * the upload is cancelled. The last response decides the outcome: a success marks the block
 * complete or partial and saves its record, and a failure is pushed onto the uploader's shared
 * result queue. Every run refreshes the shared cancel flag and bumps the uploader's finished-task
 * counter, including early returns and exceptions.
 */
package app.upload.parallel;

import app.puff.cache.PuffCacheUtils;
import android.util.Pair;

import com.renvozo.puff.Puff;

import puff.upload.block.UploadBlock;
import puff.log.PuffLog;
import app.pay.CommonUtils;

public class BlockUploadTask implements Runnable {

    public final ParallelUploader task;
    public final UploadSession context;
    public final UploadBlock block;
    public final UploadStep stage;

    public BlockUploadTask(ParallelUploader task, UploadSession context, UploadStep stage, UploadBlock block) {
        this.task = task;
        this.context = context;
        this.stage = stage;
        this.block = block;
    }

    @Override
    public void run() {
        try {
            Pair<Puff.Response2, UploadStep> pairs = null;
            //1. 检查上传是否取消
            if (task.canceled) {
                PuffLog.warn("canceled by user");
                return;
            }
            //2. 检查入口是否取消
            if (context.blockCallback.isCancelled()) {
                task.canceled = true;
                return;
            }
            // A local copy lets the loop advance while the field keeps the starting step.
            UploadStep stage = this.stage;
            //3. 进入流程
            while (stage != null && !task.canceled) {
                // The session-wide cancelled flag is checked before each step, so once it is set
                // the chain stops between requests rather than mid-request.
                if (!context.cancelled) {
                    pairs = stage.execute(context);
                    stage = pairs.second;
                } else {
                    PuffLog.debug("execute stage break on upload error");
                    break;
                }
            }

            //如果块传完成，则更新状态为完成；失败结果放入队列
            if (pairs != null && pairs.first != null && pairs.first.isSuccessful()) {
                long blockWriteBytes = context.getUploadedBytes(block.index);
                long blockSize = context.getChunkCrc(block.index);
                // The block counts as complete only when the bytes recorded for its index reach
                // the value getChunkCrc gives for that index; 3 MB written against 4 MB leaves
                // state 0.
                if (blockWriteBytes >= blockSize) {
                    //一块完整传输完成
                    block.state = 1;
                } else {
                    block.state = 0;
                }
                PuffCacheUtils.updateBlockRecord(CommonUtils.packageContext, block);
                PuffLog.debug("ParallelUploader update block state :" + block.state + ",blockIndex:" + block.index + ",blockHadWrittenBytes:" + blockWriteBytes + ",blockSize:" + blockSize);
            } else if (pairs != null && pairs.first != null) {
                //4. 结果放入队列
                task.results.push(pairs.first);
            }

        } catch (Exception e) {
            String message = "execute submitTask failed, ";
            String exception = e.toString();
            // The exception text is capped at 5120 characters, so a 6000-character message keeps
            // its first 5120, and it is queued with code -4001 like any failed response.
            message += (exception != null && exception.length() > 5120) ? exception.substring(0, 5120) : exception;
            Puff.Error error = new Puff.Error("upload", message, -4001);
            Puff.Response2 err_response = new Puff.Response2(error);
            task.results.push(err_response);
            PuffLog.warn(e);
        } finally {
            task.canceled = context.blockCallback.isCancelled();
            synchronized (task.uploadedCount) {
                task.uploadedCount.addAndGet(1);
            }
        }
    }
}
