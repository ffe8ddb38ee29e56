/*
 * Uploads one chunk of a block with a bput request and decides what comes next. It reads the
 * block's last saved ctx, posts the next chunk from the session to /bput/<ctx>/<offset>, and
 * reports the timing to the chunk strategy. It then checks the returned ctx and crc32. A good
 * chunk has its ctx stored and its bytes counted, and the step returns another bput, the next
 * block's MakeBlockRequest, the closing MakeFileStage, or nothing.
 */
package app.upload.parallel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.puff.Puff;

import java.util.Locale;

import app.tokencache.PuffDatabase;
import puff.log.PuffLog;
import app.upload.okhttp.BaseUploader;
import app.pay.CommonUtils;

public class MakePutStage extends UploadStep {

    public final BaseUploader uploader;
    public int blockIndex;

    public long blockSize;

    /**
     * blockOffset is the position inside the block where this chunk starts and goes straight into
     * the bput path; blockSize is the block's total length used to decide when it is done.
     */
    public long blockOffset;

    public MakePutStage(BaseUploader uploader, long blockSize, int blockIndex, long blockOffset) {
        this.uploader = uploader;
        this.blockSize = blockSize;
        this.blockIndex = blockIndex;
        this.blockOffset = blockOffset;
    }

    @Override
    public Pair<Puff.Response2, UploadStep> executeStage(UploadSession context) throws Exception {
        //读取当前block已保存的ctx，没有时为空串
        Context appContext = CommonUtils.packageContext;
        int index = blockIndex;
        String cacheKey = context.buildCacheKey();
        String ctx;
        synchronized (CommonUtils.class) {
            Cursor cursor = null;
            SQLiteDatabase readableDatabase = PuffDatabase.getInstance(appContext, null).getReadableDatabase();
            try {
                cursor = readableDatabase.rawQuery("select contexts from Block where recordKey = ? and  blockIndex = ? limit 0,1 ",
                        new String[]{cacheKey, String.valueOf(index)});
                // With no row for this block the ctx is empty and the path's ctx segment is left
                // blank.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    ctx = cursor.getString(0);
                } else {
                    ctx = "";
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                readableDatabase.close();
            }
        }
        String bputUrl = String.format(Locale.ENGLISH, "/bput/%s/%d", ctx, this.blockOffset);
        //传输下一个 chunk
        Pair<byte[], Integer> bytesPair = context.readChunk(blockIndex, this.blockSize);

        byte[] body = bytesPair.first;
        String dest_base_url = requestUrl = context.serverUrl;
        PuffLog.debugFormat("MakePut.request =====>  requestingUrl= %s", requestUrl);
        // Only the uploadBinary call is timed, and a failed or null response reports no speed to
        // the chunk strategy.
        long startUploadTime = System.currentTimeMillis();
        //如果需要的话，可以将该请求转换为QUIC请求
        boolean is_quic_url = null != context.session.server && context.session.server.isQuicUrl(dest_base_url);
        //接下来，是真正传输数据
        Puff.Response2 response = uploader.uploadBinary(String.format("%s%s", dest_base_url, bputUrl),
                context.buildRequest(body), is_quic_url, context.blockCallback, context.progressListener);
        long endUploadTime = System.currentTimeMillis();
        long chunkCostMill = endUploadTime - startUploadTime;

        if (response != null && response.isSuccessful()) {
            context.chunkStrategy.reportSpeed(body.length, chunkCostMill, response.isSuccessful(), bytesPair.second);
        }

        return processPutResponse(context, new Pair<>(response, (long) body.length));
    }

    public Pair<Puff.Response2, UploadStep> processPutResponse(UploadSession context, Pair<Puff.Response2, Long> pair2) throws Exception {
        Puff.Response2 response2 = pair2.first;
        // On failure the next step is whatever handleResponse returns; a null step ends this
        // block's stage loop.
        if (!response2.isSuccessful()) {
            UploadStep retryStage = handleResponse(context, response2);
            return new Pair<>(response2, retryStage);
        }

        // getString and getLong throw JSONException when the field is missing, and the exception
        // propagates to BlockUploadTask, whose catch turns it into a -4001 error.
        String ctx = response2.response.getString("ctx");
        long crc32 = response2.response.getLong("crc32");
        //校验crc，crc校验不通过走chunk重传，校验通过走chunk保存和后续操作
        if (TextUtils.isEmpty(ctx) || crc32 != context.chunkCrcs.get(blockIndex, 0L)) {
            // A missing ctx, or a crc32 that differs from the chunkCrcs entry (0 when absent),
            // returns this same step so the same chunk is sent again at the same offset; when
            // isBackupValid is false the mismatch is ignored and the ctx is stored anyway.
            if (isBackupValid(context)) {
                PuffLog.error(blockIndex + " response => " + response2.response);//打印报错时整个response
                PuffLog.error(blockIndex + " 重新上传");
                return new Pair<>(response2, this);
            }
        }

        //更新 block 信息
        String cacheKey = context.buildCacheKey();
        Context appContext = CommonUtils.packageContext;
        int index = blockIndex;
        synchronized (CommonUtils.class) {
            SQLiteDatabase writableDatabase = PuffDatabase.getInstance(appContext, null).getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                // Storing ctx lets the next bput of this block build its URL from it and lets
                // MakeFileStage collect it for mkfile.
                values.put("contexts", ctx);
                writableDatabase.update("Block", values, "blockIndex = ? and recordKey = ? ",
                        new String[]{String.valueOf(index), cacheKey});
            } finally {
                writableDatabase.close();
            }
        }

        //更新已经上传的block总大小
        context.puffBean.addWriteBytes(pair2.second);

        //更新Context中保存的该Block上传字节数量
        synchronized (context) {
            // The per-block total is read, added to and written while holding the session's
            // monitor; Math.max keeps it from dropping below zero.
            context.uploadedBytes.put(blockIndex, Math.max(0L, context.getUploadedBytes(blockIndex) + pair2.second));
        }

        if (context.finished) {
            long blockWriteBytes = context.getUploadedBytes(blockIndex);
            // With finished set, another bput follows only while the block is short and the chunk
            // offset plus the bytes written differs from blockSize; otherwise null ends this
            // block.
            if (blockSize > blockWriteBytes && context.getChunkOffset(blockIndex) + blockWriteBytes != blockSize) {
                return new Pair<>(response2, new MakePutStage(uploader, blockSize, blockIndex, blockWriteBytes));
            } else {//当前Block上传完成
                return new Pair<>(response2, null);
            }
        } else {
            //已全部上传完成则走mkfile，否则继续上传
            if (context.puffBean.isUploadComplete()) {
                return new Pair<>(response2, new MakeFileStage(uploader));
            } else {//切换至上传新的Block完整流程
                //当前Block已传完，需要切换至下一个Block
                if (context.getUploadedBytes(blockIndex) >= blockSize) {
                    // A 4194304-byte block continues with a bput at offset 1048576 after its first
                    // 1048576-byte chunk. Once the bytes written reach 4194304, the next block
                    // starts at offset 0, with its size taken from getChunkCrc(blockIndex + 1).
                    long nextBlockSize = context.getChunkCrc(blockIndex + 1);
                    return new Pair<>(response2, new MakeBlockRequest(uploader, nextBlockSize, blockIndex + 1, 0));
                } else {//切换至Bput
                    return new Pair<>(response2, new MakePutStage(uploader, blockSize, blockIndex, context.getUploadedBytes(blockIndex)));
                }
            }
        }
    }
}
