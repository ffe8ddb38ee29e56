/*
 * Pages through the images of the manager's current work-upload editor, one page per image with an
 * editable description, plus a "n / total" title and a delete action. Once init succeeds, the base
 * fragment builds Content from the proxy's ViewData. Later, onUpdateContentViewIfChanged passes
 * fresh ViewData to Content, whose onViewDataChanged refreshes the pager and title. Description
 * edits are written straight into the shared editor's Image objects. Deletions go through the
 * confirm dialog and the editor's deleteImage. onPause saves the whole editor through the manager.
 */
package com.milera.community.module.workupload.imagepagereditor;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.workupload.data.WorkUploadEditorManager;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import timber.log.Timber;

public class ImagePagerEditorViewFragment extends BaseViewFragment<ImagePagerEditorViewProxy> implements ImagePagerEditorView {

    /**
     * Takes no arguments; the images come from WorkUploadEditorManager, not from the bundle.
     */
    public static ImagePagerEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        ImagePagerEditorViewFragment fragment = new ImagePagerEditorViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // ---------------------------------------------------------------------------------------------
    // BaseViewFragment

    @Override
    protected ImagePagerEditorViewProxy newDefaultViewProxy() {
        return new ImagePagerEditorViewProxy(this);
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        ImagePagerEditorViewProxy viewProxy = getDefaultViewProxy();
        // No proxy means there is no data to compare yet, so the update is skipped.
        if (viewProxy == null) {
            return;
        }
        ImagePagerEditorViewProxy.ViewData viewData = (ImagePagerEditorViewProxy.ViewData) viewProxy.getDynamicViewData();
        // mContent is null before the content view is first shown and after onDestroyView.
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parentView, @NonNull DynamicViewData dynamicViewData) {
        // Closes any earlier Content before building a new one, so a repeated init does not leave
        // the old helper open.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, parentView, (ImagePagerEditorViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the reference makes later update callbacks no-ops until the content is shown
        // again.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    // ---------------------------------------------------------------------------------------------

    private class Content extends CompareViewDataContentViewHelper<ImagePagerEditorViewProxy.ViewData> {

        private final TitleBarImpl mTitleBar;
        private final ViewPager mPager;
        private final DataAdapter mDataAdapter;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parentView, ImagePagerEditorViewProxy.ViewData viewData) {
            super(activity, inflater, parentView, R.layout.zcool_module_workupload_imagepagereditor_view, viewData);

            // Wraps the layout's title bar so the counter and delete button can be refreshed from
            // this class.
            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));

            mPager = (ViewPager) ViewUtil.findViewById(mRootView, R.id.pager);
            mDataAdapter = new DataAdapter();
            mPager.setAdapter(mDataAdapter);
            // mEditor is null when the manager has no current editor; the pager then stays on page
            // 0. setCurrentItem must follow setAdapter to take effect.
            if (mDataAdapter.mEditor != null) {
                mPager.setCurrentItem(mDataAdapter.mEditor._unsafeTargetIndex, false);
            }
            // Keeps the "n / total" counter in step with swipes.
            mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mTitleBar.update();
                }
            });

            // Sets the counter and delete state once the views exist; the title set in
            // TitleBarImpl is replaced here.
            fillContentInternal();
        }

        @Override
        protected void onViewDataChanged() {
            fillContentInternal();
        }

        private void fillContentInternal() {
            // Because getItemPosition returns POSITION_NONE, this recreates every page, so a
            // deletion re-reads the images list.
            mDataAdapter.notifyDataSetChanged();
            mTitleBar.update();
        }

        private class TitleBarImpl extends TitleBar {

            private TextView mDelete;

            public TitleBarImpl(View view) {
                super(view);
                // Reuses the base bar's "more" view as the delete button.
                mDelete = (TextView) more;

                titleText.setText("发布作品");

                mDelete.setText("删除");

                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The back button only asks for the activity to finish; saving happens in
                        // onPause.
                        requestFinishActivity();
                    }
                });

                ViewUtil.onClick(mDelete, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        onDeleteClick();
                    }
                });
            }

            /**
             * For example, on page index 0 of 3 images the title reads "1 / 3" and delete is
             * enabled. With one image it reads "1 / 1" and delete is disabled.
             */
            public void update() {
                titleText.setText((mPager.getCurrentItem() + 1) + " / " + mDataAdapter.getCount());
                mDelete.setEnabled(mDataAdapter.getCount() > 1);
            }
        }

        private void onDeleteClick() {
            // The fragment may already be detached when the click arrives, so the dialog is not
            // shown.
            FragmentActivity activity = ImagePagerEditorViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity not found");
                return;
            }
            // Captured before the dialog opens; the callback deletes this index.
            final int position = mPager.getCurrentItem();
            // the last remaining image cannot be deleted
            if (mDataAdapter.getCount() <= 1) {
                return;
            }
            DeletePhotoConfirmUtil.confirmToDeletePhoto(activity, new DeletePhotoConfirmUtil.OnConfirmDeletePhotoListener() {
                @Override
                public void onConfirmToDeletePhoto() {
                    // mEditor is non-null here because a count above 1 requires it. The view
                    // refreshes only when deleteImage returns true.
                    if (mDataAdapter.mEditor.deleteImage(position)) {
                        onViewDataChanged();
                    }
                }

                @Override
                public void onConfirmToCancel() {
                }
            });
        }

        private class DataAdapter extends PagerAdapter {

            /**
             * Read once when the adapter is built; a later change of the manager's current editor
             * is not picked up by this pager.
             */
            private final WorkUploadEditorManager.WorkUploadEditor mEditor
                    = WorkUploadEditorManager.getInstance().getCurrentWorkUploadEditor();

            @Override
            public int getCount() {
                // A missing editor or images list counts as zero pages.
                if (mEditor == null) {
                    return 0;
                }
                if (mEditor.images == null) {
                    return 0;
                }
                return mEditor.images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own item view.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Only reached when getCount is above 0, so mEditor and its images list are
                // non-null.
                final WorkUploadEditorManager.WorkUploadEditor.Image image = mEditor.images.get(position);

                View itemView = mInflater.inflate(R.layout.zcool_module_workupload_imagepagereditor_view_item, container, false);

                EditText inputDesc = (EditText) ViewUtil.findViewById(itemView, R.id.input_desc);
                // The text is set before the watcher is added, so filling the field does not write
                // back into the image.
                inputDesc.setText(image.desc);
                inputDesc.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Writes every edit directly into the shared Image; it is persisted when
                        // onPause saves the manager.
                        image.desc = editable.toString();
                    }
                });

                DraweeViewHelper.setImageURI((DraweeView) ViewUtil.findViewById(ViewUtil.findViewById(itemView, R.id.item_image), R.id.simple_drawee_view),
                        image.isLocalImage() ? ("file://" + image.localPath) : image.serverUrl, 2048, 2048);

                container.addView(itemView);

                return itemView;
            }

            @Override
            public int getItemPosition(Object object) {
                // Marks every existing page as gone, forcing notifyDataSetChanged to rebuild all
                // pages.
                return POSITION_NONE;
            }
        }
    }

    private Content mContent;

    // ---------------------------------------------------------------------------------------------
    // Activity

    @Override
    public void onPause() {
        super.onPause();
        // Saves on every pause, so descriptions and deletions survive leaving the screen.
        WorkUploadEditorManager.getInstance().save();
    }
}
