/*
 * Shows the life-upload screen's content from its proxy's ViewData. Once the proxy is ready, it
 * swaps the host for the image picker. The Content helper is built when init content is shown and
 * closed when the view is destroyed, so the fragment holds at most one.
 */
package com.milera.community.module.life.lifeupload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.module.life.lifeupload.imagepicker.ImagePickerActivity;
import com.milera.inkstone.util.IOUtil;

import timber.log.Timber;

public class LifeUploadViewFragment extends BaseViewFragment<LifeUploadViewProxy> implements LifeUploadView {
    private Content mContent;

    public static LifeUploadViewFragment newInstance() {
        Bundle args = new Bundle();
        LifeUploadViewFragment result = new LifeUploadViewFragment();
        result.setArguments(args);
        return result;
    }

    @Override
    protected LifeUploadViewProxy newDefaultViewProxy() {
        return new LifeUploadViewProxy(this);
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup contentView, @NonNull DynamicViewData viewData) {
        // Closes any earlier Content first, so a repeated call does not leave the old one open.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, contentView, ((LifeUploadViewProxy.ViewData) viewData));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops Content along with the view, so it keeps no reference to a destroyed layout.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void startImagePicker() {
        Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        Intent intent = ImagePickerActivity.startIntent(activity);
        activity.startActivity(intent);
        // Finishing the host after launching the picker means backing out of the picker does not
        // return to this placeholder screen.
        activity.finish();
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        //NOOP
    }

    /**
     * Binds the workupload layout to the ViewData. onViewDataChanged does nothing because ViewData
     * declares no fields of its own.
     */
    private class Content extends CompareViewDataContentViewHelper<LifeUploadViewProxy.ViewData> {

        public Content(Activity activity, LayoutInflater inflater, ViewGroup container, LifeUploadViewProxy.ViewData data) {
            super(activity, inflater, container, R.layout.zcool_module_workupload_view, data);
        }

        @Override
        protected void onViewDataChanged() {
            //NOOP
        }
    }
}
