/*
 * Shows a video block of an article detail page inside a WebView sized to the screen width, and
 * starts playback through Html5VideoManager when the block is tapped. On bind, the holder loads an
 * HTML5 video page if the manager maps the item's content to one. Otherwise it shows cover HTML
 * cached on the render item, or blanks the page and asks LetvCloudHelper for that cover. The
 * helper calls back onImageCoverLoad, which stores the HTML on the item and makes the requesting
 * holder refresh through a weak reference, so the next bind finds the cached cover. The cache and
 * holder reference live on the render item, so they outlast view reuse.
 */
package com.milera.community.ui.fastrender.article;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.base.lang.Objects;
import com.milera.community.R;
import com.milera.community.api.entity.ArticleDetail;
import com.milera.community.manager.Html5VideoManager;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;
import com.milera.letvcloud.LetvCloudHelper;

import java.lang.ref.WeakReference;

public class FastRenderArticleDetailContentItemVideo implements FastRender, LetvCloudHelper.OnImageCoverLoadListener {

    private static final String TAG = "FastRenderArticleDetailContentItemVideo";

    public boolean hasMarginTop;
    public boolean hasBottomLine;
    public ArticleDetail.ContentItem item;

    private String letvCoverImageHtml;
    private WeakReference<ViewHolder> holderRef;

    private FastRenderArticleDetailContentItemVideo(ArticleDetail.ContentItem item, boolean hasMarginTop, boolean hasBottomLine) {
        this.item = item;
        this.hasMarginTop = hasMarginTop;
        this.hasBottomLine = hasBottomLine;
    }

    public static FastRenderArticleDetailContentItemVideo from(ArticleDetail.ContentItem item, boolean hasMarginTop, boolean hasBottomLine) {
        // A null content item yields null rather than a render item, so callers must handle a null
        // result.
        return item == null ? null : new FastRenderArticleDetailContentItemVideo(item, hasMarginTop, hasBottomLine);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    private void loadLetvCoverImage(WeakReference<ViewHolder> holderRef, int letvVideoId) {
        // Only the most recent requesting holder is kept, since a later bind overwrites it; the
        // weak reference leaves that holder free to be collected.
        this.holderRef = holderRef;
        LetvCloudHelper.loadImageCover(letvVideoId, this);
    }

    @Override
    public void onImageCoverLoad(String html) {
        // An empty or null cover is ignored, leaving any cached cover and the blank page as they
        // were.
        if (Objects.isEmpty(html)) {
            return;
        }
        letvCoverImageHtml = html;
        // The field is copied to a local so the null check and get() use the same reference. If no
        // request is pending or the holder was collected, nothing is refreshed, yet the cover
        // stays cached for the next bind.
        WeakReference<ViewHolder> holderRef = this.holderRef;
        if (holderRef != null) {
            ViewHolder holder = holderRef.get();
            if (holder != null) {
                holder.notifyDataSetChanged();
            }
        }
    }

    public static class ViewHolder extends FastRenderViewHolder {

        /**
         * Paired with this item through getItemViewType; the value differs from the other types in
         * these files.
         */
        private static final int TYPE = 5;
        private static final String TAG = FastRenderArticleDetailContentItemVideo.TAG + " ViewHolder";

        private View topMargin;
        private View bottomLine;
        private ViewGroup content;
        private WebView webView;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_article_detail_content_item_video, parent);

            topMargin = findViewByID(R.id.item_top_margin);
            bottomLine = findViewByID(R.id.item_bottom_line);
            content = (ViewGroup) findViewByID(R.id.item_content);
            webView = (WebView) findViewByID(R.id.item_webview);

            fixSize();

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);

            // Returning false lets the WebView itself load each navigated URL; both overrides only
            // log.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    AxxLog.d(TAG + " xxxx shouldOverrideUrlLoading:" + url);
                    return false;
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                    AxxLog.d(TAG + " xxxx onLoadResource:" + url);
                }
            });
            // The empty override drops page titles.
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                }
            });

            webView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    AxxLog.d(TAG + " xxxx WebView onViewAttachedToWindow");
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    AxxLog.d(TAG + " xxxx WebView onViewDetachedFromWindow");
                    // Stops any page load as soon as the WebView leaves the window, so a
                    // scrolled-off row stops fetching.
                    webView.stopLoading();
                }
            });
        }

        // full screen width with a 4:3 aspect ratio
        private void fixSize() {
            // For a screen 1080 pixels wide, the content gets width 1080 and height 1080 * 3 / 4f
            // = 810; the float division keeps fractions until intValue truncates them.
            Point screenSize = DisplayUtil.getScreenRealSize();
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            lp.width = screenSize.x;
            lp.height = Float.valueOf(screenSize.x * 3 / 4f).intValue();
            content.setLayoutParams(lp);
        }

        @Override
        public void update(final FastRender fastRender) {
            if (fastRender instanceof FastRenderArticleDetailContentItemVideo) {
                fill((FastRenderArticleDetailContentItemVideo) fastRender);
            } else {
                reset();
            }
        }

        private void reset() {
            content.setOnClickListener(null);
            content.setVisibility(View.GONE);

            // Halts whatever the WebView was loading; the page itself stays in place while the
            // content is hidden.
            webView.stopLoading();

            topMargin.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }

        private void fill(final FastRenderArticleDetailContentItemVideo item) {
            if (item.hasMarginTop) {
                topMargin.setVisibility(View.VISIBLE);
            } else {
                topMargin.setVisibility(View.GONE);
            }

            if (item.hasBottomLine) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
            }

            content.setVisibility(View.VISIBLE);
            // The click target is the content container, and the listener captures this binding's
            // item, so a reused holder replaces it on each fill.
            content.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               AxxLog.d(TAG + " onclick content play video url:" + item.item.content);
                                               Html5VideoManager.getInstance().play(item.item.content);
                                           }
                                       }
            );

            // Source order: the HTML5 video URL first, then the cached Letv cover HTML, then an
            // async cover request when the video id is positive. Until a cover arrives, or if none
            // applies, the WebView shows a blank page.
            try {
                String url = Html5VideoManager.getInstance().getHtml5VideoUrl(item.item.content);
                if (!Objects.isEmpty(url)) {
                    // Each branch stops the previous load first, since the holder may still be
                    // loading the page of an earlier item.
                    webView.stopLoading();
                    webView.loadUrl(url);
                } else {
                    webView.stopLoading();

                    if (!Objects.isEmpty(item.letvCoverImageHtml)) {
                        AxxLog.d(TAG + " show letvCoverImageHtml>>" + item.letvCoverImageHtml);
                        // The cached HTML is loaded as a string with no base URL, typed as UTF-8
                        // HTML.
                        webView.loadDataWithBaseURL(null, item.letvCoverImageHtml, "text/html", "UTF-8", null);
                    } else {
                        // Clears any page left from an earlier item before the cover request; a
                        // video id of zero or less sends no request, and the page stays blank.
                        webView.loadUrl("about:blank");
                        int letvVideoId = Html5VideoManager.getInstance().getLetvVideoId(item.item.content);
                        if (letvVideoId > 0) {
                            // Passes this holder weakly, so the pending callback cannot keep it
                            // alive.
                            item.loadLetvCoverImage(new WeakReference<ViewHolder>(this), letvVideoId);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure from the manager lookups or the WebView calls is printed and ends
                // with the load stopped. The visibility and click settings made above stay in
                // place.
                e.printStackTrace();
                webView.stopLoading();
            }
        }

    }
}
