/*
 * Lets the user pick a new avatar image and uploads it. start checks the activity, then finds or
 * adds a view-less fragment and gives it the uid, token, mode and listener. The fragment shows a
 * bottom sheet offering camera or gallery. Camera goes through a permission request and capture
 * into a temp file; gallery copies the chosen content into a temp file. That file goes to a system
 * crop activity and then to the upload pipeline. mFileAvatar carries the file between these steps.
 * The upload runs on the io scheduler, and the listener receives an AvatarResult on the main
 * thread.
 */
package com.milera.community.module.ext.avatareditor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.milera.community.app.BaseActivity;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPic;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.Converter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.bottomsheet.BottomSheetDialogActions;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.util.CameraUtil;
import com.milera.androidxx.util.FileUtil;
import com.milera.androidxx.util.SizeUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.PermissionUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;

import timber.log.Timber;

/**
 * 更改头像编辑器
 */
public class AvatarEditorUtil {

    private AvatarEditorUtil(){

    }

    /**
     * Defaults are uid -1, a null token and full-update mode, so the uploaded avatar is also
     * applied to the session and the profile is reloaded.
     */
    public static void start(Activity activity, OnAvatarUpdateListener listener){
        start(activity, listener, -1, null, false);
    }

    public static void start(Activity activity, OnAvatarUpdateListener listener, int uid, String token, boolean justCreateAvatarParams){
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (activity.isFinishing()) {
            Timber.e("activity is finishing");
            return;
        }

        // Activities that are not a BaseActivity skip this resumed check. The fragment still
        // refuses to show its sheet unless it is resumed itself.
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = ((BaseActivity) activity);
            if(!baseActivity.isAppCompatResumed()){
                Timber.e("ignore start, activity not resumed %s", baseActivity);
                return;
            }
        }

        if (!(activity instanceof FragmentActivity)) {
            Timber.e("activity is not FragmentActivity");
            return;
        }

        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();

        // An existing fragment is reused, so repeated starts never add a second one. Its listener
        // and parameters are overwritten instead.
        AvatarEditorFragment editor = (AvatarEditorFragment) fm.findFragmentByTag(AvatarEditorFragment.TAG_AVATAR_EDITOR);
        if(editor == null) {
            editor = new AvatarEditorFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            FragmentTransaction added = transaction.add(editor, AvatarEditorFragment.TAG_AVATAR_EDITOR);
            VdsAgent.onFragmentTransactionAdd(transaction, editor, AvatarEditorFragment.TAG_AVATAR_EDITOR, added);
            // Committing now runs the transaction synchronously, so the fragment is attached and
            // follows the activity's resumed state before startAvatarEditor checks isResumed. A
            // deferred commit would leave it unadded at that point, and the sheet would not
            // appear.
            added.commitNowAllowingStateLoss();
        }
        editor.startWithNewOnAvatarUpdateListener(uid, token, justCreateAvatarParams, listener);
    }

    /**
     * Its lifecycle callbacks carry the whole flow: the permission result, the three activity
     * results and the upload.
     */
    public static class AvatarEditorFragment extends Fragment implements AbortSignal {

        /**
         * This tag is the key start uses to find the already-added fragment.
         */
        private static final String TAG_AVATAR_EDITOR = "tag_avatar_editor_20171010";

        /**
         * ITEMS and IDS are parallel arrays. The label at index i is reported through
         * onActionItemClick as IDS[i].
         */
        private static final String[] ITEMS = {
                "拍照",
                "从相册选择"
        };
        private static final int ACTION_CAMERA                                      = 0x1;
        private static final int ACTION_GALLERY                                     = 0x2;
        private static final int[]    IDS                                           = {
                ACTION_CAMERA, ACTION_GALLERY
        };
        /**
         * The codes 1, 2 and 3 are distinct, so onActivityResult can tell capture, gallery pick
         * and crop apart.
         */
        private static final int REQUEST_CODE_TAKE_PHOTO_AVATAR                     = 1;
        private static final int REQUEST_CODE_SELECT_PHOTO_AVATAR   = REQUEST_CODE_TAKE_PHOTO_AVATAR + 1;
        private static final int REQUEST_CODE_CROP_PHOTO_AVATAR     = REQUEST_CODE_TAKE_PHOTO_AVATAR + 2;
        private static final int PERMISSION_CODE_TAKE_PHOTO = 0x1;

        /**
         * Camera and storage write access are requested together before capture.
         */
        final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private OnAvatarUpdateListener mOnAvatarUpdateListener;
        private int mUid;
        private String mToken;

        /**
         * When true, the image goes to the register-avatar upload and the result holds only the
         * picture. The session update and profile reload are skipped.
         */
        private boolean mJustCreateAvatarParams;

        /**
         * This is the file the crop works on and the upload sends. It is set when the camera
         * launches, or after a gallery image has been copied.
         */
        private File mFileAvatar;
        /**
         * Holds the running upload so that it can be cancelled by clear().
         */
        private final DisposableHolder mRequestHolder = new DisposableHolder();

        public void startWithNewOnAvatarUpdateListener(int uid, String token, boolean justCreateAvatarParams, OnAvatarUpdateListener listener){
            // Any upload still running for the previous listener is cancelled before the fields
            // are replaced.
            mRequestHolder.clear();

            mOnAvatarUpdateListener = listener;

            mUid = uid;
            mToken = token;

            mJustCreateAvatarParams = justCreateAvatarParams;

            startAvatarEditor();
        }

        @Override
        public boolean isAbort() {
            // Once the fragment is detached, this makes the gallery copy in onActivityResult see
            // an abort.
            return getActivity() == null;
        }

        @Override
        public void onDestroy() {
            // Disposing here stops the pipeline's callbacks from running after the fragment is
            // destroyed.
            mRequestHolder.clear();
            super.onDestroy();
        }

        private void uploadAvatar(final File avatar) {
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            // This non-cancelable progress dialog is dismissed in both the success consumer and
            // the error consumer.
            final Dialog dialog = new AlertDialog.Builder(activity).setCancelable(false).setMessage("头像上传中...").create();
            dialog.show();
            VdsAgent.showDialog(dialog);
            mRequestHolder.set(Single.fromCallable(new Callable<TrustedResponse<TrustedPic>>() {
                @Override
                public TrustedResponse<TrustedPic> call() throws Exception {
                    // The endpoint depends on the mode. blockingGet is allowed here because
                    // subscribeOn moves this work onto the io scheduler.
                    if(!mJustCreateAvatarParams) {
                        return ApiManager.getInstance().getPicUploadApi().uploadWorkCoverPicture(avatar, mUid, mToken).blockingGet();
                    }
                    return ApiManager.getInstance().getPicUploadApi().uploadRegisterAvatar(avatar, mUid, mToken).blockingGet();
                }
            })
                    .map(new Function<TrustedResponse<TrustedPic>, TrustedResponse<AvatarResult>>() {
                        @Override
                        public TrustedResponse<AvatarResult> apply(@NonNull final TrustedResponse<TrustedPic> response) throws Exception {
                            // In just-create mode, the uploaded picture is wrapped as the result
                            // without telling the session.
                            if (mJustCreateAvatarParams) {
                                 return response.transform(new Converter<TrustedPic, AvatarResult>() {
                                     @Override
                                     public AvatarResult convert(TrustedPic avatar) {
                                         AvatarResult result = new AvatarResult();
                                         result.avatar = avatar;
                                         return result;
                                     }
                                 });
                            }
                            // In full mode, the uploaded path and name are sent to the session
                            // update. Its response body is discarded, but its code and message are
                            // kept, and the uploaded picture becomes the avatar.
                            return ApiManager.getInstance().getApi().sessionUpdateAvatar(response.data.path, response.data.name, mToken)
                                    .blockingGet()
                                    .transform(new Converter<Object, AvatarResult>() {
                                        @Override
                                        public AvatarResult convert(Object o) {
                                            AvatarResult result = new AvatarResult();
                                            result.avatar = response.data;
                                            return result;
                                        }
                                    });
                        }
                    })
                    .map(new Function<TrustedResponse<AvatarResult>, TrustedResponse<AvatarResult>>() {
                        @Override
                        public TrustedResponse<AvatarResult> apply(final TrustedResponse<AvatarResult> input) throws Exception {
                            // The profile is reloaded only in full mode and only after success. A
                            // nonzero code passes through unchanged so the subscriber can show the
                            // server error.
                            if (mJustCreateAvatarParams) {
                                return input;
                            }
                            if (input.code != 0) {
                                return input;
                            }
                            return ApiManager.getInstance().getApi().getUserMyProfile(mToken, false).blockingGet()
                                    .transform(new Converter<TrustedUser, AvatarResult>() {
                                        @Override
                                        public AvatarResult convert(TrustedUser trustedUser) {
                                            // The AvatarResult built by the previous step is
                                            // reused, and the user is added to it.
                                            AvatarResult data = input.data;
                                            data.user = trustedUser;
                                            return data;
                                        }
                                    });
                        }
                    })

                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                    .subscribe(new Consumer<TrustedResponse<AvatarResult>>() {
                        @Override
                        public void accept(TrustedResponse<AvatarResult> response) throws Exception {
                            // A code of 0 means success, and response.data is read only in that
                            // branch.
                            if (response.code == 0) {
                                if (!mJustCreateAvatarParams) {
                                    // The session is refreshed only when the returned profile is
                                    // the logged-in user's.
                                    if (SessionManager.getInstance().getSessionUserId() == response.data.user.id) {
                                        SessionManager.getInstance().refreshSessionLastModify(response.data.user, true);
                                    }
                                }

                                if (mOnAvatarUpdateListener != null) {
                                    mOnAvatarUpdateListener.onAvatarUpdate(response.data);
                                } else {
                                    Timber.e("mOnAvatarUpdateListener is null");
                                }
                            } else {
                                // On a nonzero code, the server error is shown and the listener is
                                // not called.
                                SimpleToastUtil.showServerError(response.code, response.message);
                            }
                            dialog.dismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            e.printStackTrace();
                            // With no active network, a network error is shown; otherwise a
                            // generic failure toast.
                            if (!NetworkUtil.hasActiveNetwork()) {
                                SimpleToastUtil.showNetworkError();
                            } else {
                                ToastUtil.show("头像更改失败");
                            }
                            dialog.dismiss();
                        }
                    }));
        }

        private void startAvatarEditor() {
            // If the fragment is not resumed, it returns without showing the sheet or notifying
            // the listener.
            if (!isResumed()) {
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            // Item clicks are mapped back to an action through the ids in IDS.
            BottomSheetDialogActions dialogActions = new BottomSheetDialogActions(activity, ITEMS, IDS) {
                @Override
                public void onActionItemClick(int id) {
                    switch (id) {
                        case ACTION_CAMERA:
                            requestTakePhotoPermission();
                            break;
                        case ACTION_GALLERY:
                            selectPhotoAvatar();
                            break;
                        default:
                            Timber.e("unknown id %s", id);
                            break;
                    }
                }

                @Override
                public void onActionCancelClick() {

                }
            };
            ViewDialog dialog = dialogActions.getViewDialog();
            dialog.show();
        }

        private void selectPhotoAvatar() {
            // Asks for any openable image. The result comes back as a content Uri under
            // REQUEST_CODE_SELECT_PHOTO_AVATAR.
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
            gallery.addCategory(Intent.CATEGORY_OPENABLE);
            gallery.setType("image/*");
            startActivityForResult(gallery, REQUEST_CODE_SELECT_PHOTO_AVATAR);
        }

        private void requestTakePhotoPermission() {
            // The answer arrives in onRequestPermissionsResult under PERMISSION_CODE_TAKE_PHOTO.
            requestPermissions(permissions, PERMISSION_CODE_TAKE_PHOTO);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
            switch (requestCode) {
                case PERMISSION_CODE_TAKE_PHOTO: {
                    if (!PermissionUtil.isAllGranted(permissions)) {
                        ToastUtil.show("权限不足");
                        return;
                    }
                    takePhotoAvatar();
                    break;
                }
            }
        }

        private void takePhotoAvatar() {
           // A null file stops the flow with a storage toast before the camera opens.
           File file = CameraUtil.createCameraTmpFile();
            if(file == null){
                ToastUtil.show("请确认sd卡已正确安装");
                return;
            }
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes straight into the temp file. The grant lets the camera app write
            // to that Uri.
            camera.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(file));
            FileUtil.addGrantUriPermission(camera);
            startActivityForResult(camera, REQUEST_CODE_TAKE_PHOTO_AVATAR);
            // The field is set as soon as the camera launches, so it already names the temp file
            // when the result comes back.
            mFileAvatar = file;
        }

        private void cropPhotoAvatar(Uri uri) {
            // Asks the system crop activity for a scaled square (aspect 1:1) at 500 by 500. Its
            // output goes to the same Uri, so the cropped image replaces the file that mFileAvatar
            // still names for the upload.
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(uri, "image/*");
            crop.putExtra("scale", true);
            crop.putExtra("aspectX", 1);
            crop.putExtra("aspectY", 1);
            crop.putExtra("outputX", 500);
            crop.putExtra("outputY", 500);
            crop.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            FileUtil.addGrantUriPermission(crop);
            startActivityForResult(crop, REQUEST_CODE_CROP_PHOTO_AVATAR);
        }

        @Override
        public void onActivityResult(int requestCode, final int resultCode, Intent data) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PHOTO_AVATAR:
                    Timber.d("onActivityResult 头像拍照 resultCode:%s", resultCode);
                    if (resultCode == Activity.RESULT_OK) {
                        // Cropping starts only if the camera actually wrote bytes. A missing or
                        // empty file ends the flow silently.
                        if (mFileAvatar != null && mFileAvatar.exists() && mFileAvatar.length() > 0) {
                            cropPhotoAvatar(FileUtil.getFileUri(mFileAvatar));
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_PHOTO_AVATAR:
                    Timber.d("onActivityResult 从相册选择头像 resultCode:%s", resultCode);
                    if (resultCode == Activity.RESULT_OK) {
                        // The picked content is copied into a local temp file, because both the
                        // crop output and the upload need a file of their own.
                        Uri imageUri = data.getData();
                        ContentResolver resolver = getActivity().getContentResolver();

                        InputStream stream = null;
                        File fileCache = null;
                        try {
                            stream = resolver.openInputStream(imageUri);
                            fileCache = CameraUtil.createCameraTmpFile();
                            if(fileCache == null){
                                ToastUtil.show("请确认sd卡已正确安装");
                                return;
                            }
                            // This fragment is passed as the abort signal, which reports true once
                            // it is detached.
                            IOUtil.copy(stream, fileCache, this, null);
                            if (fileCache.exists() && fileCache.length() > 0) {
                                mFileAvatar = fileCache;
                                cropPhotoAvatar(FileUtil.getFileUri(mFileAvatar));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            IOUtil.closeQuietly(stream);
                            // The temp file is deleted unless it became mFileAvatar. For example,
                            // if the copy throws or produces an empty file, the temp file is
                            // removed and mFileAvatar keeps its previous value.
                            if(mFileAvatar == null || mFileAvatar != fileCache) {
                                FileUtil.deleteFileQuietly(fileCache);
                            }
                        }
                    }
                    break;
                case REQUEST_CODE_CROP_PHOTO_AVATAR:
                    Timber.d("onActivityResult 裁剪头像图片 resultCode:%s", resultCode);
                    if (resultCode == Activity.RESULT_OK) {
                        // Whatever file mFileAvatar holds is uploaded, including a null if no file
                        // was ever set.
                        File file = mFileAvatar;
                        Timber.d("上传头像 %s, %s", file, SizeUtil.getHumanSizeFromByte(file != null ? file.length() : 0));
                        uploadAvatar(file);
                    }
                    break;
                default:
                    // Request codes this fragment did not start are passed on to the superclass.
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * After a successful upload, avatar is set. user is set only in full-update mode.
     */
    public static class AvatarResult {

        public TrustedPic avatar;
        public TrustedUser user;

    }

    /**
     * It is called on the main thread, and only for responses with code 0.
     */
    public interface OnAvatarUpdateListener {

        void onAvatarUpdate(AvatarResult result);

    }

}
