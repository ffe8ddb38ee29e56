/*
 * Backs the session user's profile editor screen. It sends profile edits to the server and mirrors
 * accepted values into the cached session user. Each edit method (name, sex, address, industry,
 * profession, home city, city) follows one path: send the request off the main thread, handle the
 * reply on the main thread, and on code 0 write the value into the session's TrustedUser, refresh
 * the session's modify stamp and ask for a content redraw. Profile pictures take a longer route:
 * upload each changed image, then send the server references in a second request. The shared
 * ImagesEditor's lastModify stamp gates whether a picture submit is needed and also feeds the
 * ViewData compare id.
 */
package com.milera.community.module.ext.editor.session.profile;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.editor.session.profile.images.ProfileImagesEditorManager;
import com.milera.community.module.ext.editor.session.profile.images.ProfileImagesUploadHelper;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ProfileEditorViewProxy extends BaseViewProxy<ProfileEditorView> {

    /**
     * Abort signal of the newest picture submit; an older upload's signal compares itself against
     * this field, so starting a new submit makes the previous one report abort.
     */
    private AbortSignal mSubmitImagesAbortSignal;

    public ProfileEditorViewProxy(ProfileEditorView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // Runs before the session check, so the local managers are set up even when no session
        // exists and null is returned.
        LocalManagersInitHelper.touch();

        // With no session, null is returned instead of a ViewData, so no ViewData constructor runs
        // and no images editor gets seeded.
        if (!SessionManager.getInstance().hasSession()) {
            Timber.e("session not found");
            return null;
        }
        return new ViewData();
    }

    /**
     * Nothing happens here; loading and editor seeding are done in onInitBackground and the
     * ViewData constructor.
     */
    @Override
    public void onReady() {
    }

    /**
     * Uploads the current editor's images, then posts their server references as the home
     * pictures, with a progress dialog shown throughout. It returns early with no view, no current
     * editor, or an editor whose lastModify is not positive.
     */
    public void submitImages() {
        ProfileEditorView view = getView();
        if (view == null) {
            return;
        }

        // Clears the default request holder before a new submit; only the later home-picture
        // request is stored there, because the image upload itself runs through the abort signal.
        replaceDefaultRequestHolder(null);

        final ProfileImagesEditorManager.ImagesEditor imagesEditor = ProfileImagesEditorManager.getInstance().getCurrentImagesEditor();
        if (imagesEditor == null) {
            Timber.e("images editor is null");
            return;
        }

        // lastModify is positive only while the editor has unsaved changes; a successful save
        // resets it to 0L below, so a second submit right after a save does nothing.
        if (imagesEditor.lastModify <= 0L) {
            Timber.e("images editor lastModify unchanged %s", imagesEditor.lastModify);
            return;
        }

        // The upload stops once any of three things holds: the view is gone, a newer submitImages
        // call has replaced this signal, or the user has closed the upload dialog.
        mSubmitImagesAbortSignal = new AbortSignal() {
            @Override
            public boolean isAbort() {
                ProfileEditorView view = getView();
                if (view == null) {
                    return true;
                }
                // Identity check against the field: if submitImages runs again, this older signal
                // no longer matches and aborts its own upload.
                if (mSubmitImagesAbortSignal != this) {
                    return true;
                }
                // Closing the upload dialog counts as cancelling, which is why the dialog is shown
                // before the upload starts.
                if (!view.isImagesUploadDialogShown()) {
                    return true;
                }
                return false;
            }
        };


        // Opens the dialog at 0 before uploading, so the dialog-shown check in the abort signal
        // passes from the first image on.
        view.showOrUploadImagesUploadDialog(0);

        // The listener is called as the upload progresses; only a call with end set decides
        // between the error path and the home-picture request.
        ProfileImagesUploadHelper.uploadImages(imagesEditor, mSubmitImagesAbortSignal, new ProfileImagesUploadHelper.OnUploadChangedListener() {
            @Override
            public void onUploadChanged(@NonNull final ProfileImagesUploadHelper.ImagesEditorUploadInfo imagesEditorUploadInfo) {
                final ProfileEditorView view = getView();
                if (view == null) {
                    return;
                }

                // Progress is the share of editor images already marked as uploaded, and 100 is
                // used when the editor has no image list. For example, 3 of 4 uploaded gives 75f.
                float totalProgress = 100f;
                if (imagesEditorUploadInfo.editor.images != null) {
                    int uploadTotalCount = imagesEditorUploadInfo.editor.images.size();
                    int uploadSuccessCount = 0;
                    for (ProfileImagesEditorManager.ImagesEditor.Image image : imagesEditorUploadInfo.editor.images) {
                        if (image.isUploadToServer()) {
                            uploadSuccessCount++;
                        }
                    }
                    // With an empty but non-null list this is 0f / 0, which is NaN, and the int
                    // cast below turns NaN into 0.
                    totalProgress = uploadSuccessCount * 100f / uploadTotalCount;
                }
                // Upload progress is scaled to 90 percent, so the bar reaches 100 only after the
                // server accepts the pictures. The 75f example shows 67, because 67.5 is
                // truncated.
                view.showOrUploadImagesUploadDialog((int) (totalProgress * 0.9F));

                // Calls that arrive before end only move the progress bar.
                if (imagesEditorUploadInfo.end) {
                    if (!imagesEditorUploadInfo.success) {
                        view.hideImagesUploadDialog();

                        String preMessage = "";
                        // A non-negative lastUploadImageIndex adds a prefix naming the failed
                        // image by its 1-based position; index 0 names the first image.
                        if (imagesEditorUploadInfo.lastUploadImageIndex >= 0) {
                            preMessage = "第 " + (imagesEditorUploadInfo.lastUploadImageIndex + 1) + " 张图片上传失败：";
                        }

                        // A non-zero error code means the server answered. Its message, or a busy
                        // fallback when the message is empty, goes to the dialog's error display.
                        // A zero code is handled as a transport failure with a toast.
                        if (imagesEditorUploadInfo.lastErrorCode != 0) {
                            if (!TextUtils.isEmpty(imagesEditorUploadInfo.lastErrorMessage)) {
                                view.showImagesUploadErrorMsg(preMessage + imagesEditorUploadInfo.lastErrorMessage);
                            } else {
                                view.showImagesUploadErrorMsg(preMessage + "服务繁忙，请稍候");
                            }
                        } else {
                            // With no active network the generic network-error toast is shown;
                            // otherwise the busy toast gets the same image prefix.
                            if (!NetworkUtil.hasActiveNetwork()) {
                                SimpleToastUtil.showNetworkError();
                            } else {
                                ToastUtil.show(preMessage + "服务繁忙，请稍候");
                            }
                        }
                    } else {
                        Timber.v("all profiles images upload success");

                        // Converts every uploaded editor image into a TrustedImage carrying its
                        // server id, path, name and URL, in editor order; this list is both sent
                        // to the server and later copied into the cached user.
                        List<TrustedImage> images = new ArrayList<>();
                        if (imagesEditorUploadInfo.editor.images != null) {
                            for (ProfileImagesEditorManager.ImagesEditor.Image image : imagesEditorUploadInfo.editor.images) {
                                TrustedImage trustedImage = new TrustedImage();
                                trustedImage.serverId = image.serverId;
                                trustedImage.serverPath = image.serverPath;
                                trustedImage.serverName = image.serverName;
                                trustedImage.url = image.serverUrl;
                                images.add(trustedImage);
                            }
                        }
                        // The home-picture request is kept in the default request holder, which
                        // was cleared at the start of this submit.
                        replaceDefaultRequestHolder(ApiManager.getInstance().getApi().sessionUpdateHomePicture(images)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<TrustedResponse<Object>>() {
                                    @Override
                                    public void accept(TrustedResponse<Object> result) throws Exception {
                                        ProfileEditorView view = getView();
                                        if (view == null) {
                                            return;
                                        }

                                        // Code 0 means the server kept the new pictures; any other
                                        // code shows a server-error toast with the code and
                                        // message and closes the dialog.
                                        if (result.code == 0) {
                                            // Marks the editor as saved before saving it, so the
                                            // next submitImages call skips until the editor has
                                            // new edits, and the ViewData compare id loses the
                                            // lastModify term.
                                            imagesEditorUploadInfo.editor.lastModify = 0L;
                                            ProfileImagesEditorManager.getInstance().save(true);

                                            // Fills the bar to 100 before the toast and dialog
                                            // close, finishing the 90 percent cap used during
                                            // upload.
                                            view.showOrUploadImagesUploadDialog(100);
                                            ToastUtil.show("保存成功");

                                            view.hideImagesUploadDialog();

                                            // The editor reset and save above have already
                                            // happened even if the cached user turns out to be
                                            // null here.
                                            TrustedUser user = SessionManager.getInstance().getSession().user;
                                            if (user == null) {
                                                Timber.e("user is null");
                                                return;
                                            }
                                            // Stores a new list copied from the sent images as the
                                            // cached user's pictures, then bumps the session stamp
                                            // so requestUpdateContentViewIfChanged can see a
                                            // change.
                                            user.images = new ArrayList<>(images);
                                            SessionManager.getInstance().refreshSessionLastModify(user, true);
                                            requestUpdateContentViewIfChanged();
                                        } else {
                                            SimpleToastUtil.showServerError(result.code, result.message);
                                            view.hideImagesUploadDialog();
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        throwable.printStackTrace();

                                        ProfileEditorView view = getView();
                                        if (view == null) {
                                            return;
                                        }

                                        // On a failed request the dialog closes first; the toast
                                        // then tells apart no network from a server failure.
                                        view.hideImagesUploadDialog();

                                        if (!NetworkUtil.hasActiveNetwork()) {
                                            SimpleToastUtil.showNetworkError();
                                        } else {
                                            SimpleToastUtil.showServerError();
                                        }
                                    }
                                }));
                    }
                }
            }
        });
    }

    /**
     * Sends a username change for the session user id. Any error is shown inline in the username
     * editor rather than as a toast.
     */
    public void requestUpdateUsername(final String username) {
        ProfileEditorView view = getView();
        if (view == null) {
            return;
        }

        // Clears any earlier inline error before sending, so an old message does not stay visible
        // while the new request runs.
        view.showEditUsernameErrorMsg(null);

        // Uses the passport API rather than the session API used by the other profile fields.
        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().updateUsername2(username, SessionManager.getInstance().getSessionUserId(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedSimpleInfo> result) throws Exception {
                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (result.code == 0) {
                            TrustedUser user = SessionManager.getInstance().getSession().user;
                            if (user == null) {
                                Timber.e("user is null");
                                return;
                            }
                            // On success the cached name is updated and the next allowed change
                            // time is set to now plus 1,209,600,000 ms, which is 14 × 24 × 3600 ×
                            // 1000.
                            user.name = username;
                            // next change allowed after 14 days
                            user.nextModifyUsernameTime = System.currentTimeMillis() + 1209600000L;
                            SessionManager.getInstance().refreshSessionLastModify(user, true);
                            requestUpdateContentViewIfChanged();

                            view.notifyUsernameUpdateSuccess();
                        } else {
                            // The server's message goes straight into the inline error area; the
                            // failure consumer below uses fixed network or busy texts instead.
                            view.showEditUsernameErrorMsg(result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (!NetworkUtil.hasActiveNetwork()) {
                            view.showEditUsernameErrorMsg("网络不给力");
                        } else {
                            view.showEditUsernameErrorMsg("服务繁忙，请稍候");
                        }
                    }
                }));
    }

    /**
     * Sends the new sex value; on code 0 it is mirrored into the cached user, and any other code
     * gives a server-error toast with the code and message.
     */
    public void requestServerUpdateSex(final int sex) {
        replaceDefaultRequestHolder(ApiManager.getInstance().getApi().sessionUpdateSex(sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(TrustedResponse<Object> result) throws Exception {
                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        // The view is checked before the result, so a reply that arrives after the
                        // view is gone leaves the cached user unchanged.
                        if (result.code == 0) {
                            TrustedUser user = SessionManager.getInstance().getSession().user;
                            if (user == null) {
                                Timber.e("user is null");
                                return;
                            }
                            user.sex = sex;
                            SessionManager.getInstance().refreshSessionLastModify(user, true);
                            requestUpdateContentViewIfChanged();

                            view.notifySexUpdateSuccess();
                        } else {
                            SimpleToastUtil.showServerError(result.code, result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Sends the new address and, on success, copies the same string into the cached user before
     * notifying the view.
     */
    public void requestServerUpdateAddr(final String addr) {
        replaceDefaultRequestHolder(ApiManager.getInstance().getApi().sessionUpdateAddr(addr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(TrustedResponse<Object> result) throws Exception {
                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (result.code == 0) {
                            TrustedUser user = SessionManager.getInstance().getSession().user;
                            if (user == null) {
                                Timber.e("user is null");
                                return;
                            }
                            user.addr = addr;
                            SessionManager.getInstance().refreshSessionLastModify(user, true);
                            requestUpdateContentViewIfChanged();

                            view.notifyAddrUpdateSuccess();
                        } else {
                            SimpleToastUtil.showServerError(result.code, result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Sends the ids of the selected industry categories; the cached user then receives the list
     * that was passed in.
     */
    public void requestServerUpdateIndustry(final List<TrustedObjectCategory> items) {
        // A null list, or null entries, are skipped, so null input sends an empty id list rather
        // than failing.
        List<Integer> tagIds = new ArrayList<>();
        if (items != null) {
            for (TrustedObjectCategory item : items) {
                if (item != null) {
                    tagIds.add(item.id);
                }
            }
        }
        replaceDefaultRequestHolder(ApiManager.getInstance().getApi().sessionUpdateIndustry(tagIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(TrustedResponse<Object> result) throws Exception {
                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (result.code == 0) {
                            TrustedUser user = SessionManager.getInstance().getSession().user;
                            if (user == null) {
                                Timber.e("user is null");
                                return;
                            }
                            // Stores the caller's list object itself, null entries included, not
                            // the filtered id list that went to the server.
                            user.industries = items;
                            SessionManager.getInstance().refreshSessionLastModify(user, true);
                            requestUpdateContentViewIfChanged();

                            view.notifyIndustryUpdateSuccess();
                        } else {
                            SimpleToastUtil.showServerError(result.code, result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Only the id goes to the server; the name is passed along so the cached user can show the
     * profession without another lookup.
     */
    public void requestServerUpdateProfession(final int professionId, final String professionName) {
        replaceDefaultRequestHolder(ApiManager.getInstance().getApi().sessionUpdateProfession(professionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(TrustedResponse<Object> result) throws Exception {
                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (result.code == 0) {
                            TrustedUser user = SessionManager.getInstance().getSession().user;
                            if (user == null) {
                                Timber.e("user is null");
                                return;
                            }
                            // The id and the name are written together so the cached user's
                            // profession fields stay in step.
                            user.professionId = professionId;
                            user.professionName = professionName;
                            SessionManager.getInstance().refreshSessionLastModify(user, true);
                            requestUpdateContentViewIfChanged();

                            view.notifyProfessionUpdateSuccess();
                        } else {
                            SimpleToastUtil.showServerError(result.code, result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Sends the home city and province ids; on success the cached user gets the names passed in
     * for display.
     */
    public void requestServerUpdateHomeCity(final int cityId, final String cityName,
                                            final int provinceId, final String provinceName) {
        replaceDefaultRequestHolder(ApiManager.getInstance().getApi().sessionUpdateHomeCity(cityId, provinceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(TrustedResponse<Object> result) throws Exception {
                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (result.code == 0) {
                            TrustedUser user = SessionManager.getInstance().getSession().user;
                            if (user == null) {
                                Timber.e("user is null");
                                return;
                            }
                            // Only the name fields of the cached user are set here; the ids were
                            // only part of the request.
                            user.homeCityName = cityName;
                            user.homeProvinceName = provinceName;
                            SessionManager.getInstance().refreshSessionLastModify(user, true);
                            requestUpdateContentViewIfChanged();

                            view.notifyHomeCityUpdateSuccess();
                        } else {
                            SimpleToastUtil.showServerError(result.code, result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Same flow as requestServerUpdateHomeCity, but it calls the current-city endpoint and fills
     * the non-home city and province names.
     */
    public void requestServerUpdateCity(final int cityId, final String cityName,
                                        final int provinceId, final String provinceName) {
        replaceDefaultRequestHolder(ApiManager.getInstance().getApi().sessionUpdateCity(cityId, provinceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(TrustedResponse<Object> result) throws Exception {
                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (result.code == 0) {
                            TrustedUser user = SessionManager.getInstance().getSession().user;
                            if (user == null) {
                                Timber.e("user is null");
                                return;
                            }
                            // Only the name fields of the cached user are set here; the ids were
                            // only part of the request.
                            user.cityName = cityName;
                            user.provinceName = provinceName;
                            SessionManager.getInstance().refreshSessionLastModify(user, true);
                            requestUpdateContentViewIfChanged();

                            view.notifyCityUpdateSuccess();
                        } else {
                            SimpleToastUtil.showServerError(result.code, result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        ProfileEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Screen data built in the background when a session exists. Its constructor makes sure a
     * shared images editor exists, and its compare id also reflects unsaved picture edits.
     */
    class ViewData extends SessionCompareViewData {

        public ViewData() {
            // session is the inherited field from SessionCompareViewData; a missing session or
            // user leaves user null, and no editor is seeded.
            TrustedUser user = session != null && session.user != null ? session.user : null;
            // Only users with a positive type get an images editor; for others
            // getCurrentImagesEditor may stay null, and submitImages then logs and returns.
            if (user != null && user.type > 0) {
                ProfileImagesEditorManager.ImagesEditor imagesEditor = ProfileImagesEditorManager.getInstance().getCurrentImagesEditor();
                // An existing editor is kept as it is, so unsaved edits survive a reload of the
                // screen data.
                if (imagesEditor == null) {
                    imagesEditor = new ProfileImagesEditorManager.ImagesEditor();
                    imagesEditor.authId = user.id;

                    imagesEditor.images = new ArrayList<>();
                    if (user.images != null) {
                        for (TrustedImage image : user.images) {
                            if (image != null) {
                                // Null server images are skipped; every other image is converted
                                // in list order, so editor positions match the server order
                                // without the gaps.
                                imagesEditor.images.add(ProfileImagesEditorManager.ImagesEditor.Image.valueOf(image));
                            }
                        }
                    }
                    // Registers the seeded editor as current. Nothing in this constructor sets
                    // lastModify, so submitImages skips until the editor has been edited.
                    ProfileImagesEditorManager.getInstance().newImagesEditor(imagesEditor);
                }
            }
        }

        /**
         * The compare id is the session's id plus the editor's lastModify. An edit to the pictures
         * gives a different id even when the session has not changed, and 0 is added when there is
         * no editor.
         */
        @Override
        public long getCompareId() {
            ProfileImagesEditorManager.ImagesEditor imagesEditor = ProfileImagesEditorManager.getInstance().getCurrentImagesEditor();
            return super.getCompareId() + (imagesEditor == null ? 0 : imagesEditor.lastModify);
        }

    }

}
