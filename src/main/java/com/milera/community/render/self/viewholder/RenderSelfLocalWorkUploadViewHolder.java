/*
 * Shows the pending local work uploads held by WorkUploadNotifyManager as rows in a LinearLayout,
 * with a divider between each pair of rows. The constructor registers for both manager callbacks
 * and then renders the current snapshots straight away. A list-change callback tears down and
 * rebuilds every row. A status-change callback instead finds each existing row's snapshot by
 * localUUID and refreshes it in place. Each row offers retry on failure, delete after
 * confirmation, and edit. Every refresh marks the row's snapshot as shown, which gates the
 * one-time forced logout check for failed uploads.
 */
package com.milera.community.render.self.viewholder;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.DraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.ForceLogoutInterceptor;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.WorkUploadNotifyManager;
import com.milera.community.module.workupload.UploadSnapshot;
import com.milera.community.module.workupload.WorkUploadStarterHelper;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.DraweeViewHelper;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

import java.util.List;

import timber.log.Timber;

/**
 * Both callbacks post their work through Threads.runOnUi before touching any view, so the manager
 * can notify from any thread.
 */
public class RenderSelfLocalWorkUploadViewHolder extends RenderSelfViewHolder<Object>
        implements WorkUploadNotifyManager.OnWorkUploadChangedCallback,
        WorkUploadNotifyManager.OnWorkUploadStatusChangedCallback{

    /**
     * The cover view id is reused as the setTag key under which each row's root view stores its
     * ItemViewHolder. Divider views never get this tag, so updateAllChild skips them because
     * getTag returns null.
     */
    private static final int HOLDER_TAG = R.id.item_cover;

    private final LayoutInflater mInflater;
    private final LinearLayout mParentList;
    /**
     * A 50dp value converted to pixels, passed as both the width and the height when the cover
     * image is loaded.
     */
    private final int mItemCoverSize = DimenUtil.dp2px(50);

    public RenderSelfLocalWorkUploadViewHolder(Fragment fragment, RecyclerViewGroupAdapter adapter,
            LayoutInflater layoutInflater, ViewGroup root) {
        super(fragment, adapter, layoutInflater, root, R.layout.zcool_render_self_local_work_upload_holder);
        mInflater = layoutInflater;
        mParentList = (LinearLayout) findViewByID(R.id.local_work_upload_list);
        // Both registrations happen before the first render below, so snapshot lists arriving from
        // now on reach this holder.
        WorkUploadNotifyManager.getInstance().addOnWorkUploadChangedCallback(this);
        WorkUploadNotifyManager.getInstance().addOnWorkUploadStatusChangedCallback(this);
        // The initial render goes through the same UI-thread hop as later notifications, so the
        // rows may be built after the constructor returns.
        onWorkUploadChanged(WorkUploadNotifyManager.getInstance().getUploadSnapshots());
    }

    @Override
    public void onWorkUploadChanged(final List<UploadSnapshot> uploadSnapshots) {
        // The list is captured as final and handed to the UI thread unchanged, and the rebuild
        // reads it there.
        Threads.runOnUi(new Runnable() {
            @Override
            public void run() {
                removeAndAddAll(uploadSnapshots);
            }
        });
    }

    @Override
    public void onWorkUploadStatusChanged(final List<UploadSnapshot> uploadSnapshots) {
        Threads.runOnUi(new Runnable() {
            @Override
            public void run() {
                updateAllChild(uploadSnapshots);
            }
        });

    }

    /**
     * A full rebuild: removeAllViews also drops the dividers and the old holders, and a null list
     * leaves the section empty. For example, three snapshots produce five children in the order
     * row, divider, row, divider, row, because a divider is added only before the second and later
     * rows.
     */
    private void removeAndAddAll(@Nullable List<UploadSnapshot> data) {
        mParentList.removeAllViews();
        if (data == null) {
            return;
        }
        boolean isFirst = true;
        for (UploadSnapshot item : data) {
            if (!isFirst) {
                mParentList.addView(createDividerView(mInflater, mParentList));
            }
            isFirst = false;
            ItemViewHolder itemViewHolder = new ItemViewHolder(mInflater, mParentList, item);
            // Without this tag, status updates could not find the holder of a row, and the row
            // would stop refreshing.
            itemViewHolder.mView.setTag(HOLDER_TAG, itemViewHolder);
            mParentList.addView(itemViewHolder.mView);
        }
    }

    private View createDividerView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.zcool_common_divider_horizontal_small, container, false);
    }

    /**
     * Iterates over the rows already on screen, not over the incoming list. A snapshot that has no
     * row yet stays unseen until the next list change, and a row with no match in the list keeps
     * its last state.
     */
    private void updateAllChild(@Nullable List<UploadSnapshot> data) {
        int childCount = mParentList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mParentList.getChildAt(i);
            ItemViewHolder holder = (ItemViewHolder) child.getTag(HOLDER_TAG);
            if (holder != null) {
                UploadSnapshot uploadSnapshot = findWorkUploadItem(holder.mItemData, data);
                if (uploadSnapshot != null) {
                    holder.update(uploadSnapshot);
                }
            }
        }
    }

    /**
     * A linear scan that returns the first entry whose localUUID equals the target's. It returns
     * null when the target is null, when the list is null or when nothing matches. Each item in
     * the list needs a non-null localUUID, because equals is called on it.
     */
    private UploadSnapshot findWorkUploadItem(UploadSnapshot target, @Nullable List<UploadSnapshot> data) {
        if (target == null) {
            return null;
        }
        if (data == null) {
            return null;
        }
        for (UploadSnapshot item : data) {
            if (item.localUUID.equals(target.localUUID)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The first call for a given snapshot object sets its flag and reports its UUID to the
     * manager. Every later call returns early, so the manager hears about each snapshot object
     * only once.
     */
    private void markAlreadyShown(UploadSnapshot target) {
        if (target.alreadyShownInUi) {
            return;
        }
        target.alreadyShownInUi = true;
        WorkUploadNotifyManager.getInstance().setUploadAlreadyShownInUi(target.localUUID);
    }

    /**
     * Left empty because the content here comes from the manager callbacks, not from the adapter's
     * item data.
     */
    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData holderData, @NonNull Object data, int position) {
    }

    /**
     * Holds the views of one row and its latest snapshot. mItemData is replaced on every update,
     * so the click handlers always read the current status and UUID.
     */
    private class ItemViewHolder {

        private UploadSnapshot mItemData;

        private final View mView;
        private final View mItemCover;
        private final DraweeView mItemCoverDraweeView;
        private final ViewGroup mItemRightPan;
        private final ProgressBar mItemProgress;
        private final TextView mItemUploadStatus;
        private final View mItemActionDelete;
        private final View mItemActionEdit;

        private ItemViewHolder(LayoutInflater inflater, ViewGroup root, UploadSnapshot data) {
            mItemData = data;
            // Inflated with attachToRoot set to false; removeAndAddAll adds the view itself, after
            // setting the tag.
            mView = inflater.inflate(R.layout.zcool_render_self_local_work_upload_holder_item, root, false);
            mItemCover = ViewUtil.findViewById(mView, R.id.item_cover);
            // The drawee is looked up inside the cover container, not from the row root.
            mItemCoverDraweeView = (DraweeView) ViewUtil.findViewById(mItemCover, R.id.simple_drawee_view);
            mItemRightPan = (ViewGroup) ViewUtil.findViewById(mView, R.id.item_right_pan);
            mItemProgress = (ProgressBar) ViewUtil.findViewById(mItemRightPan, R.id.item_progress);
            mItemUploadStatus = (TextView) ViewUtil.findViewById(mItemRightPan, R.id.item_upload_status);
            mItemActionDelete = ViewUtil.findViewById(mView, R.id.item_action_delete);
            mItemActionEdit = ViewUtil.findViewById(mView, R.id.item_action_edit);
            fillItem();
        }

        /**
         * Sets the listeners once per row, then applies the snapshot through update so that the
         * first render and later renders share one code path.
         */
        private void fillItem() {
            DraweeViewHelper.setImageURI(mItemCoverDraweeView, mItemData.formatCoverUri, false, null,
                    mItemCoverSize, mItemCoverSize);
            // With a maximum of 100, the snapshot's progress value is treated as a percentage.
            mItemProgress.setMax(100);
            mItemUploadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // status 5: upload failed
                    if (mItemData.status == 5) {
                        Timber.v("start from error");
                        //手动重试
                        if (fragment == null) {
                            Timber.e("fragment is null");
                            return;
                        }
                        FragmentActivity activity = fragment.getActivity();
                        if (activity == null) {
                            Timber.e("activity is null");
                            return;
                        }
                        // When SessionFilter.filter returns true, the click ends here and the
                        // upload is not resumed.
                        if (SessionFilter.filter(activity)) {
                            return;
                        }
                        WorkUploadNotifyManager.getInstance().resumeUpload(mItemData.localUUID);
                    } else {
                        Timber.v("ignore click for status %s", mItemData.status);
                    }
                }
            });
            ViewUtil.onClick(mItemActionDelete, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onItemDeleteClick();
                }
            });
            ViewUtil.onClick(mItemActionEdit, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onItemEditClick();
                }
            });
            update(mItemData);
        }

        /**
         * Shows a cancelable confirmation dialog. Only the positive button asks the manager to
         * remove the upload by localUUID; the negative button does nothing beyond closing the
         * dialog.
         */
        private void onItemDeleteClick() {
            if (fragment == null) {
                Timber.e("fragment is null");
                return;
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            new AlertDialog.Builder(activity)
                    .setMessage("确认删除？")
                    .setCancelable(true)
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            WorkUploadNotifyManager.getInstance().removeTargetUpload(mItemData.localUUID);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                        }
                    })
                    .show();
        }

        private void onItemEditClick() {
            // Needs a live fragment and activity, because WorkUploadStarterHelper.start is given
            // the activity together with this row's localUUID.
            if (fragment == null) {
                Timber.e("fragment is null");
                return;
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            WorkUploadStarterHelper.start(activity, -1 , mItemData.localUUID);
        }

        /**
         * Chooses between the progress bar and the status text. For example, status 2 with
         * progress 40 shows a determinate bar at 40 of 100, and status 0 with progress 0 shows an
         * indeterminate bar. Status 5 with a lastErrorMessage of "timeout" shows the retry text
         * followed by "(timeout)". Any other status shows empty text.
         */
        public void update(UploadSnapshot data) {
            mItemData = data;
            // status 0 and 2 show the progress bar, 3 is success, 5 is failure
            if (mItemData.status == 0 || mItemData.status == 2) {
                mItemProgress.setVisibility(View.VISIBLE);
                mItemUploadStatus.setVisibility(View.GONE);
                int progress = mItemData.progress;
                if (progress > 0) {
                    mItemProgress.setIndeterminate(false);
                    mItemProgress.setProgress(progress);
                } else {
                    mItemProgress.setIndeterminate(true);
                }
            } else {
                mItemProgress.setVisibility(View.GONE);
                mItemUploadStatus.setVisibility(View.VISIBLE);
                if (mItemData.status == 3) {
                    mItemUploadStatus.setText("上传成功");
                } else if (mItemData.status == 5) {
                    //上传失败，点击重试
                    mItemUploadStatus.setText("上传失败, 点击重试");
                    if (!TextUtils.isEmpty(mItemData.lastErrorMessage)) {
                        mItemUploadStatus.append("(" + mItemData.lastErrorMessage + ")");
                    }
                    // The check runs only while the fragment is resumed and before this snapshot
                    // has been marked. Because markAlreadyShown runs at the end of this method,
                    // later refreshes of the same snapshot object do not repeat it.
                    if (fragment != null && fragment.isResumed() && !data.alreadyShownInUi) {
                        ForceLogoutInterceptor.forceLogoutForApiCode(data.lastErrorCode);
                    }
                } else {
                    mItemUploadStatus.setText(null);
                }
            }
            // Runs for every status, so each snapshot is marked on its first render, whether or
            // not the upload failed.
            RenderSelfLocalWorkUploadViewHolder.this.markAlreadyShown(data);
        }

    }

}
