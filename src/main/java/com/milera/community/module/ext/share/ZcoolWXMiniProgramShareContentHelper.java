/*
 * Builds the content of a WeChat mini program share and checks it before use. Four static
 * factories pass a fixed app id, a page path, a title and a thumbnail source to one private
 * constructor. The constructor normalises the thumbnail URL and the title, and stores everything
 * in public final fields, so a built object never changes. checkArgs then validates a built object
 * and shows a toast when any required field is empty.
 */
package com.milera.community.module.ext.share;

import android.text.TextUtils;

import com.milera.community.util.ToastUtil;

/**
 * 只是为方便生成小程序格式的内容
 * */
public class ZcoolWXMiniProgramShareContentHelper {

    /**
     * 小程序内容缩略图, 二选一即可, 优先选择网络图片地址, 若为空则使用默认图片
     * */
    public final String miniProgramThumbImageWebUrl;

    /**
     * 直接使用ByteArray, 不再拷贝
     * @see #miniProgramThumbImageWebUrl
     * */
    public final byte[] miniProgramThumbImage;

    /**
     * 小程序页面标题
     * */
    public final String miniProgramTitle;

    /**
     * 小程序App id
     * */
    public final String miniProgramId;

    /**
     * 小程序页面路径
     * */
    public final String miniProgramPath;

    private ZcoolWXMiniProgramShareContentHelper(String miniProgramThumbImageWebUrl,
                                                 byte[] miniProgramThumbImage,
                                                 String miniProgramTitle,
                                                 String miniProgramId,
                                                 String miniProgramPath) {
        if (TextUtils.isEmpty(miniProgramThumbImageWebUrl)) {
            //使用默认图片
            this.miniProgramThumbImageWebUrl =
                    "https://img.cdn.example/job/f_receipt_ask/7889554af9550000017ae663c894" +
                    ".jpg@160w_160h_1c_1e_1o_100sh.jpg";
        } else {
            if (miniProgramThumbImageWebUrl.startsWith("http")) {
                this.miniProgramThumbImageWebUrl = miniProgramThumbImageWebUrl;
            } else {
                //使用默认图片
                this.miniProgramThumbImageWebUrl =
                        "https://img.cdn.example/job/f_receipt_ask/7889554af9550000017ae663c894" +
                        ".jpg@160w_160h_1c_1e_1o_100sh.jpg";
            }
        }

        // The byte array is stored as given. It stays null for the article, work and album shares.
        this.miniProgramThumbImage = miniProgramThumbImage;
        // Only the title is normalised. The id and path are stored unchanged, so an empty path is
        // only caught later by checkArgs.
        this.miniProgramTitle = trimTitle(miniProgramTitle);
        this.miniProgramId = miniProgramId;
        this.miniProgramPath = miniProgramPath;
    }

    /**
     * Returns null for null input. Otherwise it strips surrounding whitespace and keeps at most
     * the first 512 chars: "  abc " becomes "abc", and a 600-char title is cut to 512.
     */
    private static String trimTitle(String title) {
        String subject = title;
        if (subject != null) {
            subject = subject.trim();
            if (subject.length() > 512) {
                subject = subject.substring(0, 512);
            }
        }
        return subject;
    }

    /**
     * 创建用户分享类型
     *
     * @param userName  用户名字
     * @param thumbData 缩略图
     * @param path      小程序页面路径
     * */
    public static ZcoolWXMiniProgramShareContentHelper createUserShare(String userName,
                                                                       byte[] thumbData,
                                                                       String path) {
        // A null web URL makes the constructor use the default image URL, and thumbData is kept
        // beside it. The title is the user name with a fixed suffix appended.
        return new ZcoolWXMiniProgramShareContentHelper(
                null,
                thumbData,
                userName + "的设计师主页",
                "YOUR_MINI_PROGRAM_ID",
                path
        );
    }

    /**
     * 创建文章分享类型
     *
     * @param coverUrl           封面网络地址, 若为空则使用默认图片
     * @param absoluteCoverUrl   小程序页面路径
     * @param articleTitle      文章名称
     * */
    public static ZcoolWXMiniProgramShareContentHelper createArticleShare(String coverUrl,
                                                                          String absoluteCoverUrl,
                                                                          String articleTitle) {
        // absoluteCoverUrl is stored as the mini program page path, not as an image. coverUrl
        // alone decides the thumbnail URL, and no byte thumbnail is set.
        return new ZcoolWXMiniProgramShareContentHelper(
                coverUrl,
                null,
                articleTitle,
                "YOUR_MINI_PROGRAM_ID",
                absoluteCoverUrl
        );
    }

    /**
     * 创建作品分享类型
     *
     * @param coverUrl           封面网络地址, 若为空则使用默认图片
     * @param absoluteCoverUrl   小程序页面路径
     * @param workTitle      作品名称
     */
    public static ZcoolWXMiniProgramShareContentHelper createWorkShare(String coverUrl,
                                                                          String absoluteCoverUrl,
                                                                          String workTitle) {
        // Same argument mapping as createArticleShare: the cover URL becomes the thumbnail and
        // absoluteCoverUrl becomes the page path.
        return new ZcoolWXMiniProgramShareContentHelper(
                coverUrl,
                null,
                workTitle,
                "YOUR_MINI_PROGRAM_ID",
                absoluteCoverUrl
        );
    }

    /**
     * 创建专辑分享
     */
    public static ZcoolWXMiniProgramShareContentHelper createAlbumShare(String coverUrl,
                                                                       String absoluteCoverUrl,
                                                                       String title){
        // Same argument mapping as the article and work shares, with a generic title.
        return new ZcoolWXMiniProgramShareContentHelper(
                coverUrl,
                null,
                title,
                "YOUR_MINI_PROGRAM_ID",
                absoluteCoverUrl
        );
    }

    /**
     * Returns true only for a non-null helper whose id, title and path are all non-empty, and
     * which has a thumbnail URL or bytes. The constructor always sets a non-empty URL, so the
     * thumbnail clause holds for any built helper. A whitespace-only title is trimmed to "" and
     * fails the check.
     */
    public static boolean checkArgs(ZcoolWXMiniProgramShareContentHelper helper) {
        final boolean valid;
        if (helper != null
                && !TextUtils.isEmpty(helper.miniProgramId)
                && !TextUtils.isEmpty(helper.miniProgramTitle)
                && !TextUtils.isEmpty(helper.miniProgramPath)
                && (!TextUtils.isEmpty(helper.miniProgramThumbImageWebUrl)
                        || helper.miniProgramThumbImage != null)) {
            valid = true;
        } else {
            valid = false;
        }

        // The toast is shown here, so callers only need to read the returned flag.
        if (!valid) {
            ToastUtil.show("微信小程序分享参数获取失败, 请重新打开页面或稍后再试");
        }
        return valid;
    }
}
