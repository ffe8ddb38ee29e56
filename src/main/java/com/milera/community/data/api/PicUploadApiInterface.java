/*
 * Declares the four multipart POST endpoints behind PicUploadApi. Each takes the text form fields
 * as a part map, the file as a single part, and a header map. The paths are relative, so Retrofit
 * resolves them against the base URL it is built with.
 */
package com.milera.community.data.api;

import com.milera.community.data.api.entity.net.NetResponse;
import com.milera.community.data.api.entity.netold.NetPic;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface PicUploadApiInterface {

    /**
     * Returns NetPic with no envelope, so PicUploadApi derives the success code from
     * NetPic.isValid.
     */
    @Multipart
    @POST("apiSomeImageReceiver")
    Single<NetPic> uploadCoverPicture(@PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part file, @HeaderMap Map<String, String> headers);

    @Multipart
    @POST("upload/image")
    Single<NetResponse<NetPic>> uploadPicture(@PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part file, @HeaderMap Map<String, String> headers);

    @Multipart
    @POST("upload/image2")
    Single<NetResponse<NetPic>> uploadPicture2(@PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part file, @HeaderMap Map<String, String> headers);

    @Multipart
    @POST("upload/image3")
    Single<NetResponse<NetPic>> uploadPicture3(@PartMap Map<String, RequestBody> params,
            @Part MultipartBody.Part file, @HeaderMap Map<String, String> headers);

}
