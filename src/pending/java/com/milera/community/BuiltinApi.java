package com.milera.community;

import android.net.Uri;
import android.text.TextUtils;

import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedArticleDetail;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.data.api.entity.trusted.TrustedWorkDetail;

/**
 * Addresses of the share posters the image server draws (a card with the cover, the author and a
 * QR code of the page) for a user's profile, a work and an article.
 */
public class BuiltinApi {

    private BuiltinApi() {
    }

    private static Uri.Builder posterBuilder(String type) {
        ApiManager.getInstance();
        return Uri.parse(ApiManager.DynamicApiHost.IMAGE_SERVER_API_BASE_URL).buildUpon()
                .appendEncodedPath("poster/" + type);
    }

    private static void put(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }

    public static String getPosterShareImageUrlOfUser(TrustedUser user) {
        Uri.Builder builder = posterBuilder("user");
        builder.appendQueryParameter("id", String.valueOf(user.id));
        put(builder, "name", TextUtils.isEmpty(user.posterName) ? user.name : user.posterName);
        put(builder, "face", TextUtils.isEmpty(user.posterFace) ? user.avatar : user.posterFace);
        put(builder, "cover", user.posterCover);
        put(builder, "city", user.cityName);
        put(builder, "profession", user.professionName);
        put(builder, "qrcode", user.shareUrl);
        return builder.build().toString();
    }

    public static String getPosterShareImageUrlOfWork(TrustedWorkDetail work) {
        Uri.Builder builder = posterBuilder("work");
        builder.appendQueryParameter("id", String.valueOf(work.id));
        put(builder, "title", work.posterTitle);
        put(builder, "name", work.posterName);
        put(builder, "face", work.posterFace);
        put(builder, "cover", work.posterCover);
        put(builder, "city", work.posterCity);
        put(builder, "profession", work.posterProfession);
        put(builder, "qrcode", TextUtils.isEmpty(work.posterQrcode) ? work.shareUrl : work.posterQrcode);
        return builder.build().toString();
    }

    public static String getPosterShareImageUrlOfArticle(TrustedArticleDetail article) {
        Uri.Builder builder = posterBuilder("article");
        builder.appendQueryParameter("id", String.valueOf(article.id));
        put(builder, "title", article.posterTitle);
        put(builder, "name", article.posterName);
        put(builder, "face", article.posterFace);
        put(builder, "cover", article.posterCover);
        put(builder, "city", article.posterCity);
        put(builder, "profession", article.posterProfession);
        put(builder, "qrcode", TextUtils.isEmpty(article.posterQrcode) ? article.shareUrl : article.posterQrcode);
        return builder.build().toString();
    }
}
