/*
 * Builds immutable bundles of share text for different kinds of shared page. Each bundle holds an
 * image URL, a link, a title, a body and a separate Weibo body. Callers use only the static
 * factories. Each factory formats the title and the two bodies from its arguments and passes them
 * to the private constructor, which checks nothing except the image URL. There a missing image, or
 * one not starting with "http", is replaced by a fixed default image URL, so every instance holds
 * a non-empty image URL. ZcoolShareContentHelperFetcher reads the five fields back through its
 * getters.
 */
package com.milera.community.module.ext.share;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZcoolShareContentHelper {

    /**
     * 分享图片链接
     */
    @NonNull
    public final String imageWebUrl;

    /**
     * 链接
     */
    @NonNull
    public final String url;

    /**
     * 分享标题
     */
    @NonNull
    public final String title;

    /**
     * 分享内容
     */
    @NonNull
    public final String content;

    /**
     * 微博内容
     */
    @NonNull
    public final String weiboContent;

    @SuppressWarnings("ConstantConditions")
    private ZcoolShareContentHelper(@Nullable String imageWebUrl,
                                    @NonNull String url,
                                    @NonNull String title,
                                    @NonNull String content,
                                    @NonNull String weiboContent) {
        // TextUtils.isEmpty is true for both null and "", so the startsWith call below is only
        // reached with a non-empty string.
        if (TextUtils.isEmpty(imageWebUrl)) {
            this.imageWebUrl = "https://img.share.example/default_share_image.jpg";
        } else {
            // The test is a plain prefix match, so both http and https addresses pass. Relative
            // paths and other schemes fall back to the same default as an empty value.
            if (imageWebUrl.startsWith("http")) {
                this.imageWebUrl = imageWebUrl;
            } else {
                this.imageWebUrl = "https://img.share.example/default_share_image.jpg";
            }
        }
        // The remaining four values are stored exactly as given, with no trimming or null check.
        this.url = url;
        this.title = title;
        this.content = content;
        this.weiboContent = weiboContent;
    }

    /**
     * 创建用户主页分享内容
     * @param userName 用户名称
     * @param imageWebUrl 分享图片链接
     * @param url 链接
     */
    @NonNull
    public static ZcoolShareContentHelper createUserShare(@NonNull String userName,
                                                          @Nullable String imageWebUrl,
                                                          @NonNull String url) {
        // The user name goes into fixed templates for the title and both texts, and both the body
        // and the Weibo text end with url itself. The image is the only argument that can change
        // after construction, through the default rule.
        return new ZcoolShareContentHelper(
                imageWebUrl,
                url,
                userName + "的站酷主页",
                "这里有" + userName + "的更多原创：" + url,
                "分享" + userName + "的站酷主页 来自@站酷 " + url
        );
    }

    /**
     * 创建文章分享内容
     * @param ownerName 文章主人名称
     * @param articleTitle 文章标题
     * @param imageWebUrl 分享图片链接
     * @param shareContent 分享内容
     * @param url 链接
     */
    @NonNull
    public static ZcoolShareContentHelper createArticleShare(@NonNull String ownerName,
                                                             @NonNull String articleTitle,
                                                             @Nullable String imageWebUrl,
                                                             @NonNull String shareContent,
                                                             @NonNull String url) {
        // The title is articleTitle behind a fixed label, and the caller's shareContent becomes
        // the body unchanged. Only the Weibo text combines the title, ownerName and url.
        return new ZcoolShareContentHelper(
                imageWebUrl,
                url,
                "设计文章：" + articleTitle,
                shareContent,
                "设计文章：" + articleTitle + " 分享自" + ownerName + "的@站酷 " + url
        );
    }

    /**
     * 创建作品分享内容
     * @param ownerName 作品主人名称
     * @param workTitle 作品标题
     * @param imageWebUrl 分享图片链接
     * @param shareContent 分享内容
     * @param url 链接
     */
    @NonNull
    public static ZcoolShareContentHelper createWorkShare(@NonNull String ownerName,
                                                          @NonNull String workTitle,
                                                          @Nullable String imageWebUrl,
                                                          @NonNull String shareContent,
                                                          @NonNull String url) {
        // Same layout as createArticleShare, differing only in the fixed label placed before
        // workTitle.
        return new ZcoolShareContentHelper(
                imageWebUrl,
                url,
                "原创作品：" + workTitle,
                shareContent,
                "原创作品：" + workTitle + " 分享自" + ownerName + "的@站酷 " + url
        );
    }

    /**
     * 创建设计生活分享内容
     * @param ownerName 作者名字
     * @param imageWebUrl 分享图片链接
     * @param shareText 分享文言(可以是额外定义的一段文言信息)
     * @param url 链接
     */
    @NonNull
    public static ZcoolShareContentHelper createLifeShare(@NonNull String ownerName,
                                                          @Nullable String imageWebUrl,
                                                          @Nullable String shareText,
                                                          @NonNull String url) {
        // A non-empty shareText gets one trailing space so it can be joined to what follows, while
        // null or empty gives "". For example, shareText "Look" gives the body "Look " + url, and
        // a null shareText gives a body that is just url.
        final String shareTextPrefix = (TextUtils.isEmpty(shareText)
                ? ""
                : shareText + " ");

        return new ZcoolShareContentHelper(
                imageWebUrl,
                url,
                "分享" + ownerName + "的设计生活，马上了解",
                shareTextPrefix + url,
                shareTextPrefix + "来自" + ownerName + "的设计生活分享 @站酷 " + url
        );
    }

    /**
     * 创建web分享内容
     */
    @NonNull
    public static ZcoolShareContentHelper createWebShare(@Nullable String textBeforeWebUrl,
                                                         @NonNull String url,
                                                         @Nullable String imageWebUrl) {
        // Uses the same prefix rule with textBeforeWebUrl. For "Docs" the title is "Docs " with
        // its trailing space, and the body and the Weibo text are both "Docs " + url. For null the
        // title is empty and both texts equal url.
        final String shareTextPrefix = (TextUtils.isEmpty(textBeforeWebUrl)
                ? ""
                : textBeforeWebUrl + " ");

        return new ZcoolShareContentHelper(
                imageWebUrl,
                url,
                shareTextPrefix,
                shareTextPrefix + url,
                shareTextPrefix + url
        );
    }

    /**
     * 创建web分享内容
     */
    @NonNull
    public static ZcoolShareContentHelper createWebShareWithZcoolShareInfo(@Nullable String shareInfoTitle,
                                                                           @Nullable String shareInfoContent,
                                                                           @Nullable String shareInfoImageUrl,
                                                                           @NonNull String url) {
        // The image passes through unchecked; a null title or content becomes empty. Only the
        // Weibo text is derived, as title, one space, then url, or just the url without a title.
        return new ZcoolShareContentHelper(
                shareInfoImageUrl,
                url,
                shareInfoTitle == null ? "" : shareInfoTitle,
                shareInfoContent == null ? "" : shareInfoContent,
                TextUtils.isEmpty(shareInfoTitle) ? url : shareInfoTitle + " " + url
        );
    }


    /**
     * 专辑分享
     */
    @NonNull
    public static ZcoolShareContentHelper createAlbumShare(@NonNull String ownerName,
                                                           @NonNull String albumTitle,
                                                           @Nullable String imageWebUrl,
                                                           @NonNull String shareContent,
                                                           @NonNull String url) {
        // The title is albumTitle with a fixed suffix appended. The Weibo text repeats that title,
        // then ownerName and url, and shareContent is the body as given.
        return new ZcoolShareContentHelper(
                imageWebUrl,
                url,
                albumTitle + "-站酷(ZCOOL)",
                shareContent,
                albumTitle + "-站酷(ZCOOL) 分享自" + ownerName + "的@站酷 " + url
        );
    }
}
