/*
 * Uploads a local picture file as a multipart POST and turns the server reply into a
 * TrustedResponse<TrustedPic>. Each full upload method builds form fields from the base maps,
 * adding uid only when it is positive, plus the upload-type field. It then derives an encoded
 * filename and a MIME type from the file path, wraps the file in one part, and calls the matching
 * PicUploadApiInterface endpoint with the base headers. The cover upload receives a bare NetPic
 * and wraps it in an old-style NetResponse itself, while the other three receive the newer
 * NetResponse envelope directly. The short public methods only fix the type string and choose
 * which upload method, and so which endpoint and part name, is used.
 */
package com.milera.community.data.api;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.milera.community.data.api.entity.netold.NetPic;
import com.milera.community.data.api.entity.netold.NetResponse;
import com.milera.community.data.api.entity.trusted.TrustedPic;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.Converter;
import com.milera.androidxx.util.FileUtil;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import timber.log.Timber;

public class PicUploadApi extends BaseApi {

    /**
     * Endpoint definitions handed in through the package-private constructor; every upload
     * delegates its network call here.
     */
    private final PicUploadApiInterface mApiInterface;

    PicUploadApi(PicUploadApiInterface apiInterface) {
        mApiInterface = apiInterface;
    }

    public Single<TrustedResponse<TrustedPic>> uploadCoverPicture(final @NonNull String fileType,
            final @NonNull File picFile) {
        // Passes uid -1, which the uid > 0 check treats as absent, so no uid key is sent.
        return uploadCoverPicture(fileType, picFile, -1, null);
    }

    public Single<TrustedResponse<TrustedPic>> uploadCoverPicture(final @NonNull String fileType,
            final @NonNull File picFile, final int uid, final String token) {
        Map<String, Object> keyParams = createBaseKeyParams();
        Map<String, String> params = createBaseParams();
        // A uid of zero or less, including the -1 from the short overload, leaves uid out of
        // keyParams.
        if(uid > 0){
            keyParams.put("uid", uid);
        }
        params.put("fileType", fileType);
        // Runs after uid and fileType are put, so both maps are complete when buildAndSetKeyParams
        // receives them.
        buildAndSetKeyParams(params, keyParams);

        // In URL syntax '?' starts a query and '#' starts a fragment, so they become '_' before
        // the path is read as a URL. For example, /sdcard/a#b.jpg becomes /sdcard/a_b.jpg and is
        // not cut at the '#'.
        String fileUrl = picFile.getAbsolutePath().replace('?', '_').replace('#', '_');
        String filename = FileUtil.getFilenameFromUrl(fileUrl);
        // Uri.encode percent-escapes characters outside the unreserved set, so a name like my
        // pic.jpg is sent as my%20pic.jpg.
        filename = Uri.encode(filename);
        String extension = FileUtil.getFileExtensionFromUrl(fileUrl);
        // getMimeTypeFromExtension returns null for an extension the platform does not know, and
        // the next check catches that.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Unlike the other uploads, only the MIME type gets a default here; filename and extension
        // are used as derived.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "image/jpeg";
        }
        Timber.v("uploadCoverPicture, fileUrl:%s, filename:%s, extension:%s, mimeType:%s", fileUrl,
                filename, extension, mimeType);

        // The cover endpoint reads the file from the part named qqfile; the body streams picFile
        // with the derived MIME type.
        MultipartBody.Part body = MultipartBody.Part.createFormData("qqfile", filename,
                RequestBody.create(MediaType.parse(mimeType), picFile));

        // The cover endpoint answers with a bare NetPic, so the first map builds the old-style
        // envelope and the second converts it to the trusted form.
        return mApiInterface
                .uploadCoverPicture(toTextMapRequestBody(params), body, createBaseHeaders())
                .map(new Function<NetPic, NetResponse<NetPic>>() {
                    @Override
                    public NetResponse<NetPic> apply(@NonNull NetPic netPic) throws Exception {
                        NetResponse<NetPic> netResponse = new NetResponse<>();
                        // isValid decides the status: 0 for a valid picture and -1 otherwise. The
                        // error text is kept as statusDesc in both cases.
                        if (netPic.isValid()) {
                            netResponse.statusCode = 0;
                        } else {
                            netResponse.statusCode = -1;
                        }
                        netResponse.statusDesc = netPic.error;
                        netResponse.data = netPic;
                        return netResponse;
                    }
                })
                .map(new Function<NetResponse<NetPic>, TrustedResponse<TrustedPic>>() {
                    @Override
                    public TrustedResponse<TrustedPic> apply(@NonNull NetResponse<NetPic> netResponse)
                            throws Exception {
                        return netResponse.toTrustedResponse(new Converter<NetPic, TrustedPic>() {
                            @Override
                            public TrustedPic convert(NetPic from) {
                                // Null data yields null instead of calling toTrustedPic on it.
                                if (from == null) {
                                    return null;
                                }
                                return from.toTrustedPic();
                            }
                        });
                    }
                })
            ;
    }

    public Single<TrustedResponse<TrustedPic>> uploadPicture(final @NonNull String uploadType,
            final @NonNull File picFile) {
        // Same uid -1 convention as the short cover overload, so no uid key is sent.
        return uploadPicture(uploadType, picFile, -1, null);
    }

    public Single<TrustedResponse<TrustedPic>> uploadPicture(final @NonNull String uploadType,
            final @NonNull File picFile, final int uid, final String token) {
        Map<String, Object> keyParams = createBaseKeyParams();
        Map<String, String> params = createBaseParams();
        if(uid > 0){
            keyParams.put("uid", uid);
        }
        // The form field here is uploadtype, whereas the cover upload sends fileType.
        params.put("uploadtype", uploadType);
        buildAndSetKeyParams(params, keyParams);

        String fileUrl = picFile.getAbsolutePath().replace('?', '_').replace('#', '_');
        String filename = FileUtil.getFilenameFromUrl(fileUrl);
        filename = Uri.encode(filename);
        String extension = FileUtil.getFileExtensionFromUrl(fileUrl);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        //缺那些属性，就补上默认值吧
        if (TextUtils.isEmpty(filename)) {
            filename = "unknown.jpg";
        }
        if (TextUtils.isEmpty(extension)) {
            extension = ".jpg";
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "image/jpeg";
        }
        Timber.v("uploadPicture, fileUrl:%s, filename:%s, extension:%s, mimeType:%s", fileUrl,
                filename, extension, mimeType);

        // The upload/image endpoint reads the part named file.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", filename,
                RequestBody.create(MediaType.parse(mimeType), picFile));
        // This endpoint already returns the newer envelope, so a single map converts it.
        return mApiInterface
                .uploadPicture(toTextMapRequestBody(params), body, createBaseHeaders())
                .map(new Function<com.milera.community.data.api.entity.net.NetResponse<NetPic>, TrustedResponse<TrustedPic>>() {
                    @Override
                    public TrustedResponse<TrustedPic> apply(@NonNull com.milera.community.data.api.entity.net.NetResponse<NetPic> netResponse)
                            throws Exception {
                        return netResponse.toTrustedResponse(new Converter<NetPic, TrustedPic>() {
                            @Override
                            public TrustedPic convert(NetPic from) {
                                return from.toTrustedPic();
                            }
                        });
                    }
                });
    }

    /**
     * Same steps as uploadPicture, including the defaults and the part name file; only the
     * endpoint called differs.
     */
    public Single<TrustedResponse<TrustedPic>> uploadPicture3(final @NonNull String uploadType,
            final @NonNull File picFile, final int uid, final String token) {
        Map<String, Object> keyParams = createBaseKeyParams();
        Map<String, String> params = createBaseParams();
        if(uid > 0){
            keyParams.put("uid", uid);
        }
        params.put("uploadtype", uploadType);
        buildAndSetKeyParams(params, keyParams);

        String fileUrl = picFile.getAbsolutePath().replace('?', '_').replace('#', '_');
        String filename = FileUtil.getFilenameFromUrl(fileUrl);
        filename = Uri.encode(filename);
        String extension = FileUtil.getFileExtensionFromUrl(fileUrl);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        //缺那些属性，就补上默认值吧
        if (TextUtils.isEmpty(filename)) {
            filename = "unknown.jpg";
        }
        if (TextUtils.isEmpty(extension)) {
            extension = ".jpg";
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "image/jpeg";
        }
        Timber.v("uploadPicture3, fileUrl:%s, filename:%s, extension:%s, mimeType:%s", fileUrl,
                filename, extension, mimeType);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", filename,
                RequestBody.create(MediaType.parse(mimeType), picFile));
        return mApiInterface
                .uploadPicture3(toTextMapRequestBody(params), body, createBaseHeaders())
                .map(new Function<com.milera.community.data.api.entity.net.NetResponse<NetPic>, TrustedResponse<TrustedPic>>() {
                    @Override
                    public TrustedResponse<TrustedPic> apply(@NonNull com.milera.community.data.api.entity.net.NetResponse<NetPic> netResponse)
                            throws Exception {
                        return netResponse.toTrustedResponse(new Converter<NetPic, TrustedPic>() {
                            @Override
                            public TrustedPic convert(NetPic from) {
                                return from.toTrustedPic();
                            }
                        });
                    }
                });
    }

    /**
     * Same steps as uploadPicture except for the endpoint and the part name upfile; its log line
     * is still tagged uploadPicture.
     */
    public Single<TrustedResponse<TrustedPic>> uploadPicture2(final @NonNull String uploadType,
            final @NonNull File picFile, final int uid, final String token) {
        Map<String, Object> keyParams = createBaseKeyParams();
        Map<String, String> params = createBaseParams();
        if(uid > 0){
            keyParams.put("uid", uid);
        }
        params.put("uploadtype", uploadType);
        buildAndSetKeyParams(params, keyParams);

        String fileUrl = picFile.getAbsolutePath().replace('?', '_').replace('#', '_');
        String filename = FileUtil.getFilenameFromUrl(fileUrl);
        filename = Uri.encode(filename);
        String extension = FileUtil.getFileExtensionFromUrl(fileUrl);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        //缺那些属性，就补上默认值吧
        if (TextUtils.isEmpty(filename)) {
            filename = "unknown.jpg";
        }
        if (TextUtils.isEmpty(extension)) {
            extension = ".jpg";
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "image/jpeg";
        }
        Timber.v("uploadPicture, fileUrl:%s, filename:%s, extension:%s, mimeType:%s", fileUrl,
                filename, extension, mimeType);

        // The uploadPicture2 endpoint reads the file from the part named upfile.
        MultipartBody.Part body = MultipartBody.Part.createFormData("upfile", filename,
                RequestBody.create(MediaType.parse(mimeType), picFile));
        return mApiInterface
                .uploadPicture2(toTextMapRequestBody(params), body, createBaseHeaders())
                .map(new Function<com.milera.community.data.api.entity.net.NetResponse<NetPic>, TrustedResponse<TrustedPic>>() {
                    @Override
                    public TrustedResponse<TrustedPic> apply(@NonNull com.milera.community.data.api.entity.net.NetResponse<NetPic> netResponse)
                            throws Exception {
                        return netResponse.toTrustedResponse(new Converter<NetPic, TrustedPic>() {
                            @Override
                            public TrustedPic convert(NetPic from) {
                                return from.toTrustedPic();
                            }
                        });
                    }
                });
    }

    public Single<TrustedResponse<TrustedPic>> uploadWorkPicture(final @NonNull File picFile) {
        // Routes through uploadPicture with type product, so the upload/image endpoint and part
        // name file are used.
        return uploadPicture("product", picFile);
    }

    public Single<TrustedResponse<TrustedPic>> uploadWorkPicture(final @NonNull File picFile,
            final int uid, final String token) {
        return uploadPicture("product", picFile, uid, token);
    }

    public Single<TrustedResponse<TrustedPic>> uploadWorkCoverPicture(final @NonNull File picFile) {
        // Goes to the cover endpoint with tmp_cover as the fileType field and qqfile as the part
        // name.
        return uploadCoverPicture("tmp_cover", picFile);
    }

    public Single<TrustedResponse<TrustedPic>> uploadWorkCoverPicture(final @NonNull File picFile,
            final int uid, final String token) {
        return uploadCoverPicture("tmp_cover", picFile, uid, token);
    }

    public Single<TrustedResponse<TrustedPic>> uploadLifePicture(final @NonNull File picFile) {
        // Routes through uploadPicture with type moments.
        return uploadPicture("moments", picFile);
    }

    public Single<TrustedResponse<TrustedPic>> uploadLifePicture(final @NonNull File picFile,
            final int uid, final String token) {
        return uploadPicture("moments", picFile, uid, token);
    }

    public Single<TrustedResponse<TrustedPic>> uploadFeedbackPicture(final @NonNull File picFile) {
        // uploadPicture2 has no short overload, so uid -1 and a null token are passed here
        // directly.
        return uploadPicture2("faq", picFile, -1, null);
    }

    public Single<TrustedResponse<TrustedPic>> uploadFeedbackPicture(final @NonNull File picFile,
            final int uid, final String token) {
        return uploadPicture2("faq", picFile, uid, token);
    }

    public Single<TrustedResponse<TrustedPic>> uploadRegisterAvatar(final @NonNull File picFile,
            final int uid, final String token) {
        // Only a full overload exists; it sends type registMemberFace through uploadPicture3.
        return uploadPicture3("registMemberFace", picFile, uid, token);
    }

    public Single<TrustedResponse<TrustedPic>> uploadCompanyImage(final @NonNull File picFile) {
        // Calls the full uploadPicture with uid -1, so no uid is sent.
        return uploadPicture("companyInformation", picFile, -1, null);
    }
}
