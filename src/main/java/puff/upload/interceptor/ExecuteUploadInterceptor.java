/*
 * Last stage of the upload chain: runs the UploadTask that PrepareUploaderInterceptor stored on
 * the call and returns its response without calling proceed. It also records a trace step and the
 * elapsed milliseconds in the call's statistics.
 */
package puff.upload.interceptor;

import com.renvozo.puff.Puff;
import com.renvozo.puff.error.UploadException;
import com.renvozo.puff.interceptor.PuffCommand;

import puff.upload.PuffCall;
import puff.upload.TraceTag;
import puff.log.PuffLog;
import app.puff.cache.PuffStatics;
import app.upload.s3.UploadTask;

public class ExecuteUploadInterceptor implements PuffInterceptor {

    @Override
    public Puff.Response2 intercept(PuffInterceptor.Chain chain) throws Exception {

        PuffLog.debug("ExecuteUpload start");
        long startTime = System.currentTimeMillis();

        Puff.Response2 internalResponse;
        PuffCall call = ((InterceptorChain) chain).call;
        UploadTask session = call.uploadSession;
        PuffStatics statics = call.taskInfo;
        statics.addStep(new TraceTag("ExecuteUpload.onIntercept()"));

        // Without an uploadSession there is nothing to execute, so this throws UploadException and
        // records no timing.
        if (session == null) {
            throw new UploadException("uploader is null");
        }

        internalResponse = session.execute4(call);

        long endTime = System.currentTimeMillis();
        long country = (endTime - startTime);
        statics.addStepTime(new TraceTag("ExecuteUpload" + ".onIntercept() :【 " + country + " 】"));
        return internalResponse;
    }

    @Override
    public String getName() {
        return "ExecuteUpload";
    }

    @Override
    public Puff.Response2 onError(Throwable t) {
        // Any failure becomes step upload with code -4001, and the throwable's toString goes into
        // the message.
        Puff.Error error = new Puff.Error("upload", "Some error have occurred when we upload. msg: " + t.toString(), -4001);
        return new Puff.Response2(error);
    }

    @Override
    public void onHandleCommand(PuffInterceptor.Chain chain, PuffCommand puffCommand) {
        PuffLog.debug("onHandleCommand ExecuteUpload.java");
    }
}
