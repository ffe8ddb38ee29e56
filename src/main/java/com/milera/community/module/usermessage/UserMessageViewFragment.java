/*
 * Renders a chat-style conversation with one user: a title bar with back and a report/block menu,
 * a message list, and an external input panel. The fragment reads the target from the activity
 * intent, builds a Content view and a DataAdapter, and leaves loading and sending to
 * UserMessageViewProxy. Page 0 requests fetch messages older than the oldest shown id, and their
 * results are prepended. Later pages fetch messages newer than the newest shown id, and their
 * results are appended, so the first and last items of the history group drive both requests. A
 * sent message comes back from the proxy through insertNewSendMessage, which appends it and clears
 * the input.
 */
package com.milera.community.module.usermessage;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.CustomKeyboardLayout;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.data.api.entity.trusted.TrustedUserMessage;
import com.milera.community.entity.BlockStatus;
import com.milera.community.lang.ReattachFragment;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.DefaultSelfPageDataAdapter;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.block.BlockHelper;
import com.milera.community.module.ext.bottomsheet.BottomSheetDialogActions;
import com.milera.community.module.ext.inputmethod.ExternalInputMethodHelper;
import com.milera.community.module.ext.report.ReportUtil;
import com.milera.community.module.ext.showbindphoneconfirm.ShowBindPhoneConfirmDialog;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import timber.log.Timber;

public class UserMessageViewFragment extends BasePageViewFragment<UserMessageViewProxy>
        implements UserMessageView, ReattachFragment {

    /**
     * The arguments bundle is left empty; the target is read from the activity intent instead.
     */
    public static UserMessageViewFragment newInstance() {
        Bundle args = new Bundle();
        UserMessageViewFragment fragment = new UserMessageViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Target user id from the intent extra, 0 when the extra is absent. It is used for every
     * request and for the report and block actions.
     */
    private int mTargetUserId;
    private String mTargetUsername;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
        // The target comes from the host activity's intent, so this fragment only works inside an
        // activity started with those extras.
        Activity activity = getActivity();
        //noinspection ConstantConditions
        mTargetUserId = activity.getIntent().getIntExtra("extra.targetId", 0);
        mTargetUsername = activity.getIntent().getStringExtra("extra.text1");
    }

    @Override
    public int getTargetUserId() {
        return mTargetUserId;
    }

    @Override
    public int getHistoryLastUserMessageId() {
        // Oldest shown message id, the cursor for loading older history. It is 0 before the
        // content view exists.
        return mPageContentView != null ? ((Content) mPageContentView).getHistoryLastUserMessageId() : 0;
    }

    @Override
    public int getNewLastUserMessageId() {
        // Newest shown message id, the cursor for fetching newer messages. It is 0 before the
        // content view exists.
        return mPageContentView != null ? ((Content) mPageContentView).getNewLastUserMessageId() : 0;
    }

    @Override
    protected UserMessageViewProxy newDefaultViewProxy() {
        return new UserMessageViewProxy(this);
    }

    /**
     * Set when the page list is created and cleared in onDestroyView, so null means the view
     * hierarchy is gone.
     */
    private DataAdapter mDataAdapter;

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // Kept so onReattach and isPageLoadingContentEmpty can reach the adapter directly.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataAdapter = null;
    }

    /**
     * When the fragment is reattached with its view still alive, requests the next page, which
     * fetches messages newer than the last shown one.
     */
    @Override
    public void onReattach() {
        Timber.v("onReattach");
        if (mDataAdapter != null) {
            loadNextPage();
        }
    }

    @Override
    public boolean isPageLoadingContentEmpty() {
        // A destroyed view counts as empty, so the proxy's empty check can still pass.
        return mDataAdapter == null || mDataAdapter.isPageLoadingContentEmpty();
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity,
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup rootView,
            @NonNull DynamicViewData dynamicViewData) {
        // The cast expects the view data built by UserMessageViewProxy, whose init returns a
        // ViewData.
        return new Content(activity, inflater, rootView, (UserMessageViewProxy.ViewData) dynamicViewData);
    }

    @Override
    public void insertNewSendMessage(SelfViewHolderData selfViewHolderData) {
        // The message is dropped when no content view exists.
        if (mPageContentView != null) {
            ((Content) mPageContentView).insertNewSendMessage(selfViewHolderData);
        }
    }

    /**
     * Owns the page layout. It wires the title bar, the more-actions menu and the external input
     * method, and reads the boundary message ids from the adapter's history group.
     */
    private class Content extends BasePageViewFragment<UserMessageViewProxy>.CompareViewDataPageContentViewHelper<UserMessageViewProxy.ViewData> {

        private static final int ACTION_REPORT = 1;
        private static final int ACTION_ADD_BLOCK = 2;
        private static final int ACTION_REMOVE_BLOCK = 3;

        /**
         * Label and action-id arrays are parallel: the label at index i triggers the id at index
         * i, so each pair must keep the same length and order.
         */
        private final String[] ITEMS_ADD_BLOCK = {"举报", "屏蔽TA"};
        private final String[] ITEMS_REMOVE_BLOCK = {"举报", "取消屏蔽"};
        private final int[] IDS_ADD_BLOCK = {ACTION_REPORT, ACTION_ADD_BLOCK};
        private final int[] IDS_REMOVE_BLOCK = {ACTION_REPORT, ACTION_REMOVE_BLOCK};

        private final TitleBar mTitleBar;
        /**
         * Registered in the constructor and unregistered in close. It owns the input edit text
         * that is cleared after a successful send.
         */
        private final ExternalInputMethodHelper mInputMethodHelper;

        public Content(Activity activity, LayoutInflater inflater, ViewGroup rootView, UserMessageViewProxy.ViewData viewData) {
            super(activity, inflater, rootView, R.layout.zcool_module_usermessage_view, viewData);

            mTitleBar = new TitleBar(ViewUtil.findViewById(mRootView, R.id.title_bar));
            // Back finishes the host activity.
            ViewUtil.onClick(mTitleBar.back, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    requestFinishActivity();
                }
            });
            mTitleBar.titleText.setText(mTargetUsername);

            ViewUtil.onClick(mTitleBar.more, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    final Activity a = UserMessageViewFragment.this.getActivity();
                    if (a == null) {
                        Timber.e("activity is null");
                        return;
                    }

                    // The menu offers unblock when the target is already blocked and block
                    // otherwise; report is the first entry in both cases.
                    String[] items;
                    int[] ids;
                    if (viewData.blockStatus.block) {
                        items = ITEMS_REMOVE_BLOCK;
                        ids = IDS_REMOVE_BLOCK;
                    } else {
                        items = ITEMS_ADD_BLOCK;
                        ids = IDS_ADD_BLOCK;
                    }
                    // The same BlockStatus object the menu was chosen from is passed to
                    // BlockHelper for the block or unblock action.
                    final BlockStatus blockStatus = viewData.blockStatus;
                    new BottomSheetDialogActions(a, items, ids) {

                        @Override
                        public void onActionItemClick(int id) {
                            switch (id) {
                                case ACTION_REPORT: {
                                    ReportUtil.report(a, 1, UserMessageViewFragment.this.getTargetUserId());
                                    break;
                                }
                                case ACTION_ADD_BLOCK: {
                                    BlockHelper.addBlock(blockStatus, UserMessageViewFragment.this.getTargetUserId(), a);
                                    break;
                                }
                                case ACTION_REMOVE_BLOCK: {
                                    BlockHelper.removeBlock(blockStatus, UserMessageViewFragment.this.getTargetUserId(), a);
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onActionCancelClick() {
                        }

                    }.getViewDialog().show();
                }
            });

            // The input panel needs the host's CustomKeyboardLayout. Construction throws
            // IllegalArgumentException if the activity is not a BaseActivity or has no such
            // layout.
            if (!(activity instanceof BaseActivity)) {
                throw new IllegalArgumentException("activity is not BaseActivity");
            }
            CustomKeyboardLayout customKeyboardLayout = ((BaseActivity) activity).getCustomKeyboardLayout();
            if (customKeyboardLayout == null) {
                throw new IllegalArgumentException("CustomKeyboardLayout is null");
            }
            mInputMethodHelper = new ExternalInputMethodHelper(activity,
                    customKeyboardLayout,
                    mRootView.findViewById(R.id.inputmethod_pan)) {
                @Override
                protected boolean onInputFinished(String text) {
                    // Checks run in this order: live activity, non-empty text, active network,
                    // session filter, bound phone, live proxy. The first failing check stops the
                    // send, showing a toast or dialog where that branch has one.
                    FragmentActivity a = UserMessageViewFragment.this.getActivity();
                    if (a == null) {
                        Timber.e("activity is null");
                        return false;
                    }

                    if (TextUtils.isEmpty(text)) {
                        ToastUtil.show("输入内容不能为空");
                        return false;
                    }

                    if (!NetworkUtil.hasActiveNetwork()) {
                        SimpleToastUtil.showNetworkError();
                        return false;
                    }

                    if (SessionFilter.filter(a)) {
                        return false;
                    }

                    if (!SessionManager.getInstance().hasBindPhone()) {
                        new ShowBindPhoneConfirmDialog(a).getViewDialog().show();
                        return false;
                    }

                    UserMessageViewProxy proxy = UserMessageViewFragment.this.getDefaultViewProxy();
                    if (proxy == null) {
                        Timber.e("proxy is null");
                        return false;
                    }
                    // The send is asynchronous, and the text stays in the input here. It is
                    // cleared only when the proxy reports success through insertNewSendMessage, so
                    // a failed send leaves the text in place.
                    proxy.requestSendNewMessage(text);
                    return false;
                }
            };
            // Registration happens once per Content instance and is matched by unregister in
            // close.
            mInputMethodHelper.register();
            mInputMethodHelper.getInputEdit().requestFocus();
        }

        @Override
        protected void onViewDataChanged() {
            // Any new view data restarts loading with page 0, the history request.
            UserMessageViewFragment.this.loadFirstPage();
        }

        @Override
        protected void showPageContent(boolean isFirstPageContent, Collection pageData) {
            // Delegates to DataAdapter.showPageData, which prepends first pages and appends later
            // ones.
            mPageDataAdapter.showPageData(isFirstPageContent, pageData);
        }

        /**
         * The oldest message sits at index 0 because history pages are inserted at the front. For
         * ids 40, 41, 42 this returns 40, and it returns 0 when nothing is found.
         */
        public int getHistoryLastUserMessageId() {
            int id = 0;
            SelfViewHolderData o = (SelfViewHolderData) mPageDataAdapter.getGroupItem(DataAdapter.GROUP_HISTORY, 0);
            if (o != null) {
                id = ((TrustedUserMessage) o.getData()).id;
            }
            return id;
        }

        /**
         * Reads the last item of the same group, the newest message. For ids 40, 41, 42 it returns
         * 42, and 0 for an empty group. Sent messages are appended here too, so each send moves
         * this cursor forward.
         */
        public int getNewLastUserMessageId() {
            int id = 0;
            int count = mPageDataAdapter.getGroupItemCount(DataAdapter.GROUP_HISTORY);
            if (count > 0) {
                SelfViewHolderData o = (SelfViewHolderData) mPageDataAdapter.getGroupItem(DataAdapter.GROUP_HISTORY, count - 1);
                if (o != null) {
                    id = ((TrustedUserMessage) o.getData()).id;
                }
            }
            return id;
        }

        /**
         * Appends the server's copy of the sent message, which also scrolls to the bottom, then
         * empties the input.
         */
        public void insertNewSendMessage(SelfViewHolderData selfViewHolderData) {
            mPageDataAdapter.appendAndNotifyPageContent(Arrays.asList(selfViewHolderData));
            mInputMethodHelper.getInputEdit().setText(null);
        }


        @Override
        public void close() throws IOException {
            // Base cleanup runs first, then the input method helper is released.
            super.close();
            mInputMethodHelper.unregister();
        }
    }

    /**
     * Holds all messages in one group, GROUP_HISTORY, oldest first. First pages go in at the
     * front; later pages and sent messages go at the end.
     */
    private class DataAdapter extends DefaultSelfPageDataAdapter {
        static final int GROUP_HISTORY = 1000;

        /**
         * Pixel offset converted from 100dp, passed to scrollToPositionWithOffset when jumping to
         * the last message.
         */
        private final int mGuessItemHeight; // 滚动到最后一项时使用的估计高度
        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView) {
            super(fragment, recyclerView);
            mGuessItemHeight = DimenUtil.dp2px(100.0F);
            setShowNoMoreData(false);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
        }

        @Override
        public Fragment getHostFragment() {
            return UserMessageViewFragment.this;
        }

        @Override
        protected void reloadPageData(int reloadType) {
            if (reloadType == 0) {
                UserMessageViewFragment.this.loadFirstPage();
            } else {
                UserMessageViewFragment.this.loadNextPage();
            }
        }

        @Override
        public void showPageData(final boolean isFirstPage, final Collection pageData) {
            // The insertion is posted to the RecyclerView's next animation frame instead of being
            // applied during this call.
            getRecyclerView().postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    if (isFirstPage) {
                        insertBeforeAndNotifyPageContent(pageData);
                    } else {
                        appendAndNotifyPageContent(pageData);
                    }
                }
            });
        }

        public void insertBeforeAndNotifyPageContent(Collection collection) {
            // Records whether the group was empty before, so the jump to the bottom happens only
            // on the first load and not when older messages are prepended later.
            boolean oldHasItems = getGroupItemCount(GROUP_HISTORY) > 0;
            // Inserting at index 0 keeps the oldest-first order. The result holds the start
            // position and count passed to notifyItemRangeInserted, and a null result skips
            // notification and scrolling.
            int[] info = insertGroupItems(GROUP_HISTORY, 0, collection);
            if (info != null) {
                notifyItemRangeInserted(info[0], info[1]);

                if (!oldHasItems && getRecyclerView() != null) { // 第一次进入页面, 将最后一个项目滚到底部
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
                    linearLayoutManager.scrollToPositionWithOffset(getItemCount() - 1, mGuessItemHeight);
                }

            }
        }

        @Override
        public void appendAndNotifyPageContent(Collection collection) {
            // Appends after the newest message; a null result skips notification and scrolling.
            int[] info = appendGroupItems(GROUP_HISTORY, collection);
            if (info != null) {
                notifyItemRangeInserted(info[0], info[1]);

                // Each append that inserts items scrolls to the last item, for newer pages and
                // sent messages alike.
                if (getRecyclerView() != null) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
                    linearLayoutManager.scrollToPositionWithOffset(getItemCount() - 1, mGuessItemHeight);
                }

            }
        }

        public boolean isPageLoadingContentEmpty() {
            // Empty means the history group holds no items; the proxy combines this with its own
            // check before showing the empty text.
            return getGroupItemCount(GROUP_HISTORY) <= 0;
        }

    }

}
