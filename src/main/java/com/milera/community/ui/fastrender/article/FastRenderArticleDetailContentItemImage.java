/*
 * Renders one image block of an article body and opens the article's image gallery at that image
 * on tap. The ViewHolder sizes its content box to the screen width and the image's aspect ratio
 * once the image size is known, and holds a fixed default height until then. Sizes reported by the
 * image loader are stored on the model and a rebind is requested, so the next fill applies them.
 * lastItem ties each load callback to the model that was bound when the load started.
 */
package com.milera.community.ui.fastrender.article;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.ArticleDetail;
import com.milera.community.api.entity.BigImage;
import com.milera.community.ui.ImageGalleryActivity;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

import java.util.ArrayList;

public class FastRenderArticleDetailContentItemImage implements FastRender {
    private static final String TAG = "FastRenderArticleDetailContentItemImage";
    public boolean hasMarginTop;
    public boolean hasBottomLine;
    public ArticleDetail.ContentItem item;
    /**
     * Real screen width in pixels, read once when the model is built; the image box is scaled to
     * it.
     */
    public final int screenWidth;
    /**
     * All images of the article, passed whole to the gallery together with this image's index.
     */
    public ArrayList<BigImage> imgArray;
    public boolean canSave;
    /**
     * Stays -1 until the loader reports a size; both dimensions must be positive before the box is
     * sized from them.
     */
    public int imageWidth = -1;
    public int imageHeight = -1;

    private FastRenderArticleDetailContentItemImage(ArticleDetail.ContentItem item, boolean hasMarginTop, boolean hasBottomLine, ArrayList<BigImage> imgArray, boolean canSave) {
        this.item = item;
        this.hasMarginTop = hasMarginTop;
        this.hasBottomLine = hasBottomLine;
        this.screenWidth = DisplayUtil.getScreenRealSize().x;
        this.imgArray = imgArray;
        this.canSave = canSave;
    }

    public static FastRenderArticleDetailContentItemImage from(ArticleDetail.ContentItem item, boolean hasMarginTop, boolean hasBottomLine, ArrayList<BigImage> imgArray, boolean canSave) {
        return item == null ? null :
                new FastRenderArticleDetailContentItemImage(item, hasMarginTop, hasBottomLine, imgArray, canSave);
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }

    public static class ViewHolder extends FastRenderViewHolder {
        private static final String TAG = "FastRenderArticleDetailContentItemImage ViewHolder";
        private static final int TYPE = 4;

        /**
         * Placeholder box height of 215dp, used before the image size is known and after reset.
         */
        private final int contentHeightInit;
        private View topMargin;
        private View bottomLine;
        private ViewGroup content;
        private SimpleDraweeView image;
        /**
         * Model of the latest load, or null after reset; size callbacks for any other model are
         * ignored.
         */
        private FastRenderArticleDetailContentItemImage lastItem;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_article_detail_content_item_image, parent);
            this.contentHeightInit = DimenUtil.dp2px(215.0F);
            this.topMargin = findViewByID(R.id.item_top_margin);
            this.bottomLine = findViewByID(R.id.item_bottom_line);
            this.content = (ViewGroup) findViewByID(R.id.item_content);
            // Applies the default height at construction, so a first bind starts from the same box
            // that reset leaves.
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            lp.height = contentHeightInit;
            content.setLayoutParams(lp);
            image = (SimpleDraweeView) ViewUtil.findViewByID(content, R.id.fresco_simple_drawee_view);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderArticleDetailContentItemImage) {
                fill((FastRenderArticleDetailContentItemImage) fastRender);
            } else {
                reset();
            }
        }

        private void reset() {
            content.setOnClickListener(null);
            // Passing null for both item and url restores the default height, clears the image and
            // sets lastItem to null, which voids callbacks still pending from the previous load.
            showImageWithAutoPlayAutoScale(null, content, image, null);
            topMargin.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }

        private void fill(final FastRenderArticleDetailContentItemImage item) {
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
            showImageWithAutoPlayAutoScale(item, content, image, item.item.content);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxxLog.d("FastRenderArticleDetailContentItemImage ViewHolder onclick view big image index:" + item.item.index);
                    // The tap only logs when the image list is empty, when there is no top
                    // activity, or when that activity is not a BaseActivity.
                    if (Objects.isEmpty(item.imgArray)) {
                        AxxLog.d("FastRenderArticleDetailContentItemImage ViewHolder item img array is empty. fail to view big image");
                        return;
                    }
                    Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                    if (activity == null) {
                        AxxLog.d("FastRenderArticleDetailContentItemImage ViewHolder top activity not found");
                        return;
                    }
                    if (!(activity instanceof BaseActivity)) {
                        AxxLog.d("FastRenderArticleDetailContentItemImage ViewHolder top activity is not base activity. " + activity.getClass().getName());
                        return;
                    }
                    BaseActivity baseActivity = (BaseActivity) activity;
                    Intent intent = new Intent(baseActivity, ImageGalleryActivity.class);
                    if (!item.canSave) {
                        intent.putExtra("tip", "作者已设置版权保护");
                    }
                    // The gallery receives both the index and the whole list, so it can open on
                    // this image.
                    intent.putExtra("index", item.item.index);
                    intent.putExtra("images", item.imgArray);
                    activity.startActivity(intent);
                }
            });
        }

        private void showImageWithAutoPlayAutoScale(final FastRenderArticleDetailContentItemImage item, ViewGroup content, SimpleDraweeView image, String url) {
            lastItem = item;
            if (url == null) {
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                lp.height = contentHeightInit;
                content.setLayoutParams(lp);
                SimpleDraweeViewHelper.setImageURI(image, null);
            } else {
                // A non-null url must come with its model, because the sizing and the callbacks
                // read from it.
                Objects.requireNotNull(item);
                if (item.imageWidth > 0 && item.imageHeight > 0) {
                    int newWidth = item.screenWidth;
                    // Computed in float so the product cannot overflow int, then truncated. E.g. a
                    // screen width of 1080 and an 800x600 image give 1080*600/800 = 810.
                    int newHeight = (int) ((1.f * newWidth * item.imageHeight) / item.imageWidth);
                    ViewGroup.LayoutParams lp = content.getLayoutParams();
                    lp.width = newWidth;
                    lp.height = newHeight;
                    content.setLayoutParams(lp);
                } else {
                    // With the size unknown, the box keeps the default height and its width is
                    // left as the layout set it.
                    ViewGroup.LayoutParams lp = content.getLayoutParams();
                    lp.height = contentHeightInit;
                    content.setLayoutParams(lp);
                }
                // Intermediate and final images both report their size; a repeat of the same size
                // is dropped by updateImageSize.
                SimpleDraweeViewHelper.setImageURI(image, url, true, new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        if (imageInfo != null) {
                            updateImageSize(item, imageInfo.getWidth(), imageInfo.getHeight());
                        }
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (imageInfo != null) {
                            updateImageSize(item, imageInfo.getWidth(), imageInfo.getHeight());
                        }
                    }
                });
            }
        }

        private void updateImageSize(final FastRenderArticleDetailContentItemImage item, int width, int height) {
            // Acts only if the holder still shows this model and the size differs. The equality
            // check keeps the resulting rebind from triggering another notification with the same
            // size.
            if (lastItem == item && (lastItem.imageWidth != width || lastItem.imageHeight != height)) {
                lastItem.imageWidth = width;
                lastItem.imageHeight = height;
                // Posted so the notification runs after the image callback returns, not inside it.
                content.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }

    }

}
