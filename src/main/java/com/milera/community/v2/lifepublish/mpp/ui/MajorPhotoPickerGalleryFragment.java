/*
 * Shows the photo group of the parent MajorPhotoPickerActivity's MajorPhotosAdapter in a
 * full-screen swipe pager, starting at the index given to newInstance, with a top bar (back and
 * select-check) and a bottom submit button. Page count and items are read live from that adapter
 * through ImageAdapter, and selection is read and toggled through the activity, so the gallery and
 * the grid share one selection store. mPhotoPosition tracks the page on screen, and the check
 * button and scale listener both act on it. Tapping a photo toggles both bars, zooming hides the
 * page indicator, and changing page shows it again. Views are only set up when there is no saved
 * state.
 */
package com.milera.community.v2.lifepublish.mpp.ui;

import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.BaseFragment;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.v2.lifepublish.mpp.data.PhotoItem;
import com.milera.community.v2.lifepublish.mpp.data.PhotosUtil;

import java.io.File;

import me.iwf.photopicker.ZcoolBarBackCheck;
import me.relex.photodraweeview.OnScaleChangeListener;
import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class MajorPhotoPickerGalleryFragment extends BaseFragment {
    private static final String TAG = "MajorPhotoPickerGalleryFragment";

    private TextView mBottomSubmit;
    private TextView mPageIndicatorText;
    private ImageAdapter mAdapter;
    private int mPhotoPosition;
    private ZcoolBar mZcoolBar;

    /**
     * The start index is kept in a plain field, not in the fragment arguments; onViewCreated reads
     * it to pick the first page.
     */
    public static MajorPhotoPickerGalleryFragment newInstance(int photoPosition) {
        MajorPhotoPickerGalleryFragment fragment = new MajorPhotoPickerGalleryFragment();
        fragment.mPhotoPosition = photoPosition;
        return fragment;
    }

    /**
     * The bar's visibility is the single source of truth, so the submit button always follows the
     * bar.
     */
    private void revertTopAndBottom() {
        if (mZcoolBar.isShow()) {
            mZcoolBar.hide();
            mBottomSubmit.setVisibility(View.GONE);
        } else {
            mZcoolBar.show();
            mBottomSubmit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On restore an empty TextView is returned instead of the layout, and onViewCreated then
        // skips all setup, leaving the view fields null.
        return savedInstanceState != null ? new TextView(getActivity()) :
                inflater.inflate(R.layout.photo_picker_image_gallery_activity, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mZcoolBar = new ZcoolBar(this);
            mBottomSubmit = (TextView) findViewByID(R.id.bottom_submit);
            mBottomSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishSelect();
                }
            });
            mPageIndicatorText = (TextView) findViewByID(R.id.page_indicator_text);
            // Local pager is captured by the listener's resetPositionScale below.
            ViewPager mPager = (ViewPager) findViewByID(R.id.image_gallery);
            mAdapter = new ImageAdapter();
            mPager.setAdapter(mAdapter);
            // The listener is added only after this call, so onPageSelected does not run for the
            // first page; the check state and indicator text are set by hand on the next lines.
            mPager.setCurrentItem(mPhotoPosition);
            mZcoolBar.getCheck().setSelected(mAdapter.isSelected(mPhotoPosition));
            // Indicator is 1-based: position 0 of 5 photos shows "1/5".
            mPageIndicatorText.setText(mPhotoPosition + 1 + "/" + mAdapter.getCount());
            if (mAdapter.getCount() <= 1) {
                mPageIndicatorText.setVisibility(View.GONE);
            }
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Starts at the first page so the first swipe resets that page's zoom.
                private int lastPageSelected = mPhotoPosition;
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mZcoolBar.getCheck().setSelected(mAdapter.isSelected(position));
                    // Updated before resetPositionScale runs, so the scale callbacks of the page
                    // being reset see a position other than mPhotoPosition and do not hide the
                    // indicator.
                    mPhotoPosition = position;
                    if (lastPageSelected != position) {
                        resetPositionScale(lastPageSelected);
                        lastPageSelected = position;
                    }
                    mPageIndicatorText.setText(position + 1 + "/" + mAdapter.getCount());
                    showPageIndicator();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                // Finds the page view by the position tag set in instantiateItem and animates its
                // zoom back to 1. If that page has already been destroyed, no child matches and
                // nothing happens.
                private void resetPositionScale(int position) {
                    if (position >= 0) {
                        int childCount = mPager.getChildCount();
                        for (int i = 0; i < childCount; ++i) {
                            View child = mPager.getChildAt(i);
                            // The tag holds a boxed Integer, so equals compares values rather than
                            // identity.
                            if (Integer.valueOf(position).equals(child.getTag(R.id.touch_cover))) {
                                PhotoDraweeView photoDraweeView = (PhotoDraweeView) ViewUtil.findViewByID(child, R.id.fresco_simple_drawee_view);
                                if (photoDraweeView != null && photoDraweeView.getScale() != 1.f) {
                                    photoDraweeView.setScale(1.f, true);
                                }
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the submit button on every resume so its state and text follow the activity's
        // current selection.
        syncSubmit();
    }

    private void finishSelect() {
        ((MajorPhotoPickerActivity) getActivity()).finishSelect();
    }

    /**
     * The null check covers the restored case, where onViewCreated set up no views.
     */
    private void syncSubmit() {
        if (mBottomSubmit != null) {
            mBottomSubmit.setEnabled(getParentActivity().isSubmitEnable());
            mBottomSubmit.setText(getParentActivity().getSubmitText());
        }
    }

    /**
     * Only animates from fully hidden; calls made while a fade is running, with alpha between 0
     * and 1, are ignored.
     */
    private void showPageIndicator() {
        if (mPageIndicatorText.getAlpha() == 0f) {
            mPageIndicatorText.animate()
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(200)
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .start();
        }
    }

    /**
     * Only animates from fully shown, so repeated scale callbacks during a zoom do not restart the
     * fade.
     */
    private void hidePageIndicator() {
        if (mPageIndicatorText.getAlpha() == 1f) {
            mPageIndicatorText.animate()
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(200)
                    .alpha(0f)
                    .scaleX(0f)
                    .scaleY(0f)
                    .start();
        }
    }

    private MajorPhotoPickerActivity getParentActivity() {
        return (MajorPhotoPickerActivity) getActivity();
    }

    private void onTapClick() {
        revertTopAndBottom();
    }

    /**
     * Count and items are read from the activity's adapter on every call, so the pages follow
     * whichever bucket the grid currently shows.
     */
    private class ImageAdapter extends PagerAdapter {
        private final int screenWidth;
        private final int screenHeight;

        /**
         * Real screen size is read once and used to decide when a decoded image needs higher zoom
         * limits.
         */
        public ImageAdapter() {
            Point screen = DisplayUtil.getScreenRealSize();
            screenWidth = screen.x;
            screenHeight = screen.y;
        }

        @Override
        public int getCount() {
            MajorPhotosAdapter adapter = getParentActivity().getMajorPhotosAdapter();
            // Zero pages while the activity has no adapter.
            return adapter == null ? 0 : adapter.getGroupItemCount(MajorPhotosAdapter.GROUP_PHOTO);
        }

        public boolean isSelected(int position) {
            return PhotosUtil.isSelect(getParentActivity().getPhotos(), getItem(position));
        }

        private int getLayout(int position) {
            return R.layout.photo_picker_image_gallery_activity_item;
        }

        /**
         * Requires the activity's adapter to be present; positions index the photo group only,
         * without the camera tile.
         */
        private PhotoItem getItem(int position) {
            return (PhotoItem) getParentActivity().getMajorPhotosAdapter().getGroupItem(MajorPhotosAdapter.GROUP_PHOTO, position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            PhotoItem photo = getItem(position);
            // A fresh view is inflated for each page; destroyItem removes it again.
            View v = getActivity().getLayoutInflater().inflate(getLayout(position), container, false);
            AxxLog.d(TAG + " show image position:" + position);
            final View touchCover = ViewUtil.findViewByID(v, R.id.touch_cover);
            final PhotoDraweeView photoDraweeView = (PhotoDraweeView) ViewUtil.findViewByID(v, R.id.fresco_simple_drawee_view);
            String path = null;
            // path stays null when there is no photo or its path is empty, and null is then passed
            // on to the image helper.
            if (photo != null && !Objects.isEmpty(photo.path)) {
                path = "file://" + new File(photo.getOutputPathFinal()).getAbsolutePath();
            }
            SimpleDraweeViewHelper.setImageURI(photoDraweeView, path, true, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // With no image info there is nothing to size, so the touch cover stays up and
                    // keeps handling taps.
                    if (imageInfo == null) {
                        return;
                    }
                    // Once the image is set the cover is hidden, so taps and gestures reach the
                    // PhotoDraweeView.
                    touchCover.setVisibility(View.GONE);
                    touchCover.setEnabled(false);
                    final int imageWidth = imageInfo.getWidth();
                    final int imageHeight = imageInfo.getHeight();
                    AxxLog.d(TAG + " show image position:" + position + ", w:" + imageWidth + ", h:" + imageHeight);
                    // Zoom limits are only raised when the image is larger than the screen in
                    // width or height.
                    if (screenWidth < imageWidth || screenHeight < imageHeight) {
                        float screenWidthHeightRatio = 1.f * screenWidth / screenHeight;
                        float imageWidthHeightRatio = 1.f * imageWidth / imageHeight;
                        // Screen relatively wider (or equal) means the image fits by height.
                        // Example: screen 1080x1920, image 3000x8000: fitted width 720, width
                        // scale max(4.17, 1.5)=4.17, height scale max(4.17, 1)=4.17, ceil gives 5.
                        if (screenWidthHeightRatio >= imageWidthHeightRatio) {
                            float scaleShowHeight = screenHeight;
                            //要显示为至少是 scaleShowHeight 高度, 可以得到宽度为:
                            float scaleShowWidth = 1.f * screenHeight * imageWidth / imageHeight;
                            // Fitted width must not exceed the screen width, allowing 0.1 for
                            // float error.
                            Objects.requireTrue(scaleShowWidth - screenWidth < 0.1f, " error scale ?");
                            float widthScaleMin = 1.f * imageWidth / scaleShowWidth;
                            float widthScaleMinA = 1.f * screenWidth / scaleShowWidth;
                            widthScaleMin = Math.max(widthScaleMin, widthScaleMinA);
                            float heightScaleMin = 1.f * imageHeight / scaleShowHeight;
                            float heightScaleMinA = 1.f * screenHeight / scaleShowHeight;
                            heightScaleMin = Math.max(heightScaleMin, heightScaleMinA);
                            float maxScale = Math.max(widthScaleMin, heightScaleMin);
                            // Rounded up to a whole number so the maximum zoom reaches at least
                            // the image's native size.
                            int tempScale = (int) Math.ceil(maxScale);
                            fixScale(tempScale, photoDraweeView);
                        } else {
                            // Image relatively wider, so it fits by width. Example: screen
                            // 1080x1920, image 4000x2000: fitted height 540, width scale max(3.70,
                            // 1)=3.70, height scale max(3.70, 3.56)=3.70, ceil gives 4.
                            float scaleShowWidth = screenWidth;
                            //要显示为至少是 scaleShowWidth 宽度, 可以得到高度为:
                            float scaleShowHeight = 1.f * screenWidth * imageHeight / imageWidth;
                            Objects.requireTrue(scaleShowHeight - screenHeight < 0.1f, " error scale ?");
                            float widthScaleMin = 1.f * imageWidth / scaleShowWidth;
                            float widthScaleMinA = 1.f * screenWidth / scaleShowWidth;
                            widthScaleMin = Math.max(widthScaleMin, widthScaleMinA);
                            float heightScaleMin = 1.f * imageHeight / scaleShowHeight;
                            float heightScaleMinA = 1.f * screenHeight / scaleShowHeight;
                            heightScaleMin = Math.max(heightScaleMin, heightScaleMinA);
                            float maxScale = Math.max(widthScaleMin, heightScaleMin);
                            int tempScale = (int) Math.ceil(maxScale);
                            fixScale(tempScale, photoDraweeView);
                        }
                    }
                    // Runs for every loaded image, whether or not the limits were changed.
                    photoDraweeView.update(imageWidth, imageHeight);
                }

                // Only ever raises the maximum scale. The medium scale becomes 55% of the new
                // maximum (5 gives 2.75) only when that exceeds both the current medium and
                // minimum scales.
                private void fixScale(float maxScale, PhotoDraweeView photoDraweeView) {
                    AxxLog.d(TAG + " fixScale maxScale:" + maxScale);
                    if (maxScale > photoDraweeView.getMaximumScale()) {
                        photoDraweeView.setMaximumScale(maxScale);
                        float tempMidScale = maxScale * 0.55f;
                        if (photoDraweeView.getMediumScale() < tempMidScale
                                && photoDraweeView.getMinimumScale() < tempMidScale) {
                            photoDraweeView.setMediumScale(tempMidScale);
                        }
                    }
                }
            }, -1, -1);
            photoDraweeView.setOnScaleChangeListener(new OnScaleChangeListener() {
                @Override
                public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                    // Only zooming on the page on screen hides the indicator; animated resets of
                    // other pages do not.
                    if (position == mPhotoPosition) {
                        hidePageIndicator();
                    }
                }
            });
            photoDraweeView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    onTapClick();
                }
            });
            // Handles taps while the image has not loaded and the cover is still shown.
            touchCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTapClick();
                }
            });
            // The touch_cover id is reused as the tag key for the page position that
            // resetPositionScale looks up.
            v.setTag(R.id.touch_cover, position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is enough.
            return view == object;
        }
    }

    /**
     * Back removes the gallery from the activity; the check toggles selection of the page on
     * screen and refreshes the submit button.
     */
    private class ZcoolBar extends ZcoolBarBackCheck {
        public ZcoolBar(BaseFragment fragment) {
            super(fragment);
        }
        @Override
        protected void onZcoolBarBackClick(View v) {
            getParentActivity().removeGalleryFragment();
        }
        @Override
        protected void onZcoolBarCheckClick(View v) {
            // The check view mirrors the new state returned by reverseSelect for the current page.
            v.setSelected(getParentActivity().reverseSelect(mPhotoPosition));
            syncSubmit();
        }

        public boolean isShow() {
            return getView().getVisibility() == View.VISIBLE;
        }

        public void show() {
            getView().setVisibility(View.VISIBLE);
        }

        public void hide() {
            getView().setVisibility(View.GONE);
        }
    }
}
