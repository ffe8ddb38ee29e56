/*
 * Holds the five texts for one shared item, built by static factory methods, and passes them to a
 * new ZcoolShareHandler on each start. The factories compose a title, a general content text and a
 * Weibo text that ends with the target url. Each start replaces the stored handler, so
 * onActivityResult reaches only the latest one, and calls made before any start do nothing.
 */
package com.milera.thirdplatform.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class ZcoolShareHelper {

    public final String imagePath;
    public final String url;
    public final String title;
    public final String content;
    public final String weiboContent;

    /**
     * Null until start is first called; the null check in onActivityResult relies on this.
     */
    private ZcoolShareHandler mZcoolShareHandler;

    private ZcoolShareHelper(String imagePath, String url, String title, String content, String weiboContent) {
        this.imagePath = imagePath;
        this.url = url;
        this.title = title;
        this.content = content;
        this.weiboContent = weiboContent;
    }

    /**
     * handleShare's boolean is dropped, so an unknown itemId silently does nothing.
     */
    public void start(Activity activity, int itemId) {
        mZcoolShareHandler =
                new ZcoolShareHandler(activity, imagePath, url, title, content, weiboContent);
        mZcoolShareHandler.handleShare(itemId);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mZcoolShareHandler != null) {
            mZcoolShareHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The portrait becomes the share image; both content texts embed the profile url.
     */
    public static ZcoolShareHelper createUserShare(String userName, String portrait, String userProfileUrl) {
        return new ZcoolShareHelper(portrait,
                userProfileUrl,
                userName + "的艺享主页",
                "这里有" + userName + "的更多原创：" + userProfileUrl,
                "分享" + userName + "的艺享主页。来自@艺享网 " + userProfileUrl);
    }

    /**
     * articleDesc is passed through as content, so an empty description is replaced by the
     * handler's default.
     */
    public static ZcoolShareHelper createArticleShare(String userName, String articleTitle, String articleCoverUrl, String articleDesc, String articleUrl) {
        return new ZcoolShareHelper(articleCoverUrl,
                articleUrl,
                "设计文章：" + articleTitle,
                articleDesc,
                "设计文章：" + articleTitle + "。分享自" + userName + "的@艺享网 " + articleUrl);
    }

    public static ZcoolShareHelper createWorkShare(String userName, String workTitle, String workCoverUrl, String workDesc, String workUrl) {
        return new ZcoolShareHelper(workCoverUrl,
                workUrl,
                "原创作品：" + workTitle,
                workDesc,
                "原创作品：" + workTitle + "。分享自" + userName + "的@艺享网 " + workUrl);
    }

    public static ZcoolShareHelper createLifeShare(String userName, String portrait, String desc, String userProfileUrl) {
        // Adds a separating space only when there is a description: "hi" gives content "hi " +
        // url, while null or "" gives just the url.
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        } else {
            desc += " ";
        }
        return new ZcoolShareHelper(portrait,
                userProfileUrl,
                "分享" + userName + "的设计生活，马上了解",
                desc + userProfileUrl,
                desc + "来自" + userName + "的设计生活分享。@艺享网 " + userProfileUrl);
    }

}
