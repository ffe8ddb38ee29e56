/*
 * Hosts the photo editing screen: a header strip of thumbnails for the photos currently selected
 * in the shared publish manager, a preview area, and a tab bar for filter and crop. Each onResume
 * rebuilds the strip from the manager, resets to no tab and clicks the remembered position. That
 * click selects a photo and builds a fresh editor through syncLifePhotoEditor. Changing tab or
 * photo saves and clears the old editor before the new one is created. Finishing saves the editor,
 * waits on a pool thread for the photos' sync tasks, then closes the publish flow and opens the
 * detail editor.
 */
package com.milera.community.v2.lifepublish.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.v2.lifepublish.LifePublishUtil;
import com.milera.community.v2.lifepublish.data.TmpLifePublishManager;
import com.milera.community.v2.lifepublish.mpp.data.PhotoItem;
import com.milera.community.v2.lifepublish.mpp.data.Photos;
import com.milera.community.v2.lifepublish.mpp.data.PhotosUtil;
import com.milera.community.v2.lifepublish.mpp.ui.MajorPhotoPickerActivity;

import java.io.File;

public class LifePhotoEditorActivity extends AxxActivity {
    public static final String EXTRA_PENDING_POSITION = "extra_pending_position";
    private static final String TAG = "LifePhotoEditorActivity";

    /**
     * REORDER_TO_FRONT brings an existing instance forward rather than stacking a new one, and
     * onNewIntent then picks up the position extra.
     */
    public static void reorderToFront(Activity activity, int pendingPosition) {
        Intent intent = new Intent(activity, LifePhotoEditorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRA_PENDING_POSITION, pendingPosition);
        activity.startActivity(intent);
    }

    private FrameLayout mHeader;
    private HeaderBar mHeaderBar;

    private FrameLayout mImagePreview;

    private FrameLayout mOptions;
    private FrameLayout mOptionsTab;
    private OptionsTabBar mOptionsTabBar;

    /**
     * LifePhotoEditor.isAvailable compares against this field, so replacing it is what stops
     * queued work in the old editor.
     */
    private LifePhotoEditor mLifePhotoEditor;

    LifePhotoEditor getLifePhotoEditor() {
        return mLifePhotoEditor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!isAvailable()) {
            return;
        }

        // -1 means no remembered photo, and performClickPhoto clamps it to 0, so the first photo
        // is then chosen.
        mTryPendingResumePhotoPosition = getIntent().getIntExtra(EXTRA_PENDING_POSITION, -1);

        setContentView(R.layout.v2_life_photo_editor_activity);
        mHeader = (FrameLayout)findViewByID(R.id.header);
        mImagePreview = (FrameLayout)findViewByID(R.id.image_preview);
        mOptions = (FrameLayout)findViewByID(R.id.options);
        mOptionsTab = (FrameLayout)findViewByID(R.id.options_tab);
        // Both bars read mHeader and mOptionsTab in their constructors, so they must be built
        // after the findViewByID calls.
        mHeaderBar = new HeaderBar();
        mOptionsTabBar = new OptionsTabBar();
    }

    FrameLayout getImagePreview() {
        return mImagePreview;
    }

    FrameLayout getOptions() {
        return mOptions;
    }

    private void reset() {
        TmpLifePublishManager publishManager = TmpLifePublishManager.getInstance();
        Photos photos = publishManager.getPhotos();
        // sync rebuilds the strip and clears the selection. The tab is reset before the click so
        // that the click's switchToPhoto builds the default editor.
        mHeaderBar.sync(photos);
        mOptionsTabBar.mCurrentTab = OptionsTabBar.TAB_NONE;
        mOptionsTabBar.syncTabSelectedStatus();
        mHeaderBar.performClickPhoto(mTryPendingResumePhotoPosition);
    }

    private int mTryPendingResumePhotoPosition = -1;

    private void setTryPendingResumePhotoPosition(int position) {
        mTryPendingResumePhotoPosition = position;
        // The value is also written into the activity's own intent extra, which is where onCreate
        // reads it.
        getIntent().putExtra(EXTRA_PENDING_POSITION, position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reset();
    }

    private void switchToPhoto(@NonNull PhotoItem photoItem) {
        // Changing photo always leaves any open tab, so a new photo opens in the default editor.
        if(mOptionsTabBar.mCurrentTab >= 0) {
            mOptionsTabBar.mCurrentTab = OptionsTabBar.TAB_NONE;
            mOptionsTabBar.syncTabSelectedStatus();
        }
        syncLifePhotoEditor();
    }

    private void syncLifePhotoEditor() {
        if(mLifePhotoEditor != null) {
            // The old editor saves and then clears the shared containers before the new one is
            // created, and the new editor's showPhotoItem clears them again.
            mLifePhotoEditor.onSave();
            mLifePhotoEditor.clear();
            mLifePhotoEditor = null;
        }
        mLifePhotoEditor = createLifePhotoEditor();
        if(mLifePhotoEditor != null) {
            mLifePhotoEditor.showPhotoItem(getCurrentSelectedPhotoItem());
        }
    }

    @Override
    protected void onPause() {
        // The editor is saved but kept, so onResume's reset later replaces it.
        super.onPause();
        if(mLifePhotoEditor != null) {
            mLifePhotoEditor.onSave();
        }
    }

    @Nullable
    private LifePhotoEditor createLifePhotoEditor() {
        LifePhotoEditor editor;
        // TAB_NONE maps to the default editor, and any unlisted value returns null, which leaves
        // no editor shown.
        switch (mOptionsTabBar.mCurrentTab) {
            case OptionsTabBar.TAB_FILTER:
                editor = new LifePhotoEditorFilter(this);
                break;

            case OptionsTabBar.TAB_CROP:
                editor = new LifePhotoEditorCrop(this);
                break;

            case OptionsTabBar.TAB_NONE:
                editor = new LifePhotoEditorDefault(this);
                break;

            default:
                editor = null;
                break;
        }
        return editor;
    }

    /**
     * Blocks the calling thread until the selected photos' sync tasks finish, printing and
     * ignoring any exception. Editors call it from pool threads.
     */
    public void waitForAllLifePhotoItemSyncFinish() {
        try {
            TmpLifePublishManager publishManager = TmpLifePublishManager.getInstance();
            Photos photos = publishManager.getPhotos();
            PhotosUtil.waitForSelectPhotosItemsSyncTaskFinished(photos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The thumbnail strip. Children 0 to mPhotoSize-1 are photo thumbnails and the child at
     * mPhotoSize is the add tile.
     */
    private class HeaderBar {
        private final ViewGroup mView;
        private final View mBack;
        private final ViewGroup mScrollContainer;
        private final LinearLayout mScrollLL;
        private final TextView mSubmit;

        private final int mItemWidth;
        private final int mItemHeight;

        private int mPhotoSize;
        /**
         * Cloned from the manager in sync, so later changes to the manager's selection do not
         * shift these indices until the next sync.
         */
        private PhotoItem[] mSelectedPhotoItems;

        /**
         * -1 means no thumbnail is selected, and getCurrentSelectedPhotoItem then returns null.
         */
        private int mCurrentSelectedItemPosition = -1;

        public HeaderBar() {
            mView = mHeader;
            mBack = ViewUtil.findViewByID(mView, R.id.back);
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            mScrollContainer = (ViewGroup)ViewUtil.findViewByID(mView, R.id.scroll_container);
            mScrollLL = (LinearLayout)ViewUtil.findViewByID(mScrollContainer, R.id.scroll_container_ll);
            mSubmit = (TextView)ViewUtil.findViewByID(mView, R.id.submit);
            mSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishEdit();
                }
            });

            mItemWidth = DimenUtil.dp2px(45);
            mItemHeight = mItemWidth;
        }

        private void sync(Photos photos) {
            // The state is reset before the rebuild so that an empty or null photo set leaves no
            // stale selection.
            mPhotoSize = 0;
            mSelectedPhotoItems = null;
            mCurrentSelectedItemPosition = -1;
            mScrollLL.removeAllViews();

            LayoutInflater layoutInflater = getLayoutInflater();

            if (photos != null && PhotosUtil.getSelectSize(photos) > 0) {
                PhotoItem[] selectedPhotoItems = PhotosUtil.cloneSelectPhotosItems(photos);
                mPhotoSize = selectedPhotoItems.length;
                mSelectedPhotoItems = selectedPhotoItems;

                int index = 0;
                for (PhotoItem item : selectedPhotoItems) {
                    final int indexFinal = index;
                    final PhotoItem finalItem = item;
                    View view = layoutInflater.inflate(R.layout.v2_life_photo_editor_activity_header_item, mScrollLL, false);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is remembered even when the same thumbnail is clicked
                            // again.
                            setTryPendingResumePhotoPosition(indexFinal);

                            // A repeated click returns here, because going on would save and
                            // rebuild the editor for the same photo.
                            if(mCurrentSelectedItemPosition == indexFinal) {
                                return;
                            }

                            clearLastSelectedPhotoViewStatus();
                            v.setSelected(true);
                            mCurrentSelectedItemPosition = indexFinal;
                            switchToPhoto(finalItem);
                        }
                    });
                    DraweeView dv = (DraweeView)ViewUtil.findViewByID(view, R.id.fresco_simple_drawee_view);
                    // The thumbnail loads from a file URI built from the absolute path of the
                    // item's final output.
                    String path = "file://" + new File(finalItem.getOutputPathFinal()).getAbsolutePath();
                    SimpleDraweeViewHelper.setImageURI(dv, path, false, null, mItemWidth, mItemHeight);
                    mScrollLL.addView(view);

                    index += 1;
                }
            }

            // The add tile is appended even when no photos are selected, and tapping it brings the
            // picker screen forward.
            View view = layoutInflater.inflate(R.layout.v2_life_photo_editor_activity_header_item_add, mScrollLL, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MajorPhotoPickerActivity.reorderToFront(LifePhotoEditorActivity.this);
                }
            });
            mScrollLL.addView(view);
        }

        private void clearLastSelectedPhotoViewStatus() {
            // Both guards keep getChildAt away from a missing selection after sync has reset the
            // state.
            if(mPhotoSize > 0 && mCurrentSelectedItemPosition >= 0) {
                View lastSelected = mScrollLL.getChildAt(mCurrentSelectedItemPosition);
                lastSelected.setSelected(false);
            }
        }

        private void performClickPhoto(int position) {
            if (mPhotoSize <= 0) {
                return;
            }

            // Clamps into range. With 3 photos, position 5 becomes 2 and -1 becomes 0.
            position = position < mPhotoSize ? position : (mPhotoSize - 1);
            position = position < 0 ? 0 : position;

            final View child = mScrollLL.getChildAt(position);
            // performClick goes through the thumbnail's listener, so selection, the remembered
            // position and the editor switch all follow.
            child.performClick();

            final HorizontalScrollView parent = (HorizontalScrollView)mScrollLL.getParent();
            // leave some space to the left of the selected item
            final int adjustLeft = DimenUtil.dp2px(30 * 2);
            // The scroll is posted so that getLeft is read after layout. It then scrolls to 60dp
            // left of the selected thumbnail.
            child.post(new Runnable() {
                @Override
                public void run() {
                    int scrollX = child.getLeft() - adjustLeft;
                    parent.smoothScrollTo(scrollX, 0);
                }
            });
        }
    }

    /**
     * The filter and crop tabs, whose mCurrentTab value decides which editor createLifePhotoEditor
     * builds.
     */
    private class OptionsTabBar {
        public static final int TAB_NONE = -1;
        public static final int TAB_FILTER = 0;
        public static final int TAB_CROP = 1;

        private final ViewGroup mView;
        private final View mTabFilter;
        private final View mTabCrop;

        private int mCurrentTab = TAB_NONE;

        private OptionsTabBar() {
            mView = mOptionsTab;
            mTabFilter = ViewUtil.findViewByID(mView, R.id.filter);
            mTabCrop = ViewUtil.findViewByID(mView, R.id.crop);

            mTabFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab clicks are ignored when no photo is selected or the tab is already
                    // current. Otherwise the tab is marked and the editor rebuilt.
                    PhotoItem photoItem = getCurrentSelectedPhotoItem();
                    if(photoItem == null) {
                        return;
                    }
                    if(mCurrentTab == TAB_FILTER) {
                        return;
                    }
                    mCurrentTab = TAB_FILTER;
                    syncTabSelectedStatus();
                    syncLifePhotoEditor();
                }
            });

            mTabCrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoItem photoItem = getCurrentSelectedPhotoItem();
                    if(photoItem == null) {
                        return;
                    }
                    if(mCurrentTab == TAB_CROP) {
                        return;
                    }
                    mCurrentTab = TAB_CROP;
                    syncTabSelectedStatus();
                    syncLifePhotoEditor();
                }
            });

            syncTabSelectedStatus();
        }

        private void syncTabSelectedStatus() {
            // Both tabs are cleared first, so at most one is ever shown as selected. TAB_NONE
            // falls to the default branch and only logs.
            mTabFilter.setSelected(false);
            mTabCrop.setSelected(false);
            switch (mCurrentTab) {
                case TAB_FILTER:
                    mTabFilter.setSelected(true);
                    break;

                case TAB_CROP:
                    mTabCrop.setSelected(true);
                    break;

                default:
                    AxxLog.d(TAG + " syncTabSelectedStatus none tab selected, unknown tab " + mCurrentTab);
                    break;
            }
        }
    }

    void finishEdit() {
        // The current editor saves on the UI thread before the blocking wait moves to the pool.
        if(mLifePhotoEditor != null) {
            mLifePhotoEditor.onSave();
        }
        showWaitForFinishDialog();
        ThreadPool.getInstance().post(new Runnable() {
            @Override
            public void run() {
                waitForFinishEdit();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitForFinishDialog();
                        // Runs back on the UI thread once the photos' sync tasks have finished,
                        // then closes the publish activities and opens the detail editor.
                        LifePublishUtil.finishAllLifePublishActivity(LifePhotoEditorActivity.this, LifePublishDetailEditorActivity.clearTopIntent(LifePhotoEditorActivity.this));
                    }
                });
            }
        });
    }

    private AlertDialog mWaitForFinishDialog;

    private void showWaitForFinishDialog() {
        // Any earlier dialog is dismissed first, so only one is kept in the field.
        dismissWaitForFinishDialog();
        mWaitForFinishDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("处理中...")
                .show();
    }

    private void dismissWaitForFinishDialog() {
        if (mWaitForFinishDialog != null) {
            if(mWaitForFinishDialog.isShowing()) {
                mWaitForFinishDialog.dismiss();
                mWaitForFinishDialog = null;
            }
        }
    }

    /**
     * Runs on a pool thread from finishEdit and blocks until the selected photos' sync tasks
     * finish. Any exception is printed, and the finish still goes ahead.
     */
    private void waitForFinishEdit() {
        try {
            TmpLifePublishManager publishManager = TmpLifePublishManager.getInstance();
            Photos photos = publishManager.getPhotos();
            PhotosUtil.waitForSelectPhotosItemsSyncTaskFinished(photos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @CheckResult
    private PhotoItem getCurrentSelectedPhotoItem() {
        // Returns the cloned item at the selected thumbnail, or null when there are no photos or
        // none is selected.
        return (mHeaderBar.mPhotoSize > 0 && mHeaderBar.mCurrentSelectedItemPosition >= 0)
                ? mHeaderBar.mSelectedPhotoItems[mHeaderBar.mCurrentSelectedItemPosition]
                : null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        callSuperOnNewIntent(intent);
        // The position changes only when the extra is present, and the onResume that follows
        // clicks it.
        if (intent != null && intent.hasExtra(EXTRA_PENDING_POSITION)) {
            setTryPendingResumePhotoPosition(intent.getIntExtra(EXTRA_PENDING_POSITION, -1));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TmpLifePublishManager publishManager = TmpLifePublishManager.getInstance();
        // On stop, listeners of the publish manager are told that its data may have changed.
        publishManager.notifyDataSetChanged();
    }
}
