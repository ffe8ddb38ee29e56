/*
 * Saves an image from a URL into the device gallery. download asks for storage permissions behind
 * a confirmation dialog, fetches the image through the image pipeline, keeps it only for an
 * allowed extension, copies it into the app media directory and registers the copy with the media
 * store. The permission and dialog steps are subscribed on the main thread, the permission result
 * is handled on the io scheduler, and the final toast is shown on the main thread. Every failure
 * along the chain ends in one toast carrying the exception's message.
 */
package com.milera.community.util;

import android.Manifest;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milera.inkstone.ext.permission.ActivityRef;
import com.milera.inkstone.ext.permission.RxPermission;
import com.milera.inkstone.ext.permission.RxPermissionResult;
import com.milera.inkstone.lang.DialogHelper;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.FrescoManager;
import com.milera.androidxx.util.FileUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.SystemUtil;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class UrlImageDownloader {

    /**
     * getInstance returns what this Singleton holds; create is the only place the private
     * constructor is called.
     */
    private static final Singleton<UrlImageDownloader> INSTANCE = new Singleton<UrlImageDownloader>() {
        @Override
        protected UrlImageDownloader create() {
            return new UrlImageDownloader();
        }
    };

    public static UrlImageDownloader getInstance() {
        return INSTANCE.get();
    }

    /**
     * Holds the subscription of the download chain; each download call stores its new chain here.
     */
    private final DisposableHolder mDefaultRequestHolder;

    private UrlImageDownloader() {
        mDefaultRequestHolder = new DisposableHolder();
    }

    /**
     * Validates, toasts that saving started, then runs the permission, fetch, copy and media-store
     * steps as one Single whose outcome is reported by toast.
     */
    public void download(final FragmentActivity activity, final String url) {
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        final String[] PERMISSIONS = new String[]{ // 需要先尝试获取权限
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        // The dialog step later gets the activity through this ref instead of the captured
        // parameter, and stops if it yields null.
        final ActivityRef activityRef = ActivityRef.create(activity, PERMISSIONS);
        Timber.d("download %s", url);

        // Checked after the ref is made; TextUtils.isEmpty does not trim, so a whitespace-only URL
        // goes on to the fetch.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("图片无效或者已删除");
            return;
        }

        // Shown before permissions are asked, so it appears even if the user later declines.
        ToastUtil.show("正在保存图片...");
        mDefaultRequestHolder.set(
                Single.wrap(
                        RxPermission.from(activity, PERMISSIONS,
                                new Function<RxPermissionResult, SingleSource<RxPermissionResult>>() {
                                    // The function given to RxPermission.from turns a
                                    // RxPermissionResult into a confirmation step: a SingleSource
                                    // that shows a dialog and emits rxPermissionResult.create()
                                    // when the dialog's action runs.
                                    @Override
                                    public SingleSource<RxPermissionResult> apply(final RxPermissionResult rxPermissionResult) throws Exception {
                                        return new SingleSource<RxPermissionResult>() {
                                            @Override
                                            public void subscribe(final SingleObserver<? super RxPermissionResult> observer) {
                                                // If the activity is gone, the observer is never
                                                // signalled, so the chain neither succeeds nor fails
                                                // and no toast appears.
                                                FragmentActivity activity = activityRef.get();
                                                if (activity == null) {
                                                    Timber.e("activity is null");
                                                    return;
                                                }

                                                DialogHelper.createPermissionConfirmDialog(activity,
                                                        (ViewGroup) activity.findViewById(android.R.id.content),
                                                        "授权确认",
                                                        "下载图片到相册需要授予以下权限:"
                                                                + "访问存储卡，访问网络",
                                                        false,
                                                        null,
                                                        view -> observer.onSuccess(rxPermissionResult.create())).show();
                                            }
                                        };
                                    }
                                }))
                        .observeOn(Schedulers.io())
                        .flatMap(new Function<RxPermissionResult, SingleSource<File>>() {
                            // Runs on the io scheduler set just above. A partial grant throws
                            // here, so the error toast shows the failure prefix followed by the
                            // denial text.
                            @Override
                            public SingleSource<File> apply(RxPermissionResult rxPermissionResult) throws Exception {

                                if (!rxPermissionResult.isAllGranted()) {
                                    throw new IllegalStateException("权限被拒绝，无法下载图片");
                                }

                                // The request is built from the URL as given, with no resize
                                // options.
                                ImageRequest imageRequest = ImageRequestBuilder
                                        .newBuilderWithSource(Uri.parse(url))
                                        .build();
                                return FrescoManager.getInstance().fetchImage(imageRequest);
                            }
                        })
                        .map(new Function<File, File>() {
                            @Override
                            public File apply(File srcFile) throws Exception {
                                // 检查图片后缀, 不支持的文件后缀名不导出
                                String extension = FileUtil.getFileExtensionFromUrl(srcFile.getAbsolutePath());
                                // The extension comes from the local fetched file's path, not from
                                // the URL; a path without one is rejected.
                                if (TextUtils.isEmpty(extension)) {
                                    throw new IllegalStateException("empty extension for file " + srcFile.getAbsolutePath());
                                }
                                // Lowercased before the lookup so JPG or Png match the list; bmp,
                                // for example, is rejected with its path in the message.
                                extension = extension.toLowerCase();
                                List<String> extensionList = Arrays.asList("jpg", "jpeg", "png", "gif", "webp");
                                if (!extensionList.contains(extension)) {
                                    throw new IllegalStateException("extension not support " + extension + " " + srcFile.getAbsolutePath());
                                }

                                // copy 原图到另外一个目录
                                File appMediaDir = FileUtil.getAppMediaDir();
                                // The copy is a new temporary file in the app media directory with
                                // the same extension as the source.
                                File mediaFile = FileUtil.createNewTmpFileQuietly("zcool", extension, appMediaDir);
                                if (mediaFile == null) {
                                    throw new IllegalStateException("create media file return null on dir " + appMediaDir);
                                }

                                // 复制失败时删除目标文件
                                File fileToDelete = mediaFile;
                                // fileToDelete is cleared only after copy returns, so the finally
                                // block deletes the half-written file on failure and receives null
                                // on success.
                                try {
                                    IOUtil.copy(srcFile, mediaFile, null, null);
                                    fileToDelete = null;
                                } catch (Throwable e) {
                                    throw new IllegalStateException("fail to copy file", e);
                                } finally {
                                    FileUtil.deleteFileQuietly(fileToDelete);
                                }

                                return mediaFile;
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .map(new Function<File, File>() {
                            // subscribeOn(mainThread) above applies to the whole upstream wherever
                            // it sits, so the permission request and dialog are subscribed on the
                            // main thread; the mapping steps are not moved by it.
                            @Override
                            public File apply(File file) throws Exception {
                                // A false result from addToMediaStore becomes an error, so the
                                // copied file stays in the media directory while the user sees a
                                // failure toast.
                                boolean success = SystemUtil.addToMediaStore(file);
                                if (!success) {
                                    throw new IllegalStateException("fail to add file to media store " + file);
                                }

                                return file;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) throws Exception {
                                // Success uses the ToastUtil from com.milera.inkstone.util, not
                                // this package's ToastUtil.
                                com.milera.inkstone.util.ToastUtil.show("图片已添加到相册");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                // Every error ends here; the toast appends the exception's
                                // localized message, such as the copy failure text or extension
                                // not support bmp followed by the path.
                                ToastUtil.show("图片保存失败：" + throwable.getLocalizedMessage());
                            }
                        })
        );
    }
}
