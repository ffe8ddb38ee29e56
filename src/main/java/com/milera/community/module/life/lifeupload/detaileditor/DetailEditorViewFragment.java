/*
 * Builds the screen where the user writes a description, arranges and deletes picked photos,
 * chooses whether to share to Weixin timeline or Weibo, and then publishes. The fragment owns one
 * Content helper, which is created when initialization succeeds and closed when the view is
 * destroyed or replaced. Content keeps all its edits on the LifeUploadEditor that
 * LifeUploadEditorManager reports as current, so the image picker and filter editor activities it
 * launches see the same state. Submitting sends that editor to LifeUploadManager and tracks the
 * queued entry through a progress dialog until it succeeds, fails with a retry prompt or is
 * cancelled.
 */
package com.milera.community.module.life.lifeupload.detaileditor;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.DraweeView;
import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.CustomKeyboardLayout;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.ForceLogoutInterceptor;
import com.milera.community.data.LifeUploadResultParam;
import com.milera.community.data.api.entity.trusted.TrustedLifeUploadItem;
import com.milera.community.lang.SessionFilter;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.inputmethod.InputMethodHelper;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager;
import com.milera.community.module.life.lifeupload.data.LifeUploadEditorManager.LifeUploadEditor;
import com.milera.community.module.life.lifeupload.data.LifeUploadManager;
import com.milera.community.module.life.lifeupload.filtereditor.FilterEditorActivity;
import com.milera.community.module.life.lifeupload.filtereditor.PhotosUtil;
import com.milera.community.module.life.lifeupload.imagepicker.ImagePickerActivity;
import com.milera.community.module.main.MainActivity;
import com.milera.community.util.DraweeViewHelper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.share.process.entity.WeiboAuthInfo;
import com.milera.inkstone.lang.FormValidator;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

/**
 * Fragment side of the detail editor: it creates its view proxy, builds and tears down Content,
 * saves the image order on pause, and launches the picker and filter editor activities for the
 * view holders.
 */
public class DetailEditorViewFragment extends BaseViewFragment<DetailEditorViewProxy> implements DetailEditorView {

    /**
     * Null before the first successful init and again after onDestroyView; every fragment method
     * that reaches into it checks for null first.
     */
    private Content mContent;

    /**
     * The arguments bundle is empty; the screen's state comes from the current LifeUploadEditor,
     * not from arguments.
     */
    public static DetailEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        DetailEditorViewFragment fragment = new DetailEditorViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DetailEditorViewProxy newDefaultViewProxy() {
        return new DetailEditorViewProxy(this);
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        final DetailEditorViewProxy proxy = getDefaultViewProxy();
        if (proxy == null) {
            return ;
        }
        DetailEditorViewProxy.ViewData data = (DetailEditorViewProxy.ViewData) proxy.getDynamicViewData();
        if (mContent != null && data != null) {
            mContent.compareAndSetViewData(data);
        }
    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull DynamicViewData d) {
        final DetailEditorViewProxy.ViewData data = (DetailEditorViewProxy.ViewData) d;
        // Any earlier Content is closed before being replaced, so its dialogs and listener
        // reference do not outlive it.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(activity, inflater, parent, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing here cancels a showing submit dialog, and that cancel runs its OnCancelListener,
        // which removes the last enqueued upload.
        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mContent != null) {
            final Object items = mContent.mDataAdapter.getData().get(Content.DataAdapter.GROUP_DEFAULT);
            @SuppressWarnings("unchecked") final Collection<LifeUploadEditor.Image> images = (Collection<LifeUploadEditor.Image>) items;
            final LifeUploadEditor currentLifeUploadEditor = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
            if (currentLifeUploadEditor != null) {
                currentLifeUploadEditor.setSelectedImages(images);
            }
        }
    }

    /**
     * Asks before leaving: the positive button only dismisses and keeps editing, the negative
     * button dismisses and finishes the activity. Both the title bar back button and onBackPressed
     * land here.
     */
    private void showConfirmFinish() {
        final Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setTitle("退出编辑？")
                .setPositiveButton("继续编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestFinishActivity();
                    }
                }).show();
    }

    //微博授权成功的回调
    public void onWeiboAuthSuccess(@NonNull final WeiboAuthInfo info) {
        if (mContent != null) {
            final LifeUploadEditor currentLifeUploadEditor = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
            currentLifeUploadEditor.sinaWeiboToken = info.access_token;
            currentLifeUploadEditor.syncSinaWeibo = true;
            mContent.mSyncWeibo.setSelected(true);
        }
    }

    @Override
    public void startImagePicker() {
        final Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        activity.startActivity(ImagePickerActivity.startIntent(activity));
    }

    @Override
    public void startImageFilterEditor(int targetIndex) {
        final Activity activity = getActivity();
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }
        LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor()._unsafeTargetIndex = targetIndex;
        activity.startActivity(FilterEditorActivity.startIntent(activity));
    }

    /**
     * Owns the inflated layout: title bar, description input, 3-column image grid, and the two
     * sync icons. It wires every listener in its constructor, refills from the editor when view
     * data changes, and runs the submit flow with its progress and retry dialogs. It is closeable,
     * and close() tears the dialogs down.
     */
    private class Content extends BackPressedCompareViewDataContentViewHelper<DetailEditorViewProxy.ViewData> {

        private final TitleBarImpl mTitleBar;

        private final EditText mInputDesc;
        private final RecyclerView mRecyclerView;
        private final DataAdapter mDataAdapter;
        private final ImageView mSyncWeixinTimeline;
        private final ImageView mSyncWeibo;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup parent, DetailEditorViewProxy.ViewData data) {
            super(activity, inflater, parent, R.layout.zcool_module_lifeupload_detaileditor_view, data);
            // Building TitleBarImpl hooks the back button to the finish confirmation and the more
            // button to onSubmitClick.
            mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
            mInputDesc = ViewUtil.findViewById(mRootView, R.id.input_desc);
            EmotionTextViewUtil.listenTextChanged(mInputDesc);
            mRecyclerView = ViewUtil.findViewById(mRootView, R.id.recycler_view);
            mDataAdapter = new DataAdapter(mRecyclerView);
            // Three columns, so for example four photos plus the add tile make five cells and fill
            // two rows.
            mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false));
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(mDataAdapter);
            // Attaches drag handling to the adapter; each photo holder's getDragFlagsAction allows
            // moves in all four directions, while the add tile does not override it.
            new RecyclerViewGroupAdapter.RecyclerViewGroupTouchHelper(mDataAdapter, true, false).attachToRecyclerView();
            // Links the submit view, built from the title bar's more button, to
            // DataAdapterInputView, whose content counts as enabled only while the image group has
            // at least one item.
            FormValidator.bind(new FormValidator.InputView[] {new DataAdapterInputView()}, new FormValidator.SubmitView[] {FormValidator.SubmitViewFactory.create(mTitleBar.more)});
            // The editor is captured once here; the text watcher and Weixin toggle below keep
            // writing to this same instance.
            final LifeUploadEditor editor = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
            mInputDesc.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit is written straight to the editor, so desc is current when submit
                    // reads it. setText in fillContentInternal also passes through here and writes
                    // back the same value.
                    editor.desc = s.toString();
                }
            });
            ViewUtil.onClick(mInputDesc, new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Reuses the input helper when it is already bound to this EditText: the
                    // dialog is shown and the keyboard input type forced. Otherwise a helper is
                    // created on first tap, which needs a BaseActivity that exposes a
                    // CustomKeyboardLayout.
                    if (mInputMethodHelper != null && mInputMethodHelper.getInputEdit()==v){
                        mInputMethodHelper.getViewDialog().show();
                        mInputMethodHelper.forceInputTypeToKeyBoard();
                    }else {
                        if (mActivity instanceof BaseActivity){
                            CustomKeyboardLayout keyboardLayout = ((BaseActivity)mActivity).getCustomKeyboardLayout();
                            if (keyboardLayout == null){
                                Timber.e("CustomKeyboardLayout is null");
                                return;
                            }
                            mInputMethodHelper = new InputMethodHelper(mActivity, keyboardLayout, (EditText) v) {
                                @Override
                                protected void onInit() {
                                    // The helper's own submit button is hidden and input is capped
                                    // at 2000, matching the 2000 limit onSubmitClick checks.
                                    mInputSubmit.setVisibility(View.GONE);
                                    setInputMaxSize(2000);
                                }

                                @Override
                                protected boolean onInputFinished(final String inputContent) {
                                    // Finishing input only hides the dialog; false is returned,
                                    // and the text stays in the EditText for the title bar submit.
                                    getViewDialog().hide(false);
                                    return false;
                                }
                            };
                            mInputMethodHelper.getViewDialog().show();
                        }else {
                            Timber.e("activity is not BaseActivity");
                        }
                    }
                }
            });
            mSyncWeixinTimeline = ViewUtil.findViewById(mRootView, R.id.sync_weixin_timeline);
            mSyncWeibo = ViewUtil.findViewById(mRootView, R.id.sync_weibo);
            // Icons start from the editor's flags, so a reopened screen shows the choices made
            // before.
            mSyncWeixinTimeline.setSelected(editor.syncWeixinCircle);
            mSyncWeibo.setSelected(editor.syncSinaWeibo);
            //同步微信朋友圈图标的点击
            ViewUtil.onClick(mSyncWeixinTimeline, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Weixin sync is a plain toggle with no login step, unlike the Weibo icon.
                    editor.syncWeixinCircle = !editor.syncWeixinCircle;
                    v.setSelected(editor.syncWeixinCircle);
                }
            });
            //同步微博图标的点击
            ViewUtil.onClick(mSyncWeibo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSyncWeiboIconClick();
                }
            });
            fillContentInternal();
        }

        /**
         * Created lazily by the description click handler and kept for later taps on the same
         * input.
         */
        private InputMethodHelper mInputMethodHelper;
        /**
         * Thumbnail size in pixels for both holder types; at a density factor of 3, 100 dp becomes
         * about 300 px.
         */
        private final int IMAGE_VIEW_SIZE = DimenUtil.dp2px(100);

        @Override
        public boolean onBackPressed() {
            // Returning true consumes the back press, so leaving always goes through the
            // confirmation dialog.
            showConfirmFinish();
            return true;
        }

        //用户点击了同步微博。这里会检查用户的微博绑定状况。
        private void onSyncWeiboIconClick() {
            final LifeUploadEditor currentLifeUploadEditor = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
            //如果用户之前已经同步了微博
            if (currentLifeUploadEditor.syncSinaWeibo) {
                //那么用户的这个操作就是取消的意思
                currentLifeUploadEditor.syncSinaWeibo = false;
                mSyncWeibo.setSelected(false);
                return;
            }
            //然后如果之前没有同步过，但是本地有保存Token就不用再跳转啦
            if (!TextUtils.isEmpty(currentLifeUploadEditor.sinaWeiboToken)) {
                //那么用户的这个操作就是同步的意思
                currentLifeUploadEditor.syncSinaWeibo = true;
                mSyncWeibo.setSelected(true);
                return;
            }
            //如果都不是，那么就去进行微博的登录操作
            DetailEditorActivity activity = (DetailEditorActivity) DetailEditorViewFragment.this.getActivity();
            activity.loginAndBindWeibo();
        }

        @Override
        protected void onViewDataChanged() {
            // Refills from the editor, not from the view data itself.
            fillContentInternal();
        }

        private void fillContentInternal() {
            // Pulls both the description and the image list from the editor, so both stay in step
            // with the edits made in the picker and filter activities.
            final LifeUploadEditor editor = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
            if (editor == null) {
                Timber.e("editor is null");
                return;
            }
            mInputDesc.setText(editor.desc);
            mDataAdapter.updateData();
        }

        @Override
        public void close() throws IOException {
            // After the base close, the listener reference is dropped and both dialogs are closed.
            // cancel() on the submit dialog fires its OnCancelListener, which removes the last
            // enqueued upload.
            super.close();
            mOnLifeUploadChangedListener = null;
            if (mSubmitDialog != null) {
                mSubmitDialog.cancel();
                mSubmitDialog = null;
            }
            if (mRetryConfirmDialog != null) {
                mRetryConfirmDialog.dismiss();
                mRetryConfirmDialog = null;
            }
        }

        /**
         * Its identity is the token for the current submission: callbacks captured for one dialog
         * compare against this field and stop once it has been replaced or nulled.
         */
        private AlertDialog mSubmitDialog;
        private LifeUploadManager.OnLifeUploadChangedListener mOnLifeUploadChangedListener;

        /**
         * Checks run in order: network, live activity, session, no submission already showing, a
         * current editor, then description length. Only then are the dialog shown and the listener
         * built, and the upload is enqueued after a background wait.
         */
        private void onSubmitClick() {
            if (!NetworkUtil.hasActiveNetwork()) {
                SimpleToastUtil.showNetworkError();
                return;
            }
            final FragmentActivity activity = DetailEditorViewFragment.this.getActivity();
            if (activity == null) {
                return;
            }
            //检查用户的会话
            if (SessionFilter.filter(activity)) {
                return;
            }
            // A second tap while the progress dialog is up is ignored, so one edit session is not
            // enqueued twice.
            if (mSubmitDialog != null && mSubmitDialog.isShowing()) {
                Timber.e("submit dialog already shown ?(ignore new submit)");
                return;
            }
            final LifeUploadEditor editor = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
            if (editor == null) {
                Timber.e("editor is null");
                return;
            }
            //检查用户的输入内容的长度
            final int len = PassportRegexUtil.gbkLength(editor.desc);
            // A length of exactly 2000 passes and 2001 is rejected with a toast; nothing has been
            // enqueued at this point.
            if (len > 2000) {
                ToastUtil.show("文字长度不能超过 2000 字节");
                return;
            }
            //跳出 dialog 的提示.
            mSubmitDialog = new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setTitle("发布中, 请不要离开")
                    .setMessage("数据处理中")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //这里执行取消的操作, 将正在提交的数据项从上传列表中移除.
                            mSubmitDialog = null;
                            editor.removeLastEnqueue();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            //这里同样是取消操作, 将正在提交的数据项从上传列表中移除.
                            editor.removeLastEnqueue();
                        }
                    }).show();
            // Kept as a local final so the anonymous callbacks below can tell whether they still
            // belong to the dialog now in mSubmitDialog.
            final AlertDialog currentSubmitDialog = this.mSubmitDialog;
            //这里插入一个监听事件呢
            mOnLifeUploadChangedListener = new LifeUploadManager.OnLifeUploadChangedListener() {
                @Override
                public void onLifeUploadChanged(@NonNull List<LifeUploadManager.LifeUploadItem> queue) {
                    Timber.v("onLifeUploadChanged");
                }

                //当上传队列的状态发生变化的时候
                @Override
                public void onLifeUploadStatusChanged(@NonNull List<LifeUploadManager.LifeUploadItem> queue) {
                    Timber.v("onLifeUploadStatusChanged");
                    // A listener left over from an earlier, cancelled submission finds a different
                    // mSubmitDialog and returns without touching the UI.
                    if (currentSubmitDialog != mSubmitDialog) {
                        Timber.e("submit dialog not match, may canceled(onLifeUploadStatusChanged)");
                        return;
                    }
                    if (queue.isEmpty()) {
                        return ;
                    }
                    //这里就是对正在上传的数据项进行遍历, 一个一个的处理呢.
                    for (final LifeUploadManager.LifeUploadItem item : queue) {
                        // Only the entry whose localUUID equals the editor's _lastEnqueueUUID is
                        // handled; other uploads in the shared queue are skipped.
                        if (!TextUtils.equals(item.localUUID, editor._lastEnqueueUUID)) {
                            continue;
                        }
                        // Dialog work runs on the UI thread, and the identity check is repeated
                        // there because the dialog may be cancelled between posting and running.
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                if (currentSubmitDialog != mSubmitDialog) {
                                    Timber.e("submit dialog not match, may canceled(onLifeUploadStatusChanged(post ui))");
                                    return;
                                }
                                Timber.v("onLifeUploadStatusChanged local uuid:%s, status:%s", item.localUUID, item.status);
                                // Also returns early when the base helper's isAbort() reports
                                // true, so no dialog or navigation is started then.
                                if (isAbort()) {
                                    Timber.v("onLifeUploadStatusChanged local uuid:%s, status:%s is abort", item.localUUID, item.status);
                                    return ;
                                }
                                switch (item.status) {
                                    case 1:
                                    case 5:
                                        // Statuses 1 and 5 both open the retry prompt; the submit
                                        // dialog stays up behind it.
                                        showRetryConfirm(editor, item);
                                        break;
                                    case 3: {
                                        //保存图片到媒体库
                                        if (null != item.images) {
                                            for (LifeUploadManager.LifeUploadItem.Image image : item.images) {
                                                SystemUtil.addToMediaStore(new File(image.localPath));
                                            }
                                        }
                                        //真的就成功了。那么就删除这个队列里的信息啊。
                                        LifeUploadManager.getInstance().remove(item.localUUID);
                                        //隐藏对话框
                                        if (mSubmitDialog != null) {
                                            mSubmitDialog.dismiss();
                                            mSubmitDialog = null;
                                        }
                                        notifyLifeUploadSuccess(item.syncWeixinCircle, item.uploadToServer);
                                    } break;
                                    case 0:
                                    case 2: {
                                        // Statuses 0 and 2 only refresh the message; for example
                                        // uploadProgress 45 shows "上传进度 45%".
                                        currentSubmitDialog.setMessage("上传进度 " + item.uploadProgress + "%");
                                    } break;
                                    // Any other status closes the progress dialog without
                                    // navigating and without a retry prompt.
                                    default: {
                                        //隐藏对话框
                                        if (mSubmitDialog != null) {
                                            mSubmitDialog.dismiss();
                                            mSubmitDialog = null;
                                        }
                                    } break;
                                }
                            }
                        });
                    }
                }

            };
            // The wait on PhotosUtil runs off the UI thread. The listener is then registered
            // before enqueueNewUpload, so the status changes caused by the new entry reach it.
            Threads.postBackground(new Runnable() {
                @Override
                public void run() {
                    PhotosUtil.waitForSelectPhotosItemsSyncTaskFinished();
                    Threads.postUi(new Runnable() {
                        @Override
                        public void run() {
                            // If the user cancelled during the wait, neither the listener nor the
                            // upload is added.
                            if (currentSubmitDialog != mSubmitDialog) {
                                Timber.e("submit dialog not match, may canceled(run)");
                                return;
                            }
                            //更改正在上传的进度值
                            currentSubmitDialog.setMessage("上传进度 0%");
                            //列表信息监听
                            LifeUploadManager.getInstance().addOnLifeUploadChangedListener(mOnLifeUploadChangedListener);
                            //添加新的上传, 传入的参数就是当前的编辑器本身啦. 里面有描述和一些其他的参数的项目
                            LifeUploadManager.getInstance().enqueueNewUpload(editor);
                        }
                    });
                }
            });
        }

        /**
         * Held so repeated failure notifications reuse one prompt, and so close() can dismiss it.
         */
        private AlertDialog mRetryConfirmDialog;

        /**
         * Shows at most one retry prompt at a time. Cancel drops the queued entry and closes the
         * progress dialog; Retry restarts the entry by its UUID.
         */
        private void showRetryConfirm(final LifeUploadEditor editor, final LifeUploadManager.LifeUploadItem item) {
            Timber.v("showRetryConfirm");
            if (mRetryConfirmDialog != null && mRetryConfirmDialog.isShowing()) {
                Timber.v("showRetryConfirm ignore, mRetryConfirmDialog already showing");
                return ;
            }
            //弹出对话框显示信息.
            mRetryConfirmDialog = new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setTitle("上传失败, 是否重试?")
                    .setMessage(String.valueOf(item.lastErrorMessage))
                    .setNegativeButton("取消上传生活圈", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            editor.removeLastEnqueue();
                            if (mSubmitDialog != null) {
                                mSubmitDialog.dismiss();
                                mSubmitDialog = null;
                            }
                        }
                    })
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A button click dismisses the AlertDialog, so when the session check
                            // stops the retry, the same prompt is shown again on a later UI pass.
                            if (SessionFilter.filter(mActivity)) {
                                Threads.postUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mRetryConfirmDialog != null) {
                                            mRetryConfirmDialog.show();
                                        }
                                    }
                                });
                                return ;
                            }
                            // The progress dialog and listener stay in place, so the restarted
                            // upload keeps updating the same dialog.
                            LifeUploadManager.getInstance().start(item.localUUID);
                        }
                    }).show();
            // Runs each time the prompt is shown, with the failed entry's last error code.
            ForceLogoutInterceptor.forceLogoutForApiCode(item.lastErrorCode);
        }

        /**
         * Does nothing once the activity is gone or finishing. Otherwise it opens the main screen
         * with a result param built from the Weixin sync flag and the server item, then finishes
         * this activity.
         */
        private void notifyLifeUploadSuccess(boolean syncWeixinCircle, TrustedLifeUploadItem item) {
            final Activity activity = DetailEditorViewFragment.this.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }
            if (activity.isFinishing()) {
                Timber.e("activity is finishing");
                return;
            }
            //上传成功, 跳转到首页
            mActivity.startActivity(MainActivity.startIntent(activity, LifeUploadResultParam.valueOf(syncWeixinCircle, item)));
            DetailEditorViewFragment.this.requestFinishActivity();
        }

        /**
         * Two groups share the grid: GROUP_DEFAULT holds the editor's images and GROUP_ADD holds a
         * single placeholder string that shows as the add tile.
         */
        private class DataAdapter extends RecyclerViewGroupAdapter {

            private static final int GROUP_DEFAULT = 1;
            private static final int GROUP_ADD = 2;

            public DataAdapter(RecyclerView recyclerView) {
                super(recyclerView);

                setGroupItems(GROUP_ADD, Arrays.asList("add"));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The view type is compared with the group id; any type other than GROUP_DEFAULT
                // gets the add tile.
                if (viewType == GROUP_DEFAULT) {
                    return new ImageItemViewHolder(this, Content.this.mInflater, parent);
                } else {
                   return new ImageItemAddViewHolder(this, Content.this.mInflater, parent);
                }
            }

            public void updateData() {
                // Replaces the image group with the editor's current list and redraws the whole
                // grid, which also triggers DataAdapterInputView's onChanged.
                final LifeUploadEditor editor = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
                setGroupItems(GROUP_DEFAULT, editor.images);
                notifyDataSetChanged();
            }
        }

        /**
         * Add tile: same item layout as a photo, with the delete control hidden; tapping anywhere
         * opens the image picker.
         */
        public class ImageItemAddViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {
            private View mItemImage;
            private DraweeView mItemImageDraweeView;
            private View mItemDelete;

            public ImageItemAddViewHolder(RecyclerViewGroupAdapter host, LayoutInflater inflater, ViewGroup parent) {
                super(host, inflater, parent, R.layout.zcool_module_lifeupload_detaileditor_view_item);
                mItemImage = findViewByID(R.id.item_image);
                mItemImageDraweeView = ViewUtil.findViewById(mItemImage, R.id.simple_drawee_view);
                mItemDelete = findViewByID(R.id.item_delete);

                mItemDelete.setVisibility(View.GONE);

                ViewUtil.onClick(itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startImagePicker();
                    }
                });
            }

            @Override
            protected void update(@NonNull Object data, int position) {
                {
                    DraweeViewHelper.setImageURI(mItemImageDraweeView, "res://zcool/2131165422", false, null, IMAGE_VIEW_SIZE, IMAGE_VIEW_SIZE);
                }
            }
        }

        /**
         * Photo cell: the delete control removes it from the adapter, a tap opens the filter
         * editor at its position, and it can be dragged in any direction.
         */
        public class ImageItemViewHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

            private View mItemImage;
            private DraweeView mItemImageDraweeView;
            private View mItemDelete;

            public ImageItemViewHolder(RecyclerViewGroupAdapter host, LayoutInflater inflater, ViewGroup parent) {
                super(host, inflater, parent, R.layout.zcool_module_lifeupload_detaileditor_view_item);
                mItemImage = findViewByID(R.id.item_image);
                mItemImageDraweeView = ViewUtil.findViewById(mItemImage, R.id.simple_drawee_view);
                mItemDelete = findViewByID(R.id.item_delete);

                ViewUtil.onClick(mItemDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it reflects any earlier drags or
                        // deletions.
                        final int adapterPosition = getAdapterPosition();
                        final int[] range = mDataAdapter.removeItem(adapterPosition);
                        if (range != null) {
                            // removeItem returns null when there is nothing to remove; otherwise
                            // the start and count are passed on, and DataAdapterInputView routes
                            // this notification to its onChanged.
                            mDataAdapter.notifyItemRangeRemoved(range[0], range[1]);
                        }
                    }
                });
                ViewUtil.onClick(itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startImageFilterEditor(getAdapterPosition());
                    }
                });
            }

            @Override
            protected void update(@NonNull Object data, int position) {
                final LifeUploadEditor.Image image = (LifeUploadEditor.Image) data;
                final LifeUploadEditor editor = LifeUploadEditorManager.getInstance().getCurrentLifeUploadEditor();
                final LifeUploadEditor.ImageFilterItem filterItem = editor.getImageFilterItem(image.localId);
                final String filter = filterItem != null ? filterItem.getOutputPathFinal() : null;
                final String url;
                if (TextUtils.isEmpty(filter)) {
                    url = image.localPath;
                } else {
                    url = filter;
                }
                DraweeViewHelper.setImageURI(mItemImageDraweeView, "file://" + url, false, null, IMAGE_VIEW_SIZE, IMAGE_VIEW_SIZE);
            }

            @Override
            public int getDragFlagsAction() {
                return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }

        /**
         * Makes the adapter look like a form input to FormValidator: it reports a change after
         * each full refresh or removal, and has content only while at least one photo is present.
         */
        private class DataAdapterInputView extends FormValidator.InputViewFactory.BaseInputView {

            private DataAdapterInputView() {
                mDataAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        if (mOutListener != null) {
                            mOutListener.onContentChanged(DataAdapterInputView.this);
                        }
                    }

                    @Override
                    public void onItemRangeRemoved(int positionStart, int itemCount) {
                        // Removal notifications come from the delete button rather than
                        // notifyDataSetChanged, so without this override deleting the last photo
                        // would not be reported to the validator.
                        onChanged();
                    }
                });
            }

            @Override
            public boolean isContentEnable() {
                return mDataAdapter.getGroupItemCount(DataAdapter.GROUP_DEFAULT) > 0;
            }
        }

        /**
         * Binds the title bar's back view to the finish confirmation and its more view to the
         * submit flow.
         */
        private class TitleBarImpl extends TitleBar {

            public TitleBarImpl(View root) {
                super(root);

                ViewUtil.onClick(back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmFinish();
                    }
                });
                ViewUtil.onClick(more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubmitClick();
                    }
                });
            }
        }
    }

}
