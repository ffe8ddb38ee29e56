package com.milera.community.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.milera.androidxx.util.ContextUtil;

import java.util.Locale;

/**
 * Video of a work's content: what the detail page's WebView shows for a video URL (a page URL as
 * it is, a media file as an HTML5 video element), and playing it full screen in a video player.
 */
public class Html5VideoManager {

    private static final Html5VideoManager sInstance = new Html5VideoManager();

    public static Html5VideoManager getInstance() {
        return sInstance;
    }

    private Html5VideoManager() {
    }

    private static boolean isMediaFile(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        return lower.endsWith(".mp4") || lower.endsWith(".m3u8") || lower.endsWith(".webm") || lower.endsWith(".mov");
    }

    /**
     * A media file becomes HTML markup with a video element; any other http(s) URL is returned
     * as the page to load; anything else gives null.
     */
    public String getHtml5VideoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String trimmed = url.trim();
        if (!trimmed.startsWith("http")) {
            return null;
        }
        if (isMediaFile(trimmed)) {
            return "<html><body style=\"margin:0;background:#000\"><video src=\"" + TextUtils.htmlEncode(trimmed)
                    + "\" controls playsinline style=\"width:100%;height:100%\"></video></body></html>";
        }
        return trimmed;
    }

    /** A Letv cloud video's id (its url's numeric vid parameter); 0 for any other video. */
    public int getLetvVideoId(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        try {
            return Integer.parseInt(Uri.parse(url.trim()).getQueryParameter("vid"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Opens the video in a player app (or the browser for a page). */
    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = ContextUtil.getContext();
        Uri uri = Uri.parse(url.trim());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (isMediaFile(url.trim())) {
            intent.setDataAndType(uri, "video/*");
        } else {
            intent.setData(uri);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
