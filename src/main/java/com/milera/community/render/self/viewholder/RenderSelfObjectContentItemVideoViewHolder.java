/*
 * Shows one video block of an object's content in a WebView, with a "not ready" overlay and an
 * optional description. Loading is stopped when the WebView leaves the window and before each
 * rebind, so a recycled holder does not keep loading an earlier video's page. The URL that
 * Html5VideoManager gives back is loaded as a page if it starts with "http", as inline HTML
 * otherwise, and the raw URL is used when it is empty. A tap hands the raw URL of a ready video to
 * Html5VideoManager.play.
 */
package com.milera.community.render.self.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedContentItem;
import com.milera.community.manager.Html5VideoManager;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class RenderSelfObjectContentItemVideoViewHolder extends RenderSelfViewHolder<TrustedContentItem> {

    private View mItemVideo;
    private WebView mWebView;
    private TextView mItemDesc;
    private View mItemVideoNotReady;

    public RenderSelfObjectContentItemVideoViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter,
                                                      LayoutInflater inflater, ViewGroup parent) {
        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_object_content_item_video_holder);
        
        mItemVideo = findViewByID(R.id.item_video);
        mWebView = findViewByID(R.id.item_webview);
        mItemDesc = findViewByID(R.id.item_desc);
        mItemVideoNotReady = findViewByID(R.id.item_video_not_ready);

        // 离开窗口时停止加载
        mWebView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Timber.d("WebView onViewAttachedToWindow");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Timber.d("WebView onViewDetachedFromWindow");
                // Stopping here means a page scrolled off screen does not keep loading.
                mWebView.stopLoading();
            }
        });
    }

    @Override
    public void onHolderUpdate(@Nullable Object data, int position) {
        //切换item时重置
        mWebView.stopLoading();
        // The old page is stopped before delegating to the base class, so loading from the
        // previous item ends before this holder is reused.
        super.onHolderUpdate(data, position);
    }

    @Override
    public void onItemObjectUpdate(@NonNull final SelfViewHolderData itemObject, @NonNull final TrustedContentItem item, int position) {
        // Rebuilt each bind; onVideoItemClick reads the data from itemObject and checks again that
        // the video is ready.
        ViewUtil.onClick(mItemVideo, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (itemObject != null) {
                    onVideoItemClick(itemObject);
                }
            }
        });

        try {
            // Any status other than 1 counts as not ready: the overlay is shown, but the page is
            // still loaded below.
            if (item.itemVideo.status != 1) {
                mItemVideoNotReady.setVisibility(View.VISIBLE);
            } else {
                mItemVideoNotReady.setVisibility(View.GONE);
            }

            String videoUrl = Html5VideoManager.getInstance().getHtml5VideoUrl(item.itemVideo.url);
            if (!TextUtils.isEmpty(videoUrl)) {
                mWebView.stopLoading();
                if (videoUrl.startsWith("http")) {
                    mWebView.loadUrl(videoUrl);
                    // Each WebView load is also reported to the GrowingIO agent with the same
                    // arguments.
                    VdsAgent.loadUrl((View) mWebView, videoUrl);
                } else {
                    mWebView.loadDataWithBaseURL(null, videoUrl, "text/html", "UTF-8", null);
                    VdsAgent.loadDataWithBaseURL((View) mWebView, null, videoUrl, "text/html", "UTF-8", null);
                }
            } else {
                mWebView.stopLoading();
                Timber.d("unknown video url, try load: %s", item.itemVideo.url);
                // An empty conversion falls back to loading the item's raw video URL directly.
                mWebView.loadUrl(item.itemVideo.url);
                VdsAgent.loadUrl((View) mWebView, item.itemVideo.url);
            }
        } catch (Exception e) {
            // Any failure in the video part, such as a null itemVideo, is printed and loading
            // stops; the description below is still bound.
            e.printStackTrace();
            mWebView.stopLoading();
        }

        // Uses the plain formatter, so unlike the image and comment holders no click or long-click
        // links are passed through to the row.
        EmotionTextViewUtil.setWithAllFormatText(mItemDesc, item.description, false);
        if (TextUtils.isEmpty(item.description)) {
            mItemDesc.setVisibility(View.GONE);
        } else {
            mItemDesc.setVisibility(View.VISIBLE);
        }
    }

    private void onVideoItemClick(@NonNull SelfViewHolderData itemObject) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }

        if (fragment.getActivity() == null) {
            Timber.e("activity is null");
            return;
        }

        TrustedContentItem data = (TrustedContentItem) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }

        try {
            // Taps on a video whose status is not 1 are ignored, matching the overlay shown at
            // bind time.
            if (data.itemVideo.status != 1) {
                Timber.v("video not ready");
                return;
            }

            String videoUrl = data.itemVideo.url;
            Timber.d("onclick content play video url:%s", videoUrl);
            // Playback gets the raw item URL, not the converted one the WebView loaded.
            Html5VideoManager.getInstance().play(videoUrl);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
