/*
 * Shows a swipeable, zoomable gallery of images passed in as a parcelable list, starting at a
 * clamped index, with an "n/total" page indicator. onCreate reads the images, index and tip from
 * saved state or the intent extras, and builds an ImageAdapter whose pages each load one URL into
 * a PhotoDraweeView. A page-change listener keeps the activity's index in step, resets the zoom of
 * the page just left and fades the indicator back in. When a page's image arrives, the maximum
 * zoom is raised for images larger than the screen. Zooming the current page hides the indicator,
 * a tap closes the gallery, and a long-press shows the tip or offers a save action sheet.
 */
package com.milera.community.ui;

import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.BaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.BigImage;
import com.milera.community.util.UrlImageDownloader;
import com.milera.thirdplatform.ZcoolEvent;

import java.util.ArrayList;

import me.relex.photodraweeview.OnScaleChangeListener;
import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class ImageGalleryActivity extends BaseActivity {

    /**
     * These keys name both the launching intent's extras and the saved-state entries. EXTRA_IMAGES
     * holds a parcelable ArrayList of BigImage, EXTRA_INDEX the starting page, and EXTRA_TIP an
     * optional message.
     */
    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_TIP = "tip";

    /**
     * True only when tip is null or empty. When false, a long-press shows the tip instead of the
     * save menu.
     */
    private boolean canSave;
    private ArrayList<BigImage> images;
    /**
     * The page currently on screen, updated by onPageSelected and saved in onSaveInstanceState.
     * The scale listener compares against it to tell whether a zoomed page is the visible one.
     */
    private int index;
    private String tip;

    private TextView pageIndicatorText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins after recreation. On first launch the intent extras are read with the
        // same keys.
        if(savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        images = savedInstanceState.getParcelableArrayList(EXTRA_IMAGES);
        // An empty or absent list leaves nothing to page through, so the activity finishes before
        // any layout is set, and the return skips the rest.
        if(Objects.isEmpty(images)) {
            finish();
            return;
        }

        // Clamped into 0..size-1; for example, index 7 with 3 images becomes 2, and -1 becomes 0.
        int index = savedInstanceState.getInt(ImageGalleryActivity.EXTRA_INDEX, 0);
        if(index < 0) {
            index = 0;
        } else if(index >= images.size()) {
            index = images.size() - 1;
        }
        this.index = index;

        tip = savedInstanceState.getString(ImageGalleryActivity.EXTRA_TIP);

        //noinspection all
        canSave = Objects.isEmpty(tip);

        setContentView(R.layout.image_gallery_activity);
        pageIndicatorText = (TextView) findViewByID(R.id.page_indicator_text);

        ViewPager viewPager = (ViewPager) findViewByID(R.id.image_gallery);
        // The adapter clamps the index again with the same rule, so adapter.index equals
        // this.index here.
        final ImageAdapter adapter = new ImageAdapter(images, index, canSave);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(adapter.index);
        // The indicator is 1-based: page 0 of 5 shows "1/5". With a single image it is hidden for
        // good.
        pageIndicatorText.setText((adapter.index + 1) + "/" + adapter.getCount());
        if(adapter.getCount() <= 1) {
            pageIndicatorText.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Starts at the initial page so that the first move to another page resets the
            // starting page's zoom.
            private int lastPageSelected = ImageGalleryActivity.this.index;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ImageGalleryActivity.this.index = position;
                // Only a real page change resets zoom, so a repeated selection of the same
                // position does not undo the user's zoom on the page now shown.
                if(lastPageSelected != position) {
                    resetPositionScale(lastPageSelected);
                    lastPageSelected = position;
                }
                pageIndicatorText.setText((position + 1) + "/" + adapter.getCount());
                showPageIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Finds the page among the ViewPager's live children by the position tag set in
            // instantiateItem, then animates its scale back to 1. If that page has already been
            // destroyed, no child matches and nothing happens.
            private void resetPositionScale(int position) {
                if(position >= 0) {
                    final int childCount = viewPager.getChildCount();
                    for(int i=0; i<childCount; i++) {
                        View view = viewPager.getChildAt(i);
                        // Integer.equals returns false for a missing tag or a tag of another type,
                        // so such children are skipped.
                        if(Integer.valueOf(position).equals(view.getTag(R.id.position_binder))) {
                            PhotoDraweeView photoDraweeView = (PhotoDraweeView) ViewUtil.findViewByID(view, R.id.fresco_simple_drawee_view);
                            if(photoDraweeView != null && photoDraweeView.getScale() != 1.0f) {
                                photoDraweeView.setScale(1.0f, true);
                            }
                            break;
                        }
                    }
                }
            }

        });

    }

    /**
     * Builds one page per BigImage. Its index and canSave are copies fixed at construction; its
     * screen size is read once to decide zoom limits.
     */
    private class ImageAdapter extends PagerAdapter {

        private final ArrayList<BigImage> imgArray;
        private final int index;
        private final boolean canSave;
        private final int screenWidth;
        private final int screenHeight;

        public ImageAdapter(ArrayList<BigImage> imgArray, int index, boolean canSave) {
            this.imgArray = imgArray;
            this.canSave = canSave;


            final int size = this.imgArray.size();
            if(index < 0) {
                index = 0;
            } else if(index >= size) {
                index = size - 1;
            }
            this.index = index;
            // The real screen size in pixels, compared with the decoded image size to decide
            // whether extra zoom is needed.
            Point screen = DisplayUtil.getScreenRealSize();
            this.screenWidth = screen.x;
            this.screenHeight = screen.y;

        }

        @Override
        public int getCount() {
            return this.imgArray.size();
        }

        private int getLayout(int position) {
            // Images flagged forAvatar get a separate page layout.
            return this.imgArray.get(position).forAvatar ? R.layout.image_gallery_activity_item_for_avatar :  R.layout.image_gallery_activity_item;
        }

        private String getUrl(int position) {
            return this.imgArray.get(position).url;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final String url = getUrl(position);

            // Inflated without attaching, because the view is added to the container explicitly
            // once listeners and the position tag are set.
            final View view = getLayoutInflater().inflate(getLayout(position), container, false);

            AxxLog.d(TAG + " show image position:" + position + ", url:" + url);

            // The cover sits over the page until the image loads, and a click on it closes the
            // gallery. Once the final image is set, it is hidden and disabled so touches reach the
            // zoomable view.
            final View touchCover = ViewUtil.findViewByID(view, R.id.touch_cover);

            PhotoDraweeView photoDraweeView = (PhotoDraweeView) ViewUtil.findViewByID(view, R.id.fresco_simple_drawee_view);
            SimpleDraweeViewHelper.setImageURI(photoDraweeView, url, true, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);

                    // A null imageInfo leaves the cover in place and changes no zoom settings.
                    if(imageInfo != null) {

                        touchCover.setVisibility(View.GONE);
                        touchCover.setEnabled(false);

                        // 计算缩放
                        int imageWidth =  imageInfo.getWidth();
                        int imageHeight =  imageInfo.getHeight();
                        AxxLog.d(TAG + " show image position:" + position + ", url:" + url + ", w:" + imageWidth + ", h:" + imageHeight);
                        // Only images larger than the screen in at least one dimension get a
                        // higher maximum zoom. Smaller ones keep the view's defaults.
                        if(screenWidth < imageWidth || screenHeight < imageHeight) {
                            float scaleScreen = 1.0f * screenWidth / screenHeight;
                            float scaleImage = 1.0f * imageWidth / imageHeight;
                            // A screen ratio at least the image ratio means the image is
                            // relatively taller, so it fits the screen height. Example: screen
                            // 1080x1920 (0.5625) and image 2160x7680 (0.28125) take this branch.
                            // Shown size is 540x1920; minScaleX = max(2160/540, 1080/540) = 4;
                            // minScaleY = max(7680/1920, 1920/1920) = 4; scale = 4.
                            if(scaleScreen >= scaleImage) {
                                // 图片铺满高度, 调整宽度以匹配比例
                                float imageShowHeight = screenHeight;
                                float imageShowWidth = 1.0f * screenHeight * imageWidth / imageHeight;
                                Objects.requireTrue(imageShowWidth - screenWidth < 0.1f, " error scale ?");
                                float minScaleX = Math.max(1.0f * imageWidth / imageShowWidth, 1.0f * screenWidth / imageShowWidth);
                                float minScaleY = Math.max(1.0f * imageHeight / imageShowHeight, 1.0f * screenHeight / imageShowHeight);
                                float minScale = Math.max(minScaleX, minScaleY);
                                // Rounded up to a whole factor, so 2.3 becomes 3, giving enough
                                // zoom to show native pixels and fill the screen.
                                int scale = (int) Math.ceil(minScale);
                                fixScale(scale, photoDraweeView);
                            } else {
                                // 图片铺满宽度, 调整的高度宽度以匹配比例
                                float imageShowWidth = screenWidth;
                                // A relatively wider image fits the screen width. Example: screen
                                // 1080x1920 and image 4320x2160 give a shown size of 1080x540.
                                // minScaleX = max(4320/1080, 1) = 4; minScaleY = max(2160/540,
                                // 1920/540 ≈ 3.56) = 4; scale = 4.
                                float imageShowHeight = 1.0f * screenWidth * imageHeight / imageWidth;
                                Objects.requireTrue(imageShowHeight - screenHeight < 0.1f, " error scale ?");
                                float minScaleX = Math.max(1.0f * imageWidth / imageShowWidth, 1.0f * screenWidth / imageShowWidth);
                                float minScaleY = Math.max(1.0f * imageHeight / imageShowHeight, 1.0f * screenHeight / imageShowHeight);
                                float minScale = Math.max(minScaleX, minScaleY);
                                int scale = (int) Math.ceil(minScale);
                                fixScale(scale, photoDraweeView);
                            }
                        }
                        // else show full image, do nothing

                        photoDraweeView.update(imageWidth, imageHeight);
                    }
                }

                // Only ever raises the maximum scale, never lowers it. The medium scale moves to
                // 55% of the new maximum (4 gives 2.2) only when both the current medium and
                // minimum are below that value, which keeps minimum < medium < maximum.
                private void fixScale(float maxScale, PhotoDraweeView photoDraweeView) {
                    AxxLog.d(TAG + " fixScale maxScale:" + maxScale);
                    if(maxScale > photoDraweeView.getMaximumScale()) {
                        photoDraweeView.setMaximumScale(maxScale);
                        float mediumScale = maxScale * 0.55f;
                        if(photoDraweeView.getMediumScale() < mediumScale && photoDraweeView.getMinimumScale() < mediumScale) {
                            photoDraweeView.setMediumScale(mediumScale);
                        }
                    }
                }

            }, -1, -1);

            // Neighbouring pages stay alive off screen, so only a zoom on the visible page hides
            // the indicator.
            photoDraweeView.setOnScaleChangeListener(new OnScaleChangeListener() {
                @Override
                public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                    if(position == ImageGalleryActivity.this.index) {
                        hidePageIndicator();
                    }
                }
            });

            // A single tap on the image acts as back and closes the gallery.
            photoDraweeView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    onBackPressed();
                }
            });

            touchCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            final boolean canSave = this.canSave;
            photoDraweeView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The analytics event is sent on every long-press, whether or not saving is
                    // allowed.
                    ZcoolEvent.onEvent(ContextUtil.get(), "ImageGalleryActivity#onLongClick");
                    if(!canSave) {
                        ToastUtil.show(tip);
                    } else {
                        ActionSheet.createBuilder(ImageGalleryActivity.this, ImageGalleryActivity.this.getSupportFragmentManager())
                                .setCancelButtonTitle("取消")
                                .setOtherButtonTitles("保存")
                                .setCancelableOnTouchOutside(true)
                                .setListener(new ActionSheet.ActionSheetListener() {

                                    @Override
                                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                    }

                                    @Override
                                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                        ZcoolEvent.onEvent(ContextUtil.get(), "ImageGalleryActivity#onOtherButtonClick#save to local");
                                        // Downloads the URL bound to this page, which is the page
                                        // that was long-pressed.
                                        UrlImageDownloader.getInstance().download(ImageGalleryActivity.this, url);
                                    }
                                })
                                .show();
                    }
                    // Returning true consumes the long-press.
                    return true;
                }

            });

            // resetPositionScale relies on this tag to find the page for a given position.
            view.setTag(R.id.position_binder, position);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // instantiateItem returns the page view itself, so the object removed here is that
            // view and isViewFromObject can compare by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    private void showPageIndicator() {
        // Checks for exactly 0 and exactly 1 mean a fade starts only from fully hidden or fully
        // shown. While the indicator is mid-animation, neither method starts a new one.
        if(pageIndicatorText.getAlpha() == 0) {
            pageIndicatorText.animate().setInterpolator(new LinearInterpolator()).setDuration(200).alpha(1).scaleX(1).scaleY(1).start();
        }
    }

    private void hidePageIndicator() {
        if(pageIndicatorText.getAlpha() == 1) {
            pageIndicatorText.animate().setInterpolator(new LinearInterpolator()).setDuration(200).alpha(0).scaleX(0).scaleY(0).start();
        }
    }

    /**
     * Writes back the same three keys onCreate reads. The current index is included, so recreation
     * reopens the page the user was on.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_IMAGES, images);
        outState.putInt(EXTRA_INDEX, index);
        outState.putString(EXTRA_TIP, tip);
    }

    private static final String TAG = "ImageGalleryActivity";

}
