/*
 * Uploads each not-yet-uploaded image of an ImagesEditor one at a time on an RxJava io thread and
 * reports progress to a listener on the UI thread. uploadImages builds a single-value chain whose
 * map step blocks on each upload call, writes the returned server fields into the editor's own
 * Image objects, and posts a snapshot after each image. The success or error consumer then marks
 * the shared ImagesEditorUploadInfo as ended and posts it. A static DisposableHolder keeps the
 * current request, and reports are dropped once the abort signal is set.
 */
package com.milera.community.module.ext.editor.session.profile.images;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPic;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.module.ext.editor.session.profile.images.ProfileImagesEditorManager.ImagesEditor;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.AbortUtil;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ProfileImagesUploadHelper {

    /**
     * Static and shared by every call, so starting an upload clears whatever the holder kept from
     * the previous call.
     */
    private static DisposableHolder sRequestHolder = new DisposableHolder();

    public static void uploadImages(@NonNull final ImagesEditor editor,
                                    @NonNull final AbortSignal abortSignal,
                                    @NonNull final OnUploadChangedListener listener) {
        sRequestHolder.clear();

        final OnUploadChangedListener uiInvoker = new OnUploadChangedListenerImpl(abortSignal, listener);
        // The same instance is both the Single's value and the one passed to the final callbacks;
        // progress reports get a copy taken on the io thread.
        final ImagesEditorUploadInfo mainUploadInfo = new ImagesEditorUploadInfo(editor);
        sRequestHolder.set(Single.just(mainUploadInfo)
                .map(new Function<ImagesEditorUploadInfo, ImagesEditorUploadInfo>() {
                    @Override
                    public ImagesEditorUploadInfo apply(ImagesEditorUploadInfo uploadInfo) throws Exception {
                        // With no image list the chain succeeds at once, and the only report is
                        // the final one.
                        if (editor.images == null) {
                            return uploadInfo;
                        }
                        AbortUtil.throwIfAbort(abortSignal);
                        // Reports are copies because the io thread keeps changing uploadInfo while
                        // the UI thread may still be reading earlier reports.
                        uiInvoker.onUploadChanged(copyOf(uploadInfo));

                        // Example: three images where index 1 already has a serverId give a report
                        // before the loop, one after index 0, one after index 2 and then the final
                        // success report, four in all.
                        for (int i = 0; i < editor.images.size(); ++i) {
                            ImagesEditor.Image image = editor.images.get(i);
                            // Already uploaded images are skipped, so running again after a
                            // failure resumes at the first image still lacking server fields.
                            if (image.isUploadToServer()) {
                                continue;
                            }
                            AbortUtil.throwIfAbort(abortSignal);

                            // Recorded before the call, so after a failure lastUploadImage and its
                            // index point at the image that failed.
                            uploadInfo.lastUploadImage = image;
                            uploadInfo.lastUploadImageIndex = i;

                            // blockingGet waits on the io thread; an exception from it ends the
                            // chain in the error consumer.
                            TrustedResponse<TrustedPic> response = ApiManager.getInstance()
                                    .getPicUploadApi()
                                    .uploadCompanyImage(new File(image.localPath))
                                    .blockingGet();

                            // A non-zero code is kept in uploadInfo and then turned into an
                            // exception, so the error consumer reports it with code and message
                            // intact.
                            if (response.code != 0) {
                                uploadInfo.lastErrorCode = response.code;
                                uploadInfo.lastErrorMessage = response.message;
                                throw new IllegalArgumentException("fail to upload image to server");
                            }
                            // The editor's own Image object is updated, so the editor holds the
                            // server data once the upload returns; nothing is saved here.
                            image.serverId = response.data.imageid;
                            image.serverPath = response.data.path;
                            image.serverName = response.data.name;
                            image.serverUrl = response.data.imageUrl;
                            // 没有 imageUrl 时使用 imagePath
                            if (TextUtils.isEmpty(image.serverUrl)) {
                                image.serverUrl = response.data.imagePath;
                            }

                            // Checked again after the request, so an abort during an upload stops
                            // the loop before the next image is reported or sent.
                            AbortUtil.throwIfAbort(abortSignal);
                            uiInvoker.onUploadChanged(copyOf(uploadInfo));
                        }

                        return uploadInfo;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<ImagesEditorUploadInfo>() {
                    @Override
                    public void accept(ImagesEditorUploadInfo info) throws Exception {
                        mainUploadInfo.end = true;
                        mainUploadInfo.success = true;
                        uiInvoker.onUploadChanged(mainUploadInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable lastError) throws Exception {
                        lastError.printStackTrace();

                        mainUploadInfo.end = true;
                        mainUploadInfo.success = false;
                        mainUploadInfo.lastError = lastError;
                        uiInvoker.onUploadChanged(mainUploadInfo);
                    }
                }));
    }

    private static ImagesEditorUploadInfo copyOf(@NonNull ImagesEditorUploadInfo info) {
        // The copy shares the editor and lastUploadImage references; only the scalar fields are
        // duplicated.
        ImagesEditorUploadInfo copy = new ImagesEditorUploadInfo(info.editor);
        copy.lastUploadImageIndex = info.lastUploadImageIndex;
        copy.lastUploadImage = info.lastUploadImage;
        copy.lastErrorCode = info.lastErrorCode;
        copy.lastErrorMessage = info.lastErrorMessage;
        copy.lastError = info.lastError;
        copy.end = info.end;
        copy.success = info.success;
        return copy;
    }

    private static class OnUploadChangedListenerImpl implements OnUploadChangedListener {

        @NonNull
        private final AbortSignal mAbortSignal;
        @NonNull
        private final OnUploadChangedListener mListener;

        private OnUploadChangedListenerImpl(@NonNull AbortSignal abortSignal,
                                            @NonNull OnUploadChangedListener listener) {
            mAbortSignal = abortSignal;
            mListener = listener;
        }

        @Override
        public void onUploadChanged(@NonNull final ImagesEditorUploadInfo info) {
            // The abort signal is checked when the runnable runs on the UI thread, not when it is
            // posted, so a report posted before an abort but run after it is dropped, final
            // reports included.
            Threads.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (!AbortUtil.isAbort(mAbortSignal)) {
                        mListener.onUploadChanged(info);
                    }
                }
            });
        }
    }

    // ==========

    public interface OnUploadChangedListener {

        void onUploadChanged(@NonNull ImagesEditorUploadInfo info);
    }

    public static class ImagesEditorUploadInfo {

        @NonNull
        public final ImagesEditor editor;

        public ImagesEditorUploadInfo(@NonNull ImagesEditor editor) {
            this.editor = editor;
        }

        /**
         * Stays -1 until an image is attempted, and remains -1 when every image was already
         * uploaded.
         */
        public int lastUploadImageIndex = -1;
        @Nullable
        public ImagesEditor.Image lastUploadImage;

        public int lastErrorCode;
        @Nullable
        public String lastErrorMessage;
        @Nullable
        public Throwable lastError;

        /**
         * Only the final report has end set; success is meaningful only when end is true.
         */
        public boolean end;
        public boolean success;
    }
}
