package com.milera.community.module.workupload.imagepicker;

import android.app.Activity;
import android.content.Intent;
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
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.community.module.workupload.imageeditor.ImageEditorActivity;
import com.milera.community.widget.ImagePickerEmptyView;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

/**
 * Hosts the work-upload image picker. ImagePickerViewProxy loads the view data, and a finished
 * selection moves on to the image editor.
 */
public class ImagePickerFragment extends BaseViewFragment<ImagePickerViewProxy> implements ImagePickerView {

    /**
     * Copies the arguments into a new Bundle so the caller's Bundle is never set as the arguments.
     * Null args give an empty Bundle.
     */
    public static ImagePickerFragment newInstance(Bundle args){
        Bundle localArgs = new Bundle();
        if(args != null){
            localArgs.putAll(args);
        }
        ImagePickerFragment f = new ImagePickerFragment();
        f.setArguments(localArgs);
        return f;
    }

    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup viewRoot, @NonNull DynamicViewData viewData) {
        // Closes the earlier Content first, so a repeated call does not leave the previous one
        // open.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, viewRoot, (ImagePickerViewProxy.ViewData) viewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Content is closed and dropped together with the view. Code that runs later must expect
        // mContent to be null.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    private class Content extends BackPressedCompareViewDataContentViewHelper<ImagePickerViewProxy.ViewData> {

        private final ViewGroup mImagePickerContent;
        private ImagePickerContentView mImagePickerContentView;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup viewRoot, ImagePickerViewProxy.ViewData viewData) {
            super(activity, inflater, viewRoot, R.layout.zcool_module_workupload_imagepicker_view, viewData);
            mImagePickerContent = ViewUtil.findViewById(mRootView, R.id.imagepicker_content);
            // The proxy leaves images null when the query finds nothing. Either field being null
            // shows the empty view, which still has a back button.
            if(viewData.imagePicker == null || viewData.images == null){
                ImagePickerEmptyView emptyView = new ImagePickerEmptyView(activity);
                emptyView.setOnBackClickListener(v -> ImagePickerFragment.this.requestBackPressed());
                emptyView.setEmptyDataText("暂无照片");
                mImagePickerContent.addView(emptyView);
                return;
            }
            showImages(viewData.imagePicker, viewData.images);
        }

        public void showImages(@NonNull ImagePicker imagePicker, @NonNull Images images){
            FragmentActivity activity = ImagePickerFragment.this.getActivity();
            if(activity == null){
                Timber.e("activity is null");
                return;
            }
            // Removes the previous content view so that calling showImages again replaces it
            // instead of stacking a second one.
            if(mImagePickerContentView != null){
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
            // -1 is MATCH_PARENT for both width and height.
            mImagePickerContent.addView(mImagePickerContentView, -1, -1);
        }

        @Override
        protected void onViewDataChanged() {
        }

        @Override
        public boolean onBackPressed() {
            // The picker view gets the back press first, and the base handling runs only if it
            // does not consume it.
            if(mImagePickerContentView != null){
                if (mImagePickerContentView.onBackPressed()) {
                    return true;
                }
            }
            return super.onBackPressed();
        }
    }

    /**
     * If the proxy is gone, the selection is dropped and only logged.
     */
    protected void onImageSelectComplete(Images selectedImages){
        ImagePickerViewProxy proxy = getDefaultViewProxy();
        if(proxy == null){
            Timber.e("proxy is null");
            return;
        }
        proxy.onImageSelectComplete(selectedImages);
    }

    // ImagePickerView

    @Override
    public ImagePicker createImagePickerInstance() {
        return new ImagePickerImpl();
    }

    @Override
    public void startImageEditor() {
        Activity activity = getActivity();
        if(activity == null){
            Timber.e("activity not found");
            return;
        }
        // Finishes the picker after starting the editor, so going back from the editor does not
        // return here.
        Intent intent = ImageEditorActivity.startIntent(activity);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the shared editor state on every pause, including the pause caused by switching to
        // the editor.
        WorkUploadEditorManager.getInstance().save();
    }

    // BaseViewFragment

    @Override
    protected ImagePickerViewProxy newDefaultViewProxy() {
        return new ImagePickerViewProxy(this);
    }
}
