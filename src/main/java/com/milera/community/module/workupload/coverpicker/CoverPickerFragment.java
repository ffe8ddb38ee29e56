/*
 * Screen where the user picks one cover image from the device's images and returns that image's
 * file path to the calling activity. The proxy builds the view data in the background. It asks
 * this fragment for a picker, queries the images through it and wraps them. Content then inflates
 * the layout and, when both a picker and images exist, adds a CoverPickerContentView. When that
 * view reports that selection is complete, the images pass from this fragment to the proxy. The
 * proxy calls finishCoverPicker with the first selected path, which sets RESULT_OK and finishes
 * the activity. Editor state is saved each time the fragment pauses.
 */
package com.milera.community.module.workupload.coverpicker;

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
import com.milera.community.module.ext.imagepicker.Images;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class CoverPickerFragment extends BaseViewFragment<CoverPickerViewProxy> implements CoverPickerView {

    /**
     * Copies the entries of extras into a new Bundle, so passing null still gives the fragment an
     * empty, non-null argument bundle.
     */
    public static CoverPickerFragment newInstance(Bundle extras) {
        Bundle args = new Bundle();
        if (null != extras) {
            args.putAll(extras);
        }

        CoverPickerFragment fragment = new CoverPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Helper for the content currently shown; it is replaced on each successful init and closed
     * and cleared in onDestroyView.
     */
    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup rootView, @NonNull DynamicViewData vd) {
        // Closes the previous helper before building a new one, so a repeated init does not leave
        // the old one open.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, rootView, (CoverPickerViewProxy.ViewData) vd);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the editor manager on every pause, whether or not a cover was chosen.
        WorkUploadEditorManager.getInstance().save();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    /**
     * Reached from the content view's completion listener; if the proxy is already gone, the
     * selection is logged and dropped.
     */
    protected void onImageSelectComplete(Images images) {
        CoverPickerViewProxy proxy = getDefaultViewProxy();
        if (null == proxy) {
            Timber.e("proxy is null");
            return;
        }

        proxy.onImageSelectComplete(images);
    }

    @Override
    public ImagePicker createImagePickerInstance() {
        return new CoverPickerImpl();
    }

    @Override
    protected CoverPickerViewProxy newDefaultViewProxy() {
        return new CoverPickerViewProxy(this);
    }

    @Override
    public void finishCoverPicker(String coverPath) {
        Activity activity = getActivity();
        if (null == activity) {
            Timber.e("activity is null");
            return;
        }

        Intent data = new Intent();
        data.putExtra("extra.text1", coverPath);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Inflates the picker layout, keeps at most one picker view inside the imagepicker_content
     * container and sends back presses to it.
     */
    private class Content extends BaseViewFragment<CoverPickerViewProxy>.BackPressedCompareViewDataContentViewHelper<CoverPickerViewProxy.ViewData> {
        private final ViewGroup mImagePickerContent;
        private CoverPickerContentView mImagePickerContentView;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup rootView, CoverPickerViewProxy.ViewData vd) {
            super(activity, inflater, rootView, R.layout.zcool_module_workupload_imagepicker_view, vd);

            mImagePickerContent = ViewUtil.findViewById(mRootView, R.id.imagepicker_content);

            // The proxy leaves images null when the query finds nothing, so in that case the
            // container stays empty.
            if (null != vd.imagePicker && null != vd.images) {
                showImages(vd.imagePicker, vd.images);
            }
        }

        /**
         * Left empty, so later view data changes do not rebuild the picker view.
         */
        @Override
        protected void onViewDataChanged() {
        }

        public void showImages(@NonNull ImagePicker imagePicker, @NonNull Images images) {
            FragmentActivity activity = CoverPickerFragment.this.getActivity();
            if (null == activity) {
                Timber.e("activity is null");
                return;
            }

            // Removes the old picker view first, so repeated calls never stack views in the
            // container.
            if (null != mImagePickerContentView) {
                mImagePickerContent.removeView(mImagePickerContentView);
                mImagePickerContentView = null;
            }

            mImagePickerContentView = new CoverPickerContentView(activity, imagePicker, images);
            // Back presses raised inside the picker view are routed to the fragment's own back
            // handling.
            mImagePickerContentView.setOnBackPressedHost(new CoverPickerContentView.OnBackPressedHost() {
                @Override
                public void callActivityOnBackPressed() {
                    CoverPickerFragment.this.requestBackPressed();
                }
            });
            mImagePickerContentView.setOnImagesSelectCompleteListener(new CoverPickerContentView.OnImagesSelectCompleteListener() {
                @Override
                public void onImageSelectComplete(Images images) {
                    CoverPickerFragment.this.onImageSelectComplete(images);
                }
            });
            mImagePickerContent.addView(mImagePickerContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        /**
         * When a picker view is shown, its result is returned as is, and the default handling runs
         * only when no picker view exists.
         */
        @Override
        public boolean onBackPressed() {
            if (null != mImagePickerContentView) {
                return mImagePickerContentView.onBackPressed();
            }

            return super.onBackPressed();
        }
    }
}
