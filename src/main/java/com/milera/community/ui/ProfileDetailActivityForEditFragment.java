/*
 * Shows a user's profile details in a fragment and lets them be edited. The user id comes from
 * saved state or arguments, the user record is loaded, and a Frame passes it to one Item per row.
 * Avatar, sex, city, profession, signature and introduction are edited the same way: an activity
 * is started for a result, onActivityResult checks the returned value, and a per-field loader
 * calls a save API. A successful save hands the returned User to onSaveSuccess, which redraws
 * every row and syncs the session. Each loader is kept in a fragment field and reports itself
 * available only while it is still that field's value and the fragment is available.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.FileUtil;
import com.milera.androidxx.util.IoUtil;
import com.milera.androidxx.util.SizeUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.BaseFragment;
import com.milera.base.data.SimpleCategoryManager;
import com.milera.base.data.ZcoolCityManager;
import com.milera.base.data.ZcoolDesignerProfessionManager;
import com.milera.base.entity.DesignerProfession;
import com.milera.base.entity.SimpleCategory;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.ui.ZcoolCityFirstActivity;
import com.milera.base.ui.ZcoolDesignerCategoryActivity;
import com.milera.base.ui.ZcoolSimpleCategoryActivity;
import com.milera.base.ui.ZcoolSimpleEditActivity;
import com.milera.community.R;
import com.milera.community.api.SaveAddrApi;
import com.milera.community.api.SaveAvatarApi;
import com.milera.community.api.SaveIntroductionApi;
import com.milera.community.api.SaveProfessionApi;
import com.milera.community.api.SaveSexApi;
import com.milera.community.api.SaveSignApi;
import com.milera.community.api.UserInfoApi;
import com.milera.community.api.entity.User;
import com.milera.community.util.NormalExceptionLoadTip;
import com.milera.community.v2.data.SessionManager;
import com.milera.thirdplatform.ZcoolEvent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the editable profile rows. Its loaders and items are inner classes, so they
 * read specifyUserId and call the select and upload methods of this instance directly.
 */
public class ProfileDetailActivityForEditFragment extends BaseFragment implements Extras {
        private static final String TAG = "ProfileDetailActivityForEditFragment";

        /**
         * Request codes tell apart the eight results handled in onActivityResult. Each value must
         * stay unique, because any code not matched there goes to the superclass instead.
         */
        private static final int REQUEST_CODE_TAKE_PHOTO_AVATAR = 1;
        private static final int REQUEST_CODE_SELECT_PHOTO_AVATAR = 2;
        private static final int REQUEST_CODE_CROP_PHOTO_AVATAR = 3;
        private static final int REQUEST_CODE_SELECT_SEX = 4;
        private static final int REQUEST_CODE_SELECT_ADDR = 5;
        private static final int REQUEST_CODE_SELECT_PROFESSION = 6;
        private static final int REQUEST_CODE_SELECT_SIGN = 7;
        private static final int REQUEST_CODE_SELECT_INTRODUCTION = 8;

        /**
         * Id of the profile being shown and edited. It is read in onViewCreated, written back in
         * onSaveInstanceState and sent with the user-info load and with every save request. It
         * stays 0 when neither bundle carries user_id.
         */
        private int specifyUserId;

        /**
         * Working image file for the avatar flow. takePhotoAvatar or the gallery copy sets it, the
         * crop step overwrites its contents in place, and uploadAvatar sends it. Nothing here sets
         * it back to null, so a later crop result reuses whatever file was stored last.
         */
        private File fileAvatar;

        /**
         * Built in onViewCreated before the first notifyDataSetChanged call; every refresh goes
         * through it, so it must not be used earlier.
         */
        private Frame frame;

        /**
         * Declared above the initializer block, so it already holds its value when that block
         * runs.
         */
        private final String KEY_SEX = "json_sex_embedded";
        private final SimpleArrayMap<Integer, SimpleCategory> sexMap;
        {
                // Loads the sex categories once per instance. ItemSex maps user.gender through
                // this map, and selectSex passes the same key to the picker, so the picked id and
                // the shown label come from one table.
                sexMap = SimpleCategoryManager.getInstance().getMap(KEY_SEX);
        }

        @Nullable
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                return inflater.inflate(R.layout.profile_detail_activity_for_edit_fragment, container, false);
        }

        @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);

                // Saved state takes priority over arguments, so a recreated fragment keeps the id
                // stored in onSaveInstanceState. If neither bundle exists, or the key is absent,
                // the id stays 0.
                Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
                if (bundle != null) {
                        specifyUserId = bundle.getInt("user_id", 0);
                }
                // Runs before the frame is built or any request is sent, so it sees the id chosen
                // above.
                Utils.requireLoginUser(specifyUserId);

                // The frame must exist before notifyDataSetChanged. The first call passes null,
                // which resets every row: text is cleared, arrows are hidden and click listeners
                // are removed. No row can therefore be clicked while Item.user is still null.
                frame = new FrameImpl();
                notifyDataSetChanged(null);
                // Starts the user-info request. Rows are filled only when one of the loader's
                // callbacks receives an ok response.
                loadUserInfo();
        }

        @Override public void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
                // Stores the id so the saved-state branch in onViewCreated can read it back after
                // recreation.
                outState.putInt("user_id", specifyUserId);
        }

        /**
         * Current user-info loader. Assigning a new instance makes any earlier one report itself
         * unavailable.
         */
        private UserInfoDataLoader userInfoDataLoader;

        /**
         * Fetches the user record for specifyUserId and pushes it into the frame. It reaches the
         * fragment through the explicit reference passed to its constructor.
         */
        private class UserInfoDataLoader extends SimpleResponseListener<User> implements Available {
                private final ProfileDetailActivityForEditFragment fragment;

                public UserInfoDataLoader(ProfileDetailActivityForEditFragment fragment) {
                        super(true, false, true);
                        this.fragment = fragment;
                }

                /**
                 * True only while this object is still the fragment's current loader and the
                 * fragment itself is available. Another loadUserInfo call replaces the field and
                 * retires this instance.
                 */
                @Override public boolean isAvailable() {
                        return fragment.userInfoDataLoader == this && fragment.isAvailable();
                }

                public void load() {
                        int userId = fragment.specifyUserId;
                        UserInfoApi api = new UserInfoApi();
                        api.setUserId(userId);
                        // The loader is passed to execute twice: once as the response listener and
                        // once as the Available check.
                        api.execute(this, this);
                }

                /**
                 * onShowStart and onShowEnd both apply the data when the entity is ok, so rows are
                 * redrawn twice if both callbacks receive an ok entity. A null or non-ok entity
                 * leaves the rows as they are.
                 */
                @Override public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity) {
                        if (entity != null && entity.isOk()) {
                                User user = entity.getData();
                                fragment.notifyDataSetChanged(user);
                        }
                }

                /**
                 * No error message is shown for this load; only an ok entity changes the rows.
                 */
                @Override public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity, Exception fromException) {
                        if (entity != null && entity.isOk()) {
                                User user = entity.getData();
                                fragment.notifyDataSetChanged(user);
                        }
                }
        }

        private void loadUserInfo() {
                userInfoDataLoader = new UserInfoDataLoader(this);
                userInfoDataLoader.load();
        }

        /**
         * Forwards to the frame, which passes the user to every Item in order; null means reset.
         */
        private void notifyDataSetChanged(User user) {
                frame.notifyDataSetChanged(user);
        }

        /**
         * Shared success path for all save loaders. It first redraws every row from the User the
         * server returned, then hands the same object to SessionManager.syncUserInfo.
         */
        private void onSaveSuccess(User user) {
                frame.notifyDataSetChanged(user);
                SessionManager.getInstance().syncUserInfo(user);
        }

        /**
         * Current avatar upload. It uses the same scheme as userInfoDataLoader: a newer instance
         * replaces the field and retires the older one.
         */
        private UploadAvatarLoader uploadAvatarLoader;

        /**
         * Uploads the cropped avatar file. The sex, city, profession, signature and introduction
         * loaders repeat this shape: a progress toast in onShowStart, then in onShowEnd either
         * onSaveSuccess or an error toast.
         */
        private class UploadAvatarLoader extends SimpleResponseListener<User> implements Available {
                public UploadAvatarLoader() {
                        super(true, false, true);
                }

                @Override public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity) {
                        ToastUtil.show("正在上传头像");
                }

                /**
                 * On failure without an exception, a non-empty server status description replaces
                 * the fixed message; a null entity or empty description keeps the fixed text.
                 * NormalExceptionLoadTip.show runs on every failure, and fromException is null
                 * when the failure came from the response.
                 */
                @Override public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity, Exception fromException) {
                        if (entity != null && entity.isOk()) {
                                User user = entity.getData();
                                ToastUtil.show("头像修改成功");
                                onSaveSuccess(user);
                        } else {
                                if (fromException == null) {
                                        String errorMsg = "头像上传失败";
                                        if (entity != null && !Objects.isEmpty(entity.getStatusDesc())) {
                                                errorMsg = entity.getStatusDesc();
                                        }
                                        ToastUtil.show(errorMsg);
                                }
                                NormalExceptionLoadTip.show(fromException);
                        }
                }

                @Override public boolean isAvailable() {
                        // Qualified with the outer class because a plain isAvailable() here would
                        // call this same method again.
                        return uploadAvatarLoader == this && ProfileDetailActivityForEditFragment.this.isAvailable();
                }

                /**
                 * Sends the file chosen by uploadAvatar together with specifyUserId.
                 */
                public void load(File fileAvatar) {
                        SaveAvatarApi api = new SaveAvatarApi();
                        api.setUserId(specifyUserId);
                        api.setAvatar(fileAvatar);
                        api.execute(this, this);
                }
        }

        /**
         * Lets the user pick any openable image through the system chooser. The chosen content URI
         * comes back under REQUEST_CODE_SELECT_PHOTO_AVATAR.
         */
        private void selectPhotoAvatar() {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO_AVATAR);
        }

        private void takePhotoAvatar() {
                // Creates an empty target file first, because the camera writes its picture to the
                // EXTRA_OUTPUT URI. A null result means no file could be created, so only a toast
                // appears.
                File fileAvatar = FileUtil.createEmptyDCIMFileQuietly(null);
                if (fileAvatar == null) {
                        ToastUtil.show("请确认sd卡已正确安装");
                } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileAvatar));
                        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO_AVATAR);
                        // The field is set only when a file was created. The result handler later
                        // reads it to check that the camera actually wrote data.
                        this.fileAvatar = fileAvatar;
                }
        }

        /**
         * Asks a crop activity for a square result of 500 by 500 and writes it back to the same
         * URI it reads. The cropped picture therefore replaces the contents of fileAvatar, and no
         * second file needs tracking.
         */
        private void cropPhotoAvatar(Uri uriImage) {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uriImage, "image/*");
                intent.putExtra("scale", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 500);
                intent.putExtra("outputY", 500);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
                startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO_AVATAR);
        }

        /**
         * Reads the field that the crop step overwrote. Null means neither photo path ever stored
         * a file, so the user gets a toast and no request is sent.
         */
        private void uploadAvatar() {
                File fileAvatar = this.fileAvatar;
                if (fileAvatar == null) {
                        ToastUtil.show("照片未找到");
                } else {
                        uploadAvatarLoader = new UploadAvatarLoader();
                        uploadAvatarLoader.load(fileAvatar);
                }
        }

        /**
         * Opens the category picker with the current gender id preselected and the sex key, so the
         * list matches sexMap. The picked id returns in category_selected_id.
         */
        private void selectSex(int sex) {
                Intent intent = new Intent(getActivity(), ZcoolSimpleCategoryActivity.class);
                intent.putExtra("category_selected_id", sex);
                intent.putExtra("category_title", "性别");
                intent.putExtra("simple_category_key", KEY_SEX);
                startActivityForResult(intent, REQUEST_CODE_SELECT_SEX);
        }

        private UploadSexLoader uploadSexLoader;

        private class UploadSexLoader extends SimpleResponseListener<User> implements Available {
                public UploadSexLoader() {
                        super(true, false, true);
                }

                @Override public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity) {
                        ToastUtil.show("正在修改性别");
                }

                @Override public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity, Exception fromException) {
                        if (entity != null && entity.isOk()) {
                                User user = entity.getData();
                                ToastUtil.show("性别修改成功");
                                onSaveSuccess(user);
                        } else {
                                if (fromException == null) {
                                        String errorMsg = "性别修改失败";
                                        if (entity != null && !Objects.isEmpty(entity.getStatusDesc())) {
                                                errorMsg = entity.getStatusDesc();
                                        }
                                        ToastUtil.show(errorMsg);
                                }
                                NormalExceptionLoadTip.show(fromException);
                        }
                }

                @Override public boolean isAvailable() {
                        return uploadSexLoader == this && ProfileDetailActivityForEditFragment.this.isAvailable();
                }

                public void load(int sex) {
                        SaveSexApi api = new SaveSexApi();
                        api.setUserId(specifyUserId);
                        api.setSex(sex);
                        api.execute(this, this);
                }
        }

        /**
         * Ids of 0 or below are refused before any request. This also catches the -1 that
         * onActivityResult uses when the picker sent no id.
         */
        private void uploadSex(int sex) {
                if (sex <= 0) {
                        ToastUtil.show("性别无效");
                } else {
                        uploadSexLoader = new UploadSexLoader();
                        uploadSexLoader.load(sex);
                }
        }

        /**
         * Opens the city picker with the current city id preselected. The chosen id returns in
         * city_selected_id under REQUEST_CODE_SELECT_ADDR.
         */
        private void selectAddr(int cityId) {
                Intent intent = new Intent(getActivity(), ZcoolCityFirstActivity.class);
                intent.putExtra("city_selected_id", cityId);
                intent.putExtra("_embedded", true);
                intent.putExtra("title", "城市");
                startActivityForResult(intent, REQUEST_CODE_SELECT_ADDR);
        }

        private UploadAddrLoader uploadAddrLoader;

        private class UploadAddrLoader extends SimpleResponseListener<User> implements Available {
                public UploadAddrLoader() {
                        super(true, false, true);
                }

                @Override public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity) {
                        ToastUtil.show("正在修改现居");
                }

                @Override public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity, Exception fromException) {
                        if (entity != null && entity.isOk()) {
                                User user = entity.getData();
                                ToastUtil.show("现居修改成功");
                                onSaveSuccess(user);
                        } else {
                                if (fromException == null) {
                                        String errorMsg = "现居修改失败";
                                        if (entity != null && !Objects.isEmpty(entity.getStatusDesc())) {
                                                errorMsg = entity.getStatusDesc();
                                        }
                                        ToastUtil.show(errorMsg);
                                }
                                NormalExceptionLoadTip.show(fromException);
                        }
                }

                @Override public boolean isAvailable() {
                        return uploadAddrLoader == this && ProfileDetailActivityForEditFragment.this.isAvailable();
                }

                public void load(int cityId) {
                        SaveAddrApi api = new SaveAddrApi();
                        api.setUserId(specifyUserId);
                        api.setCity(cityId);
                        api.execute(this, this);
                }
        }

        /**
         * Same guard as uploadSex. For example, a result without city_selected_id gives -1, so
         * only the invalid-city toast appears and no request is sent.
         */
        private void uploadAddr(int cityId) {
                if (cityId <= 0) {
                        ToastUtil.show("城市无效");
                } else {
                        uploadAddrLoader = new UploadAddrLoader();
                        uploadAddrLoader.load(cityId);
                }
        }

        /**
         * Opens the profession picker with the current profession id preselected. The chosen id
         * returns in selected_profession.
         */
        private void selectProfession(int professionId) {
                Intent intent = new Intent(getActivity(), ZcoolDesignerCategoryActivity.class);
                intent.putExtra("selected_profession", professionId);
                intent.putExtra("_embedded", true);
                startActivityForResult(intent, REQUEST_CODE_SELECT_PROFESSION);
        }

        private UploadProfessionLoader uploadProfessionLoader;

        private class UploadProfessionLoader extends SimpleResponseListener<User> implements Available {
                public UploadProfessionLoader() {
                        super(true, false, true);
                }

                @Override public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity) {
                        ToastUtil.show("正在修改职业");
                }

                @Override public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity, Exception fromException) {
                        if (entity != null && entity.isOk()) {
                                User user = entity.getData();
                                ToastUtil.show("职业修改成功");
                                onSaveSuccess(user);
                        } else {
                                if (fromException == null) {
                                        String errorMsg = "职业修改失败";
                                        if (entity != null && !Objects.isEmpty(entity.getStatusDesc())) {
                                                errorMsg = entity.getStatusDesc();
                                        }
                                        ToastUtil.show(errorMsg);
                                }
                                NormalExceptionLoadTip.show(fromException);
                        }
                }

                @Override public boolean isAvailable() {
                        return uploadProfessionLoader == this && ProfileDetailActivityForEditFragment.this.isAvailable();
                }

                public void load(int professionId) {
                        SaveProfessionApi api = new SaveProfessionApi();
                        api.setUserId(specifyUserId);
                        api.setProfession(professionId);
                        api.execute(this, this);
                }
        }

        /**
         * Refuses ids of 0 or below in the same way as the sex and city uploads; -1 from a missing
         * extra lands here too.
         */
        private void uploadProfession(int professionId) {
                if (professionId <= 0) {
                        ToastUtil.show("职业无效");
                } else {
                        uploadProfessionLoader = new UploadProfessionLoader();
                        uploadProfessionLoader.load(professionId);
                }
        }

        /**
         * Opens the text editor with the current signature and 50 passed as max_word. The edited
         * text returns in the text extra.
         */
        private void selectSign(String sign) {
                Intent intent = new Intent(getActivity(), ZcoolSimpleEditActivity.class);
                intent.putExtra("title", "修改签名");
                intent.putExtra("max_word", 50);
                intent.putExtra("text", sign);
                startActivityForResult(intent, REQUEST_CODE_SELECT_SIGN);
        }

        private UploadSignLoader uploadSignLoader;

        private class UploadSignLoader extends SimpleResponseListener<User> implements Available {
                public UploadSignLoader() {
                        super(true, false, true);
                }

                @Override public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity) {
                        ToastUtil.show("正在修改签名");
                }

                @Override public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity, Exception fromException) {
                        if (entity != null && entity.isOk()) {
                                User user = entity.getData();
                                ToastUtil.show("签名修改成功");
                                onSaveSuccess(user);
                        } else {
                                if (fromException == null) {
                                        String errorMsg = "签名修改失败";
                                        if (entity != null && !Objects.isEmpty(entity.getStatusDesc())) {
                                                errorMsg = entity.getStatusDesc();
                                        }
                                        ToastUtil.show(errorMsg);
                                }
                                NormalExceptionLoadTip.show(fromException);
                        }
                }

                @Override public boolean isAvailable() {
                        return uploadSignLoader == this && ProfileDetailActivityForEditFragment.this.isAvailable();
                }

                public void load(String sign) {
                        SaveSignApi api = new SaveSignApi();
                        api.setUserId(specifyUserId);
                        api.setSign(sign);
                        api.execute(this, this);
                }
        }

        /**
         * The text is not checked here. An empty string, or null when the editor sent no text
         * extra, is passed to the loader unchanged.
         */
        private void uploadSign(String sign) {
                uploadSignLoader = new UploadSignLoader();
                uploadSignLoader.load(sign);
        }

        /**
         * Uses the same editor as selectSign, but with the introduction text and 2000 passed as
         * max_word.
         */
        private void selectIntroduction(String introduction) {
                Intent intent = new Intent(getActivity(), ZcoolSimpleEditActivity.class);
                intent.putExtra("title", "修改简介");
                intent.putExtra("max_word", 2000);
                intent.putExtra("text", introduction);
                startActivityForResult(intent, REQUEST_CODE_SELECT_INTRODUCTION);
        }

        private UploadIntroductionLoader uploadIntroductionLoader;

        private class UploadIntroductionLoader extends SimpleResponseListener<User> implements Available {
                public UploadIntroductionLoader() {
                        super(true, false, true);
                }

                @Override public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity) {
                        ToastUtil.show("正在修改简介");
                }

                @Override public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity, Exception fromException) {
                        if (entity != null && entity.isOk()) {
                                User user = entity.getData();
                                ToastUtil.show("简介修改成功");
                                onSaveSuccess(user);
                        } else {
                                if (fromException == null) {
                                        String errorMsg = "简介修改失败";
                                        if (entity != null && !Objects.isEmpty(entity.getStatusDesc())) {
                                                errorMsg = entity.getStatusDesc();
                                        }
                                        ToastUtil.show(errorMsg);
                                }
                                NormalExceptionLoadTip.show(fromException);
                        }
                }

                @Override public boolean isAvailable() {
                        return uploadIntroductionLoader == this && ProfileDetailActivityForEditFragment.this.isAvailable();
                }

                public void load(String introduction) {
                        SaveIntroductionApi api = new SaveIntroductionApi();
                        api.setUserId(specifyUserId);
                        api.setIntroduction(introduction);
                        api.execute(this, this);
                }
        }

        /**
         * Like uploadSign, the text is passed on unchecked and replaces any loader still in
         * flight.
         */
        private void uploadIntroduction(String introduction) {
                uploadIntroductionLoader = new UploadIntroductionLoader();
                uploadIntroductionLoader.load(introduction);
        }

        /**
         * Handles every result this fragment asked for. Each branch acts only on RESULT_OK, so a
         * cancelled picker or editor changes nothing. The avatar results form a chain: take a
         * photo or pick an image, then crop, then upload.
         */
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
                switch (requestCode) {
                        case REQUEST_CODE_TAKE_PHOTO_AVATAR:
                                AxxLog.d(TAG + " onActivityResult 头像拍照 resultCode:" + resultCode);
                                if (resultCode == Activity.RESULT_OK) {
                                        File fileAvatar = this.fileAvatar;
                                        // Cropping starts only when the camera left an existing,
                                        // non-empty file; otherwise the flow ends without a
                                        // message.
                                        if (fileAvatar != null && fileAvatar.exists() && fileAvatar.length() > 0) {
                                                Uri uriImage = Uri.fromFile(fileAvatar);
                                                cropPhotoAvatar(uriImage);
                                        }
                                }
                                break;
                        case REQUEST_CODE_SELECT_PHOTO_AVATAR:
                                AxxLog.d(TAG + " onActivityResult 从相册选择头像 resultCode:" + resultCode);
                                if (resultCode == Activity.RESULT_OK) {
                                        // Gallery content is copied into a local file first,
                                        // because the crop step writes its output back to the file
                                        // URI it is given.
                                        Uri uriImage = data.getData();
                                        InputStream is = null;
                                        File fileTmp = null;
                                        ContentResolver contentResolver = getActivity().getContentResolver();
                                        try {
                                                is = contentResolver.openInputStream(uriImage);
                                                fileTmp = FileUtil.createEmptyDCIMFileQuietly(null);
                                                if (fileTmp == null) {
                                                        ToastUtil.show("请确认sd卡已正确安装");
                                                } else {
                                                        // Copies the stream into the new file. The copy
                                                        // becomes the avatar only if it exists and is
                                                        // non-empty afterwards.
                                                        IoUtil.copy(is, fileTmp, this, null);
                                                        if (fileTmp.exists() && fileTmp.length() > 0) {
                                                                // This assigns the field, not a local, so both the
                                                                // later crop result and the cleanup in finally see
                                                                // the new file.
                                                                fileAvatar = fileTmp;
                                                                cropPhotoAvatar(Uri.fromFile(fileAvatar));
                                                        }
                                                }
                                        } catch (Exception e) {
                                                // Errors while opening or copying are only printed.
                                                // The finally block still closes the stream and
                                                // decides whether to keep the copy.
                                                e.printStackTrace();
                                        } finally {
                                                IoUtil.close(is);
                                                // keep the copy only if it became the avatar file
                                                if (fileAvatar == null || fileAvatar != fileTmp) {
                                                        // For example, if the copy came out empty, the field
                                                        // keeps its earlier value, which differs from
                                                        // fileTmp, so the empty copy is deleted. If the
                                                        // field was null, the copy is deleted as well.
                                                        FileUtil.deleteFileQuietly(fileTmp);
                                                }
                                        }
                                }
                                break;
                        case REQUEST_CODE_CROP_PHOTO_AVATAR:
                                AxxLog.d(TAG + " onActivityResult 裁剪头像图片 resultCode:" + resultCode);
                                if (resultCode == Activity.RESULT_OK) {
                                        File fileAvatar = this.fileAvatar;
                                        // The log uses size 0 when no file is stored. uploadAvatar
                                        // then reports the missing file itself.
                                        AxxLog.d(TAG + " 上传头像 " + fileAvatar + ", " + SizeUtil.getHumanSizeFromByte(fileAvatar == null ? 0 : fileAvatar.length()));
                                        uploadAvatar();
                                }
                                break;
                        case REQUEST_CODE_SELECT_SEX:
                                AxxLog.d(TAG + " onActivityResult 选择性别 resultCode:" + resultCode);
                                if (resultCode == Activity.RESULT_OK) {
                                        // -1 stands for a missing extra; uploadSex rejects it
                                        // along with 0.
                                        int sex = data.getIntExtra("category_selected_id", -1);
                                        uploadSex(sex);
                                }
                                break;
                        case REQUEST_CODE_SELECT_ADDR:
                                AxxLog.d(TAG + " onActivityResult 选择居住地 resultCode:" + resultCode);
                                if (resultCode == Activity.RESULT_OK) {
                                        // As with sex, -1 marks a missing id, and uploadAddr
                                        // rejects it before any request.
                                        int cityId = data.getIntExtra("city_selected_id", -1);
                                        uploadAddr(cityId);
                                }
                                break;
                        case REQUEST_CODE_SELECT_PROFESSION:
                                AxxLog.d(TAG + " onActivityResult 选择职业 resultCode:" + resultCode);
                                if (resultCode == Activity.RESULT_OK) {
                                        // A missing selected_profession extra gives -1, which
                                        // uploadProfession refuses.
                                        int professionId = data.getIntExtra("selected_profession", -1);
                                        uploadProfession(professionId);
                                }
                                break;
                        case REQUEST_CODE_SELECT_SIGN:
                                AxxLog.d(TAG + " onActivityResult 修改签名 resultCode:" + resultCode);
                                if (resultCode == Activity.RESULT_OK) {
                                        // getStringExtra returns null when the editor sent no text
                                        // extra, and that value goes to uploadSign as it is.
                                        String sign = data.getStringExtra("text");
                                        uploadSign(sign);
                                }
                                break;
                        case REQUEST_CODE_SELECT_INTRODUCTION:
                                AxxLog.d(TAG + " onActivityResult 修改简介 resultCode:" + resultCode);
                                if (resultCode == Activity.RESULT_OK) {
                                        // Same as the signature branch: the returned text,
                                        // possibly null, goes straight to the upload.
                                        String introduction = data.getStringExtra("text");
                                        uploadIntroduction(introduction);
                                }
                                break;
                        default:
                                // Codes not listed above belong to other requests and are left to
                                // the superclass.
                                super.onActivityResult(requestCode, resultCode, data);
                                break;
                }
        }

        /**
         * Binds a root view found through the fragment and passes each user update on to its
         * items. Subclasses decide which items exist.
         */
        private abstract class Frame {
                private final View view;

                public Frame(int layoutId) {
                        // The lookup goes through the fragment, so the fragment's layout must
                        // already be inflated. The frame is built in onViewCreated for that
                        // reason.
                        view = ProfileDetailActivityForEditFragment.this.findViewByID(layoutId);
                }

                /**
                 * Visits the items in list order. Each item resets itself for a null user and
                 * updates itself otherwise.
                 */
                public final void notifyDataSetChanged(User user) {
                        List<Item> items = getItems();
                        for (Item item : items) {
                                item.notifyDataSetChanged(user);
                        }
                }

                /**
                 * Searches only inside the frame's root view. Item constructors use this to find
                 * their rows.
                 */
                protected final <T extends View> T findViewByID(int viewId) {
                        return ViewUtil.findViewByID(view, viewId);
                }

                protected abstract List<Item> getItems();
        }

        /**
         * Builds the nine rows of the profile_detail layout. Each Item receives this frame so it
         * can find its row inside the frame's root.
         */
        private class FrameImpl extends Frame {
                /**
                 * The field initializer runs after super(...) returns, so the list exists before
                 * the constructor body adds the rows.
                 */
                private List<Item> items = new ArrayList<>();

                public FrameImpl() {
                        super(R.id.profile_detail);
                        items.add(new ItemTitle(this));
                        items.add(new ItemPopular(this));
                        items.add(new ItemFans(this));
                        items.add(new ItemFollow(this));
                        items.add(new ItemSex(this));
                        items.add(new ItemAddr(this));
                        items.add(new ItemProfession(this));
                        items.add(new ItemSign(this));
                        items.add(new ItemIntroduction(this));
                }

                @Override protected List<Item> getItems() {
                        return items;
                }
        }

        /**
         * One profile row. It keeps the last user it was given, and it becomes clickable only when
         * it has a more-arrow and a loaded user.
         */
        private class Item implements View.OnClickListener {
                protected User user;
                protected final View view;
                /**
                 * Optional arrow. Rows built with 0 as the arrow id have none, so they never get a
                 * click listener.
                 */
                private View moreArrow;

                public Item(Frame frame, int layoutId, int moreArrowId) {
                        // The row view must be set here before anything else, because the arrow
                        // lookup below and every subclass field initializer search inside it. Java
                        // runs subclass field initializers only after this constructor returns.
                        view = frame.findViewByID(layoutId);
                        if (moreArrowId > 0) {
                                moreArrow = findViewByID(moreArrowId);
                        }
                }

                protected final <T extends View> T findViewByID(int viewId) {
                        return ViewUtil.findViewByID(view, viewId);
                }

                public final void notifyDataSetChanged(User user) {
                        if (user == null) {
                                // A null user resets the row; a non-null user updates it.
                                onReset();
                        } else {
                                onUpdate(user);
                        }
                }

                /**
                 * Drops the user and the click listener together. Subclasses call this first, then
                 * clear their own text.
                 */
                public void onReset() {
                        user = null;
                        view.setOnClickListener(null);
                        if (moreArrow != null) {
                                moreArrow.setVisibility(View.INVISIBLE);
                        }
                }

                /**
                 * Rows with an arrow use this item as their click listener. ItemPopular passes 0
                 * for the arrow, so its listener is set to null instead. Subclass onClick methods
                 * read user, which is assigned before the listener is attached.
                 */
                public void onUpdate(User user) {
                        this.user = user;
                        if (moreArrow != null) {
                                moreArrow.setVisibility(View.VISIBLE);
                                view.setOnClickListener(this);
                        } else {
                                view.setOnClickListener(null);
                        }
                }

                /**
                 * The base click only logs. Subclasses call it first and then start their own
                 * action.
                 */
                @Override public void onClick(View v) {
                        AxxLog.d(TAG + " item click:" + getClass().getSimpleName());
                }
        }

        /**
         * Header row with avatar, name and honors. A click opens an action sheet whose two choices
         * start the camera flow or the gallery flow for the avatar.
         */
        private class ItemTitle extends Item implements ActionSheet.ActionSheetListener {
                private static final String TAG = ProfileDetailActivityForEditFragment.TAG + " ItemTitle";

                /**
                 * These initializers run after Item's constructor has set view, so each lookup
                 * searches within the title row.
                 */
                private final View avatarLayout = findViewByID(R.id.avatar_layout);
                private final TextView name = findViewByID(R.id.name);
                private final LinearLayout honors = findViewByID(R.id.honors);

                public ItemTitle(Frame frame) {
                        super(frame, R.id.item_title, R.id.item_title_more_arrow);
                }

                @Override public void onUpdate(User user) {
                        super.onUpdate(user);
                        // Loads user.face into the drawee view nested inside avatarLayout.
                        SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(avatarLayout, R.id.fresco_simple_drawee_view), user.face, true);
                        this.name.setText(user.name);
                        Utils.updateOrResetHonors(honors, user.honors);
                }

                @Override public void onReset() {
                        super.onReset();
                        // Passing null clears the avatar image when the row resets.
                        SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(avatarLayout, R.id.fresco_simple_drawee_view), null);
                        this.name.setText(null);
                        Utils.updateOrResetHonors(honors, null);
                }

                @Override public void onClick(View v) {
                        super.onClick(v);
                        // The button order here sets the indexes handled in onOtherButtonClick: 0
                        // for the first title, 1 for the second.
                        ActionSheet.createBuilder(getActivity(), getFragmentManager())
                                   .setCancelButtonTitle("取消")
                                   .setOtherButtonTitles("拍照", "从相册选择")
                                   .setCancelableOnTouchOutside(true)
                                   .setListener(this)
                                   .show();
                }

                @Override public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        AxxLog.d(TAG + " ActionSheet onDismiss isCancel:" + isCancel);
                }

                /**
                 * Index 0 starts takePhotoAvatar and index 1 starts selectPhotoAvatar, matching
                 * the two button titles. Any other index throws.
                 */
                @Override public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        AxxLog.d(TAG + " ActionSheet onOtherButtonClick index:" + index);
                        switch (index) {
                                case 0:
                                        ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onOtherButtonClick#0#take photo avatar");
                                        AxxLog.d(TAG + " 拍照");
                                        takePhotoAvatar();
                                        break;
                                case 1:
                                        ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onOtherButtonClick#1#select photo avatar");
                                        AxxLog.d(TAG + " 从相册选择");
                                        selectPhotoAvatar();
                                        break;
                                default:
                                        throw new IllegalArgumentException("unknown index :" + index);
                        }
                }
        }

        /**
         * Read-only row. It is built with no arrow, so it shows the popularity value but never
         * receives clicks.
         */
        private class ItemPopular extends Item {
                private TextView itemText = findViewByID(R.id.item_popular_text);

                public ItemPopular(Frame frame) {
                        super(frame, R.id.item_popular, 0);
                }

                @Override public void onReset() {
                        super.onReset();
                        itemText.setText(null);
                }

                @Override public void onUpdate(User user) {
                        super.onUpdate(user);
                        itemText.setText(String.valueOf(user.popularity));
                }
        }

        /**
         * Shows the fan count. A click opens FansActivity for the loaded user's id.
         */
        private class ItemFans extends Item {
                private static final String TAG = ProfileDetailActivityForEditFragment.TAG + " ItemFans";

                private TextView itemText = findViewByID(R.id.item_fans_text);

                public ItemFans(Frame frame) {
                        super(frame, R.id.item_fans, R.id.item_fans_more_arrow);
                }

                @Override public void onReset() {
                        super.onReset();
                        itemText.setText(null);
                }

                @Override public void onUpdate(User user) {
                        super.onUpdate(user);
                        itemText.setText(String.valueOf(user.fans_count));
                }

                @Override public void onClick(View v) {
                        super.onClick(v);
                        ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#0#open fans activity");
                        Intent intent = new Intent(getActivity(), FansActivity.class);
                        // The id comes from the loaded record, not from specifyUserId. The
                        // listener exists only after onUpdate, so user is set when this runs.
                        intent.putExtra("user_id", user.id);
                        startActivity(intent);
                }
        }

        /**
         * Shows the follow count. A click opens FollowsActivity for the loaded user's id, in the
         * same way as ItemFans.
         */
        private class ItemFollow extends Item {
                private static final String TAG = ProfileDetailActivityForEditFragment.TAG + " ItemFollow";

                private TextView itemText = findViewByID(R.id.item_follow_text);

                public ItemFollow(Frame frame) {
                        super(frame, R.id.item_follow, R.id.item_follow_more_arrow);
                }

                @Override public void onReset() {
                        super.onReset();
                        itemText.setText(null);
                }

                @Override public void onUpdate(User user) {
                        super.onUpdate(user);
                        itemText.setText(String.valueOf(user.focus_count));
                }

                @Override public void onClick(View v) {
                        super.onClick(v);
                        ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#0#open follows activity");
                        Intent intent = new Intent(getActivity(), FollowsActivity.class);
                        intent.putExtra("user_id", user.id);
                        startActivity(intent);
                }
        }

        /**
         * Shows the sex label. A click opens the sex picker with the current gender id.
         */
        private class ItemSex extends Item {
                private static final String TAG = ProfileDetailActivityForEditFragment.TAG + " ItemSex";

                private TextView itemText = findViewByID(R.id.item_sex_text);

                public ItemSex(Frame frame) {
                        super(frame, R.id.item_sex, R.id.item_sex_more_arrow);
                }

                @Override public void onReset() {
                        super.onReset();
                        itemText.setText(null);
                }

                @Override public void onUpdate(User user) {
                        super.onUpdate(user);
                        itemText.setText(getSex(user));
                }

                /**
                 * Maps gender through sexMap. An id that is not in the map gives null, which
                 * leaves the label empty.
                 */
                private String getSex(User user) {
                        SimpleCategory sex = sexMap.get(user.gender);
                        String name = sex == null ? null : sex.name;
                        return name;
                }

                @Override public void onClick(View v) {
                        super.onClick(v);
                        ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#0#select sex");
                        // Passes the current gender so the picker opens on it. The answer arrives
                        // under REQUEST_CODE_SELECT_SEX.
                        selectSex(user.gender);
                }
        }

        /**
         * Shows where the user lives. A click opens the city picker with the current city id.
         */
        private class ItemAddr extends Item {
                private static final String TAG = ProfileDetailActivityForEditFragment.TAG + " ItemAddr";

                private TextView itemText = findViewByID(R.id.item_addr_text);

                public ItemAddr(Frame frame) {
                        super(frame, R.id.item_addr, R.id.item_addr_more_arrow);
                }

                @Override public void onReset() {
                        super.onReset();
                        itemText.setText(null);
                }

                @Override public void onUpdate(User user) {
                        super.onUpdate(user);
                        itemText.setText(getAddr(user));
                }

                /**
                 * Builds the label from the city table. There is no label for ids of 0 or below,
                 * or for unknown ids. A city with no parent, or whose parent is unknown, shows its
                 * own name. Otherwise the parent's and the city's names are joined by a middle
                 * dot. For example, a city whose parentId is 12 and whose parent is found shows
                 * the parent's name, the dot, then the city's name.
                 */
                private String getAddr(User user) {
                        String addr = null;
                        int cityId = user.city;
                        if (cityId > 0) {
                                ZcoolCityManager.CityItem city = ZcoolCityManager.getInstance().getCity(user.city);
                                if (city != null) {
                                        if (city.parentId <= 0) {
                                                addr = city.name;
                                        } else {
                                                ZcoolCityManager.CityItem parent = ZcoolCityManager.getInstance().getCity(city.parentId);
                                                if (parent == null) {
                                                        addr = city.name;
                                                } else {
                                                        addr = parent.name + "·" + city.name;
                                                }
                                        }
                                }
                        }
                        return addr;
                }

                @Override public void onClick(View v) {
                        super.onClick(v);
                        ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#0#select addr");
                        // Passes the current city id so the picker opens on it. The result arrives
                        // under REQUEST_CODE_SELECT_ADDR.
                        selectAddr(user.city);
                }
        }

        /**
         * Shows the profession name. A click opens the profession picker with the current
         * profession id.
         */
        private class ItemProfession extends Item {
                private static final String TAG = ProfileDetailActivityForEditFragment.TAG + " ItemProfession";

                private TextView itemText = findViewByID(R.id.item_profession_text);

                public ItemProfession(Frame frame) {
                        super(frame, R.id.item_profession, R.id.item_profession_more_arrow);
                }

                @Override public void onReset() {
                        super.onReset();
                        itemText.setText(null);
                }

                @Override public void onUpdate(User user) {
                        super.onUpdate(user);
                        itemText.setText(getProfession(user.profession));
                }

                /**
                 * Looks the id up only when it is positive. An unknown id, or 0, leaves the row
                 * text empty.
                 */
                private String getProfession(int profession) {
                        String professionName = null;
                        if (profession > 0) {
                                DesignerProfession designerProfession = ZcoolDesignerProfessionManager.getInstance().getDesignerProfession(profession);
                                if (designerProfession != null) {
                                        professionName = designerProfession.name;
                                }
                        }
                        return professionName;
                }

                @Override public void onClick(View v) {
                        super.onClick(v);
                        ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#0#select profession");
                        selectProfession(user.profession);
                }
        }

        /**
         * Shows the signature. A click opens the editor with it as the starting text.
         */
        private class ItemSign extends Item {
                private static final String TAG = ProfileDetailActivityForEditFragment.TAG + " ItemSign";

                private TextView itemText = findViewByID(R.id.item_sign_text);

                public ItemSign(Frame frame) {
                        super(frame, R.id.item_sign, R.id.item_sign_more_arrow);
                }

                @Override public void onReset() {
                        super.onReset();
                        itemText.setText(null);
                }

                @Override public void onUpdate(User user) {
                        super.onUpdate(user);
                        itemText.setText(user.signature);
                }

                @Override public void onClick(View v) {
                        super.onClick(v);
                        ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#0#select sign");
                        // The current signature, possibly null, becomes the editor's starting
                        // text; the result is handled under REQUEST_CODE_SELECT_SIGN.
                        selectSign(user.signature);
                }
        }

        /**
         * Shows the user's description as the introduction. A click opens the editor with a larger
         * limit than the signature row.
         */
        private class ItemIntroduction extends Item {
                private static final String TAG = ProfileDetailActivityForEditFragment.TAG + " ItemIntroduction";

                private TextView itemText = findViewByID(R.id.item_introduction_text);

                public ItemIntroduction(Frame frame) {
                        super(frame, R.id.item_introduction, R.id.item_introduction_more_arrow);
                }

                @Override public void onReset() {
                        super.onReset();
                        itemText.setText(null);
                }

                @Override public void onUpdate(User user) {
                        super.onUpdate(user);
                        itemText.setText(user.description);
                }

                @Override public void onClick(View v) {
                        super.onClick(v);
                        ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#0#select introduction");
                        // The description seeds the editor. The edited text comes back under
                        // REQUEST_CODE_SELECT_INTRODUCTION and is uploaded unchecked.
                        selectIntroduction(user.description);
                }
        }
}
