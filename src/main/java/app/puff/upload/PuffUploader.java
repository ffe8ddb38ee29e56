/*
 * Validates an upload request and picks how to send it. upload parses the token as three
 * colon-separated parts, Base64-decodes the third as JSON and accepts it only with a non-empty
 * scope and a non-zero deadline. Invalid resources, bad tokens and empty files get error
 * responses; otherwise forced or small files go to a cached form uploader and larger ones to a new
 * parallel uploader, after the server URL stack is sized. Both paths share the transport built in
 * the constructor.
 */
package app.puff.upload;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import app.puff.cache.PuffStatics;
import app.upload.parallel.ParallelUploader;
import app.upload.okhttp.MultipartUploader;
import app.upload.okhttp.BaseUploader.CancelSignal;
import app.upload.okhttp.BaseUploader.ProgressListener2;
import puff.log.PuffLog;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PuffUploader extends BaseUploader {

    public final Puff.Server puff;
    public final app.upload.okhttp.BaseUploader transport;
    /**
     * Created lazily and reused; volatile with the synchronized second check makes the
     * double-checked creation publish a fully built instance.
     */
    public volatile PuffFormUploader formUploader;

    public PuffUploader(Puff.Server puff, PuffConfig puffConfig) {
        this.puff = puff;
        this.transport = new MultipartUploader(puff, puffConfig.enableQuic, puffConfig.uploadReadTimeoutMillis);
        PuffLog.debugFormat("init Puff uploader with : %s, enableQuic = %b", puff, puffConfig.enableQuic);
    }

    @Override
    public Puff.Response2 upload(Puff.Server server, @Nullable PuffConfig puffConfig, PuffBean bean, PuffStatics statics,
                                       Puff.Token token, CancelSignal cancelSignal, ProgressListener2 pListener, Puff.Listener listener) throws Exception {
        UploadToken token2 = UploadToken.EMPTY;

        //解析uploadToken
        String[] split = null;
        // A null token string makes split throw; the catch leaves split null so the token counts
        // as invalid.
        try {
            split = token.token.split(":");
        } catch (Exception ignore) {
            //ignore
        }
        if (split != null && split.length == 3) {
            byte[] decode;
            try {
                decode = Base64.decode(split[2], Base64.URL_SAFE | Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                // Bad Base64 gives no bytes, and an empty string then fails JSON parsing, leaving
                // the token EMPTY.
                decode = new byte[0];
            }
            String decodeString = new String(decode);
            JSONObject pjson = null;
            try {
                pjson = new JSONObject(decodeString);
            } catch (JSONException e) {
                //ignore
            }

            // optString returns an empty string and optInt 0 for absent keys, so both scope and
            // deadline must be present.
            if (pjson != null && !pjson.optString("scope").equals("") && pjson.optInt("deadline") != 0) {
                // Only whether token2 is still the EMPTY instance matters below.
                token2 = new UploadToken(pjson.optString("returnUrl"), token.token, split[0]);
            }
        }

        long fileSize = bean.getFileSize();

        Puff.Response2 response = null;

        String errorMessage = null;

        if (!bean.getPuffResource().isResourceValid()) {
            errorMessage = "file dose not exist or uri is not valid!";
        }

        String localFilePath = bean.getFilePath();
        File file = null;
        if (!TextUtils.isEmpty(localFilePath)) {
            file = new File(localFilePath);
        }

        // Checks run in a fixed order: an invalid resource (-4) wins over a bad token (-5), which
        // wins over a zero-length file (-6).
        if (errorMessage != null) {
            Puff.Error error = new Puff.Error("upload", errorMessage, -4);
            response = new Puff.Response2(error);
        } else if (token2 == UploadToken.EMPTY) {
            Puff.Error error = new Puff.Error("upload", "invalid token", -5);
            response = new Puff.Response2(error);
        } else if (file != null && file.length() == 0) {
            String errorMsg = String.format("file or data size is zero; path:%s canread: %s"
                    , file.getAbsolutePath(), String.valueOf(file.canRead()));
            Puff.Error error = new Puff.Error("localError", errorMsg, -6);
            response = new Puff.Response2(error);
        }

        if (response != null) {
            PuffLog.debug("we find invalid argument when submit upload task!");
            return response;
        }

        BaseUploader uploader;
        // A size exactly equal to thresholdSize still takes the form path.
        if ((puffConfig != null && puffConfig.isForceFormUpload()) || fileSize <= puff.thresholdSize) {
            boolean enableQuic = puffConfig != null && puffConfig.enableQuic; //Quic 默认关闭
            // The form path passes 1 where the parallel path passes the server's concurrency.
            token.server.initServerUrlStack(enableQuic, 1);

            if (formUploader == null) {
                synchronized (this) {
                    if (formUploader == null) {
                        formUploader = new PuffFormUploader(puff, transport);
                    }
                }
            }
            uploader = formUploader;
        } else {
            boolean enableQuic = puffConfig != null && puffConfig.enableQuic; //Quic 默认关闭
            int c = server.getConcurrency();
            token.server.initServerUrlStack(enableQuic, c);
            // A new ParallelUploader is built on each call, unlike the cached form uploader.
            uploader = new ParallelUploader(puff, transport, puffConfig);
        }

        // Read after the stack was rebuilt above, so it reflects the first URL that will be tried.
        statics.isQuic = token.server.isQuicUrl(token.server.serverUrlStack.peekServerUrl());
        statics.isNewMd5 = PuffConfig.ENABLE_NEW_MD5;

        // Passes this.puff as the server rather than the server argument.
        return uploader.upload(puff, puffConfig, bean, statics, token, cancelSignal, pListener, listener);
    }
}
