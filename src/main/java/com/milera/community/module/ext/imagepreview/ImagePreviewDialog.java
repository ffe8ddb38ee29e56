/*
 * Shows a pager of zoomable images inside a ViewDialog overlay, with an "n / total" indicator that
 * shrinks away while the current image is zoomed in. DataAdapter creates one ItemHolder per page.
 * Its setPrimaryItem resets the zoom of the page being left and updates the indicator for the new
 * page. A single tap closes the preview, and a long press opens a save sheet or a save-and-share
 * sheet depending on extraObjectParams. A share-image URL fetched on demand is cached on the
 * image, and the pending request is held in a field that the hide listener clears.
 */
package com.milera.community.module.ext.imagepreview;

import android.app.Activity;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.module.ext.bottomsheet.BottomSheetDialogSave;
import com.milera.community.module.ext.bottomsheet.BottomSheetDialogSaveShare;
import com.milera.community.module.ext.imagesharedialog.ImageShareDialog;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.SingleImageShareUtil;
import com.milera.community.util.ToastUtil;
import com.milera.community.util.UrlImageDownloader;
import com.milera.community.widget.zoomable.DefaultZoomableController;
import com.milera.community.widget.zoomable.DoubleTapGestureListener;
import com.milera.community.widget.zoomable.ZoomableController;
import com.milera.community.widget.zoomable.ZoomableDraweeView;
import com.milera.inkstone.ext.backstack.ViewBackLayer;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class ImagePreviewDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;
    private final ImagePreviewData mImagePreviewData;
    private final ViewPager mPager;
    private final TextView mPageIndicator;
    private final DataAdapter mDataAdapter;

    /**
     * Holds the in-flight share-URL request so that the dialog's hide listener can clear it.
     */
    private final DisposableHolder mSingleImageShareUrlRequest = new DisposableHolder();

    public ImagePreviewDialog(@NonNull Activity activity, ImagePreviewData previewData) {
        // Delegates with the view returned by findActivityContentView as the parent.
        this(activity, findActivityContentView(activity), previewData);
    }

    public ImagePreviewDialog(@NonNull Activity activity, ViewGroup parentView, ImagePreviewData previewData) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(parentView)
                .setContentView(R.layout.zcool_module_ext_imagepreview_dialog)
                .setOnHideListener(new ViewBackLayer.OnHideListener() {
                    @Override
                    public void onHide(boolean animated) {
                        // Drops the held share-URL request whenever the dialog hides.
                        mSingleImageShareUrlRequest.clear();
                    }
                })
                .create();

        mImagePreviewData = previewData;
        mPager = (ViewPager) mViewDialog.findViewById(R.id.pager);
        mPageIndicator = (TextView) mViewDialog.findViewById(R.id.page_indicator);

        mDataAdapter = new DataAdapter();
        // The adapter must be set before setCurrentItem so the pager has pages to move to. Index 0
        // is already the starting page, so only a positive pendingIndex needs the jump, and false
        // skips the scroll animation.
        mPager.setAdapter(mDataAdapter);
        if (mImagePreviewData.pendingIndex > 0) {
            mPager.setCurrentItem(mImagePreviewData.pendingIndex, false);
        }
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    private void showPageIndicator() {
        // Animates only from fully hidden (scale 0). A scale caught mid-animation matches neither
        // 0 nor 1, so the stream of transform callbacks during a pinch does not restart the
        // animation.
        if (mPageIndicator.getScaleX() == 0) {
            mPageIndicator.animate()
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(200)
                    .scaleX(1f)
                    .scaleY(1f)
                    .start();
        }
    }

    private void hidePageIndicator() {
        // Mirrors showPageIndicator. On a zoom-in, the first callback at scale 1 starts the
        // shrink, and later callbacks seeing a scale such as 0.4 do nothing.
        if (mPageIndicator.getScaleX() == 1) {
            mPageIndicator.animate()
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(200)
                    .scaleX(0f)
                    .scaleY(0f)
                    .start();
        }
    }

    private void exitPreview() {
        mViewDialog.hide(false);
    }

    /**
     * Serves one page per image. Each page object is an ItemHolder rather than a View, which is
     * why isViewFromObject compares against its mView.
     */
    private class DataAdapter extends PagerAdapter {

        /**
         * The page the pager currently treats as primary. ItemHolder's transform listener reads it
         * so that only this page's zoom toggles the indicator.
         */
        private ItemHolder mCurrentPrimaryItem;

        @Override
        public int getCount() {
            // Null data or a null image list both give zero pages.
            return mImagePreviewData == null || mImagePreviewData.images == null ? 0 : mImagePreviewData.images.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ItemHolder item = new ItemHolder();
            // Inflates with attachToRoot false and then adds the view explicitly below, after
            // create() has wired the listeners and started the image load.
            item.mView = mViewDialog.getActivity().getLayoutInflater().inflate(R.layout.zcool_module_ext_imagepreview_dialog_item, container, false);
            item.mZoomableDraweeView = (ZoomableDraweeView) ViewUtil.findViewById(item.mView, R.id.zoomable_drawee_view);
            item.mPosition = position;
            item.create();
            container.addView(item.mView);
            return item;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ItemHolder current = (ItemHolder) object;
            // ViewPager calls setPrimaryItem repeatedly for the same page. Returning early keeps
            // those repeat calls from resetting the zoom or re-running the indicator animation.
            if (mCurrentPrimaryItem == current) {
                return;
            }
            ItemHolder previousItem = mCurrentPrimaryItem;
            mCurrentPrimaryItem = current;

            // The old page is reset before the new one updates the indicator. For example, after
            // zooming on page 2 and swiping to page 3, page 2 returns to unzoomed and the
            // indicator reads "3 / N".
            if (previousItem != null) {
                previousItem.toBack();
            }
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.toFront();
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ItemHolder itemHolder = (ItemHolder) object;
            // Clears the image and the zoom before the view leaves the container.
            itemHolder.release();
            container.removeView(itemHolder.mView);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return ((ItemHolder) (object)).mView == view;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells the pager to treat every existing page as gone, so a data-set
            // change rebuilds all pages.
            return POSITION_NONE;
        }
    }

    /**
     * State for one pager page. instantiateItem sets mView, mZoomableDraweeView and mPosition
     * before calling create(), which depends on all three.
     */
    private class ItemHolder {
        private int mPosition;
        private View mView;
        private ZoomableDraweeView mZoomableDraweeView;

        public void release() {
            // The counterpart of create: passes a null URI to DraweeViewHelper and resets the zoom
            // controller so the page keeps no transform.
            DraweeViewHelper.setImageURI(mZoomableDraweeView, null, 0, 0);
            DefaultZoomableController controller = (DefaultZoomableController) mZoomableDraweeView.getZoomableController();
            controller.reset();
        }

        public void create() {
            // The position comes from instantiateItem, which the pager calls only for indices
            // below getCount.
            final TrustedImage item = mImagePreviewData.images.get(mPosition);

            mZoomableDraweeView.setIsLongpressEnabled(true);
            // A long press offers saving this page's image. A confirmed single tap, which the
            // double-tap listener does not count as part of a double tap, closes the preview.
            mZoomableDraweeView.setTapListener(new DoubleTapGestureListener(mZoomableDraweeView) {
                @Override
                public void onLongPress(MotionEvent event) {
                    showSaveDialog(item);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    exitPreview();
                    return true;
                }
            });
            mZoomableDraweeView.setZoomableListener(new ZoomableController.Listener() {
                @Override
                public void onTransformChanged(Matrix transform) {
                    // Neighbouring pages kept alive by the pager can also report transforms, for
                    // example when toBack resets them. Those reports are ignored so the indicator
                    // follows only the visible page.
                    if (mDataAdapter.mCurrentPrimaryItem == ItemHolder.this) {
                        ZoomableController controller = mZoomableDraweeView.getZoomableController();
                        DefaultZoomableController defaultController = (DefaultZoomableController) controller;
                        float scale = defaultController.getScaleFactor();
                        float min = defaultController.getMinScaleFactor();
                        // Any scale above the minimum counts as zoomed in. With a minimum of 1.0,
                        // a scale of 1.5 hides the indicator and a return to 1.0 shows it again.
                        if (scale > min) {
                            hidePageIndicator();
                        } else {
                            showPageIndicator();
                        }
                    }
                }
            });
            // Loads the thumbnail and the full image together with the image's known width and
            // height.
            DraweeViewHelper.setImageURI(mZoomableDraweeView, item.getShowThumbUrl(), item.getShowUrl(), true, null, item.width, item.height, 0);
        }

        /**
         * Resets the zoom when the page stops being primary, so swiping back shows it unzoomed.
         */
        public void toBack() {
            DefaultZoomableController controller = (DefaultZoomableController) mZoomableDraweeView.getZoomableController();
            controller.reset();
        }

        public void toFront() {
            // Converts the zero-based position for display. Position 0 of 5 images reads "1 / 5".
            mPageIndicator.setText((mPosition + 1) + " / " + mDataAdapter.getCount());
            showPageIndicator();
        }
    }

    /**
     * Checks run in order. ignoreLongPressed returns silently, a false canSave shows the privacy
     * toast, a null extraObjectParams opens the save-only sheet, and anything else opens the
     * save-and-share sheet.
     */
    private void showSaveDialog(TrustedImage item) {
        if (mImagePreviewData.ignoreLongPressed) {
            return;
        }
        if (!mImagePreviewData.canSave) {
            ToastUtil.show("作者已设置隐私保护, 禁止保存至本地");
            return;
        }
        if (mImagePreviewData.extraObjectParams == null) {
            BottomSheetDialogSave dialog = new BottomSheetDialogSave(mViewDialog.getActivity()) {
                @Override
                public void onActionSaveClick() {
                    Activity activity = mViewDialog.getActivity();
                    // The downloader takes a FragmentActivity, so any other activity type is
                    // logged and the save is skipped.
                    if (!(activity instanceof FragmentActivity)) {
                        Timber.e("activity is not FragmentActivity");
                        return;
                    }
                    UrlImageDownloader.getInstance().download((FragmentActivity) activity, item.getDownloadUrl());
                }

                @Override
                public void onActionCancelClick() {

                }
            };
            dialog.getViewDialog().show();
        } else {
            BottomSheetDialogSaveShare dialog = new BottomSheetDialogSaveShare(mViewDialog.getActivity()) {
                @Override
                public void onActionShareClick() {
                    // Records the page at click time so the async callbacks can tell whether the
                    // user has since swiped away.
                    final int position = mPager.getCurrentItem();
                    // A cached share URL is reused at once with no network request.
                    if (!TextUtils.isEmpty(item._shareImageUrl)) {
                        ImageShareDialog dialog = new ImageShareDialog(mViewDialog.getActivity(),
                                item._shareImageUrl,
                                SingleImageShareUtil.createWeiboShareContentText(
                                        mImagePreviewData.extraObjectParams.authName,
                                        mImagePreviewData.extraObjectParams.title,
                                        mImagePreviewData.extraObjectParams.pageUrl));
                        dialog.getViewDialog().show();
                    } else {
                        // Runs the request on the io scheduler and delivers the response on the
                        // main thread, where the toasts and dialog are shown.
                        mSingleImageShareUrlRequest.set(ApiManager.getInstance().getApi().getSingleShareImageUrl(
                                mImagePreviewData.extraObjectParams.objectId,
                                mImagePreviewData.extraObjectParams.objectType,
                                item.getDownloadUrl())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<TrustedResponse<String>>() {
                                    @Override
                                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<String> result) throws Exception {
                                        if (result.code == 0 && !TextUtils.isEmpty(result.data)) {
                                            // Caches the URL before the position check, so even if
                                            // the user swiped away, the next share of this image
                                            // skips the request.
                                            item._shareImageUrl = result.data;
                                        }
                                        // The page has changed since the click, so no dialog or
                                        // toast is shown for the stale image.
                                        if (mPager.getCurrentItem() != position) {
                                            Timber.v("positoin changed, user may scroll page");
                                            return;
                                        }
                                        // A non-zero code shows a failure toast. A zero code whose
                                        // data left the cached URL empty shows the invalid-address
                                        // toast instead.
                                        if (result.code != 0) {
                                            ToastUtil.show("获取分享图片失败");
                                            return;
                                        }
                                        if (TextUtils.isEmpty(item._shareImageUrl)) {
                                            ToastUtil.show("图片地址无效");
                                            return;
                                        }
                                        ImageShareDialog dialog = new ImageShareDialog(mViewDialog.getActivity(),
                                                item._shareImageUrl,
                                                SingleImageShareUtil.createWeiboShareContentText(
                                                        mImagePreviewData.extraObjectParams.authName,
                                                        mImagePreviewData.extraObjectParams.title,
                                                        mImagePreviewData.extraObjectParams.pageUrl));
                                        dialog.getViewDialog().show();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                        throwable.printStackTrace();
                                        // Error path: it applies the same stale-page check, then
                                        // picks a network-error toast or a generic failure toast
                                        // based on whether a network is active.
                                        if (mPager.getCurrentItem() != position) {
                                            Timber.v("position changed, user may scroll page");
                                            return;
                                        }
                                        if (!NetworkUtil.hasActiveNetwork()) {
                                            SimpleToastUtil.showNetworkError();
                                        } else {
                                            ToastUtil.show("获取分享图片失败");
                                        }
                                    }
                                }));
                    }
                }

                @Override
                public void onActionSaveClick() {
                    Activity activity = mViewDialog.getActivity();
                    if (!(activity instanceof FragmentActivity)) {
                        Timber.e("activity is not FragmentActivity");
                        return;
                    }
                    UrlImageDownloader.getInstance().download((FragmentActivity) activity, item.getDownloadUrl());
                }

                @Override
                public void onActionCancelClick() {

                }
            };
            dialog.getViewDialog().show();
        }
    }
}
