/*
 * Shows a paged list of comments for the user id passed in the intent, and lets the viewer reply
 * to, copy or report any comment. Pages come in through DataLoader and go to notifyLoadFinished,
 * which fills DataAdapter. The footer row, MoreDataHolder, asks for the next page each time it is
 * bound, so scrolling to the end drives paging. A tap, or the reply entry in the long-press sheet,
 * opens ChatBuildPanel: an overlay added to the content view, with a text box and an EmotionPanel
 * of emoji pages, that sends replies through its own loader. Reporting goes to a separate screen
 * through startActivityForResult and finishes in onActivityResult. Each async loader reports
 * itself unavailable once the activity has replaced it.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.app.BaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.api.CommentsApi;
import com.milera.community.api.ReplyMessageCommentApi;
import com.milera.community.api.ReportCommentApi;
import com.milera.community.api.entity.Comment;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.data.EmotionManager;
import com.milera.community.ui.viewholder.CommentViewHolder;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.MajorLoadingTypeUtil;
import com.milera.community.util.SimpleReportUtil;
import com.milera.community.v2.data.SessionManager;
import com.milera.thirdplatform.ZcoolEvent;

import java.util.List;

public class CommentsActivity extends SwipeBackLoginSessionActivity implements Extras {

    private static final String TAG = "CommentsActivity";

    /**
     * Request code for the report screen; onActivityResult matches on it to know that the result
     * carries report text.
     */
    private static final int REQUEST_CODE_REPORT_COMMENTS = 1;

    private MajorRecyclerView majorRecyclerView;
    private DataAdapter dataAdapter;
    private ZcoolBar zcoolBar;
    /**
     * Id of the user whose comments are listed. It is read from the intent, or from saved state
     * after recreation, and sent with every page request.
     */
    private int specifyUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_activity);

        // Saved state takes priority over the intent, so a recreated activity keeps the comment
        // chosen for reporting before it went to the report screen. Both values default to 0 when
        // absent.
        if (savedInstanceState != null) {
            specifyUserId = savedInstanceState.getInt("user_id", 0);
            tmpReportCommentsId = savedInstanceState.getInt(EXTRA_REPORT_COMMENTS_ID, 0);
        } else {
            specifyUserId = getIntent().getIntExtra("user_id", 0);
            tmpReportCommentsId = getIntent().getIntExtra(EXTRA_REPORT_COMMENTS_ID, 0);
        }
        AxxLog.d(TAG + " specifyUserId:" + specifyUserId + ", tmpReportCommentsId:" + tmpReportCommentsId);
        // Checked before the first request, since specifyUserId is sent unchanged with every page
        // load.
        Utils.requireValidUser(specifyUserId);

        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText("评论");

        // The list view is built in code, and a pull-to-refresh restarts paging from page 1.
        majorRecyclerView = new MajorRecyclerView(this);
        majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        dataAdapter = new DataAdapter();
        majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);
        // The adapter must exist before reloadData, because reloadData reads its page size and
        // turns auto loading back on.
        reloadData();

        // Pairs with the onSoftKeyboardClose override below.
        enableSoftKeyboardEventListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the listed user and the comment picked for reporting across recreation. The report
        // text is not stored, because it only lives between onActivityResult and
        // submitReportComments.
        outState.putInt("user_id", specifyUserId);
        outState.putInt(EXTRA_REPORT_COMMENTS_ID, tmpReportCommentsId);
    }

    /**
     * The page request in flight, or null when there is none. A non-null value blocks
     * loadNextPage, and replacing it makes the older loader's isAvailable return false.
     */
    private DataLoader dataLoader;

    /**
     * Starts over from page 1 with a fresh loader even if one is already running; the old loader
     * then reports unavailable because it no longer matches dataLoader. Auto loading is switched
     * back on so the footer fetches by itself again.
     */
    private void reloadData() {
        dataAdapter.setAutoLoading(true);
        dataLoader = new DataLoader(this);
        dataLoader.load(dataAdapter.getPageSize(), 1);
    }

    /**
     * Returns true only when it actually started a request: nothing is in flight and pageNo is
     * below totalPage. Example: pageNo 2 of 3 requests page 3, while pageNo 3 of 3 returns false
     * and the footer shows its end text.
     */
    private boolean loadNextPage() {
        if (dataLoader == null && dataAdapter.hasNextPage()) {
            dataLoader = new DataLoader(this);
            dataLoader
                    .load(dataAdapter.getPageSize(),
                            dataAdapter.getPageNo() + 1);
            return true;
        }
        return false;
    }

    /**
     * Receives both early results (endResponse false) and final ones. The loading type is updated
     * every time, but only a final response frees dataLoader so that another page can be
     * requested.
     */
    private void notifyLoadFinished(Page<Comment> page, boolean endResponse, Exception ex) {
        majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(page, ex), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
            @Override
            protected void onReloadData() {
                super.onReloadData();
                reloadData();
            }
        });

        if (endResponse) {
            dataLoader = null;
        }

        if (page != null) {
            // The server page size must equal the adapter's 20; otherwise appended pages would not
            // line up with the page numbers.
            Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize,
                    "page size不相等 [" + dataAdapter.getPageSize() + ","
                            + page.pageSize + "]");

            dataAdapter.setTotalPage(page.totalPages);

            // Page 1 replaces the list, as on refresh. Any other page must come right after the
            // current one and is appended; for example, current page 2 accepts only page 3.
            if (page.pageNo == 1) {
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.setData(page.info);
            } else {
                Objects.requireTrue(
                        dataAdapter.getPageNo() + 1 == page.pageNo,
                        "page no不连续 [" + dataAdapter.getPageNo() + ","
                                + page.pageNo + "]");
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.appendData(page.info);
            }
        } else {
            // No page means the request failed or returned nothing. Turning auto loading off makes
            // the footer wait for a tap instead of retrying every time it is bound.
            dataAdapter.setAutoLoading(false);
        }
        // Refreshes the whole list, since a load may either replace or extend the data.
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Listener for a single page request. Each instance runs load once, and the activity creates a
     * new one for each request.
     */
    private class DataLoader extends
            SimpleResponseListener<Page<Comment>> implements Available {

        private final CommentsActivity activity;
        private boolean execute;

        public DataLoader(CommentsActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            // Becomes stale once reloadData or a finished load has replaced or cleared
            // activity.dataLoader, or when the activity itself is unavailable.
            return activity.dataLoader == this && CommentsActivity.this.isAvailable();
        }

        public void load(int pageSize, int pageNo) {
            // A loader can be used once; a second load call fails this check.
            Objects.requireTrue(!execute, "already execute");
            execute = true;
            CommentsApi api = new CommentsApi();
            api.setPageInfo(pageSize, pageNo);
            api.setUserId(specifyUserId);
            // The loader serves as both the response listener and the availability check for the
            // request.
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest arg0, HttpApiResponse arg1,
                                SimpleResponse<Page<Comment>> responseData) {
            AxxLog.d(TAG + " onShowStart");
            // An early result, if present and ok, is shown at once. It passes endResponse false,
            // so dataLoader stays set until onShowEnd.
            if (responseData != null && responseData.isOk()) {
                activity.notifyLoadFinished(responseData.getData(), false, null);
            }
            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowProgress(HttpApiRequest arg0, HttpApiResponse arg1,
                                   SimpleResponse<Page<Comment>> arg2,
                                   HttpApiResponse.ApiProgress progress) {
            AxxLog.d(TAG + " onShowProgress");
        }

        @Override
        public void onShowEnd(HttpApiRequest arg0, HttpApiResponse arg1,
                              SimpleResponse<Page<Comment>> responseData,
                              Exception ex) {
            AxxLog.d(TAG + " onShowEnd");
            // On error the page stays null; notifyLoadFinished treats that as a failure and uses
            // it together with ex to choose the loading type.
            Page<Comment> page = null;
            if (responseData != null) {
                page = responseData.getData();
            }
            activity.notifyLoadFinished(page, true, ex);
        }

    }

    /**
     * Holds the loaded comments and the paging counters. Once there is at least one comment, the
     * list ends with a single footer row.
     */
    private class DataAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ITEM = 1;
        private static final int TYPE_MORE = 2;

        /**
         * Null until the first page arrives. After that it is the list object taken from page 1,
         * and later pages are added into it in place.
         */
        private List<Comment> items;
        /**
         * When false, the footer waits for a tap instead of loading as soon as it is bound.
         */
        private boolean autoLoading = true;
        /**
         * Starts at 1, so hasNextPage is false before any response has arrived.
         */
        private int totalPage = 1;
        private int pageSize = 20;
        private int pageNo = 1;

        public DataAdapter() {
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public boolean hasNextPage() {
            return pageNo < totalPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPageNo() {
            return pageNo;
        }

        /**
         * Only the two types returned by getItemViewType are valid; any other value throws.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                int viewType) {
            ViewHolderWrapper holder = null;
            switch (viewType) {
                case TYPE_ITEM :
                    holder = new CommentViewHolder(parent);
                    break;

                case TYPE_MORE :
                    holder = new MoreDataHolder(parent);
                    break;

                default :
                    throw new IllegalArgumentException("unknown view type " + viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                int position) {
            // At the footer position getItem returns null, so bindCommentsViewHolder only resets
            // the tag and the long press, and update receives null.
            Comment item = getItem(position);
            bindCommentsViewHolder(holder, item);
            // Both holder types are expected to implement Updatable; this cast is how the item
            // reaches the holder.
            Updatable updatable = (Updatable)holder;
            updatable.update(item);
        }

        public void setAutoLoading(boolean loading) {
            autoLoading = loading;
        }

        public boolean isAutoLoading() {
            return autoLoading;
        }

        public void setData(List<Comment> data) {
            items = data;
        }

        /**
         * When nothing is loaded yet, the incoming list itself is kept, so later pages are added
         * into that same list. A null later page is ignored.
         */
        public void appendData(List<Comment> data) {
            if (items == null) {
                items = data;
            } else if (data != null) {
                items.addAll(data);
            }
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public int getItemCount() {
            // One extra slot for the footer. An empty or null list shows no rows at all, so there
            // is no footer and no paging. Example: 20 comments give 21 rows.
            return Objects.isEmpty(items) ? 0 : items.size() + 1;

        }

        private Comment getItem(int position) {
            // A position equal to the size is the footer and returns null; with 20 items, position
            // 20 returns null.
            return position == items.size() ? null : items
                    .get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The last row is the footer, which matches the +1 in getItemCount.
            return position == getItemCount() - 1 ? TYPE_MORE : TYPE_ITEM;
        }
    }

    /**
     * Footer row that starts loading the next page whenever it is bound in auto mode.
     */
    private class MoreDataHolder extends FeedMoreViewHolder {

        public MoreDataHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void update(Object object) {
            // Enabled again on each bind, because the end state below disables it and the view may
            // be reused.
            itemView.setEnabled(true);
            if (dataAdapter.isAutoLoading()) {
                // Removes any tap handler left over from manual mode before loading.
                itemView.setOnClickListener(null);
                tryLoadMore();
            } else {
                getItemTip().setText("点击加载更多");
                // Manual mode after a failure: a tap switches auto loading back on and runs update
                // again, which then calls tryLoadMore.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataAdapter.setAutoLoading(true);
                        update(object);
                    }
                });
            }
        }

        /**
         * Three outcomes: a new request has started; a request is already running (dataLoader is
         * set); or there is nothing left to load, in which case the row is disabled and shows the
         * end text.
         */
        private void tryLoadMore() {
            if (loadNextPage()) {
                getItemTip().setText("正在加载更多数据");

            } else {
                if (dataLoader != null) {
                    getItemTip().setText("正在加载更多数据...");
                } else {
                    itemView.setEnabled(false);
                    getItemTip().setText("暂时就这么多了");
                }
            }
        }
    }

    /**
     * The reply panel's two input modes: the emoji grid or the system keyboard.
     */
    private static final int INPUT_TYPE_EMOTION = 1;
    private static final int INPUT_TYPE_KEYBOARD = 2;

    /**
     * Reply overlay for one comment. It reuses a reply view already in the content layout, or
     * inflates one and adds it, and dismiss removes it again, so opening the panel repeatedly does
     * not stack views.
     */
    private class ChatBuildPanel {

        private static final String TAG = "CommentsActivity ChatBuildPanel";

        /**
         * The reply request started from this panel; the loader's isAvailable compares itself
         * against this field.
         */
        private ReplyCommentsLoader replyCommentsLoader;

        private int currentInputType = INPUT_TYPE_KEYBOARD;
        private final CommentsActivity activity;
        private final ViewGroup activityContent;
        /**
         * Not final, because dismiss sets it to null; null means the panel is no longer shown.
         */
        private ViewGroup view;
        private final View input;
        private final EditText inputEdit;
        private final ImageView inputType;
        private final View inputSubmit;
        private final EmotionPanel emotionPanel;
        private final Comment item;

        private ChatBuildPanel(CommentsActivity activity, Comment item) {
            this.activity = activity;
            this.activityContent = (ViewGroup)activity
                    .findViewByID(R.id.content);

            this.item = item;
            Objects.requireNotNull(this.item);

            ViewGroup view = null;
            // If a reply view is already in the content, it is reused, so a second panel does not
            // add another overlay.
            View childView = this.activityContent
                    .findViewById(R.id.comments_activity_reply_panel);
            if (childView != null) {
                view = (ViewGroup)childView;
            } else {
                view = (ViewGroup)activity.getLayoutInflater().inflate(
                        R.layout.comments_activity_reply, this.activityContent, false);
                this.activityContent.addView(view);
            }
            this.view = view;
            // A tap on the panel's root view closes the panel.
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            this.input = ViewUtil.findViewByID(view, R.id.input);
            this.inputEdit = (EditText)ViewUtil.findViewByID(this.input,
                    R.id.input_edit);
            this.inputType = (ImageView)ViewUtil.findViewByID(this.input,
                    R.id.input_type);
            this.inputSubmit = ViewUtil.findViewByID(this.input,
                    R.id.input_submit);
            this.inputSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInputFinished();
                }
            });

            View emotionPanel = ViewUtil.findViewByID(view,
                    R.id.emotion_panel);
            this.emotionPanel = new EmotionPanel(activity, this, emotionPanel);

            // Tapping the text box always switches to keyboard mode, which hides the emoji grid
            // and opens the keyboard. openRecommendInput relies on this through performClick.
            this.inputEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeInputType(INPUT_TYPE_KEYBOARD);
                }
            });

            this.inputEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key release submits, so one Enter press sends once; the key-down
                    // event is not consumed.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event != null
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        onInputFinished();
                        return true;
                    }
                    return false;
                }
            });
            this.inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // With a key event present, the up action submits and both down and up are
                    // consumed. An editor action without a key event is left unhandled and does
                    // not submit.
                    if (event != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            onInputFinished();
                        }
                        return true;
                    }
                    return false;
                }
            });

            EmotionTextViewUtil.listenTextChanged(this.inputEdit);

            this.inputType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reverseInputType();
                }
            });
        }

        private void onInputFinished() {
            // The box is cleared before sending, so the typed text is gone even when reply rejects
            // it as empty.
            String input = inputEdit.getText().toString();
            inputEdit.setText(null);
            AxxLog.d(TAG + " onInputFinished:" + input);
            reply(input);
        }

        private void reply(String content) {
            // The event is recorded before the empty check, so empty attempts are counted too.
            ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#reply#reply comments to server");

            if (Objects.isEmpty(content)) {
                ToastUtil.show("回复的内容不能为空");
                return;
            }
            AxxLog.d(TAG + " reply:" + content);

            // Replacing the loader makes any earlier reply from this panel report unavailable.
            replyCommentsLoader =
                    new ReplyCommentsLoader(activity, this);
            replyCommentsLoader.load(item, content);
            // The panel closes right after sending; the loader reports the result only through
            // toasts.
            dismiss();
        }

        private class ReplyCommentsLoader extends SimpleResponseListener<String> implements Available {

            private final CommentsActivity activity;
            private final ChatBuildPanel chatBuildPanel;

            public ReplyCommentsLoader(CommentsActivity activity, ChatBuildPanel chatBuildPanel) {
                super(true, false, true);
                this.activity = activity;
                this.chatBuildPanel = chatBuildPanel;
            }

            @Override
            public boolean isAvailable() {
                // Stays usable after dismiss as long as the activity still points at this panel
                // and no newer reply has replaced this loader.
                return activity.chatBuildPanel == chatBuildPanel
                        && activity.isAvailable()
                        && chatBuildPanel.replyCommentsLoader == this;
            }

            public void load(Comment item, String content) {
                ReplyMessageCommentApi api = new ReplyMessageCommentApi();
                api.setContent(content);
                api.setTargetMessageId(item.id);
                api.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest arg0, HttpApiResponse arg1,
                                    SimpleResponse<String> entity) {
                ToastUtil.show("正在提交回复");
            }

            @Override
            public void onShowEnd(HttpApiRequest arg0, HttpApiResponse arg1,
                                  SimpleResponse<String> entity, Exception ex) {
                // On failure, the server's status description replaces the generic message
                // whenever a response exists.
                if (entity != null && entity.isOk()) {
                    ToastUtil.show("回复成功");
                } else {
                    String eMsg = "回复失败";
                    if (entity != null) {
                        eMsg = entity.getStatusDesc();
                    }
                    ToastUtil.show(eMsg);
                }
            }
        }

        public boolean isShow() {
            // Reflects whether dismiss has run, not the view's visibility.
            return view != null;
        }

        public void dismiss() {
            // The field is cleared first, so repeated calls do nothing.
            ViewGroup view = this.view;
            this.view = null;
            if (view != null) {
                // The keyboard and the emoji grid are closed before the view leaves the layout.
                closeSoftKeyboard();
                emotionPanel.hide();
                activityContent.removeView(view);
            }
        }

        private void appendInput(EmotionManager.EmotionEntity item) {
            AxxLog.d(TAG + " appendInput " + item.code);
            EmotionTextViewUtil.add(inputEdit, item.code);
        }

        private void backspaceInput() {
            AxxLog.d(TAG + " backspaceInput current text:" + inputEdit.getText());
            EmotionTextViewUtil.backspace(inputEdit);
        }

        private void reverseInputType() {
            // Switches between the two modes.
            changeInputType(currentInputType == INPUT_TYPE_EMOTION ? INPUT_TYPE_KEYBOARD : INPUT_TYPE_EMOTION);
        }

        private void changeInputType(int inputType) {
            currentInputType = inputType;
            updateInputType();
        }

        private void closeSoftKeyboard() {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            AxxLog.d(TAG + " try 隐藏软键盘");
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }

        private void openSoftKeyboard() {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            AxxLog.d(TAG + " try 打开软键盘");
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        }

        private void updateInputType() {
            switch (currentInputType) {
                case INPUT_TYPE_EMOTION :
                    // The grid and the keyboard icon appear 100 ms after the keyboard is asked to
                    // hide. currentInputType is already set to emotion at that point, which is
                    // what keeps onSoftKeyboardClose from dismissing the panel.
                    closeSoftKeyboard();
                    inputEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputType.setImageResource(R.drawable.ic_keyboard_selector);
                            emotionPanel.show();
                        }
                    }, 100L);
                    break;
                case INPUT_TYPE_KEYBOARD :
                    inputType.setImageResource(R.drawable.ic_emotion_selector);
                    emotionPanel.hide();
                    openSoftKeyboard();
                    break;
                default :
                    // Only the two input constants are valid.
                    throw new IllegalStateException("unknown input type " + currentInputType);
            }
        }
    }

    /**
     * Key used for both the intent extra and the saved state.
     */
    private static final String EXTRA_REPORT_COMMENTS_ID = "report_comments_id";

    /**
     * Comment picked in the action sheet for reporting, kept until the report screen returns.
     */
    private int tmpReportCommentsId;
    /**
     * Reason text returned by the report screen; it is also passed as the first argument to
     * showReport the next time a report is opened.
     */
    private String tmpReportCommentsText;

    /**
     * Sends one report request and shows its progress and result as toasts.
     */
    private class SaveReportCommentsDataLoader extends SimpleResponseListener<String> implements Available {

        private final CommentsActivity activity;

        public SaveReportCommentsDataLoader(CommentsActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public void onShowStart(HttpApiRequest arg0, HttpApiResponse arg1, SimpleResponse<String> response) {
            ToastUtil.show("正在举报");
        }

        @Override
        public void onShowEnd(HttpApiRequest arg0, HttpApiResponse arg1, SimpleResponse<String> response, Exception ex) {
            if (response != null && response.isOk()) {
                ToastUtil.show("举报成功");
            } else {
                String eMsg = "举报失败";
                if (response != null) {
                    eMsg = response.getStatusDesc();
                }
                ToastUtil.show(eMsg);
            }
        }

        @Override
        public boolean isAvailable() {
            // Only the most recent report request counts as current.
            return activity.saveReportCommentsDataLoader == this
                    && activity.isAvailable();
        }

        public void load(String reportMsg, int wecommendId) {
            // Checked here as well as in the action sheet; a logged-out session stops before any
            // request is sent.
            int loginUserId = SessionManager.getInstance().getUserId();
            if (loginUserId <= 0) {
                ToastUtil.show("需要登录");
                return;
            }
            ReportCommentApi api = new ReportCommentApi();
            api.setContent(reportMsg);
            api.setTargetCommentId(wecommendId);
            api.setFlags();
            api.execute(this, this);
        }
    }

    /**
     * Ties the row's view to the comment it currently shows. The tag lets the listeners notice
     * that the row was reused, and the long press is cleared first so that a footer or reused row
     * keeps no old handler.
     */
    private RecyclerView.ViewHolder bindCommentsViewHolder(RecyclerView.ViewHolder holder, Comment item) {
        if (holder != null && holder.itemView != null) {
            holder.itemView.setTag(R.id.pop_tag, item);
            holder.itemView.setOnLongClickListener(null);
            if (item != null) {
                holder.itemView.setOnLongClickListener(new CommentsViewHolderLongClickListener(item, holder));
                holder.itemView.setOnClickListener(new CommentsViewHolderClickListener(item, holder));
            }
        }
        return holder;
    }

    /**
     * A plain tap on a comment opens the reply panel for it.
     */
    private class CommentsViewHolderClickListener implements View.OnClickListener, Available {

        private static final String TAG = "CommentsActivity CommentsViewHolderClickListener";

        private final Comment item;
        private final RecyclerView.ViewHolder holder;

        public CommentsViewHolderClickListener(Comment item, RecyclerView.ViewHolder holder) {
            this.item = item;
            this.holder = holder;
            Objects.requireNotNull(this.item);
        }

        @Override
        public void onClick(View v) {
            if (!isAvailable()) {
                AxxLog.e(TAG + " onClick but unavailable");
                return;
            }
            openRecommendInput(item);
        }

        @Override
        public boolean isAvailable() {
            // False when the row has been bound to another comment since this listener was set;
            // the check compares by identity.
            return item == holder.itemView.getTag(R.id.pop_tag);
        }
    }

    /**
     * A long press opens an action sheet with report, copy and reply, in that order, matched by
     * index in onOtherButtonClick.
     */
    private class CommentsViewHolderLongClickListener implements View.OnLongClickListener, Available, com.baoyz.actionsheet.ActionSheet.ActionSheetListener {

        private static final String TAG = "CommentsActivity CommentsViewHolderLongClickListener";

        private final Comment item;
        private final RecyclerView.ViewHolder holder;

        public CommentsViewHolderLongClickListener(Comment item, RecyclerView.ViewHolder holder) {
            this.item = item;
            this.holder = holder;
            Objects.requireNotNull(this.item);
        }

        @Override
        public boolean onLongClick(View v) {
            ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onLongClick");
            // An unavailable listener returns false, so the long press is not consumed.
            if (!isAvailable()) {
                AxxLog.e(TAG + " onLongClick but unavailable");
                return false;
            } else {
                ActionSheet.createBuilder(CommentsActivity.this, CommentsActivity.this.getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("举报", "复制", "回复")
                        .setCancelableOnTouchOutside(true)
                        .setListener(this).show();
                return true;
            }
        }

        @Override
        public boolean isAvailable() {
            return item == holder.itemView.getTag(R.id.pop_tag);
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            AxxLog.d(TAG + " ActionSheet onDismiss isCancel:" + isCancel);
        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            AxxLog.d(TAG + " ActionSheet onOtherButtonClick index:" + index);
            if (!isAvailable()) {
                AxxLog.e(TAG + " onOtherButtonClick but unavailable index:" + index);
                return;
            }
            switch (index) {
                case 0 :
                    ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onOtherButtonClick#0#report");
                    // Reporting needs a logged-in user; only a positive id continues.
                    int userId = Utils.getLoginUserIdOrDirect();
                    if (userId > 0) {
                        // Stored on the activity because the reason arrives later through
                        // onActivityResult, possibly after the activity was recreated.
                        tmpReportCommentsId = item.id;
                        new SimpleReportImpl().showReport(tmpReportCommentsText, "请留下你的举报理由", "举报评论", "举报", REQUEST_CODE_REPORT_COMMENTS);
                    }
                    break;
                case 1 :
                    ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onOtherButtonClick#1#copy");
                    ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    // A plain-text clip with no label.
                    clipboardManager.setPrimaryClip(ClipData.newPlainText(null, item.content));
                    ToastUtil.show("已复制到剪贴板");
                    break;
                case 2 :
                    ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onOtherButtonClick#2#reply");
                    openRecommendInput(item);
                    break;
                default :
                    // Only the three buttons above exist.
                    throw new IllegalArgumentException("unknown index :" + index);
            }
        }

        /**
         * Adapter that lets SimpleReportUtil start the report screen from this activity and send
         * the result back through onActivityResult.
         */
        private class SimpleReportImpl extends SimpleReportUtil.SimpleReport {

            @Override
            public Activity getActivity() {
                return CommentsActivity.this;
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                CommentsActivity.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                CommentsActivity.this.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            protected FragmentManager getSupportFragmentManager() {
                return CommentsActivity.this.getSupportFragmentManager();
            }
        }
    }

    /**
     * Only one panel exists at a time; the old one is dismissed first.
     */
    private void openRecommendInput(Comment item) {
        if (chatBuildPanel != null) {
            chatBuildPanel.dismiss();
            chatBuildPanel = null;
        }
        chatBuildPanel = new ChatBuildPanel(this, item);
        // After 100 ms the text box gets focus and a simulated click, whose listener switches to
        // keyboard mode and opens the keyboard. The runnable reads the chatBuildPanel field when
        // it runs, so it acts on whichever panel is current at that moment.
        this.chatBuildPanel.inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatBuildPanel.inputEdit.requestFocus();
                chatBuildPanel.inputEdit.performClick();
            }
        }, 100L);
    }

    /**
     * The open reply panel, or null; the panel's loaders and emoji panel compare against this
     * field.
     */
    private ChatBuildPanel chatBuildPanel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_REPORT_COMMENTS :
                // A cancelled report screen leaves nothing to send; data is read only on
                // RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    tmpReportCommentsText = data.getStringExtra("text");
                    submitReportComments();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private SaveReportCommentsDataLoader saveReportCommentsDataLoader;

    /**
     * Uses the comment id saved from the sheet and the text just returned. A new loader makes any
     * earlier report request unavailable.
     */
    private void submitReportComments() {
        ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#submitReportComments#to server");

        AxxLog.d(TAG + " submitReportComments:" + tmpReportCommentsText);
        saveReportCommentsDataLoader = new SaveReportCommentsDataLoader(this);
        saveReportCommentsDataLoader.load(tmpReportCommentsText, tmpReportCommentsId);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open reply panel before it leaves the activity.
        if (chatBuildPanel != null && chatBuildPanel.isShow()) {
            chatBuildPanel.dismiss();
            chatBuildPanel = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSoftKeyboardClose() {
        super.onSoftKeyboardClose();
        // Only in keyboard mode: switching to emoji mode sets the type before hiding the keyboard,
        // so that keyboard closing keeps the panel open.
        if (chatBuildPanel != null && chatBuildPanel.isShow() && chatBuildPanel.currentInputType == INPUT_TYPE_KEYBOARD) {
            chatBuildPanel.dismiss();
            chatBuildPanel = null;
        }
    }

    /**
     * Emoji picker inside the reply panel: a row of group tabs, a pager of emoji grids and a row
     * of page dots.
     */
    private class EmotionPanel implements Available {

        private static final String TAG = "CommentsActivity EmotionPanel";

        private final CommentsActivity activity;
        private final ChatBuildPanel chatBuildPanel;
        private final ViewGroup view;
        private final HorizontalScrollView emotionHScroll;
        private final LinearLayout emotionHScrollContent;
        private final ViewPager viewPager;
        private final ViewGroup viewPagerIndicatorPanel;
        /**
         * The tab currently selected; tapping it again does nothing.
         */
        private View currentEmotionGroupTextView;

        public EmotionPanel(CommentsActivity activity, ChatBuildPanel chatBuildPanel, View view) {
            this.activity = activity;
            this.chatBuildPanel = chatBuildPanel;
            this.view = (ViewGroup)view;

            this.viewPagerIndicatorPanel = (ViewGroup) ViewUtil.findViewByID(this.view, R.id.emotion_pager_indicator_panel);
            this.viewPager = (ViewPager)ViewUtil.findViewByID(this.view, R.id.emotion_pager);

            this.emotionHScroll = (HorizontalScrollView)ViewUtil.findViewByID(this.view, R.id.emotion_h_scroll);
            this.emotionHScrollContent = (LinearLayout)ViewUtil.findViewByID(this.emotionHScroll, R.id.emotion_h_scroll_content);

            // Building the tabs also selects the first group, so the pager already has content
            // when it is first shown.
            fillEmotion();
        }

        public void show() {
            this.view.setVisibility(View.VISIBLE);
        }

        public boolean isShow() {
            return this.view.getVisibility() == View.VISIBLE;
        }

        public void hide() {
            this.view.setVisibility(View.GONE);
        }

        @Override
        public boolean isAvailable() {
            return activity.isAvailable()
                    && activity.chatBuildPanel == chatBuildPanel
                    && chatBuildPanel.emotionPanel == this;
        }

        private void fillEmotion() {
            View v = createEmotionGroupText("站酷小Z", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getZ());
                }
            });
            emotionHScrollContent.addView(v);
            // The click goes through the wrapper from createEmotionGroupText, so it marks this tab
            // selected and loads its group. The tab has not been laid out yet, so no scroll
            // happens.
            v.performClick();

            v = createEmotionGroupText("牛MO王", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getNmw());
                }
            });
            emotionHScrollContent.addView(v);

            v = createEmotionGroupText("小幺鸡", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getXyj());
                }
            });
            emotionHScrollContent.addView(v);

            v = createEmotionGroupText("彼尔德", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getBilld());
                }
            });
            emotionHScrollContent.addView(v);


            v = createEmotionGroupText("阿狸", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getAli());
                }
            });
            emotionHScrollContent.addView(v);

            v = createEmotionGroupText("郭斯特", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getGst());
                }
            });
            emotionHScrollContent.addView(v);

            v = createEmotionGroupText("摩丝摩丝", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getMoc());
                }
            });
            emotionHScrollContent.addView(v);

            v = createEmotionGroupText("炮炮兵", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getPpb());
                }
            });
            emotionHScrollContent.addView(v);

            v = createEmotionGroupText("麦拉风", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getMlf());
                }
            });
            emotionHScrollContent.addView(v);
        }

        private View createEmotionGroupText(String text, final View.OnClickListener listener) {
            TextView v = (TextView)getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_group_text, emotionHScrollContent, false);
            v.setText(text);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Tapping the selected tab again neither scrolls nor rebuilds the pager.
                    if (currentEmotionGroupTextView == v) {
                        return;
                    }
                    // Scrolling needs measured views; before layout the widths are 0 and this step
                    // is skipped.
                    if (v.getWidth() > 0) {
                        int parentWidth = ((View)v.getParent()).getWidth();
                        if (parentWidth > 0) {
                            int adjustLeft = getResources().getDimensionPixelSize(R.dimen.dp90);
                            // Places the tab about 90 dp from the left edge; for example, a tab at
                            // left 600 px with a 270 px offset scrolls to 330.
                            final int scrollX = v.getLeft() - adjustLeft;
                            emotionHScroll.post(new Runnable() {
                                @Override
                                public void run() {
                                    emotionHScroll.smoothScrollTo(scrollX, 0);
                                }
                            });
                        }
                    }
                    if (currentEmotionGroupTextView != null) {
                        currentEmotionGroupTextView.setSelected(false);
                    }
                    currentEmotionGroupTextView = v;
                    v.setSelected(true);
                    listener.onClick(v);
                }
            });
            return v;
        }

        private void showEmotionData(EmotionManager.Emotion data) {
            EmotionAdapter adapter = new EmotionAdapter(data);
            viewPager.setAdapter(adapter);
            // The dots must be rebuilt after the adapter changes, because the page count differs
            // between groups.
            syncPagerIndicator();
        }

        private void syncPagerIndicator() {
            // Old dots are removed even when the new group has no pages.
            viewPagerIndicatorPanel.removeAllViews();
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                int pos = viewPager.getCurrentItem();
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    View v = getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_pager_indicator_item, viewPagerIndicatorPanel, false);
                    v.setSelected(pos == i);
                    viewPagerIndicatorPanel.addView(v);
                }
                // Cleared first so that listeners from earlier groups do not pile up on the pager.
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Marks only the dot of the newly selected page.
                        int count = viewPagerIndicatorPanel.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View v = viewPagerIndicatorPanel.getChildAt(i);
                            v.setSelected(i == position);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }

        private class EmotionAdapter extends PagerAdapter {

            /**
             * 23 emoji plus one backspace fill the 3 x 8 = 24 cell grid.
             */
            private final int emotionPageSize = 23;
            private final int rows = 3;
            private final int columns = 8;

            private final int cellWidth;
            private final int cellHeight;
            private final EmotionManager.Emotion data;
            private final int pages;

            public EmotionAdapter(EmotionManager.Emotion data) {
                this.data = data;
                int count = this.data.getCount();
                // Ceiling division: 50 emoji give 2 full pages plus a remainder of 4, so 3 pages;
                // 46 give exactly 2; 0 give no pages.
                int pages = count / emotionPageSize;
                if (count % emotionPageSize != 0) {
                    pages++;
                }
                this.pages = pages;

                int pagerViewHeight = getResources().getDimensionPixelSize(R.dimen.dp122);
                // Cells divide the real screen width into 8 columns and a 122 dp height into 3
                // rows; a screen 1080 px wide gives cells 135 px wide.
                int pagerWidth = DisplayUtil.getScreenRealSize().x;
                cellWidth = pagerWidth / columns;
                cellHeight = pagerViewHeight / rows;
            }

            private List<EmotionManager.EmotionEntity> getItem(int position) {
                int count = data.getCount();
                int start = position * emotionPageSize;
                // The end is clamped to the count; with 50 emoji, the third page covers entries 46
                // to 50 only.
                int end = start + emotionPageSize;
                if (end > count) {
                    end = count;
                }
                return data.getEntities(start, end);
            }

            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Context context = container.getContext();
                GridLayout view = new GridLayout(context);
                view.setOrientation(GridLayout.HORIZONTAL);
                view.setRowCount(rows);
                view.setColumnCount(columns);

                List<EmotionManager.EmotionEntity> emotionEntities = getItem(position);
                int dataCount = emotionEntities.size();

                // every page has emotionPageSize cells, the last slot is the backspace cell
                for (int i = 0; i < emotionPageSize; i++) {
                    EmotionManager.EmotionEntity data = null;
                    if (i < dataCount) {
                        data = emotionEntities.get(i);
                    }
                    View v = createEmotionCell(data);
                    view.addView(v);
                }
                // Added after the 23 slots, so backspace is always the last cell of the grid.
                View v = createBackspaceCell();
                view.addView(v);

                ViewPager.LayoutParams params = new ViewPager.LayoutParams();
                view.setLayoutParams(params);

                // The pager expects instantiateItem to add the view itself. The returned view is
                // also the page key checked by isViewFromObject.
                container.addView(view);
                return view;
            }

            private View createEmotionCell(final EmotionManager.EmotionEntity item) {
                // Inflated without a parent because the GridLayout params are set right after.
                final View v = getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_cell, null, false);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = cellWidth;
                params.height = cellHeight;
                v.setLayoutParams(params);
                if (item != null) {
                    String emotionPath = item.emotion.getAssetsPath(item);
                    Uri u = Uri.parse("asset:///" + emotionPath);
                    SimpleDraweeView view = (SimpleDraweeView)ViewUtil.findViewByID(v, R.id.fresco_simple_drawee_view);
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(u)
                            .build();
                    view.setController(controller);
                } else {
                    // Empty slots stay invisible but keep their place, so the backspace cell stays
                    // in the last position.
                    v.setVisibility(View.INVISIBLE);
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Inserts this emoji's code into the text box through the panel.
                        chatBuildPanel.appendInput(item);
                    }
                });
                return v;
            }

            private View createBackspaceCell() {
                final View v = getLayoutInflater().inflate(R.layout.chat_activity_build_panel_backspace_cell, null, false);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = cellWidth;
                params.height = cellHeight;
                v.setLayoutParams(params);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatBuildPanel.backspaceInput();
                    }
                });
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that instantiateItem added.
                container.removeView((View)object);
            }
        }
    }

    /**
     * Title bar with a back button; its title is set in onCreate.
     */
    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }

    }

}
