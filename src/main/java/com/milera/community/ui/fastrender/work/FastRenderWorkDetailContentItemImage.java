/*
 * Renders one image of a work's content, with an optional caption, top margin and bottom line; a
 * tap opens ImageGalleryActivity at that image's index. When the image size is known, the
 * container is set to screen width and to a height from the image's aspect ratio. The model starts
 * with the API's image size, and the ViewHolder sizes the container from it before loading. When
 * Fresco reports a different decoded size, the holder writes it back into the model and posts a
 * data-set refresh, so the row is laid out again. lastItem ties these callbacks to the currently
 * bound item.
 */
package com.milera.community.ui.fastrender.work;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.milera.community.api.entity.BigImage;
import com.milera.community.api.entity.WorkDetail;
import com.milera.community.ui.ImageGalleryActivity;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.FastRenderViewHolder;

import java.util.ArrayList;

public class FastRenderWorkDetailContentItemImage implements FastRender {

    public static class ViewHolder extends FastRenderViewHolder {
        private static final String TAG = "FastRenderWorkDetailContentItemImage ViewHolder";

        private static final int TYPE = 10;

        /**
         * Fallback container height, 215dp in pixels, used when there is no URL or the image size
         * is unknown.
         */
        private final int contentHeightInit;

        private View topMargin;
        private View bottomLine;
        private ViewGroup content;
        private SimpleDraweeView image;
        private TextView description;

        /**
         * Item whose image was most recently requested, or null after a reset; size callbacks
         * apply only when they belong to it.
         */
        private FastRenderWorkDetailContentItemImage lastItem;

        public ViewHolder(ViewGroup parent) {
            super(R.layout.fast_render_work_detail_content_item_image, parent);
            contentHeightInit = DimenUtil.dp2px(215F);
            topMargin = findViewByID(R.id.item_top_margin);
            bottomLine = findViewByID(R.id.item_bottom_line);
            content = (ViewGroup) findViewByID(R.id.item_content);
            description = (TextView) findViewByID(R.id.item_content_description);
            // The container starts at the fallback height before any bind.
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            lp.height = contentHeightInit;
            content.setLayoutParams(lp);
            image = (SimpleDraweeView) ViewUtil.findViewByID(content, R.id.fresco_simple_drawee_view);
            setIsRecyclable(false);
        }

        @Override
        public void update(FastRender fastRender) {
            if (fastRender instanceof FastRenderWorkDetailContentItemImage) {
                FastRenderWorkDetailContentItemImage item = (FastRenderWorkDetailContentItemImage) fastRender;
                fill(item);
            } else {
                reset();
            }
        }

        private void reset() {
            content.setOnClickListener(null);
            // A null URL resets the container to the fallback height, clears the image and sets
            // lastItem to null, so pending size callbacks are dropped.
            showImageWithAutoPlayAutoScale(null, content, image, null);
            description.setVisibility(View.GONE);
            topMargin.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }

        private void fill(final FastRenderWorkDetailContentItemImage item) {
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
            // getImageUrl yields null when the item's smallImg fallback is null, which resets the
            // height and clears the image.
            String url = getImageUrl(item.item);
            showImageWithAutoPlayAutoScale(item, content, image, url);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AxxLog.d(TAG + " onclick view big image index:" + item.item.index);
                    // Without a gallery list the tap only logs.
                    if (Objects.isEmpty(item.imgArray)) {
                        AxxLog.d(TAG + " item img array is empty. fail to view big image");
                        return;
                    }
                    Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
                    if (activity == null) {
                        AxxLog.d(TAG + " top activity not found");
                    } else if (!(activity instanceof BaseActivity)) {
                        AxxLog.d(TAG + " top activity is not base activity. " + activity.getClass().getName());
                    } else {
                        BaseActivity atvt = (BaseActivity) activity;
                        Intent it = new Intent(atvt, ImageGalleryActivity.class);
                        // The tip extra is added only when saving is not allowed; the gallery also
                        // gets this image's index and the full image list.
                        if (!item.canSave) {
                            it.putExtra("tip", "作者已设置版权保护");
                        }
                        it.putExtra("index", item.item.index);
                        it.putExtra("images", item.imgArray);
                        atvt.startActivity(it);
                    }
                }
            });
            // The caption shows only when the image has a non-empty description.
            if (!Objects.isEmpty(item.item.description)) {
                description.setVisibility(View.VISIBLE);
                description.setText(item.item.description);
            } else {
                description.setVisibility(View.GONE);
            }
        }

        private void showImageWithAutoPlayAutoScale(final FastRenderWorkDetailContentItemImage item, final ViewGroup content, final SimpleDraweeView image, String url) {
            // Recorded before loading, so the listener below can tell whether the holder has since
            // moved to another item.
            lastItem = item;
            if (url == null) {
                ViewGroup.LayoutParams lp= content.getLayoutParams();
                lp.height = contentHeightInit;
                content.setLayoutParams(lp);
                SimpleDraweeViewHelper.setImageURI(image, null);
            } else {
                Objects.requireNotNull(item);
                // An unknown or non-positive size keeps the fallback height and leaves the width
                // as it was.
                if (item.imageWidth <= 0 || item.imageHeight <= 0) {
                    ViewGroup.LayoutParams lp= content.getLayoutParams();
                    lp.height = contentHeightInit;
                    content.setLayoutParams(lp);
                } else {
                    int width = item.screenWidth;
                    // Height is screen width scaled by height over width, then truncated: a
                    // 1080-pixel screen and an 800x600 image give 1080 * 600 / 800 = 810.
                    int height = Float.valueOf(1F * width * item.imageHeight / item.imageWidth).intValue();
                    ViewGroup.LayoutParams lp= content.getLayoutParams();
                    lp.width = width;
                    lp.height = height;
                    content.setLayoutParams(lp);
                }
                // Both the intermediate and the final image report decoded dimensions, so the size
                // can be corrected as soon as a first version arrives.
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

        /**
         * Writes a decoded size into the model only for the currently bound item and only when it
         * differs, then posts a refresh to content's queue. On the rebind that follows, fill
         * computes the height from the new size. The next callback with the same size then changes
         * nothing, so refreshes do not repeat.
         */
        private void updateImageSize(final FastRenderWorkDetailContentItemImage item, int width, int height) {
            if (lastItem == item) {
                if (lastItem.imageWidth != width || lastItem.imageHeight != height) {
                    lastItem.imageWidth = width;
                    lastItem.imageHeight = height;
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

    private static final String TAG = "FastRenderWorkDetailContentItemImage";

    public WorkDetail.Image item;
    public boolean hasMarginTop;
    public boolean hasBottomLine;

    /** 初始为接口返回的尺寸, 图片加载后更新为实际尺寸 */
    public int imageWidth = -1;
    /**
     * The -1 defaults are always replaced in the constructor by the API sizes.
     */
    public int imageHeight = -1;

    /**
     * Real screen width in pixels, read once when the model is built and used as the container
     * width.
     */
    public final int screenWidth;

    public boolean canSave;
    public ArrayList<BigImage> imgArray;

    private FastRenderWorkDetailContentItemImage(WorkDetail.Image item, boolean hasMarginTop, boolean hasBottomLine, ArrayList<BigImage> imgArray,boolean canSave) {
        this.item = item;
        imageWidth = item.width;
        imageHeight = item.height;
        this.hasMarginTop = hasMarginTop;
        this.hasBottomLine = hasBottomLine;
        screenWidth = DisplayUtil.getScreenRealSize().x;
        this.imgArray = imgArray;
        this.canSave = canSave;
    }

    /**
     * A null image yields no row model.
     */
    public static FastRenderWorkDetailContentItemImage from(WorkDetail.Image item, boolean hasMarginTop, boolean hasBottomLine, ArrayList<BigImage> imgArray, boolean canSave) {
        if (item == null) {
            return null;
        } else {
            return new FastRenderWorkDetailContentItemImage(item, hasMarginTop, hasBottomLine,imgArray, canSave);
        }
    }

    /**
     * Picks the largest available URL: bigImg, then middleImg if bigImg is empty, else smallImg
     * without a check. A null item gives null.
     */
    private static String getImageUrl(WorkDetail.Image item) {
        if (item != null) {
            if (!Objects.isEmpty(item.bigImg)) {
                return item.bigImg;
            } else if (!Objects.isEmpty(item.middleImg)) {
                return item.middleImg;
            } else {
                return item.smallImg;
            }
        }
        return null;
    }

    @Override
    public int getItemViewType() {
        return ViewHolder.TYPE;
    }
}
