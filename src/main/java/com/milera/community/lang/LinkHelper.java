/*
 * Routes a link to a handler. It opens an in-app detail screen when a site path encodes a work,
 * article, user or team id. Otherwise it uses the in-app browser for network URLs, and failing
 * that, any system app that can view the link. tryOpenLink chains these three steps and stops at
 * the first that returns true. Every screen is started from ContextUtil's context with
 * FLAG_ACTIVITY_NEW_TASK, and failures are caught and turned into false.
 */
package com.milera.community.lang;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.milera.community.module.articledetail.ArticleDetailActivity;
import com.milera.community.module.ext.browser.BrowserOptions;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.module.profileteam.ProfileTeamActivity;
import com.milera.community.module.workdetail.WorkDetailActivity;
import com.milera.community.util.ObjectIdUtil;
import com.milera.androidxx.util.ContextUtil;
import com.milera.inkstone.util.SystemUtil;

import timber.log.Timber;

public class LinkHelper {

    private LinkHelper() {
    }

    // 尝试处理为原生链接
    public static boolean tryOpenNativeLink(String sourceUrl) {
        try {
            Uri uri = Uri.parse(sourceUrl);
            if (isZcoolHost(uri)) {
                String path = uri.getPath();
                Timber.v("appsite::path: %s, url: %s", path, sourceUrl);
                // The path is trimmed; a null path, as an opaque URI gives, skips all parsing and
                // ends in false.
                path = path == null ? null : path.trim();
                if (path != null) {
                    // Parsers run in a fixed order: work, article, user, team. The first positive
                    // id wins, so a path matching several kinds opens as the earliest one.
                    int workId = ObjectIdUtil.parseWorkId(path);
                    if (workId > 0) {
                        Timber.v("appsite::path: %s, url: %s, workId: %s", path, sourceUrl, workId);
                        return startWorkDetail(workId);
                    }

                    int articleId = ObjectIdUtil.parseArticleId(path);
                    if (articleId > 0) {
                        Timber.v("appsite::path: %s, url: %s, articleId: %s", path, sourceUrl, articleId);
                        return startArticleDetail(articleId);
                    }

                    int guessUserId = ObjectIdUtil.parseUserId(path);
                    if (guessUserId > 0) {
                        Timber.v("appsite::path: %s, url: %s, guessUserId: %s", path, sourceUrl, guessUserId);
                        return startUserDetail(guessUserId);
                    }

                    int guessTeamId = ObjectIdUtil.parseTeamId(path);
                    if (guessTeamId > 0) {
                        Timber.v("appsite::path: %s, url: %s, guessTeamId: %s", path, sourceUrl, guessTeamId);
                        return startTeamDetail(guessTeamId);
                    }
                }
            }
        } catch (Throwable e) {
            // do nothing
        }
        return false;
    }

    /**
     * Substring test: any host containing "appsite." passes, whatever comes before or after it.
     */
    private static boolean isZcoolHost(@NonNull Uri uri) {
        String host = uri.getHost();
        return host != null && host.contains("appsite.");
    }

    /**
     * Each start helper returns true once startActivity returns; a throw propagates to the catch
     * in tryOpenNativeLink, which yields false.
     */
    private static boolean startWorkDetail(int workId) {
        Intent intent = WorkDetailActivity.startIntent(ContextUtil.getContext(), workId);
        // Starting an activity from a context that is not an activity needs NEW_TASK; the flag
        // keeps this working whatever context ContextUtil returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtil.getContext().startActivity(intent);
        return true;
    }

    private static boolean startArticleDetail(int articleId) {
        Intent intent = ArticleDetailActivity.startIntent(ContextUtil.getContext(), articleId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtil.getContext().startActivity(intent);
        return true;
    }

    private static boolean startUserDetail(int userId) {
        Intent intent = ProfileActivity.startIntent(ContextUtil.getContext(), userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtil.getContext().startActivity(intent);
        return true;
    }

    private static boolean startTeamDetail(int teamId) {
        Intent intent = ProfileTeamActivity.startIntent(ContextUtil.getContext(), teamId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtil.getContext().startActivity(intent);
        return true;
    }

    public static boolean tryOpenLink(String link) {
        try {
            // A null or empty link returns false before any handler is tried.
            if (TextUtils.isEmpty(link)) {
                return false;
            }
            // Native screens take priority, so a site link for a recognised object never reaches
            // the browser step.
            if (tryOpenNativeLink(link)) {
                return true;
            }
            // The browser step is tried without a progress bar or menu.
            if (tryOpenZcoolBrowserLink(link, false, false)) {
                return true;
            }
            // Last resort: the link goes to the system, and its result becomes the return value.
            return SystemUtil.openView(link);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 仅处理网络链接 */
    public static boolean tryOpenZcoolBrowserLink(String link, boolean showProgress, boolean showMenu) {
        try {
            // Trims before the checks; a null link throws here and is caught, so the method
            // returns false.
            link = link.trim();
            if (TextUtils.isEmpty(link)) {
                return false;
            }
            // Only http and https URLs pass, so other schemes fall through to the system step in
            // tryOpenLink.
            if (!URLUtil.isNetworkUrl(link)) {
                return false;
            }
            // The link and both flags are packed into a URI by BrowserOptions and sent in an
            // ACTION_VIEW intent; an empty result means false.
            String actionData = BrowserOptions.buildActionData(link, showProgress, showMenu);
            if (TextUtils.isEmpty(actionData)) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(actionData));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextUtil.getContext().startActivity(intent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

}
