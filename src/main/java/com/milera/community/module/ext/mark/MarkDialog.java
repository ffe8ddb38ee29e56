/*
 * Shows a panel that slides in from the bottom and lists the user's mark folders for one object.
 * The user can tick or untick folders, create, rename or delete folders, and then send the net
 * change to the server. The constructor splits the supplied folders into a FormatData model, with
 * the first item as the default folder and the rest as user folders. It feeds that model to a
 * grouped RecyclerView adapter whose groups hold a count header, the default folder and the user
 * folders. Row holders read and toggle selection through the one shared FormatData, whose
 * modifyFolder list records which folders differ from their server status and enables the finish
 * button. submit turns that list into add and remove id lists, calls the two APIs in order off the
 * main thread, and on success hides the panel and reports whether any folder ends up selected.
 */
package com.milera.community.module.ext.mark;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.DraweeView;
import com.milera.community.ImageSize;
import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedMarkFolderItem;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.FireSpanHelper;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.lang.WeakAbortSignal;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class MarkDialog extends ExtOverlay {

    @NonNull private final ViewDialog mViewDialog;
    @BindView(R.id.title_bar) View mTitleBarView;
    private TitleBar mTitleBar;
    @BindView(R.id.item_action_finish) View mActionFinish;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    private DataAdapter mDataAdapter;
    /**
     * Holds the Disposable of the request started by submit.
     */
    private final DisposableHolder mDefaultRequestHolder;

    /**
     * Folders supplied by the caller. Index 0 must exist, because FormatData takes it as the
     * default folder.
     */
    @NonNull private final List<TrustedMarkFolderItem> mMarkFolderItems;
    /**
     * Passed to the add and remove APIs together with mObjectType to identify the object being
     * marked.
     */
    private final int mObjectId;
    private final int mObjectType;
    /**
     * Wraps the caller's result callback. finishWithMarked reads the callback back from this
     * wrapper and skips the call when the signal reports abort or holds no object.
     */
    private final WeakAbortSignal mMarkResultCallback;
    /**
     * Selection model shared by the adapter, the header and every folder row.
     */
    private final FormatData mFormatData;

    public MarkDialog(@NonNull Activity activity,
                      int objectId, int objectType,
                      @NonNull List<TrustedMarkFolderItem> markFolderItems,
                      @NonNull MarkHelper.OnMarkResultCallback markResultCallback) {

        // The panel attaches to the view that findActivityContentView returns for the activity. It
        // slides in from the bottom and out to the bottom, and it leaves the background undimmed.
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_mark_dialog)
                .dimBackground(false)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .create();

        mDefaultRequestHolder = new DisposableHolder();
        mObjectId = objectId;
        mObjectType = objectType;
        mMarkFolderItems = markFolderItems;
        mMarkResultCallback = new WeakAbortSignal(markResultCallback);
        // The order of these steps matters. FormatData's constructor reads mMarkFolderItems, so
        // that field is assigned first. DataAdapter's constructor reads mFormatData, so the
        // adapter is built last.
        mFormatData = new FormatData();

        // Fills the @BindView fields from the dialog's decor view. Every use of mTitleBarView,
        // mActionFinish or mRecyclerView below depends on this call having run.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        ViewUtil.onClick(mViewDialog.getDecorView(), null);
        mTitleBar = new TitleBar(mTitleBarView);
        // The back button hides the panel and discards any pending selection changes without a
        // request. The more button opens the new-folder flow.
        ViewUtil.onClick(mTitleBar.back, (v) -> {
            mViewDialog.hide(false);
        });
        ViewUtil.onClick(mTitleBar.more, (v) -> {
            startAddNewFolder();
        });
        // Finish starts disabled. FormatData.toggle and FormatData.remove enable it only while at
        // least one folder differs from its server status.
        mActionFinish.setEnabled(false);
        ViewUtil.onClick(mActionFinish, (v) -> {
            submit();
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // The adapter fills its three groups from mFormatData in its constructor, so the list is
        // complete as soon as it is set on the RecyclerView.
        mDataAdapter = (new DataAdapter(mRecyclerView));
        mRecyclerView.setAdapter(mDataAdapter);
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    /**
     * Applies the pending selection changes. The guards run in this order: the activity exists and
     * is not finishing, the network is active, the session filter passes, and a phone is bound.
     * Any failing check returns before a request is made. When nothing is pending, the panel just
     * closes.
     */
    private void submit() {
        Timber.v("submit");

        Activity activity = mViewDialog.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (activity.isFinishing()) {
            Timber.e("activity is finishing");
            return;
        }
        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return;
        }
        if (SessionFilter.filter(activity)) {
            return;
        }
        if (!SessionManager.getInstance().hasBindPhone()) {
            new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
            return;
        }

        if (!mFormatData.hasAnyModify()) {
            mViewDialog.hide(false);
            return;
        }

        // The id lists and the final marked flag are taken on the main thread before the chain
        // starts. Example: folder A (status 0) and folder B (status 1) both toggled gives addIds
        // [A.id] and removeIds [B.id]. hasAnyMarkedTo is then true, because A becomes selected.
        List<Integer> addIds = mFormatData.getModifyMarkedToIds();
        List<Integer> removeIds = mFormatData.getModifyRemovedMarkedIds();
        boolean hasAnyMarkedTo = mFormatData.hasAnyMarkedTo();
        // Each response is inserted at index 0, so after the chain the first entry is the last
        // response received. That entry is the one reported on failure.
        List<TrustedResponse<Object>> lastResponseList = new ArrayList<>();

        // Both map steps run in order on an io thread and wait with blockingGet. The add step
        // passes false on a non-zero code, and the remove step then skips its request. A failed
        // add therefore never leads to a remove.
        mDefaultRequestHolder.set(Single.just(true)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(@io.reactivex.annotations.NonNull Boolean success) throws Exception {
                        if (!success) {
                            return Boolean.FALSE;
                        }
                        // With nothing to add, this step passes true straight on to the remove
                        // step.
                        if (!addIds.isEmpty()) {
                            TrustedResponse<Object> response = ApiManager.getInstance().getApi()
                                    .addToMarkFolderItem(mObjectId, mObjectType, addIds).blockingGet();
                            lastResponseList.add(0, response);
                            if (response.code == 0) {
                                return Boolean.TRUE;
                            }
                            return Boolean.FALSE;
                        }
                        return Boolean.TRUE;
                    }
                })
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(@io.reactivex.annotations.NonNull Boolean success) throws Exception {
                        if (!success) {
                            return Boolean.FALSE;
                        }
                        // With nothing to remove, true passes through. When both lists are empty,
                        // success is reached with no request, but hasAnyModify has already ruled
                        // that case out.
                        if (!removeIds.isEmpty()) {
                            TrustedResponse<Object> response = ApiManager.getInstance().getApi()
                                    .removeFromMarkFolderItem(mObjectId, mObjectType, removeIds).blockingGet();
                            lastResponseList.add(0, response);
                            if (response.code == 0) {
                                return Boolean.TRUE;
                            }
                            return Boolean.FALSE;
                        }
                        return Boolean.TRUE;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Boolean success) throws Exception {
                        // Back on the main thread. On success the panel hides before the callback
                        // runs. On failure, the toast shows the code and message of the latest
                        // response, which is the one that returned a non-zero code.
                        if (success) {
                            mViewDialog.hide(false);
                            finishWithMarked(hasAnyMarkedTo);
                        } else {
                            if (lastResponseList.size() > 0) {
                                TrustedResponse<Object> response = lastResponseList.get(0);
                                if (response != null && response.code != 0) {
                                    SimpleToastUtil.showServerError(response.code, response.message);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // Exceptions from blockingGet or the map steps end up here. The toast
                        // tells a lost network apart from other errors.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Passes the final marked state to the caller. It does nothing when the signal reports abort
     * or no callback object is left.
     */
    private void finishWithMarked(boolean marked) {
        MarkHelper.OnMarkResultCallback callback = (MarkHelper.OnMarkResultCallback) mMarkResultCallback.getObject();
        if (mMarkResultCallback.isAbort()) {
            return;
        }
        if (callback == null) {
            return;
        }
        callback.onMarkResult(marked);
    }

    /**
     * Uses the same guard order as submit. The new-folder dialog sends each created folder into
     * FormatData.insertNew and checks candidate names against FormatData.isFolderNameExists.
     */
    private void startAddNewFolder() {
        Timber.v("startAddNewFolder");

        Activity activity = mViewDialog.getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        if (activity.isFinishing()) {
            Timber.e("activity is finishing");
            return;
        }
        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return;
        }
        if (SessionFilter.filter(activity)) {
            return;
        }
        if (!SessionManager.getInstance().hasBindPhone()) {
            new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
            return;
        }

        new NewMarkFolderDialog(activity) {

            @Override
            protected void onNewFolderCreate(TrustedMarkFolderItem markFolderItem) {
                mFormatData.insertNew(markFolderItem);
            }

            @Override
            protected boolean isFolderNameExists(String name) {
                return mFormatData.isFolderNameExists(name);
            }
        }.getViewDialog().show();
    }

    /**
     * Maps the adapter's view types to holders. Default-folder and user-folder rows both use
     * InternalHolderItem, with false or true passed as the last argument. An unknown type returns
     * null, so DataAdapter falls back to its base class.
     */
    public RenderViewHolder createInternalViewHolder(int viewType, ExtOverlay overlay, RecyclerViewGroupAdapter groupAdapter, LayoutInflater layoutInflater, ViewGroup parent) {
        switch (viewType) {
            case InternalSelfViewHolderData.HOLDER_TYPE_DEFAULT_FOLDER:
                return new InternalHolderItem(overlay, groupAdapter, layoutInflater, parent, false);
            case InternalSelfViewHolderData.HOLDER_TYPE_USER_FOLDER:
                return new InternalHolderItem(overlay, groupAdapter, layoutInflater, parent, true);
            case InternalSelfViewHolderData.HOLDER_TYPE_HEADER:
                return new InternalHolderHeader(overlay, groupAdapter, layoutInflater, parent);
            default:
                return null;
        }
    }

    /**
     * Row for one folder. It shows up to four covers, the name with an optional fire span, the
     * content count, a flag driven by open, and the selection flag. It handles the select, edit
     * and delete taps.
     */
    public class InternalHolderItem extends RenderSelfViewHolder<TrustedMarkFolderItem> {

        @BindView(R.id.swipe_layout) SwipeLayout mSwipeLayout;
        @BindView(R.id.item_action_edit) View mItemActionEdit;
        @BindView(R.id.item_action_delete) View mItemActionDelete;
        @BindView(R.id.item_root) View mItemRoot;
        @BindView(R.id.item_cover_1) View mItemCover1;
        @BindView(R.id.item_cover_2) View mItemCover2;
        @BindView(R.id.item_cover_3) View mItemCover3;
        @BindView(R.id.item_cover_4) View mItemCover4;
        DraweeView mItemCover1DraweeView;
        DraweeView mItemCover2DraweeView;
        DraweeView mItemCover3DraweeView;
        DraweeView mItemCover4DraweeView;
        @BindView(R.id.item_title) TextView mItemTitle;
        @BindView(R.id.item_desc) TextView mItemDesc;
        @BindView(R.id.item_security_flag) ImageView mItemSecurityFlag;
        @BindView(R.id.item_select_flag) ImageView mItemSelectFlag;

        public InternalHolderItem(ExtOverlay extOverlay, RecyclerViewGroupAdapter groupAdapter, LayoutInflater layoutInflater, ViewGroup parent, boolean mayEdit) {
            super(extOverlay, groupAdapter, layoutInflater, parent, R.layout.zcool_render_ext_internal_markfolderlist_item_holder);
            ButterKnife.bind(this, itemView);

            // Each cover slot contains its own child with the id simple_drawee_view, so the lookup
            // is done inside each slot view rather than in itemView.
            mItemCover1DraweeView = (DraweeView) ViewUtil.findViewById(mItemCover1, R.id.simple_drawee_view);
            mItemCover2DraweeView = (DraweeView) ViewUtil.findViewById(mItemCover2, R.id.simple_drawee_view);
            mItemCover3DraweeView = (DraweeView) ViewUtil.findViewById(mItemCover3, R.id.simple_drawee_view);
            mItemCover4DraweeView = (DraweeView) ViewUtil.findViewById(mItemCover4, R.id.simple_drawee_view);

            // Swiping is turned off when the holder is created. The edit and delete views still
            // get click listeners below.
            mSwipeLayout.setSwipeEnabled(false);

            mItemActionEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionEditClick();
                }
            });
            mItemActionDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionDeleteClick();
                }
            });
            mItemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionSelectClick();
                }
            });
        }

        @Override
        public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData, @NonNull TrustedMarkFolderItem markFolderItem, int itemPosition) {
            // Fills a fixed four-slot array from covers and passes null for missing slots, so all
            // four views are updated on each bind. Example: two covers fill slots 0 and 1, and
            // slots 2 and 3 receive null. Covers after the fourth are ignored.
            int coverSize = (markFolderItem.covers != null ? markFolderItem.covers.size() : 0);
            String[] coverArray = {
                    null, null, null, null
            };
            if (coverSize > 0) {
                coverArray[0] = markFolderItem.covers.get(0);
            }
            if (coverSize > 1) {
                coverArray[1] = markFolderItem.covers.get(1);
            }
            if (coverSize > 2) {
                coverArray[2] = markFolderItem.covers.get(2);
            }
            if (coverSize > 3) {
                coverArray[3] = markFolderItem.covers.get(3);
            }
            DraweeViewHelper.setImageURI(mItemCover1DraweeView, coverArray[0],
                    ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
            DraweeViewHelper.setImageURI(mItemCover2DraweeView, coverArray[1],
                    ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
            DraweeViewHelper.setImageURI(mItemCover3DraweeView, coverArray[2],
                    ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);
            DraweeViewHelper.setImageURI(mItemCover4DraweeView, coverArray[3],
                    ImageSize.COVER_SMALL_WIDTH, ImageSize.COVER_SMALL_HEIGHT);

            EmotionTextViewUtil.setWithAllFormatText(mItemTitle, markFolderItem.name);
            // The fire span is built from fireSize and the title view, and it is appended after
            // the formatted name only when it is not null.
            CharSequence fireSpan = FireSpanHelper.getFireSpan(markFolderItem.fireSize, mItemTitle);
            if (fireSpan != null) {
                mItemTitle.append(fireSpan);
            }
            mItemDesc.setText(markFolderItem.contentCount + "个内容");
            // An open value of 0 shows the flag; any other value hides it.
            if (markFolderItem.open != 0) {
                mItemSecurityFlag.setVisibility(View.GONE);
            } else {
                mItemSecurityFlag.setVisibility(View.VISIBLE);
            }
            // Uses the pending state rather than the raw status, so a row rebound after a toggle
            // still shows the user's choice.
            mItemSelectFlag.setSelected(mFormatData.getCurrentSelectedStatus(markFolderItem));
        }

        /**
         * Reads the bound folder, then runs the same guards as submit. When the edit finishes, the
         * row is rebound at its current adapter position. A negative position, which means the
         * holder is no longer bound to a row, is skipped.
         */
        private void onActionEditClick() {
            if (itemObject == null) {
                Timber.e("item object is null");
                return;
            }
            TrustedMarkFolderItem markFolderItem = (TrustedMarkFolderItem) ((SelfViewHolderData) itemObject).getData();
            if (markFolderItem == null) {
                Timber.e("data is null");
                return;
            }

            Activity activity = mViewDialog.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            if (activity.isFinishing()) {
                Timber.e("activity is finishing");
                return;
            }
            if (!NetworkUtil.hasActiveNetwork()) {
                SimpleToastUtil.showNetworkError();
                return;
            }
            if (SessionFilter.filter(activity)) {
                return;
            }
            if (!SessionManager.getInstance().hasBindPhone()) {
                new ShowBindPhoneConfirmDialog(activity).getViewDialog().show();
                return;
            }

            new EditMarkFolderDialog(activity, markFolderItem) {
                @Override
                protected void onFolderEditFinished(TrustedMarkFolderItem newFolder) {
                    int itemPosition = getAdapterPosition();
                    if (itemPosition >= 0) {
                        groupAdapter.notifyItemChanged(itemPosition);
                    }
                }
            }.getViewDialog().show();
        }

        private void onActionDeleteClick() {
            if (itemObject == null) {
                Timber.e("item object is null");
                return;
            }
            TrustedMarkFolderItem markFolderItem = (TrustedMarkFolderItem) ((SelfViewHolderData) itemObject).getData();
            if (markFolderItem == null) {
                Timber.e("data is null");
                return;
            }

            Activity activity = mViewDialog.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            if (activity.isFinishing()) {
                Timber.e("activity is finishing");
                return;
            }

            // A folder with a contentCount of zero or less is deleted at once. A folder with
            // content first asks for confirmation, with a message that states how many items are
            // deleted with it. The negative button only closes the dialog.
            if (markFolderItem.contentCount <= 0) {
                requestServerDelete(markFolderItem);
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle("删除收藏夹")
                        .setMessage("收藏夹内的" + markFolderItem.contentCount + "个内容将一同删除, 该操作无法逆转")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestServerDelete(markFolderItem);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        }

        /**
         * Unlike submit and the edit action, this skips the session and phone checks. The
         * non-cancelable loading dialog is dismissed on both success and error.
         */
        private void requestServerDelete(@NonNull TrustedMarkFolderItem markFolderItem) {
            Activity activity = mViewDialog.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            if (activity.isFinishing()) {
                Timber.e("activity is finishing");
                return;
            }
            if (!NetworkUtil.hasActiveNetwork()) {
                SimpleToastUtil.showNetworkError();
                return;
            }

            Dialog loadingDialog = new AlertDialog.Builder(activity)
                    .setMessage("删除中...")
                    .setCancelable(false)
                    .show();

            ApiManager.getInstance().getApi().removeMarkFolder(markFolderItem.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<TrustedResponse<Object>>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull TrustedResponse<Object> response) throws Exception {
                            loadingDialog.dismiss();
                            if (response.code == 0) {
                                // The list update is posted to the next animation frame instead of
                                // running inside the response callback.
                                mRecyclerView.postOnAnimation(new Runnable() {
                                    @Override
                                    public void run() {
                                        onServerDeleteSuccess(markFolderItem);
                                    }
                                });
                            } else {
                                SimpleToastUtil.showServerError(response.code, response.message);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            loadingDialog.dismiss();
                            if (!NetworkUtil.hasActiveNetwork()) {
                                SimpleToastUtil.showNetworkError();
                            } else {
                                SimpleToastUtil.showServerError();
                            }
                        }
                    });
        }

        /**
         * removeItem returns the start and count of the removed range, which feed
         * notifyItemRangeRemoved. Position 0, the header, is refreshed so it redraws its folder
         * count. FormatData then drops the folder from both lists, so a pending change to it is
         * not submitted.
         */
        private void onServerDeleteSuccess(TrustedMarkFolderItem markFolderItem) {
            int itemPosition = getAdapterPosition();
            if (itemPosition >= 0) {
                int[] removeResult = groupAdapter.removeItem(itemPosition);
                if (removeResult != null) {
                    groupAdapter.notifyItemRangeRemoved(removeResult[0], removeResult[1]);
                }
                mDataAdapter.notifyItemChanged(0);
                mFormatData.remove(markFolderItem);
            }
        }

        /**
         * Flips the folder's pending state and updates only this row's flag directly, without
         * notifying the adapter.
         */
        private void onActionSelectClick() {
            if (itemObject == null) {
                Timber.e("item object is null");
                return;
            }

            TrustedMarkFolderItem markFolderItem = (TrustedMarkFolderItem) ((SelfViewHolderData) itemObject).getData();
            if (markFolderItem == null) {
                Timber.e("data is null");
                return;
            }
            mFormatData.toggle(markFolderItem);
            mItemSelectFlag.setSelected(mFormatData.getCurrentSelectedStatus(markFolderItem));
        }
    }

    /**
     * Header row. It shows the folder count as otherFolder plus one for the default folder, so
     * three user folders give 4.
     */
    public class InternalHolderHeader extends RenderSelfViewHolder<FormatData> {

        private TextView mItemTitle;

        public InternalHolderHeader(ExtOverlay extOverlay, RecyclerViewGroupAdapter groupAdapter, LayoutInflater layoutInflater, ViewGroup parent) {
            super(extOverlay, groupAdapter, layoutInflater, parent, R.layout.zcool_render_ext_internal_markfolderlist_title_holder);

            mItemTitle = (TextView) findViewByID(R.id.item_title);
        }

        @Override
        public void onItemObjectUpdate(@NonNull SelfViewHolderData selfViewHolderData, @NonNull FormatData formatData, int itemPosition) {
            // The count is read at bind time, which is why insertNew and onServerDeleteSuccess
            // notify position 0 after changing the list.
            mItemTitle.setText("共创建" + (formatData.otherFolder.size() + 1) + "个收藏夹");
        }
    }

    /**
     * Row data tagged with one of three holder types. The distinct values are returned as
     * RecyclerView view types by DataAdapter.getGroupItemViewType and matched in
     * createInternalViewHolder.
     */
    private class InternalSelfViewHolderData extends SelfViewHolderData {

        public static final int HOLDER_TYPE_DEFAULT_FOLDER = -2001;
        public static final int HOLDER_TYPE_USER_FOLDER = -2002;
        public static final int HOLDER_TYPE_HEADER = -2000;

        public InternalSelfViewHolderData(int holderType, Object data) {
            super(holderType, data);
        }
    }

    /**
     * Selection model. A non-zero status means the object is already marked in that folder.
     * modifyFolder holds the folders whose selection now differs from that status, and selecting a
     * folder twice removes its entry again.
     */
    private class FormatData {
        final TrustedMarkFolderItem defaultFolder;
        final List<TrustedMarkFolderItem> otherFolder;
        final List<TrustedMarkFolderItem> modifyFolder;

        private FormatData() {
            // Throws IndexOutOfBoundsException when the supplied list is empty, so callers must
            // pass at least one folder.
            defaultFolder = mMarkFolderItems.get(0);
            otherFolder = new ArrayList<>();
            // The remaining folders are copied into a new list in their given order, so later
            // inserts and removes do not change mMarkFolderItems.
            if (mMarkFolderItems.size() > 1) {
                otherFolder.addAll(mMarkFolderItems.subList(1, mMarkFolderItems.size()));
            }
            modifyFolder = new ArrayList<>();
        }

        /**
         * A null or empty name counts as existing. Any other name is checked for an exact,
         * case-sensitive match against the default folder and each user folder.
         */
        public boolean isFolderNameExists(String name) {
            if (TextUtils.isEmpty(name)) {
                return true;
            }
            if (name.equals(defaultFolder.name)) {
                return true;
            }
            for (TrustedMarkFolderItem markFolderItem : otherFolder) {
                if (name.equals(markFolderItem.name)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A new folder goes to the front of otherFolder and to index 0 of group 2 + 1, which
         * equals GROUP_USER, so model and list keep the same order. The header is then refreshed
         * for the new count. The folder is not in modifyFolder, so it shows as selected only if
         * its status is non-zero.
         */
        public void insertNew(TrustedMarkFolderItem markFolderItem) {
            otherFolder.add(0, markFolderItem);
            InternalSelfViewHolderData data = new InternalSelfViewHolderData(InternalSelfViewHolderData.HOLDER_TYPE_USER_FOLDER, markFolderItem);
            data.putExtraData("item_horizontal_bottom_dividers", new int[] { 2 });
            mRecyclerView.postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    int[] result = mDataAdapter.insertGroupItems(2 + 1, 0, Arrays.asList(data));
                    if (result != null) {
                        mDataAdapter.notifyItemRangeInserted(result[0], result[1]);
                    }
                    mDataAdapter.notifyItemChanged(0);
                }
            });
        }

        /**
         * Removes the folder from the model and from any pending change, then re-evaluates the
         * finish button, since the removed folder may have been the only pending one.
         */
        public void remove(TrustedMarkFolderItem markFolderItem) {
            otherFolder.remove(markFolderItem);
            modifyFolder.remove(markFolderItem);
            mActionFinish.setEnabled(!modifyFolder.isEmpty());
        }

        public boolean hasAnyModify() {
            return !modifyFolder.isEmpty();
        }

        /**
         * Toggled folders whose status is 0 are the ones to add the object to.
         */
        public List<Integer> getModifyMarkedToIds() {
            List<Integer> markedToIds = new ArrayList<>();
            for (TrustedMarkFolderItem item : modifyFolder) {
                if (item.status == 0) {
                    markedToIds.add(item.id);
                }
            }
            return markedToIds;
        }

        /**
         * Toggled folders whose status is non-zero are the ones to remove the object from.
         */
        public List<Integer> getModifyRemovedMarkedIds() {
            List<Integer> removedMarkedIds = new ArrayList<>();
            for (TrustedMarkFolderItem item : modifyFolder) {
                if (item.status != 0) {
                    removedMarkedIds.add(item.id);
                }
            }
            return removedMarkedIds;
        }

        /**
         * A second toggle of the same folder cancels the first. contains and remove rely on
         * TrustedMarkFolderItem.equals to match folders.
         */
        public void toggle(TrustedMarkFolderItem markFolderItem) {
            if (isModify(markFolderItem)) {
                modifyFolder.remove(markFolderItem);
            } else {
                modifyFolder.add(markFolderItem);
            }
            mActionFinish.setEnabled(!modifyFolder.isEmpty());
        }

        /**
         * True when any folder will be selected after the pending changes are applied. Untouched
         * folders that already have a non-zero status also count.
         */
        public boolean hasAnyMarkedTo() {
            if (getCurrentSelectedStatus(defaultFolder)) {
                return true;
            }
            for (TrustedMarkFolderItem markFolderItem : otherFolder) {
                if (getCurrentSelectedStatus(markFolderItem)) {
                    return true;
                }
            }
            return false;
        }

        public boolean isModify(TrustedMarkFolderItem markFolderItem) {
            return modifyFolder.contains(markFolderItem);
        }

        /**
         * Returns the server status, flipped when the folder is pending. Example: status 1 and
         * toggled once gives false; toggled twice gives true.
         */
        public boolean getCurrentSelectedStatus(TrustedMarkFolderItem markFolderItem) {
            boolean markedTo = (markFolderItem.status != 0);
            if (isModify(markFolderItem)) {
                return !markedTo;
            } else {
                return markedTo;
            }
        }

        /**
         * The default folder row carries the same divider extra as each user folder row built in
         * getUserFolderData and insertNew.
         */
        private List<InternalSelfViewHolderData> getDefaultFolderData() {
            InternalSelfViewHolderData data = new InternalSelfViewHolderData(InternalSelfViewHolderData.HOLDER_TYPE_DEFAULT_FOLDER, defaultFolder);
            data.putExtraData("item_horizontal_bottom_dividers", new int[] { 2 });
            return Arrays.asList(data);
        }

        /**
         * The header row's data is this FormatData itself, which InternalHolderHeader reads for
         * the count.
         */
        private List<InternalSelfViewHolderData> getHeaderData() {
            return Arrays.asList(new InternalSelfViewHolderData(InternalSelfViewHolderData.HOLDER_TYPE_HEADER, this));
        }

        private List<InternalSelfViewHolderData> getUserFolderData() {
            List<InternalSelfViewHolderData> result = new ArrayList<>();
            for (TrustedMarkFolderItem markFolderItem : otherFolder) {
                InternalSelfViewHolderData data = new InternalSelfViewHolderData(InternalSelfViewHolderData.HOLDER_TYPE_USER_FOLDER, markFolderItem);
                data.putExtraData("item_horizontal_bottom_dividers", new int[] { 2 });
                result.add(data);
            }
            return result;
        }
    }

    /**
     * Adapter with three groups keyed 1, 2 and 3 for the header, the default folder and the user
     * folders. insertNew relies on the user key being 3.
     */
    private class DataAdapter extends RecyclerViewGroupAdapter {

        private static final int GROUP_HEADER = 1;
        private static final int GROUP_DEFAULT = GROUP_HEADER + 1;
        private static final int GROUP_USER = 3;

        protected final LayoutInflater mLayoutInflater;

        public DataAdapter(RecyclerView recyclerView) {
            super(recyclerView);

            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());

            setGroupItems(GROUP_HEADER, mFormatData.getHeaderData());
            setGroupItems(GROUP_DEFAULT, mFormatData.getDefaultFolderData());
            setGroupItems(GROUP_USER, mFormatData.getUserFolderData());
        }

        @Override
        public int getGroupItemViewType(int globalItemPosition, int groupIndex, int itemIndexInGroup) {
            // Rows built by FormatData carry their holder type. Any other item falls through to
            // the base class.
            Object item = getGroupItem(groupIndex, itemIndexInGroup);
            if (item instanceof InternalSelfViewHolderData) {
                return ((InternalSelfViewHolderData) item).holderType;
            }
            return super.getGroupItemViewType(globalItemPosition, groupIndex, itemIndexInGroup);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Builds an internal holder first. A null result, returned for an unknown type, falls
            // back to the base adapter.
            RenderViewHolder viewHolder = createInternalViewHolder(viewType,
                    MarkDialog.this,
                    this,
                    mLayoutInflater,
                    parent);
            if (viewHolder != null) {
                return viewHolder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }
    }
}
