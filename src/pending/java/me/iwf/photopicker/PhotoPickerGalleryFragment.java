/*
 * Full-screen pager over the photos held by the parent picker activity's grid adapter, opened at a
 * given position, with a top bar whose check toggles selection of the current photo and a bottom
 * submit button. When showCamera is set, pager position p maps to grid position p + 1, so the
 * grid's first item is skipped. Each page loads its file into a zoomable view and raises that
 * view's maximum zoom when the image is larger than the screen. Tapping a page toggles both bars,
 * zooming the current page fades out the page counter, and moving to another page resets the
 * previous page's zoom. When savedInstanceState is non-null, onCreateView returns a bare TextView
 * and onViewCreated does no setup.
 */
package me.iwf.photopicker;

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

import java.io.File;

import me.iwf.photopicker.entity.Photo;
import me.relex.photodraweeview.OnScaleChangeListener;
import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

public class PhotoPickerGalleryFragment extends BaseFragment {

    private static final String TAG = "PhotoPickerGalleryFragment";

    private TextView mBottomSubmit;
    private ZcoolBar mZcoolBar;

    /**
     * Pager position of the page on screen; it starts at the newInstance position, onPageSelected
     * updates it, and the check click and the scale listener read it.
     */
    private int index;
    private ImageAdapter mAdapter;
    private TextView pageIndicatorText;

    /**
     * When true, the grid adapter's first item is left out of the pager; getCount and getUrl both
     * apply this offset.
     */
    private boolean showCamera;

    /**
     * The values are written straight to fields, not to a Bundle, so only an instance built here
     * carries them.
     */
    public static PhotoPickerGalleryFragment newInstance(PhotoPickerActivity activity, int position, boolean showCamera) {
        PhotoPickerGalleryFragment result = new PhotoPickerGalleryFragment();
        result.index = position;
        result.showCamera = showCamera;
        return result;
    }

    /**
     * The bar's visibility decides the direction, and the submit button follows it, so the two
     * always end up shown or hidden together.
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
        // On restore this returns an empty TextView, which holds none of the views the setup code
        // below looks up.
        return savedInstanceState != null ? new TextView(getActivity())
                : inflater.inflate(R.layout.photo_picker_image_gallery_activity,
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // All setup is skipped on restore, matching the placeholder view returned above.
        if (savedInstanceState == null) {
            mZcoolBar = new ZcoolBar(this);
            mBottomSubmit = findViewByID(R.id.bottom_submit);
            mBottomSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishSelect();
                }
            });

            pageIndicatorText = findViewByID(R.id.page_indicator_text);
            ViewPager viewPager = findViewByID(R.id.image_gallery);
            mAdapter = new ImageAdapter();
            viewPager.setAdapter(mAdapter);
            viewPager.setCurrentItem(index);
            // The initial check state is set here directly from index; later pages get theirs in
            // onPageSelected.
            mZcoolBar.getCheck().setSelected(mAdapter.isSelected(index));

            // The counter is 1-based: index 2 of 10 pages shows "3/10".
            pageIndicatorText.setText((index + 1) + "/" + mAdapter.getCount());

            // The counter is hidden when there are zero or one pages.
            if (mAdapter.getCount() <= 1) {
                pageIndicatorText.setVisibility(View.GONE);
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Remembers the page being left so its zoom can be reset when another page is
                // selected.
                private int lastPageSelected = index;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mZcoolBar.getCheck().setSelected(mAdapter.isSelected(position));
                    index = position;

                    // A reset happens only when the selected page actually changed.
                    if(lastPageSelected != position) {
                        resetPositionScale(lastPageSelected);
                        lastPageSelected = position;
                    }

                    pageIndicatorText.setText((position + 1) + "/" + mAdapter.getCount());
                    // Fades the counter back in if zooming had hidden it.
                    showPageIndicator();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                // Finds the attached child whose tag under R.id.touch_cover, set in
                // instantiateItem, equals position, and animates its zoom back to 1. A page that
                // is not attached is not found, so nothing happens.
                private void resetPositionScale(int position) {
                    if(position >= 0) {
                        int i = 0;
                        int amount = viewPager.getChildCount();
                        for(; i < amount; i++) {
                            View view = viewPager.getChildAt(i);
                            // The tag is a boxed Integer, so equals compares values; a child with
                            // no tag yields null and does not match.
                            if(Integer.valueOf(position).equals(view.getTag(R.id.touch_cover))) {
                                PhotoDraweeView photoDraweeView = ViewUtil.findViewByID(view, R.id.fresco_simple_drawee_view);
                                if(photoDraweeView != null && photoDraweeView.getScale() != 1f) {
                                    photoDraweeView.setScale(1f, true);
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
        // Refreshes the submit button's enabled state and text from the activity on every resume.
        syncSubmit();
    }

    private void finishSelect() {
        getParentActivity().finishSelect();
    }

    private void syncSubmit() {
        mBottomSubmit.setEnabled(getParentActivity().isSubmitEnable());
        mBottomSubmit.setText(getParentActivity().getSubmitText());
    }

    private void showPageIndicator() {
        // The exact alpha checks mean calls made while a fade is running, at an in-between alpha,
        // are ignored.
        if (pageIndicatorText.getAlpha() == 0.0f) {
            pageIndicatorText
                    .animate()
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(200)
                    .alpha(1.0f)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .start();
        }
    }

    private void hidePageIndicator() {
        if (pageIndicatorText.getAlpha() == 1.0f) {
            pageIndicatorText
                    .animate()
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(200)
                    .alpha(0.0f)
                    .scaleX(0.0f)
                    .scaleY(0.0f)
                    .start();
        }
    }

    /**
     * The cast throws ClassCastException if the host is not a PhotoPickerActivity.
     */
    private PhotoPickerActivity getParentActivity() {
        return (PhotoPickerActivity) getActivity();
    }

    private class ImageAdapter extends PagerAdapter {

        /**
         * The real screen size is read once, when the adapter is built, and is the reference for
         * deciding whether an image needs extra zoom.
         */
        private final int screenWidth;
        private final int screenHeight;

        public ImageAdapter() {
            Point screen = DisplayUtil.getScreenRealSize();
            screenWidth = screen.x;
            screenHeight = screen.y;
        }

        @Override
        public int getCount() {
            // With the camera shown, a grid of 11 items gives 10 pages.
            return showCamera
                    ? getParentActivity().getPhotoGridAdapter().getItemCount() - 1
                    : getParentActivity().getPhotoGridAdapter().getItemCount();
        }

        public boolean isSelected(int position) {
            return getParentActivity().getPhotoGridAdapter().isSelected(getUrl(position));
        }

        private int getLayout(int position) {
            return R.layout.photo_picker_image_gallery_activity_item;
        }

        /**
         * Returns the Photo, not a URL, at the grid position that matches the pager position.
         */
        private Photo getUrl(int position) {
            Photo photo;
            if (showCamera) {
                photo = getParentActivity().getPhotoGridAdapter().getCurrentItem(position + 1);
            } else {
                photo = getParentActivity().getPhotoGridAdapter().getCurrentItem(position);
            }

            return photo;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Photo photo = getUrl(position);

            // A new page view is inflated for each instantiation; views removed in destroyItem are
            // not reused.
            View view = getActivity().getLayoutInflater().inflate(getLayout(position), container, false);

            AxxLog.d(TAG + " show image position:" + position);

            final View touchCover = ViewUtil.findViewByID(view, R.id.touch_cover);

            final PhotoDraweeView photoDraweeView = ViewUtil.findViewByID(view, R.id.fresco_simple_drawee_view);
            String url = null;
            // url stays null when there is no photo or its path is empty, and it is passed to the
            // helper anyway.
            if(photo != null) {
                if(!Objects.isEmpty(photo.getPath())) {
                    url = "file://" + new File(photo.getPath()).getAbsolutePath();
                }
            }
            SimpleDraweeViewHelper.setImageURI(photoDraweeView, url, true, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // With no image info, nothing changes and the touch cover stays up to take
                    // taps.
                    if(imageInfo != null) {
                        // The cover is removed once an image is set, so taps then reach the
                        // zoomable view's tap listener.
                        touchCover.setVisibility(View.GONE);
                        touchCover.setEnabled(false);

                        int imageWidth = imageInfo.getWidth();
                        int imageHeight = imageInfo.getHeight();
                        AxxLog.d(TAG + " show image position:" + position + ", w:" + imageWidth + ", h:" + imageHeight);
                        // Extra zoom is computed only when the image is larger than the screen in
                        // at least one dimension.
                        if(screenWidth < imageWidth || screenHeight < imageHeight) {

                            float vScale = 1f * screenWidth / screenHeight;
                            float iScale = 1f * imageWidth / imageHeight;

                            // Example: screen 1080x1920 (0.5625) and image 1000x4000 (0.25) take
                            // this branch. The image is fitted to 480x1920; width scale max(2.08,
                            // 2.25)=2.25, height scale max(2.08, 1)=2.08; max 2.25 rounds up to 3.
                            if(vScale >= iScale) {
                                // 图片比屏幕瘦

                                float showHeight = screenHeight;
                                float showWidth = 1f * screenHeight * imageWidth / imageHeight;
                                // Checks that the height-fitted width does not exceed the screen
                                // width, allowing 0.1 of tolerance.
                                Objects.requireTrue(showWidth - screenWidth < 0.1f, " error scale ?");
                                float scaleWidth = 1f * imageWidth / showWidth;
                                float maxScaleW = 1f * screenWidth / showWidth;
                                // The needed zoom is whichever is larger: the zoom that shows
                                // image pixels at full size, or the zoom that fills the screen in
                                // this axis.
                                scaleWidth = Math.max(scaleWidth, maxScaleW);
                                float scaleHeight = 1f * imageHeight / showHeight;
                                float maxScaleH = 1f * screenHeight / showHeight;
                                scaleHeight = Math.max(scaleHeight, maxScaleH);
                                float maxScale = Math.max(scaleWidth, scaleHeight);
                                int intScale = (int) Math.ceil(maxScale);
                                fixScale(intScale, photoDraweeView);

                            } else {
                                // 矮胖
                                float showWidth = screenWidth;
                                // Example: a 4000x1000 image on a 1080x1920 screen fits to
                                // 1080x270; width scale max(3.70, 1)=3.70, height scale max(3.70,
                                // 7.11)=7.11; this rounds up to 8.
                                float showHeight = 1f * screenWidth * imageHeight / imageWidth;
                                Objects.requireTrue(showHeight - screenHeight < 0.1f, " error scale ?");
                                float scaleWidth = 1f * imageWidth / showWidth;
                                float maxScaleW = 1f * screenWidth / showWidth;
                                scaleWidth = Math.max(scaleWidth, maxScaleW);
                                float scaleHeight = 1f * imageHeight / showHeight;
                                float maxScaleH = 1f * screenHeight / showHeight;
                                scaleHeight = Math.max(scaleHeight, maxScaleH);
                                float maxScale = Math.max(scaleWidth, scaleHeight);
                                int intScale = (int) Math.ceil(maxScale);
                                fixScale(intScale, photoDraweeView);
                            }
                        }
                        // Runs for every non-null image info, whether or not the zoom limits were
                        // changed.
                        photoDraweeView.update(imageWidth, imageHeight);
                    }
                }

                // Only raises the maximum zoom and never lowers it. Medium becomes 55% of the new
                // maximum (3 gives 1.65), but only when that is above both the current medium and
                // minimum. The int scale is widened to float.
                private void fixScale(float maxScale, PhotoDraweeView photoDraweeView) {
                    AxxLog.d(TAG + " fixScale maxScale:" + maxScale);
                    if(maxScale > photoDraweeView.getMaximumScale()) {
                        photoDraweeView.setMaximumScale(maxScale);
                        float mediumScale = 0.55f * maxScale;
                        if(photoDraweeView.getMediumScale() < mediumScale && photoDraweeView.getMinimumScale() < mediumScale) {
                            photoDraweeView.setMediumScale(mediumScale);
                        }
                    }
                }
            }, -1, -1);

            photoDraweeView.setOnScaleChangeListener(new OnScaleChangeListener() {
                @Override
                public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                    // Only the page on screen hides the counter; zooming a neighbouring page does
                    // not.
                    if(position == index) {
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

            touchCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTapClick();
                }
            });

            // This tag lets resetPositionScale find the page by position.
            view.setTag(R.id.touch_cover, position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The item object is the page view itself, which is why isViewFromObject compares by
            // identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }

    private void onTapClick() {
        revertTopAndBottom();
    }

    private class ZcoolBar extends ZcoolBarBackCheck {

        public ZcoolBar(BaseFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onZcoolBarBackClick(View view) {
            // In the gallery, back removes this fragment through the activity instead of calling
            // the default back press.
            getParentActivity().removeGalleryFragment();
        }

        @Override
        protected void onZcoolBarCheckClick(View view) {
            // The activity gets the current page and its previous checked state; the icon toggles
            // only when tryCheck returns true, and the submit button is refreshed either way.
            if (getParentActivity().tryCheck(index, view.isSelected())) {
                view.setSelected(!view.isSelected());
            }
            syncSubmit();
        }

        public boolean isShow() {
            // The bar counts as shown only when VISIBLE; hide uses GONE.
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
