/*
 * Represents an embedded video in a work detail page and binds it to a row holding a WebView sized
 * to the full screen width at 4:3. When bound, the holder loads an HTML5 player URL from
 * Html5VideoManager if one exists. Otherwise it shows cover HTML cached on the item, or asks
 * LetvCloudHelper for that HTML by video id. The request is asynchronous: the item keeps a weak
 * reference to the requesting holder and, when non-empty HTML arrives, stores it and calls the
 * holder's notifyDataSetChanged so that a later bind can show it. Tapping the row hands the URL to
 * Html5VideoManager to play.
 */
package com.milera.community.ui.fastrender.work;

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
import com.milera.community.manager.Html5VideoManager;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;
import com.milera.letvcloud.LetvCloudHelper;

import java.lang.ref.WeakReference;

public class FastRenderWorkDetailContentItemVideo implements FastRender, LetvCloudHelper.OnImageCoverLoadListener {
    private static final String TAG = "FastRenderWorkDetailContentItemVideo";

    public boolean hasMarginTop;
    public boolean hasBottomLine;
    public String url;
    /**
     * Cover HTML from the last non-empty load result. It stays null until a load succeeds and is
     * then reused by every later bind of this item.
     */
    private String letvCoverImageHtml;
    /**
     * Weak, so a pending cover request does not keep a holder reachable. Each new load replaces
     * it, so only the latest requesting holder is notified.
     */
    private WeakReference<ViewHolder> holderRef;

    private FastRenderWorkDetailContentItemVideo(String content, boolean hasMarginTop, boolean hasBottomLine) {
        this.url = content;
        this.hasMarginTop = hasMarginTop;
        this.hasBottomLine = hasBottomLine;
    }

    public static FastRenderWorkDetailContentItemVideo from(String content, boolean hasMarginTop, boolean hasBottomLine) {
        // An empty or null URL produces no item, so callers get null rather than a row with
        // nothing to play.
        if (Objects.isEmpty(content)) {
            return null;
        }
        return new FastRenderWorkDetailContentItemVideo(content, hasMarginTop, hasBottomLine);
    }

    private void loadLetvCoverImage(WeakReference<ViewHolder> holderRef, int letvVideoId) {
        // Stored before the request starts, so the callback finds it even if it arrives during
        // loadImageCover.
        this.holderRef = holderRef;
        LetvCloudHelper.loadImageCover(letvVideoId, this);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    @Override
    public void onImageCoverLoad(String result) {
        // An empty result is dropped: the cache and the view stay as they were, and no refresh is
        // triggered.
        if (!Objects.isEmpty(result)) {
            letvCoverImageHtml = result;
            WeakReference<ViewHolder> holder = holderRef;
            if (holder != null) {
                ViewHolder viewHolder = holder.get();
                if (viewHolder != null) {
                    viewHolder.notifyDataSetChanged();
                }
            }
        }
    }

    public static class ViewHolder extends FastRenderViewHolder {
        /**
         * View type 9 pairs ViewHolder with this model through getItemViewType.
         */
        private static final int TYPE = 9;

        private static final String TAG = "FastRenderWorkDetailContentItemVideo ViewHolder";
        private View topMargin;
        private View bottomLine;
        private ViewGroup content;
        private WebView webView;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_work_detail_content_item_video, parent);
            topMargin = findViewByID(R.id.item_top_margin);
            bottomLine = findViewByID(R.id.item_bottom_line);
            content = findViewByID(R.id.item_content);
            webView = findViewByID(R.id.item_webview);
            // Runs once at construction, so the container already has its final size before the
            // first bind.
            fixSize();

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    AxxLog.d(TAG + " xxxx " + "shouldOverrideUrlLoading:" + url);
                    // Returning false lets the WebView load every navigation itself; the override
                    // only logs.
                    return false;
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                    AxxLog.d(TAG + " xxxx " + "onLoadResource:" + url);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                }
            });
            webView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    AxxLog.d(TAG + " xxxx " + "WebView onViewAttachedToWindow");
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    AxxLog.d(TAG + " xxxx " + "WebView onViewDetachedFromWindow");
                    // Stops any page still loading once the WebView is detached from the window.
                    webView.stopLoading();
                }
            });
        }

        // full screen width with a 4:3 aspect ratio
        private void fixSize() {
            Point point = DisplayUtil.getScreenRealSize();
            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            layoutParams.width = point.x;
            // Example: a real screen width of 1080 px gives a height of 1080 × 3 / 4 = 810 px; any
            // fractional part is truncated by intValue.
            layoutParams.height = Float.valueOf(point.x * 3f / 4f).intValue();
            content.setLayoutParams(layoutParams);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderWorkDetailContentItemVideo) {
                fill((FastRenderWorkDetailContentItemVideo) fastRender);
            } else {
                // A model of a different type clears the click action, hides the video area and
                // the spacers, and stops loading.
                reset();
            }
        }

        private void reset() {
            content.setOnClickListener(null);
            content.setVisibility(View.GONE);
            webView.stopLoading();
            topMargin.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }

        private void fill(final FastRenderWorkDetailContentItemVideo item) {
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

            // The click listener is set before the try block, so the row stays tappable even if
            // building the page throws.
            content.setVisibility(View.VISIBLE);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxxLog.d(TAG + " onclick content play video url:" + item.url);
                    Html5VideoManager.getInstance().play(item.url);
                }
            });

            try {
                String html5VideoUrl = Html5VideoManager.getInstance().getHtml5VideoUrl(item.url);
                if (!Objects.isEmpty(html5VideoUrl)) {
                    // Stopping first drops any page from an earlier bind before the new one
                    // starts.
                    webView.stopLoading();
                    webView.loadUrl(html5VideoUrl);
                } else {
                    webView.stopLoading();
                    if (!Objects.isEmpty(item.letvCoverImageHtml)) {
                        AxxLog.d(TAG + " show letvCoverImageHtml>>" + item.letvCoverImageHtml);
                        // Loads the cached cover HTML as an in-memory page with no base URL.
                        webView.loadDataWithBaseURL(null, item.letvCoverImageHtml, "text/html", "UTF-8", null);
                    } else {
                        // Reached only when there is neither an HTML5 URL nor cached cover HTML.
                        int letvVideoId = Html5VideoManager.getInstance().getLetvVideoId(item.url);
                        // A video id of zero or less means no cover can be fetched, so the WebView
                        // is cleared to an empty page.
                        if (letvVideoId > 0) {
                            // Starts the asynchronous cover request. When it succeeds, the next
                            // fill of this item takes the cached-HTML branch above.
                            item.loadLetvCoverImage(new WeakReference<ViewHolder>(this), letvVideoId);
                        } else {
                            webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from Html5VideoManager or the WebView calls is printed and loading
                // is stopped; the click listener and visibility set earlier remain.
                e.printStackTrace();
                webView.stopLoading();
            }
        }
    }
}
