/*
 * Shows the device's images for picking profile images and hands the chosen set back to the
 * profile images editor. ImagePickerViewProxy builds the view data in the background, then the
 * fragment builds a Content that shows either an ImagePickerContentView or an empty view. On
 * completion the content view calls onImageSelectComplete, the proxy writes the selection into the
 * current editor and calls finishImageSelect, which finishes the host activity; the pause on the
 * way out then saves the editor.
 */
package com.milera.community.module.ext.editor.session.profile.images.imagepicker;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.module.ext.editor.session.profile.images.ProfileImagesEditorManager;
import com.milera.community.module.ext.imagepicker.ImagePicker;
import com.milera.community.module.ext.imagepicker.ImagePickerContentView;
import com.milera.community.module.ext.imagepicker.Images;
import com.milera.community.widget.ImagePickerEmptyView;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class ImagePickerFragment extends BaseViewFragment<ImagePickerViewProxy> implements ImagePickerView {
    private Content mContent;

    /**
     * Copies the caller's extras into a fresh Bundle, so arguments are set even when data is null.
     */
    public static ImagePickerFragment newInstance(Bundle data) {
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putAll(data);
        }
        ImagePickerFragment fragment = new ImagePickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity,
                                              @NonNull LayoutInflater layoutInflater,
                                              @NonNull ViewGroup contentView,
                                              @NonNull DynamicViewData dynamicViewData) {
        // Closes the Content from an earlier init, if any, so a repeated init does not keep the
        // old helper open.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, layoutInflater, contentView, (ImagePickerViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closes and drops the Content along with the view so no helper outlives the views it
        // wraps; a later init builds a new one.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public ImagePicker createImagePickerInstance() {
        return new ImagePickerImpl();
    }

    /**
     * Forwards the finished selection to the proxy; if the proxy is gone only an error is logged
     * and the activity stays open.
     */
    protected void onImageSelectComplete(Images images) {
        ImagePickerViewProxy proxy = getDefaultViewProxy();
        if (proxy == null) {
            Timber.e("proxy is null");
            return;
        }

        proxy.onImageSelectComplete(images);
    }

    @Override
    public void finishImageSelect() {
        // Ends selection by finishing the host activity, so the pause that follows triggers the
        // editor save.
        Activity parent = getActivity();
        if (parent == null) {
            Timber.e("activity not found");
            return;
        }
        parent.finish();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The profile images editor is saved on every pause, including the pause on the way out
        // after a selection.
        ProfileImagesEditorManager.getInstance().save(false);
    }

    @Override
    protected ImagePickerViewProxy newDefaultViewProxy() {
        return new ImagePickerViewProxy(this);
    }

    /**
     * Built once per init; the constructor decides from the view data whether the container gets
     * the picker view or the empty view.
     */
    private class Content extends BackPressedCompareViewDataContentViewHelper<ImagePickerViewProxy.ViewData> {
        // image-picker view 或空数据 view 的容器
        private final ViewGroup mImagePickerContent;
        /**
         * Null while the empty view is shown or when showImages returned early, in which case back
         * handling goes straight to the base helper.
         */
        private ImagePickerContentView mImagePickerContentView;
        public Content(Activity parent,
                       LayoutInflater inflater,
                       ViewGroup contentView,
                       ImagePickerViewProxy.ViewData viewData) {
            super(parent, inflater, contentView, R.layout.zcool_module_workupload_imagepicker_view, viewData);

            mImagePickerContent = (ViewGroup) ViewUtil.findViewById(mRootView, R.id.imagepicker_content);

            // Images is null when the media query found nothing, so this branch shows the empty
            // view, whose back button takes the same back path as the picker.
            if (viewData.imagePicker != null && viewData.images != null) {
                showImages(viewData.imagePicker, viewData.images);
            } else {
                ImagePickerEmptyView emptyView = new ImagePickerEmptyView(parent);
                emptyView.setOnBackClickListener(v -> ImagePickerFragment.this.requestBackPressed());
                emptyView.setEmptyDataText("暂无照片");
                mImagePickerContent.addView(emptyView);
            }
        }

        @Override
        protected void onViewDataChanged() {
        }

        /**
         * Replaces any existing picker view with a new one wired to this fragment's back and
         * completion handling, so the container holds one picker view at a time; if the activity
         * is already gone it returns without showing anything.
         */
        public void showImages(@NonNull ImagePicker imagePicker, @NonNull Images images) {
            FragmentActivity parent = ImagePickerFragment.this.getActivity();
            if (parent == null) {
                Timber.e("activity is null");
                return;
            }

            if (mImagePickerContentView != null) {
                mImagePickerContent.removeView(mImagePickerContentView);
                mImagePickerContentView = null;
            }

            mImagePickerContentView = new ImagePickerContentView(parent, imagePicker, images);
            mImagePickerContentView.setOnBackPressedHost(new ImagePickerContentView.OnBackPressedHost() {
                @Override
                public void callActivityOnBackPressed() {
                    ImagePickerFragment.this.requestBackPressed();
                }
            });
            mImagePickerContentView.setOnImagesSelectCompleteListener(new ImagePickerContentView.OnImagesSelectCompleteListener() {
                @Override
                public void onImageSelectComplete(Images images) {
                    ImagePickerFragment.this.onImageSelectComplete(images);
                }
            });
            mImagePickerContent.addView(mImagePickerContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public boolean onBackPressed() {
            // 优先交由内部处理
            if (mImagePickerContentView != null && mImagePickerContentView.onBackPressed()) {
                return true;
            }
            // Only reached when there is no picker view or it did not consume the press.
            return super.onBackPressed();
        }
    }
}
