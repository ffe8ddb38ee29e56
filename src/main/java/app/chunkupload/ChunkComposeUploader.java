/*
 * Implements the upload callback for chunk-compose uploads. onComplete stores the bean, and
 * execute4 later reads it along with the current response's token. From that token it builds an
 * OkHttp request whose URL is the server's virtual host and whose Authorization header is the raw
 * token string.
 */
package app.chunkupload;

import androidx.annotation.Nullable;

import app.upload.s3.PuffCallback;
import app.upload.s3.UploadTask;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.meitu.chunkcompse.ChunkComposePuffBean;

import okhttp3.Request;

import puff.upload.PuffCall;

public class ChunkComposeUploader implements PuffCallback {
    public ChunkComposePuffBean puffBean;

    @Override
    public void onComplete(PuffBean bean) {
        // execute4 reads this field, so onComplete must run before it or puffBean is still null.
        puffBean = (ChunkComposePuffBean) bean;
    }

    @Override
    public Puff.Response2 execute4(PuffCall call) throws Exception {
        long startTime = System.currentTimeMillis();
        Puff.Token token = call.getCurrentResponse();
        String url = token.server.virtualHost;
        String data = token.token;
        Object chunkComposeEntry = puffBean.getChunkComposeEntry();
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("Authorization", data);
        throw null;
    }

    @Override
    public void start(Puff.Server server, PuffConfig config, @Nullable UploadTask.UploadListener listener) throws Exception {

    }
}
