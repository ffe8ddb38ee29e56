/*
 * Runs one file-only upload for an ApmRealCall and leaves its outcome in a response read through
 * getResponse. The steps go in order: cancellation and GDPR checks, compression of the files, a
 * start notice to the call, the upload through a Puff client from MPuffHolder, and a finish
 * notice. Past the first cancel check, the listener is told at start, before the files go out and
 * at completion. Compressed temporary files are removed on each of the three exits after
 * compression.
 */
package com.renvozo.library.optimus.apm;

import androidx.annotation.RestrictTo;

import puff.impl.PuffClient;

import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.library.optimus.apm.File.FileUploader;
import com.renvozo.library.optimus.apm.http.MPuffHolder;
import com.renvozo.library.optimus.apm.utils.CompressUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PreUploadRunnable implements Runnable {

    private ApmImpl mApm;
    private ApmRealCall call;
    private List<ApmFile> files;
    /**
     * Stays null until run has executed; every return path through run sets it.
     */
    private ApmResponse mResponse;
    private Apm.ApmStateListener apmStateListener;

    public PreUploadRunnable(ApmImpl apm, ApmRealCall call, List<ApmFile> files, Apm.ApmStateListener apmStateListener) {
        this.mApm = apm;
        this.call = call;
        this.files = files;
        this.apmStateListener = apmStateListener;
    }

    public ApmResponse getResponse() {
        return mResponse;
    }

    @Override
    public void run() {
        // A call cancelled before starting gets the cancel response without any listener callback,
        // not even onStart.
        if (call.isCanceled()) {
            mResponse = ErrorResponseFactory.callCanceled();
            return;
        }

        if (apmStateListener != null) {
            apmStateListener.onStart();
        }

        if (mApm.mApmContext.isGDPR()) {
            mResponse = ErrorResponseFactory.callCanceledByGDPR();
            if (apmStateListener != null) {
                apmStateListener.onComplete(false, mResponse);
            }
            return;
        }

        // With no files the response keeps code -1, so isSuccess is false and getErrorInfo returns
        // this text.
        if (files == null || files.size() == 0) {
            mResponse = new ApmResponse();
            mResponse.setErrorInfo("pre upload failed: no files");
            if (apmStateListener != null) {
                apmStateListener.onComplete(false, mResponse);
            }
            return;
        }

        // Compression runs before the cancel check below. Its temporary files are deleted once the
        // upload ends or the call is cancelled.
        List<File> compressedFiles = CompressUtil.compressApmFileIfNeeded(files, false, call);

        if (!call.isCanceled()) {
            if (apmStateListener != null) {
                apmStateListener.onPreUploadFile(files);
            }

            final FileUploader uploader = new FileUploader(files, mApm.getUploadKey());
            call.callStart(uploader);
            // Checked again after callStart, so a cancel arriving during that step stops the call
            // before any network work and still removes the compressed files.
            if (call.isCanceled()) {
                deleteFiles(compressedFiles);
                mResponse = ErrorResponseFactory.callCanceled();
                if (apmStateListener != null) {
                    apmStateListener.onComplete(false, mResponse);
                }
                return;
            }

            ApmContext apmContext = mApm.getApmContext();
            final PuffClient puff = MPuffHolder.INSTANCE.getMPuff(Apm.getContext(), apmContext.isTest());
            // startUpload is given the call's exception list, and the run then reports code
            // ONLY_UPLOAD_FILE_SUCCESS and onComplete(true) whatever that list holds, so callers
            // read getExceptionsList for per-file errors.
            ArrayList<JSONObject> fileList = uploader.startUpload(puff, apmContext, mApm.mUploadResultCache,
                    mApm.mOnlyUploadFileInWifi, call.getExceptionsList());
            call.callFinish();
            mResponse = new ApmResponse();
            mResponse.setCode(ApmResponse.ONLY_UPLOAD_FILE_SUCCESS);
            mResponse.setFileUploadResult(fileList);
            mResponse.setExceptionsList(call.getExceptionsList());
            if (apmStateListener != null) {
                apmStateListener.onComplete(true, mResponse);
            }

            deleteFiles(compressedFiles);
        } else {
            // A cancel during compression sets the response and reports onComplete(false).
            deleteFiles(compressedFiles);
            mResponse = ErrorResponseFactory.callCanceled();
            if (apmStateListener != null) {
                apmStateListener.onComplete(false, mResponse);
            }
        }
    }

    private static void deleteFiles(List<File> compressedFiles) {
        if (compressedFiles != null) {
            for (int i = 0; i < compressedFiles.size(); ++i) {
                // The boolean result of delete is ignored, so a file that cannot be removed stays
                // on disk without notice.
                compressedFiles.get(i).delete();
            }
        }
    }

}
