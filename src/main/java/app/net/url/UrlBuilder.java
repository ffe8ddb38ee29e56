/*
 * Builds H5 page URLs from static base hosts. The hosts are non-final, so reassigning one changes
 * every URL built afterwards.
 */
package app.net.url;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class UrlBuilder {
    public static String apiHost = "https://pre-api.studio.example";
    public static String xiutuHost = "https://pre-image.partner.example";
    public static String pre1ApiHost = "http://pre1-api.studio.example";
    public static String mobileHost = "https://pre-m.studio.example";
    public static String walletHost = "http://pre-wallet.studio.example";
    public static String titanHost = "http://h5-test.partner.example/pre";

    /**
     * @param type      1：参数以 image_url 追加； 2：参数以 images 追加
     *             sellerUid 卖家 uid
     *             buyerUid  买家 uid
     *             list      要转换成url格式的参数列表
     * @return url 标记页
     */
    public static final String buildImageMarkUrl(int type, String sellerUid, String buyerUid, ArrayList<String> list) {
        Intrinsics.checkNotNullParameter(sellerUid, "sellerUid");
        Intrinsics.checkNotNullParameter(buyerUid, "buyerUid");
        Intrinsics.checkNotNullParameter(list, "list");
        // The page path is appended to the current titanHost, e.g. a host ending in "/pre" gives
        // ".../pre/xiu-h5/community/image-mark/index.html".
        Uri.Builder builder = Uri.parse(titanHost + "/xiu-h5/community/image-mark/index.html").buildUpon();
        builder.appendQueryParameter("seller_uid", sellerUid);
        builder.appendQueryParameter("buyer_uid", buyerUid);
        // Uri.Builder encodes each value, and parameters appear in call order: seller_uid,
        // buyer_uid, from, then the images.
        builder.appendQueryParameter("from", "zcool");
        // Type 2 repeats "images" and type 1 repeats "image_url", once per list entry. Any other
        // type, or an empty list, adds no image parameter. E.g. type 2 with [a, b] ends in
        // "&images=a&images=b".
        switch (type) {
            case 2:
                for (String imageUrl : list) {
                    builder.appendQueryParameter("images", imageUrl);
                }
                break;
            case 1:
                for (String imageUrl : list) {
                    builder.appendQueryParameter("image_url", imageUrl);
                }
                break;
        }

        String url = builder.build().toString();
        Intrinsics.checkNotNullExpressionValue(url, "builder.build().toString()");
        return url;
    }
}
