/*
 * Finishes the upload with the mkfile request. It builds a path from the file size, the
 * base64-encoded MIME type and resource name, the token key and extra fields. The request body is
 * the comma-joined ctx values of every completed Block row for this upload's cache key. On a
 * retryable failure it hands back the retry step from handleResponse. Otherwise it flags the
 * cached blocks, records ctx, md5 and etag for statistics, adds the access URL and key to a
 * successful response, and returns no next step, which ends the caller's stage loop.
 */
package app.upload.parallel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.puff.cache.PuffCacheUtils;
import app.puff.cache.PuffStatics;
import app.tokencache.PuffDatabase;
import puff.log.PuffLog;
import app.upload.okhttp.BaseUploader;
import app.pay.CommonUtils;

public class MakeFileStage extends UploadStep {

    public final BaseUploader uploader;

    public MakeFileStage(BaseUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public Pair<Puff.Response2, UploadStep> executeStage(UploadSession context) {
        PuffOption option = context.puffBean.getPuffOption();

        String mimeType = String.format(Locale.ENGLISH, "/mimeType/%s/fname/%s", CommonUtils.base64Encode(option.mimeType), CommonUtils.base64Encode(context.puffBean.getPuffResource().getResourceName()));
        String key = "";
        // Without a token key the key segment is left out and only a warning is logged.
        if (!TextUtils.isEmpty(context.session.key))
            key = String.format("/key/%s", CommonUtils.base64Encode(context.session.key));
        else
            PuffLog.warnFormat("Token key == null or empty! %s", context.session);

        String extraParams = "";
        if (option.getExtraFields().size() != 0) {
            String[] keys = new String[option.getExtraFields().size()];
            int index = 0;
            Set<Map.Entry<String, Object>> entries = option.getExtraFields().entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                // Each extra field becomes name/base64(value) with the name left as is, so fields
                // {a:1, b:x} give "/a/<b64 of 1>/b/<b64 of x>" in the map's iteration order.
                keys[index++] = String.format(Locale.ENGLISH, "%s/%s", entry.getKey(), CommonUtils.base64Encode(String.valueOf(entry.getValue())));
            }

            extraParams = "/" + CommonUtils.joinStrings(keys, "/");
        }

        String requestParams = String.format(Locale.ENGLISH, "/mkfile/%d%s%s%s", context.getFileSize(), mimeType, key, extraParams);
        //读取已完成block的ctx，以及这些block的索引（逗号分隔）
        Context appContext = CommonUtils.packageContext;
        String cacheKey = context.buildCacheKey();
        Pair<String, List<String>> contexts;
        // Database access is serialized on CommonUtils.class, the same lock MakePutStage holds
        // when it reads and writes Block rows, so ctx values are not read in the middle of an
        // update.
        synchronized (CommonUtils.class) {
            List<String> savedContexts = new ArrayList<>();
            StringBuilder blockIndices = new StringBuilder();
            Cursor cursor = null;
            SQLiteDatabase readableDatabase = PuffDatabase.getInstance(appContext, null).getReadableDatabase();
            try {
                // Only rows with uploadState 1 are read, in ascending blockIndex, so ctx values
                // follow block order; the index string keeps a trailing comma, as in "0,1,2,".
                cursor = readableDatabase.rawQuery("select contexts, blockIndex from Block where recordKey = ? and uploadState = 1 order by blockIndex asc",
                        new String[]{cacheKey});
                while (cursor.moveToNext()) {
                    savedContexts.add(cursor.getString(0));
                    blockIndices.append(cursor.getString(1));
                    blockIndices.append(",");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                readableDatabase.close();
            }
            contexts = new Pair<>(blockIndices.toString(), savedContexts);
        }

        //当contexts没有数据时，也请求一下mkfile
        List<String> ctxList = contexts.second;
        if (null == ctxList) {
            ctxList = new ArrayList<>();
        }

        String[] ctx_param = new String[ctxList.size()];
        for (int i = 0; i < ctxList.size(); i++) {
            ctx_param[i] = ctxList.get(i);
        }
        //上面，我们获取到所有的ctx的时候，这时候，直接拼接起来
        String body = CommonUtils.joinStrings(ctx_param, ",");

        //get the body of the post request
        byte[] bodyBytes = body.getBytes();
        // requestUrl, inherited from UploadStep, is set to the server base URL the request goes
        // to.
        String dest_base_url = requestUrl = context.serverUrl;
        //如果需要的话，可以将该请求转换为QUIC请求
        boolean is_quic_url = null != context.session.server && context.session.server.isQuicUrl(dest_base_url);
        Puff.Response2 response = uploader.uploadBinary(String.format("%s%s", dest_base_url, requestParams),
                context.buildRequest(bodyBytes), is_quic_url, context.blockCallback, context.progressListener);
        PuffLog.debug("mkfile result:" + response);

        if (!response.isSuccessful()) {
            // A non-null retry step returns before the block state is touched, so the caller's
            // loop runs that step next; with no retry step the failure falls through and marks the
            // blocks 0.
            UploadStep retryStage = handleResponse(context, response);
            PuffLog.debug("mkfile can retry:" + (null != retryStage));
            if (null != retryStage) {
                return new Pair<>(response, retryStage);
            }
        }

        //更新完成标志位
        if (response.isSuccessful()) {
            PuffCacheUtils.updateBlockState(CommonUtils.packageContext, context.buildCacheKey(), 1);
        } else {
            PuffCacheUtils.updateBlockState(CommonUtils.packageContext, context.buildCacheKey(), 0);
        }

        //写入统计信息:上传成功和失败都会拿到ctx和ctx等信息
        PuffStatics puffContext = context.getUploadContext();
        if (null != puffContext) {
            // sessionId receives the comma-separated list of completed block indices read above,
            // not a value from the server.
            puffContext.sessionId = contexts.first;
            if (null != puffContext.extraJson) {
                try {
                    // ctx and md5 are recorded for success and failure alike; etag is added only
                    // on success and only when the response has a JSON body.
                    puffContext.extraJson.put("ctx", body);
                    puffContext.extraJson.put("md5", PuffCacheUtils.computeMd5(context.puffBean));
                    if (response.isSuccessful()) {
                        if (null != response.response)
                            puffContext.extraJson.put("etag", response.response.optString("etag"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        Puff.Token token = context.session;
        if (null != token && response.isSuccessful()) {
            JSONObject result = response.response;
            if (null != result) {
                try {
                    // The caller then sees the token's access URL and key alongside the server's
                    // JSON fields.
                    result.put("accessUrl", token.accessUrl);
                    result.put("key", token.key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return new Pair<>(response, null);
    }
}
