/*
 * Drives the photo editing screen. A header lists a thumbnail for each selected photo plus an add
 * tile, and an options bar offers filter and crop tabs. A single LifePhotoEditor is active at a
 * time, chosen by the current tab, with -1 meaning the default editor. Selecting a photo resets
 * the tab to none, and any editor switch saves the old editor before building the new one.
 * Submitting saves the editor and shows a blocking dialog while a pool thread waits for the photo
 * sync tasks, then opens DetailEditorActivity on the UI thread. The Content holding all of this is
 * closed whenever it is replaced or the view is destroyed.
 */
package com.milera.community.module.life.lifeupload.filtereditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager;
import com.milera.community.module.life.lifeupload.detaileditor.DetailEditorActivity;
import com.milera.community.module.life.lifeupload.imagepicker.ImagePickerActivity;
import com.milera.community.util.DraweeViewHelper;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.File;

import timber.log.Timber;

public class FilterEditorViewFragment extends BaseViewFragment<FilterEditorViewProxy>
        implements FilterEditorView {

    /**
     * Arguments are an empty Bundle; the screen reads its state from LifeUploadEditorManager
     * rather than from arguments.
     */
    public static FilterEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        FilterEditorViewFragment fragment = new FilterEditorViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected FilterEditorViewProxy newDefaultViewProxy() {
        return new FilterEditorViewProxy(this);
    }

    private Content mContent;

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData dynamicViewData) {
        // The previous Content is closed before it is replaced, so a repeated init does not leave
        // the old one open.
        IOUtil.closeQuietly(mContent);

        FilterEditorViewProxy.ViewData viewData = (FilterEditorViewProxy.ViewData) dynamicViewData;
        mContent = new Content(activity, inflater, container, viewData);
        // delayInit must run after construction, because it uses the HeaderBar and OptionsTabBar
        // built in the constructor.
        mContent.delayInit();
    }

    /**
     * Holds the inflated editor layout, the header and options bars, the active LifePhotoEditor
     * and the finish dialog for one successful init.
     */
    private class Content extends CompareViewDataContentViewHelper<FilterEditorViewProxy.ViewData> {

        private Content(Activity activity, LayoutInflater inflater, ViewGroup container, FilterEditorViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_v2_life_photo_editor_view, viewData);
            // Field initialisers run before this body, so this value replaces the -1 default;
            // delayInit uses it as the photo to open first.
            mTryPendingResumePhotoPosition = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor()._unsafeTargetIndex;

            mHeader = ViewUtil.findViewById(mRootView, R.id.header);
            mImagePreview = ViewUtil.findViewById(mRootView, R.id.image_preview);
            mOptions = ViewUtil.findViewById(mRootView, R.id.options);
            mOptionsTab = ViewUtil.findViewById(mRootView, R.id.options_tab);

            // Both bar constructors read mHeader and mOptionsTab, so they must come after the
            // lookups above.
            mHeaderBar = new HeaderBar();
            mOptionsTabBar = new OptionsTabBar();
        }

        @Override
        protected void onViewDataChanged() {
            // noop
        }

        /**
         * Builds the thumbnails, clears the tab selection, then selects a photo. The selection
         * triggers the thumbnail's click listener, which creates the default editor.
         */
        public void delayInit() {
            mHeaderBar.sync();
            // options tab bar default select none
            mOptionsTabBar.mCurrentTab = -1;
            mOptionsTabBar.syncTabSelectedStatus();

            // delay select photo
            int position = 0;
            // Example: with 3 photos, a pending value of 5 is passed on and performClickPhoto
            // clamps it to 2. A pending value of -1 becomes 0.
            if (mTryPendingResumePhotoPosition >= 0) {
                position = mTryPendingResumePhotoPosition;
            }
            mHeaderBar.performClickPhoto(position);
        }

        /**
         * The single active editor. It is replaced only through syncLifePhotoEditor and stays null
         * until a photo is selected.
         */
        private LifePhotoEditor mLifePhotoEditor;

        private HeaderBar mHeaderBar;
        private OptionsTabBar mOptionsTabBar;

        private FrameLayout mHeader;
        private FrameLayout mImagePreview;
        private FrameLayout mOptions;
        private FrameLayout mOptionsTab;

        private AlertDialog mWaitForFinishDialog;

        public LifePhotoEditor getLifePhotoEditor() {
            return mLifePhotoEditor;
        }

        public FrameLayout getImagePreview() {
            return mImagePreview;
        }

        public FrameLayout getOptions() {
            return mOptions;
        }

        /**
         * The caller has already set mCurrentSelectedItemPosition, so the rebuilt editor is shown
         * the newly chosen photo. The tab is reset only when one was selected.
         */
        private void switchToPhoto(@NonNull LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem data) {
            if (mOptionsTabBar.mCurrentTab >= 0) {
                mOptionsTabBar.mCurrentTab = -1;
                mOptionsTabBar.syncTabSelectedStatus();
            }
            syncLifePhotoEditor();
        }

        private int mTryPendingResumePhotoPosition = -1;
        public static final String EXTRA_PENDING_POSITION = "extra_pending_position";

        /**
         * The old editor is saved before it is cleared, so its edits persist before the new editor
         * for the current tab takes over.
         */
        private void syncLifePhotoEditor() {
            if (mLifePhotoEditor != null) {
                mLifePhotoEditor.onSave();
                mLifePhotoEditor.clear();
                mLifePhotoEditor = null;
            }

            mLifePhotoEditor = createLifePhotoEditor();
            if (mLifePhotoEditor != null) {
                mLifePhotoEditor.showPhotoItem(getCurrentSelectedPhotoItem());
            }
        }

        @Nullable
        private LifePhotoEditor createLifePhotoEditor() {
            // -1 maps to the default editor, 0 to filter and 1 to crop. Any other value yields
            // null, leaving no active editor.
            switch (mOptionsTabBar.mCurrentTab) {
                case -1: {
                    return new LifePhotoEditorDefault(FilterEditorViewFragment.this);
                }
                case OptionsTabBar.TAB_FILTER: {
                    return new LifePhotoEditorFilter(FilterEditorViewFragment.this);
                }
                case OptionsTabBar.TAB_CROP: {
                    return new LifePhotoEditorCrop(FilterEditorViewFragment.this);
                }
            }
            return null;
        }

        public void waitForAllLifePhotoItemSyncFinish() {
            // Any exception is printed and swallowed, so the caller continues either way.
            try {
                PhotosUtil.waitForSelectPhotosItemsSyncTaskFinished();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @CheckResult
        private LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem getCurrentSelectedPhotoItem() {
            if (mHeaderBar.mPhotoSize > 0
                    && mHeaderBar.mCurrentSelectedItemPosition >= 0) {
                return mHeaderBar.mSelectedPhotoItems[mHeaderBar.mCurrentSelectedItemPosition];
            }
            return null;
        }

        /**
         * Saves the active editor, then blocks input with a non-cancelable dialog until the photo
         * sync wait finishes. After that it moves on to the detail editor.
         */
        void finishEdit() {
            if (mLifePhotoEditor != null) {
                mLifePhotoEditor.onSave();
            }

            // show waiting dialog
            showWaitForFinishDialog();

            // wait for all options finished
            ThreadPool.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    waitForFinishEdit();
                    // Dismissing the dialog and starting the activity touch the UI, so they are
                    // posted back to the main thread.
                    Threads.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitForFinishDialog();
                            Activity activity = FilterEditorViewFragment.this.getActivity();
                            // If the fragment was detached during the wait, navigation is skipped;
                            // the dialog has already been dismissed.
                            if (activity == null) {
                                Timber.e("activity is null");
                                return;
                            }
                            activity.startActivity(DetailEditorActivity.startIntent(activity));
                        }
                    });
                }
            });
        }

        private void showWaitForFinishDialog() {
            // Dismissing first keeps at most one tracked dialog.
            dismissWaitForFinishDialog();
            mWaitForFinishDialog = new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setMessage("处理中...")
                    .show();
        }

        private void dismissWaitForFinishDialog() {
            if (mWaitForFinishDialog != null && mWaitForFinishDialog.isShowing()) {
                mWaitForFinishDialog.dismiss();
                mWaitForFinishDialog = null;
            }
        }

        private void waitForFinishEdit() {
            try {
                PhotosUtil.waitForSelectPhotosItemsSyncTaskFinished();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Wires the back button, the horizontally scrolling thumbnail strip and the submit button
         * inside mHeader.
         */
        private class HeaderBar {

            private final ViewGroup mView;
            private final View mBack;
            private final ViewGroup mScrollContainer;
            private final LinearLayout mScrollLL;
            private final TextView mSubmit;
            private final int mItemWidth;
            private final int mItemHeight;

            public HeaderBar() {
                mView = mHeader;
                mBack = ViewUtil.findViewById(mView, R.id.back);
                mScrollContainer = ViewUtil.findViewById(mView, R.id.scroll_container);
                mScrollLL = ViewUtil.findViewById(mScrollContainer, R.id.scroll_container_ll);
                mSubmit = ViewUtil.findViewById(mView, R.id.submit);

                mBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        FilterEditorViewFragment.this.requestBackPressed();
                    }
                });
                mSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finishEdit();
                    }
                });

                // Thumbnails are decoded at a 45dp square.
                mItemWidth = mItemHeight = DimenUtil.dp2px(45);
            }

            private int mPhotoSize;
            private LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem[] mSelectedPhotoItems;
            /**
             * -1 means no photo is selected; otherwise it is an index into mSelectedPhotoItems and
             * the matching child of mScrollLL.
             */
            private int mCurrentSelectedItemPosition = -1;

            /**
             * Rebuilds the strip from scratch. Child i is photo i and the add tile is last, at
             * index mPhotoSize. clearLastSelectedPhotoViewStatus and performClickPhoto depend on
             * this one-to-one index mapping.
             */
            private void sync() {
                mPhotoSize = 0;
                mSelectedPhotoItems = null;
                mCurrentSelectedItemPosition = -1;

                mScrollLL.removeAllViews();

                LayoutInflater inflater = mInflater;
                int i = 0;
                LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem[] selectedPhotoItems = PhotosUtil.cloneSelectPhotosItems();
                mPhotoSize = selectedPhotoItems.length;
                mSelectedPhotoItems = selectedPhotoItems;
                for (final LifeUploadEditorManager.LifeUploadEditor.ImageFilterItem imageItem : selectedPhotoItems) {
                    View view = inflater.inflate(R.layout.zcool_v2_life_photo_editor_activity_header_item, mScrollLL, false);

                    // Copied into a final local because the loop counter changes before any click
                    // happens.
                    final int indexFinal = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // ignore reselect
                            if (mCurrentSelectedItemPosition == indexFinal) {
                                return;
                            }

                            // Must run before the position is overwritten, because it
                            // un-highlights the child at the old position.
                            clearLastSelectedPhotoViewStatus();
                            v.setSelected(true);
                            mCurrentSelectedItemPosition = indexFinal;
                            switchToPhoto(imageItem);
                        }
                    });

                    DraweeView imageView = ViewUtil.findViewById(view, R.id.simple_drawee_view);
                    String imagePath = imageItem.getOutputPathFinal();
                    DraweeViewHelper.setImageURI(imageView,
                            "file://" + new File(imagePath).getAbsolutePath(),
                            false, null,
                            mItemWidth, mItemHeight);

                    mScrollLL.addView(view);
                    i++;
                }

                // add
                {
                    // The trailing add tile opens ImagePickerActivity.
                    View view = inflater.inflate(R.layout.zcool_v2_life_photo_editor_activity_header_item_add, mScrollLL, false);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            mActivity.startActivity(ImagePickerActivity.startIntent(mActivity));
                        }
                    });
                    mScrollLL.addView(view);
                }
            }

            private void clearLastSelectedPhotoViewStatus() {
                if (mPhotoSize > 0
                        && mCurrentSelectedItemPosition >= 0) {
                    // Uses the selected index directly as a child index, which is valid because
                    // photo views come first in the strip.
                    View lastSelected = mScrollLL.getChildAt(mCurrentSelectedItemPosition);
                    lastSelected.setSelected(false);
                }
            }

            private void performClickPhoto(int position) {
                // With no photos nothing happens, so no selection is made and no editor is
                // created. Otherwise the position is clamped, for example 7 becomes 2 and -4
                // becomes 0 with 3 photos.
                if (mPhotoSize > 0) {
                    if (position >= mPhotoSize) {
                        position = mPhotoSize - 1;
                    }
                    if (position < 0) {
                        position = 0;
                    }
                    final View child = mScrollLL.getChildAt(position);
                    child.performClick();

                    // The strip's parent must be a HorizontalScrollView, or this cast fails.
                    final HorizontalScrollView parent = (HorizontalScrollView) mScrollLL.getParent();
                    final int adjustLeft = DimenUtil.dp2px(60);
                    // Posted so that getLeft is read after layout. The strip scrolls to leave 60dp
                    // before the chosen thumbnail; at 3x density a left of 300px scrolls to 120px.
                    child.post(new Runnable() {
                        @Override
                        public void run() {
                            final int left = child.getLeft() - adjustLeft;
                            parent.smoothScrollTo(left, 0);
                        }
                    });
                }
            }

        }

        /**
         * Tracks which tool tab is active, with -1 for none, 0 for filter and 1 for crop.
         */
        private class OptionsTabBar {

            public static final int TAB_FILTER = 0;
            public static final int TAB_CROP = 1;

            private int mCurrentTab = -1;

            private final ViewGroup mView;
            private final View mTabFilter;
            private final View mTabCrop;

            private OptionsTabBar() {
                mView = mOptionsTab;

                mTabFilter = ViewUtil.findViewById(mView, R.id.filter);
                mTabCrop = ViewUtil.findViewById(mView, R.id.crop);

                mTabFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Taps are ignored when no photo is selected or when the tab is already
                        // active. Otherwise the tab is set, highlighted, and the editor is
                        // rebuilt, which saves the old one.
                        if (getCurrentSelectedPhotoItem() == null) {
                            return;
                        }

                        if (mCurrentTab == TAB_FILTER) {
                            return;
                        }

                        mCurrentTab = TAB_FILTER;
                        syncTabSelectedStatus();
                        syncLifePhotoEditor();
                    }
                });
                mTabCrop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (getCurrentSelectedPhotoItem() == null) {
                            return;
                        }

                        if (mCurrentTab == TAB_CROP) {
                            return;
                        }

                        mCurrentTab = TAB_CROP;
                        syncTabSelectedStatus();
                        syncLifePhotoEditor();
                    }
                });

                // mCurrentTab starts at -1, so both tabs begin unhighlighted.
                syncTabSelectedStatus();
            }

            private void syncTabSelectedStatus() {
                // Both tabs are cleared first so that at most one is ever highlighted. A value
                // such as -1 leaves both off and is only logged.
                mTabFilter.setSelected(false);
                mTabCrop.setSelected(false);

                switch (mCurrentTab) {
                    case TAB_FILTER: {
                        mTabFilter.setSelected(true);
                        break;
                    }
                    case TAB_CROP: {
                        mTabCrop.setSelected(true);
                        break;
                    }
                    default: {
                        Timber.d("syncTabSelectedStatus none tab selected, unknown tab %s", mCurrentTab);
                        break;
                    }
                }
            }
        }

    }

    /**
     * These accessors return null while mContent is null, that is, before the first successful
     * init or after onDestroyView. The field is read once into a local before the check.
     */
    @Nullable
    LifePhotoEditor getLifePhotoEditor() {
         Content content = mContent;
         return content != null ?
                 content.getLifePhotoEditor()
                 : null;
    }

    @Nullable
    FrameLayout getImagePreview() {
        Content content = mContent;
        return content != null ?
                content.getImagePreview()
                : null;
    }

    @Nullable
    FrameLayout getOptions() {
        Content content = mContent;
        return content != null ?
                content.getOptions()
                : null;
    }

    public void waitForAllLifePhotoItemSyncFinish() {
        try {
            // Same wait as in Content. Exceptions are printed and swallowed.
            PhotosUtil.waitForSelectPhotosItemsSyncTaskFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // noop
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing and then nulling the Content makes the accessors above return null after the
        // view is gone.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // save all draw data
        if (mContent != null && mContent.mLifePhotoEditor != null) {
            mContent.mLifePhotoEditor.onSave();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void startImagePicker() {
        Activity activity = getActivity();
        // When detached from its activity, the picker request is logged and ignored.
        if (activity == null) {
            Timber.e("activity not found");
            return;
        }
        activity.startActivity(ImagePickerActivity.startIntent(activity));
    }

}
