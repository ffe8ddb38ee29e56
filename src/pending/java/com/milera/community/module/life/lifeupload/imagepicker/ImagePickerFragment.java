package com.milera.community.module.life.lifeupload.imagepicker;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.module.ext.imagepicker.ImagePicker;
import com.milera.community.module.ext.imagepicker.ImagePickerContentView;
import com.milera.community.module.ext.imagepicker.Images;
import com.milera.community.module.life.lifeupload.detaileditor.DetailEditorActivity;
import com.milera.community.widget.ImagePickerEmptyView;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class ImagePickerFragment extends BaseViewFragment<ImagePickerViewProxy> implements ImagePickerView {

    /**
     * Copies the arguments into a new Bundle, so the fragment keeps its own Bundle; null gives
     * empty arguments.
     */
    public static ImagePickerFragment newInstance(Bundle args) {
        Bundle bundle = new Bundle();
        if (args != null) {
            bundle.putAll(args);
        }
        ImagePickerFragment fragment = new ImagePickerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater layoutInflater, @NonNull ViewGroup rootView, @NonNull DynamicViewData viewData) {
        // May run more than once, so the previous content is closed before it is replaced.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, layoutInflater, rootView, (ImagePickerViewProxy.ViewData) viewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    protected void onImageSelectComplete(Images images) {
        ImagePickerViewProxy proxy = getDefaultViewProxy();
        // The proxy may already be gone, so a late selection is dropped.
        if (proxy == null) {
            Timber.e("proxy is null");
            return;
        }
        proxy.onImageSelectComplete(images);
    }

    @Override
    public ImagePicker createImagePickerInstance() {
        return new ImagePickerImpl();
    }

    @Override
    protected ImagePickerViewProxy newDefaultViewProxy() {
        return new ImagePickerViewProxy(this);
    }

    @Override
    public void startDetailEditor() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        activity.startActivity(DetailEditorActivity.startIntent(activity));
        // The picker activity is finished so it is not left below the editor.
        activity.finish();
    }

    private class Content extends BackPressedCompareViewDataContentViewHelper<ImagePickerViewProxy.ViewData> {

        /**
         * Field initializers run only after super(...) returns, so this lookup relies on mRootView
         * already being set there.
         */
        private final ViewGroup mImagePickerContent = (ViewGroup) ViewUtil.findViewById(mRootView, R.id.imagepicker_content);
        private ImagePickerContentView mImagePickerContentView;

        public Content(Activity activity, LayoutInflater layoutInflater, ViewGroup rootView, ImagePickerViewProxy.ViewData viewData) {
            super(activity, layoutInflater, rootView, R.layout.zcool_module_workupload_imagepicker_view, viewData);


            // Either value missing shows the empty view, whose back button routes to the
            // fragment's back handling.
            if (viewData.imagePicker != null && viewData.images != null) {
                showImages(viewData.imagePicker, viewData.images);
            } else {
                ImagePickerEmptyView imagePickerEmptyView = new ImagePickerEmptyView(activity);
                imagePickerEmptyView.setOnBackClickListener(v -> ImagePickerFragment.this.requestBackPressed());
                imagePickerEmptyView.setEmptyDataText("暂无照片");
                mImagePickerContent.addView(imagePickerEmptyView);
            }
        }

        @Override
        protected void onViewDataChanged() {
        }

        @Override
        public boolean onBackPressed() {
            // The image picker view gets the first chance to consume back before the base
            // handling.
            if (mImagePickerContentView != null) {
                if (mImagePickerContentView.onBackPressed()) {
                    return true;
                }
            }
            return super.onBackPressed();
        }

        public void showImages(@NonNull ImagePicker imagePicker, @NonNull Images images) {
            FragmentActivity activity = ImagePickerFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            // Replaces any earlier picker view so only one is attached.
            if (mImagePickerContentView != null) {
                mImagePickerContent.removeView(mImagePickerContentView);
                mImagePickerContentView = null;
            }

            mImagePickerContentView = new ImagePickerContentView(activity, imagePicker, images);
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
    }
}
