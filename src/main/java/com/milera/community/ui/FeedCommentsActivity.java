/*
 * Shows the paged comment list of one feed item, identified by a feed id and type, and lets a
 * logged-in user post a comment, reply to one, copy its text or report it. onCreate wires a
 * pull-to-refresh list to DataAdapter and starts DataLoader, which requests pages one at a time
 * and hands each result to notifyLoadFinished, the only place the adapter's data and page counters
 * change on load. A footer row triggers the next page when bound. Tapping the input bar or a
 * comment opens ChatBuildPanel, whose ReplyCommentsLoader posts the text and inserts the returned
 * comment at the top. Long-pressing a comment opens an action sheet whose report option leaves for
 * a report screen, and onActivityResult resumes that flow.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.api.CommentApi;
import com.milera.community.api.FeedCommentsApi;
import com.milera.community.api.ReplyCommentApi;
import com.milera.community.api.ReportCommentApi;
import com.milera.community.api.entity.FeedComment;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.data.EmotionManager;
import com.milera.community.ui.fastrender.FastRenderDetailCommentsItem;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.MajorLoadingTypeUtil;
import com.milera.community.util.SimpleReportUtil;
import com.milera.community.v2.data.SessionManager;
import com.milera.thirdplatform.ZcoolEvent;

import java.util.ArrayList;
import java.util.List;

public class FeedCommentsActivity extends SwipeBackLoginSessionActivity implements Extras {
    /**
     * Request code passed to the report screen; onActivityResult matches it to resume the report
     * flow.
     */
    private static final int REQUEST_CODE_REPORT_COMMENTS = 1;
    /**
     * Key used for the pending report comment id in both the launching intent and the saved
     * instance state.
     */
    private static final String EXTRA_REPORT_COMMENTS_ID = "report_comments_id";
    private static final String TAG = "FeedCommentsActivity";

    private ZcoolBar zcoolBar;
    private MajorRecyclerView majorRecyclerView;
    private DataAdapter dataAdapter;

    /**
     * Loader for the page currently in flight; null when no request is running, which is the only
     * state in which loadNextPage starts another one.
     */
    private DataLoader dataLoader;

    private int feedId;
    private int feedType;

    private ChatBuildPanel chatBuildPanel;

    /**
     * Id of the comment chosen for reporting. It is set before the report screen opens and kept in
     * saved state, so it survives the activity being recreated while that screen is up.
     */
    private int tmpReportCommentsId;
    /**
     * Report text returned by the report screen in onActivityResult, then sent by
     * submitReportComments.
     */
    private String tmpReportCommentsText;
    private SaveReportCommentsDataLoader saveReportCommentsDataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_comments_activity);
        // Saved state takes priority over the intent, so a recreated activity keeps the values it
        // had rather than the launch extras; missing keys fall back to 0.
        if (savedInstanceState != null) {
            feedId = savedInstanceState.getInt("feed_id", 0);
            feedType = savedInstanceState.getInt("feed_type", 0);
            tmpReportCommentsId = savedInstanceState.getInt(EXTRA_REPORT_COMMENTS_ID, 0);
        } else {
            feedId = getIntent().getIntExtra("feed_id", 0);
            feedType = getIntent().getIntExtra("feed_type", 0);
            tmpReportCommentsId = getIntent().getIntExtra(EXTRA_REPORT_COMMENTS_ID, 0);
        }
        AxxLog.d(TAG+" feedId:"+feedId+", feedType:"+feedType+", tmpReportCommentsId:"+tmpReportCommentsId);
        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText("评论");

        majorRecyclerView = new MajorRecyclerView(this);
        majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        // The adapter must be attached before reloadData below, because notifyLoadFinished calls
        // into dataAdapter.
        dataAdapter = new DataAdapter();
        majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);

        View defaultReply = findViewByID(R.id.default_reply);
        // Tapping the text field of the bottom bar opens a new top-level comment (item null) in
        // keyboard mode.
        ViewUtil.findViewByID(defaultReply, R.id.default_input_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyInput(null, false);
            }
        });

        // The type button opens the same new-comment panel but starts in emotion mode.
        ViewUtil.findViewByID(defaultReply, R.id.default_input_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReplyInput(null, true);
            }
        });

        reloadData();

        enableSoftKeyboardEventListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("feed_id", feedId);
        outState.putInt("feed_type", feedType);
        outState.putInt(EXTRA_REPORT_COMMENTS_ID, tmpReportCommentsId);
    }

    /**
     * Scrolls the list only while the activity is available; a position past the end is clamped to
     * the last row, e.g. a request for 30 with 21 rows scrolls to 20. Negative positions are
     * ignored.
     */
    public void scrollToPosition(int position){
        AxxLog.d(TAG+" scrollToPosition "+position);
        if(isAvailable() && position >= 0){
            if(position >= dataAdapter.getItemCount()){
                int newPosition = dataAdapter.getItemCount()-1;
                AxxLog.d(TAG+" adjust scrollToPosition "+position+" -> "+newPosition);
                position = newPosition;
            }
            majorRecyclerView.getRecyclerView().scrollToPosition(position);
        }
    }

    /**
     * Starts over from page 1. It turns auto loading back on and replaces dataLoader, so the
     * isAvailable check of any older loader, which compares itself with this field, turns false.
     */
    private void reloadData(){
        dataAdapter.setAutoLoading(true);
        dataLoader = new DataLoader(this);
        dataLoader.load(dataAdapter.getPageSize(), 1);
    }

    /**
     * Starts the next page only if no loader is running and the adapter reports more pages. It
     * returns true if a request was started, e.g. with pageNo 2 of 5 and no loader running it
     * requests page 3.
     */
    private boolean loadNextPage(){
        boolean isLoadNextPage;
        if(dataLoader != null || !dataAdapter.hasNextPage()){
            isLoadNextPage = false;
        }else{
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
            isLoadNextPage = true;
        }
        return isLoadNextPage;
    }

    /**
     * Applies a load result to the list. page is null on failure; end is false for the
     * intermediate result from onShowStart and true from onShowEnd.
     */
    private void notifyLoadFinished(Page<FeedComment> page, boolean end, Exception e) {
        // The loading type is worked out from the page and the error. The anonymous builder only
        // customises the empty panel's title and makes its reload action restart from page 1.
        majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(page, e), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder(){
            @Override
            public View buildInflateEmpty(ViewGroup parent, MajorRecyclerView.TipPanel tipPanel) {
                View view = super.buildInflateEmpty(parent, tipPanel);
                String text = "快来发表点评吧";
                TextView textView = ViewUtil.findViewByID(view, R.id.empty_title);
                textView.setText(text);
                return view;
            }

            @Override
            protected void onReloadData() {
                super.onReloadData();
                FeedCommentsActivity.this.reloadData();
            }
        });
        // Only the final callback clears dataLoader, so an intermediate first-page result does not
        // let loadNextPage start a second request early.
        if(end){
            dataLoader = null;
        }
        if(page != null){
            // The adapter's fixed page size must match what the server used; otherwise its page
            // arithmetic would skip or repeat comments.
            Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize, "page size不相等 ["+dataAdapter.getPageSize()+","+page.pageSize+"]");
            zcoolBar.getTitle().setText("评论("+page.totalCount+")");
            dataAdapter.setTotalPage(page.totalPages);
            // Page 1 replaces the whole list, e.g. after a refresh. Any later page must directly
            // follow the adapter's current pageNo and is appended.
            if(page.pageNo == 1){
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.setData(page.info);
            }else{
                Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo, "page no不连续 ["+dataAdapter.getPageNo()+","+page.pageNo+"]");

                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.appendData(page.info);
            }
        }else{
            // A failed load turns auto loading off, so the footer shows a tap-to-retry prompt
            // instead of firing requests on every bind.
            dataAdapter.setAutoLoading(false);
        }
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * One-shot request for a single page of comments, acting as both the response listener and the
     * availability check for its own request.
     */
    private class DataLoader extends SimpleResponseListener<Page<FeedComment>> implements Available{
        private final FeedCommentsActivity activity;
        private boolean execute;

        public DataLoader(FeedCommentsActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            // Available only while it is still the activity's current loader and the activity
            // itself is available, so a loader replaced by reloadData no longer counts.
            return activity.dataLoader == this && FeedCommentsActivity.this.isAvailable();
        }

        public void load(int pageSize, int pageNo) {
            // Each instance may run only once; every new page or refresh creates a fresh
            // DataLoader.
            Objects.requireTrue(!execute, "already execute");
            execute = true;

            FeedCommentsApi api = new FeedCommentsApi();
            api.setPageInfo(pageSize, pageNo);
            api.setFeedInfo(feedId, feedType);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<FeedComment>> entity) {
            AxxLog.d(TAG+" onShowStart");
            // onShowStart may already carry a usable response. For the first page it is shown as
            // an intermediate result (end is false) before the loading state is set.
            if(entity != null && entity.isOk() && (entity.getData() == null || entity.getData().pageNo == 1)){
                activity.notifyLoadFinished(entity.getData(), false, null);
            }
            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<FeedComment>> entity,
                                   HttpApiResponse.ApiProgress apiProgress) {
            AxxLog.d(TAG+" onShowProgress");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<FeedComment>> entity, Exception e) {
            AxxLog.d(TAG+" onShowEnd");
            Page<FeedComment> page = null;
            if(entity != null){
                page = entity.getData();
            }
            activity.notifyLoadFinished(page, true, e);
        }
    }

    /**
     * List adapter holding the loaded comments plus one trailing footer row, together with the
     * paging state that notifyLoadFinished and loadNextPage read and write.
     */
    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_ITEM = 100;
        private static final int TYPE_MORE = 2;

        private List<FeedComment> items;
        private boolean autoLoading = true;

        /**
         * Starts at 1 with pageNo 1, so hasNextPage is false until a server response sets the real
         * total.
         */
        private int totalPage = 1;
        /**
         * Fixed request size, checked against each returned page in notifyLoadFinished.
         */
        private int pageSize = 20;
        private int pageNo = 1;

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public boolean hasNextPage(){
            return pageNo < totalPage;
        }

        public int getPageSize(){
            return pageSize;
        }

        public int getPageNo(){
            return pageNo;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolderWrapper holderWrapper;
            switch (viewType){
                case TYPE_ITEM:
                    // Comment rows use the shared fast-render item holder; the footer uses
                    // MoreDataHolder.
                    holderWrapper = new FastRenderDetailCommentsItem.ViewHolder(parent);
                    break;
                case TYPE_MORE:
                    holderWrapper = new MoreDataHolder(parent);
                    break;
                default:
                    throw new IllegalArgumentException("unknown view type "+viewType);
            }
            return holderWrapper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer is bound with a null item, because getItem returns null at position
            // items.size().
            if(holder instanceof MoreDataHolder){
                ((MoreDataHolder)holder).update(getItem(position));
            }else if(holder instanceof FastRenderDetailCommentsItem.ViewHolder){
                FeedComment item = getItem(position);
                FastRenderDetailCommentsItem.ViewHolder h = (FastRenderDetailCommentsItem.ViewHolder) holder;
                // Click listeners and the view tag are attached here before the holder renders the
                // item, so both listeners can later check that the row still shows the same
                // comment.
                bindCommentsViewHolder(holder, item);
                h.updateAdapter(this);
                h.update(FastRenderDetailCommentsItem.from(item));
            }
        }

        /**
         * Footer row. Binding it is what drives paging: when it scrolls into view with auto
         * loading on, it tries to load the next page.
         */
        private class MoreDataHolder extends FeedMoreViewHolder{
            public MoreDataHolder(ViewGroup parent) {
                super(parent);
            }

            @Override
            public void update(Object object) {
                // Re-enabled on every bind because tryLoadMore disables it once there is nothing
                // more to load.
                itemView.setEnabled(true);
                if(dataAdapter.isAutoLoading()){
                    itemView.setOnClickListener(null);
                    tryLoadMore();
                }else{
                    getItemTip().setText("点击加载更多");
                    // The tap turns auto loading back on and re-runs update, which then goes into
                    // tryLoadMore.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dataAdapter.setAutoLoading(true);
                            MoreDataHolder.this.update(object);
                        }
                    });
                }
            }

            /**
             * Three outcomes: a new request was started; a request is already running (the tip has
             * trailing dots); or there are no more pages, in which case the row is disabled with
             * an end-of-list tip.
             */
            private void tryLoadMore(){
                if(loadNextPage()){
                    getItemTip().setText("正在加载更多数据");
                }else{
                    if(dataLoader != null){
                        getItemTip().setText("正在加载更多数据...");
                    }else{
                        itemView.setEnabled(false);
                        getItemTip().setText("暂时就这么多了");
                    }
                }
            }
        }

        public void setAutoLoading(boolean autoLoading) {
            this.autoLoading = autoLoading;
        }

        public boolean isAutoLoading(){
            return autoLoading;
        }

        public void setData(List<FeedComment> items) {
            this.items = items;
        }

        /**
         * Appends a later page. If no list exists yet the incoming list is kept as is, and a null
         * page list is ignored.
         */
        public void appendData(List<FeedComment> items){
            if(this.items == null){
                this.items = items;
            }else{
                if(items != null){
                    this.items.addAll(items);
                }
            }
        }

        /**
         * Inserts a newly posted comment at the top, creating the list if none has loaded yet.
         */
        private void appendFeedComment(FeedComment feedComment) {
            if(items == null){
                items = new ArrayList<>();
            }
            items.add(0, feedComment);
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public int getItemCount() {
            // An empty or missing list gives 0 rows, so no footer appears and the empty panel is
            // shown instead. Otherwise one extra row is added, e.g. 20 comments give 21 rows.
            return Objects.isEmpty(items) ? 0 : items.size() + 1/*add more*/;
        }

        @Override
        public int getItemViewType(int position) {
            // The last row is always the footer, e.g. position 20 of 21 rows.
            return position == getItemCount()-1 ? TYPE_MORE : TYPE_ITEM;
        }

        private FeedComment getItem(int position){
            return position == items.size() ? null : items.get(position);
        }
    }

    private class ZcoolBar extends ZcoolBarBackTitle {
        public ZcoolBar(Activity activity) {
            super(activity);
        }
    }

    /**
     * Tags the row's view with its comment and replaces its click and long-click listeners.
     * Clearing them first means a recycled view never keeps handlers for the comment it showed
     * before, and a null item leaves it with none.
     */
    private RecyclerView.ViewHolder bindCommentsViewHolder(RecyclerView.ViewHolder holder, FeedComment item){
        if(holder != null && holder.itemView!=null){
            holder.itemView.setTag(R.id.pop_tag, item);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            if(item != null){
                holder.itemView.setOnClickListener(new CommentsViewHolderClickListener(item, holder));
                holder.itemView.setOnLongClickListener(new CommentsViewHolderLongClickListener(item, holder));
            }
        }
        return holder;
    }

    /**
     * Tap on a comment row opens the reply panel aimed at that comment.
     */
    private class CommentsViewHolderClickListener implements View.OnClickListener, Available{
        private static final String TAG = FeedCommentsActivity.TAG+" CommentsViewHolderClickListener";

        private final FeedComment item;
        private final RecyclerView.ViewHolder holder;

        public CommentsViewHolderClickListener(FeedComment item, RecyclerView.ViewHolder holder) {
            this.item = item;
            this.holder = holder;

            Objects.requireNotNull(this.item);
        }

        @Override
        public boolean isAvailable() {
            // Still valid only if the view's tag is the same comment object this listener was
            // built for; after the view is rebound to another comment, this returns false.
            return item == holder.itemView.getTag(R.id.pop_tag);
        }

        @Override
        public void onClick(View v) {
            ZcoolEvent.onEvent(ContextUtil.get(), TAG+"#onClick");
            openReplyInput(item, false);
        }
    }

    /**
     * Long-press menu for a comment row, offering copy, reply and report through an action sheet.
     */
    private class CommentsViewHolderLongClickListener implements View.OnLongClickListener, Available, ActionSheet.ActionSheetListener{
        private static final String TAG = FeedCommentsActivity.TAG+" CommentsViewHolderLongClickListener";

        private final FeedComment item;
        private final RecyclerView.ViewHolder holder;

        public CommentsViewHolderLongClickListener(FeedComment item, RecyclerView.ViewHolder holder) {
            this.item = item;
            this.holder = holder;

            Objects.requireNotNull(this.item);
        }

        @Override
        public boolean onLongClick(View v) {
            boolean ret;
            ZcoolEvent.onEvent(ContextUtil.get(), TAG+"#onLongClick");
            // If the row has since been rebound to another comment, no sheet is shown and false is
            // returned, so the long press is not consumed.
            if(!isAvailable()){
                AxxLog.e(TAG+" onLongClick but unavailable");
                ret = false;
            }else{
                ActionSheet.createBuilder(FeedCommentsActivity.this , getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(
                                "复制",
                                "回复",
                                "举报"
                        )
                        .setCancelableOnTouchOutside(true)
                        .setListener(this)
                        .show();
                ret = true;
            }
            return ret;
        }

        @Override
        public boolean isAvailable() {
            return item == holder.itemView.getTag(R.id.pop_tag);
        }

        @Override
        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            AxxLog.d(TAG+" ActionSheet onDismiss isCancel:"+isCancel);
        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            AxxLog.d(TAG+" ActionSheet onOtherButtonClick index:"+index);
            // The row is checked again when a button is chosen, since the list may have rebound
            // the view while the sheet was open.
            if(!isAvailable()){
                AxxLog.e(TAG+" onOtherButtonClick but unavailable index:"+index);
            }else{
                // Indexes follow the button order set in onLongClick: 0 copy, 1 reply, 2 report.
                switch (index){
                    case 0:
                        ZcoolEvent.onEvent(ContextUtil.get(), TAG+"#onOtherButtonClick#0#copy");
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, item.content));
                        ToastUtil.show("已复制到剪贴板");
                        break;
                    case 1:
                        ZcoolEvent.onEvent(ContextUtil.get(), TAG+"#onOtherButtonClick#1#reply");
                        openReplyInput(item, false);
                        break;
                    case 2:
                        ZcoolEvent.onEvent(ContextUtil.get(), TAG+"#onOtherButtonClick#2#report");
                        // Reporting needs a positive login user id; without one nothing happens
                        // here.
                        int loginUserId = Utils.getLoginUserIdOrDirect();
                        if(loginUserId > 0){
                            // Stored in the activity field rather than locally because the result
                            // comes back through onActivityResult, possibly after the activity has
                            // been recreated.
                            tmpReportCommentsId = item.commentId;
                            new SimpleReportImpl().showReport(
                                    tmpReportCommentsText,
                                    "请留下你的举报理由",
                                    "举报评论",
                                    "举报",
                                    REQUEST_CODE_REPORT_COMMENTS);
                        }
                        break;
                    default:
                        throw new IllegalArgumentException("unknown index :"+index);
                }
            }
        }

        /**
         * Adapter that lets the report utility start its screen and show dialogs through this
         * activity.
         */
        private class SimpleReportImpl extends SimpleReportUtil.SimpleReport{
            @Override
            public Activity getActivity() {
                return FeedCommentsActivity.this;
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                FeedCommentsActivity.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                FeedCommentsActivity.this.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            protected FragmentManager getSupportFragmentManager() {
                return FeedCommentsActivity.this.getSupportFragmentManager();
            }
        }
    }

    /**
     * Any open panel is dismissed first, so at most one reply panel exists. A new one is created
     * only for a positive login user id; otherwise chatBuildPanel stays null.
     */
    private void openReplyInput(FeedComment item, boolean emotionType) {
        if(chatBuildPanel != null){
            chatBuildPanel.dismiss();
            chatBuildPanel = null;
        }
        int loginUserId = Utils.getLoginUserIdOrDirect();
        if(loginUserId > 0){
            chatBuildPanel = new ChatBuildPanel(this, item, emotionType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_CODE_REPORT_COMMENTS:
                // Only a confirmed result submits the report; its text is read from the "text"
                // extra.
                if(resultCode == RESULT_OK){
                    tmpReportCommentsText = data.getStringExtra("text");
                    submitReportComments();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void submitReportComments(){
        AxxLog.d(TAG+" submitReportComments:"+tmpReportCommentsText);
        saveReportCommentsDataLoader = new SaveReportCommentsDataLoader(this);
        saveReportCommentsDataLoader.load(tmpReportCommentsText, tmpReportCommentsId);
    }

    /**
     * Sends one report request and shows toasts for its start and result.
     */
    private class SaveReportCommentsDataLoader extends SimpleResponseListener<String> implements Available{
        private final FeedCommentsActivity activity;

        public SaveReportCommentsDataLoader(FeedCommentsActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity) {
            ToastUtil.show("正在举报");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity, Exception e) {
            if(entity != null && entity.isOk()){
                ToastUtil.show("举报成功");
            }else{
                String emptyTip = "举报失败";
                if(entity != null){
                    // On a failed response the server's status description replaces the generic
                    // failure text; with no entity at all the generic text stays.
                    emptyTip = entity.getStatusDesc();
                }
                ToastUtil.show(emptyTip);
            }
        }

        @Override
        public boolean isAvailable() {
            // Valid only while it is the activity's current report loader and the activity is
            // available.
            return activity.saveReportCommentsDataLoader == this && activity.isAvailable();
        }

        public void load(String reportContent, int commentId) {
            int userId = SessionManager.getInstance().getUserId();
            // Reads the user id from the session itself and only asks for login when it is not
            // positive, without sending anything.
            if(userId <= 0){
                ToastUtil.show("需要登录");
            }else{
                ReportCommentApi api = new ReportCommentApi();
                api.setContent(reportContent);
                api.setTargetCommentId(commentId);
                api.execute(this, this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the reply panel is showing, Back only closes it and keeps the activity open.
        if(chatBuildPanel != null && chatBuildPanel.isShow()){
            chatBuildPanel.dismiss();
            chatBuildPanel = null;
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onSoftKeyboardClose() {
        super.onSoftKeyboardClose();
        // Only keyboard mode closes the panel when the keyboard hides. Switching to emotion mode
        // hides the keyboard on purpose, and that must not dismiss the panel.
        if(chatBuildPanel != null && chatBuildPanel.isShow() && chatBuildPanel.currentInputType == ChatBuildPanel.INPUT_TYPE_KEYBOARD){
            chatBuildPanel.dismiss();
            chatBuildPanel = null;
        }
    }

    /**
     * Saved state of the input field, kept on the activity so a draft left in a dismissed panel
     * reappears in the next one.
     */
    private Parcelable lastInputTextSaveState;

    /**
     * Bottom input panel for writing a new comment (item null) or a reply to item. It switches
     * between the soft keyboard and an emotion grid and submits through ReplyCommentsLoader.
     */
    private class ChatBuildPanel{
        private static final String TAG = FeedCommentsActivity.TAG+" ChatBuildPanel";

        private static final int INPUT_TYPE_EMOTION = 1;
        private static final int INPUT_TYPE_KEYBOARD = 2;

        private final FeedCommentsActivity activity;
        private final ViewGroup activityContent;
        private final FeedComment item;
        /**
         * Non-null while the panel is showing; dismiss sets it to null, which is what isShow
         * reports.
         */
        private ViewGroup view;

        private final View input;
        private final EditText inputEdit;
        private final ImageView inputType;
        private final View inputSubmit;
        private final EmotionPanel emotionPanel;

        /**
         * Starts in keyboard mode, so the first click on the type button switches to emotions.
         */
        private int currentInputType = INPUT_TYPE_KEYBOARD;

        private ReplyCommentsLoader replyCommentsLoader;

        private ChatBuildPanel(FeedCommentsActivity activity, FeedComment item, boolean emotionType) {
            this.activity = activity;
            this.activityContent = activity.findViewByID(R.id.chat_build_panel);

            this.item = item;

            // Reuses a reply panel already in the container if one is found, and inflates a new
            // one otherwise.
            View view = activityContent.findViewById(R.id.comments_activity_reply_panel);
            if(view == null){
                view = activity.getLayoutInflater().inflate(R.layout.comments_activity_reply, activityContent, false);
                activityContent.addView(view);
            }
            this.view = (ViewGroup) view;
            // A tap on the panel's own background closes it.
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            this.input = ViewUtil.findViewByID(this.view, R.id.input);
            this.inputEdit = ViewUtil.findViewByID(input, R.id.input_edit);
            this.inputType = ViewUtil.findViewByID(input, R.id.input_type);
            this.inputSubmit = ViewUtil.findViewByID(input, R.id.input_submit);
            this.inputSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInputFinished();
                }
            });

            View emotionPanel = ViewUtil.findViewByID(this.view, R.id.emotion_panel);
            this.emotionPanel = new EmotionPanel(activity, this, emotionPanel);

            String tip = "回复评论";
            if(this.item == null){
                tip = "发表评论";
            }
            inputEdit.setHint(tip);
            inputEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeInputType(INPUT_TYPE_KEYBOARD);
                }
            });
            inputEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consume;
                    // Enter submits only on key release, so one press does not send twice.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.getAction() == KeyEvent.ACTION_UP) {
                        onInputFinished();
                        consume = true;
                    } else {
                        consume = false;
                    }
                    return consume;
                }
            });
            inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean consume;
                    // With a key event, both down and up are consumed but only the up submits. An
                    // editor action with no event returns false and submits nothing here.
                    if (event != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            onInputFinished();
                        }
                        consume = true;
                    } else {
                        consume = false;
                    }
                    return consume;
                }
            });
            EmotionTextViewUtil.listenTextChanged(inputEdit);
            // Restores the draft saved by the last dismiss. After a successful submit that draft
            // is empty, because onInputFinished clears the field before dismissing.
            if(activity.lastInputTextSaveState != null){
                inputEdit.onRestoreInstanceState(activity.lastInputTextSaveState);
            }

            inputType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reverseInputType();
                }
            });
            // Deferred by 100 ms so the freshly added panel can take focus. Clicking the type
            // button flips keyboard mode to emotion; clicking the field enters keyboard mode and
            // opens the keyboard.
            inputType.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputEdit.requestFocus();
                    if(emotionType){
                        inputType.performClick();
                    }else{
                        inputEdit.performClick();
                    }
                }
            }, 100);
        }

        /**
         * The field is cleared before replying, so the state saved by the following dismiss holds
         * no text.
         */
        private void onInputFinished(){
            String content = inputEdit.getText().toString();
            inputEdit.setText(null);

            AxxLog.d(TAG+" onInputFinished:"+content);

            reply(content);
        }

        private void reply(String content){
            if(item == null){
                ZcoolEvent.onEvent(ContextUtil.get(), TAG+"#reply#reply to server#for detail type:"+feedType);
            }else{
                ZcoolEvent.onEvent(ContextUtil.get(), TAG+"#reply#reply to server#for other reply# detail type:"+feedType);
            }
            // Empty text only shows a toast and keeps the panel open; otherwise the request starts
            // and the panel closes at once, while the loader keeps reporting the result.
            if(Objects.isEmpty(content)){
                if(item != null){
                    ToastUtil.show("回复的内容不能为空");
                }else{
                    ToastUtil.show("评论的内容不能为空");
                }
            }else{
                AxxLog.d(TAG+" reply:"+content);

                replyCommentsLoader = new ReplyCommentsLoader(activity, ChatBuildPanel.this);
                replyCommentsLoader.load(item, content);
                dismiss();
            }
        }

        public boolean isShow(){
            return view != null;
        }

        /**
         * Clears view first so a second call does nothing. It then saves the draft, hides the
         * keyboard and emotion grid, and removes the panel from the container.
         */
        public void dismiss(){
            View view = this.view;
            this.view = null;
            if(view != null){
                activity.lastInputTextSaveState = inputEdit.onSaveInstanceState();
                closeSoftKeyboard();
                emotionPanel.hide();
                activityContent.removeView(view);
            }
        }

        private void appendInput(EmotionManager.EmotionEntity item){
            AxxLog.d(TAG+" appendInput "+item.code);
            EmotionTextViewUtil.add(inputEdit, item.code);
        }

        private void backspaceInput(){
            AxxLog.d(TAG+" backspaceInput current text:" + inputEdit.getText());
            EmotionTextViewUtil.backspace(inputEdit);
        }

        private void reverseInputType(){
            changeInputType(currentInputType == INPUT_TYPE_KEYBOARD ? INPUT_TYPE_EMOTION : INPUT_TYPE_KEYBOARD);
        }

        /**
         * Records the new mode and then applies it; everything visible follows from
         * currentInputType.
         */
        private void changeInputType(int inputType){
            currentInputType = inputType;
            updateInputType();
        }

        private void closeSoftKeyboard(){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            AxxLog.d(TAG+" try 隐藏软键盘");
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }

        private void openSoftKeyboard(){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            AxxLog.d(TAG+" try 打开软键盘");
            // Forced display so the keyboard opens even when focus was given programmatically.
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        }

        private void updateInputType(){
            switch (currentInputType){
                // The keyboard is closed first, and the grid and keyboard icon appear 100 ms later
                // so both are not shown at the same moment.
                case INPUT_TYPE_EMOTION:
                    closeSoftKeyboard();
                    inputEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputType.setImageResource(R.drawable.ic_keyboard_selector);
                            emotionPanel.show();
                        }
                    }, 100);
                    break;
                case INPUT_TYPE_KEYBOARD:
                    inputType.setImageResource(R.drawable.ic_emotion_selector);
                    emotionPanel.hide();
                    openSoftKeyboard();
                    break;
                default:
                    throw new IllegalStateException("unknown input type "+currentInputType);
            }
        }

        /**
         * Posts one comment or reply and, on success, inserts the returned comment at the top of
         * the list.
         */
        private class ReplyCommentsLoader extends SimpleResponseListener<FeedComment> implements Available{
            private final FeedCommentsActivity activity;
            private final ChatBuildPanel chatBuildPanel;
            private FeedComment item;

            public ReplyCommentsLoader(FeedCommentsActivity activity, ChatBuildPanel chatBuildPanel) {
                super(true, false, true);
                this.activity = activity;
                this.chatBuildPanel = chatBuildPanel;
            }

            @Override
            public boolean isAvailable() {
                // Requires the activity's current panel to be this loader's panel and this loader
                // to be that panel's latest one. reply dismisses the panel without clearing
                // activity.chatBuildPanel, so the result still counts until another panel is
                // opened or Back closes this one.
                return activity.chatBuildPanel == chatBuildPanel && activity.isAvailable() && chatBuildPanel.replyCommentsLoader == this;
            }

            public void load(FeedComment item, String content) {
                this.item = item;
                // A non-null item means a reply to that comment id; null means a new top-level
                // comment on the feed.
                if(item != null){
                    ReplyCommentApi api = new ReplyCommentApi();
                    api.setContent(content);
                    api.setTargetCommentId(item.commentId);
                    api.execute(this, this);
                }else{
                    CommentApi api = new CommentApi();
                    api.setTargetFeed(feedId, feedType);
                    api.setContent(content);
                    api.execute(this, this);
                }
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<FeedComment> entity) {
                if(item != null){
                    ToastUtil.show("正在提交回复");
                }else{
                    ToastUtil.show("正在提交评论");
                }
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<FeedComment> entity, Exception e) {
                if(entity != null && entity.isOk()){
                    if(item != null){
                        ToastUtil.show("回复成功");
                    }else{
                        ToastUtil.show("评论成功");
                    }
                    // The new comment goes to index 0 and the list scrolls there, so the user sees
                    // it without a reload; paging counters are left unchanged.
                    dataAdapter.appendFeedComment(entity.getData());
                    dataAdapter.notifyDataSetChanged();
                    scrollToPosition(0);
                }else{
                    String emptyTip = "回复失败";
                    if(item == null){
                        emptyTip = "评论失败";
                    }
                    if(entity != null){
                        // The server's status description, when an entity exists, replaces the
                        // reply- or comment-specific failure text.
                        emptyTip = entity.getStatusDesc();
                    }
                    ToastUtil.show(emptyTip);
                }
            }
        }
    }

    /**
     * Emotion picker inside the reply panel: a row of group tabs above a paged grid of emotions,
     * with dots that track the current page.
     */
    private class EmotionPanel implements Available {
        private static final String TAG = FeedCommentsActivity.TAG+" EmotionPanel";

        private final FeedCommentsActivity activity;
        private final ChatBuildPanel chatBuildPanel;
        private final ViewGroup view;

        private final ViewGroup viewPagerIndicatorPanel;
        private final ViewPager viewPager;

        private final HorizontalScrollView emotionHScroll;
        private final LinearLayout emotionHScrollContent;
        private View currentEmotionGroupTextView;

        public EmotionPanel(FeedCommentsActivity activity, ChatBuildPanel chatBuildPanel, View view) {
            this.activity = activity;
            this.chatBuildPanel = chatBuildPanel;

            this.view = (ViewGroup) view;

            this.viewPagerIndicatorPanel = (ViewGroup) ViewUtil.findViewByID(this.view, R.id.emotion_pager_indicator_panel);
            this.viewPager = (ViewPager) ViewUtil.findViewByID(this.view, R.id.emotion_pager);

            this.emotionHScroll = (HorizontalScrollView) ViewUtil.findViewByID(this.view, R.id.emotion_h_scroll);
            this.emotionHScrollContent = (LinearLayout) ViewUtil.findViewByID(this.emotionHScroll, R.id.emotion_h_scroll_content);

            fillEmotion();
        }

        public void show(){
            view.setVisibility(View.VISIBLE);
        }

        public boolean isShow(){
            return view.getVisibility() == View.VISIBLE;
        }

        public void hide(){
            view.setVisibility(View.GONE);
        }

        @Override
        public boolean isAvailable() {
            // Tied to the activity's current panel and to this being that panel's picker.
            return activity.isAvailable() && activity.chatBuildPanel == chatBuildPanel && chatBuildPanel.emotionPanel == this;
        }

        /**
         * Adds one tab per emotion group in a fixed order. The first tab is clicked at once so a
         * group is selected and its pages are loaded when the panel opens.
         */
        private void fillEmotion(){
            View item;
            item = createEmotionGroupText("站酷小Z", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getZ());
                }
            });
            emotionHScrollContent.addView(item);
            item.performClick();

            item = createEmotionGroupText("牛MO王", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getNmw());
                }
            });
            emotionHScrollContent.addView(item);

            item = createEmotionGroupText("小幺鸡", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getXyj());
                }
            });
            emotionHScrollContent.addView(item);

            item = createEmotionGroupText("彼尔德", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getBilld());
                }
            });
            emotionHScrollContent.addView(item);

            item = createEmotionGroupText("阿狸", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getAli());
                }
            });
            emotionHScrollContent.addView(item);

            item = createEmotionGroupText("郭斯特", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getGst());
                }
            });
            emotionHScrollContent.addView(item);

            item = createEmotionGroupText("摩丝摩丝", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getMoc());
                }
            });
            emotionHScrollContent.addView(item);

            item = createEmotionGroupText("炮炮兵", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getPpb());
                }
            });
            emotionHScrollContent.addView(item);

            item = createEmotionGroupText("麦拉风", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getMlf());
                }
            });
            emotionHScrollContent.addView(item);
        }

        /**
         * Wraps the group listener so a click on the tab already selected does nothing. Otherwise
         * it scrolls the strip, moves the selected state to the new tab and then loads the group.
         */
        private View createEmotionGroupText(String text, final View.OnClickListener listener){
            TextView view = (TextView)getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_group_text, emotionHScrollContent, false);
            view.setText(text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(currentEmotionGroupTextView != v){
                        // Scrolls only when the tab and the strip are laid out; the first
                        // automatic click during construction has zero widths and skips this.
                        if(v.getWidth() > 0){
                            int parentWidth = ((View)v.getParent()).getWidth();
                            if(parentWidth > 0){
                                int adjustLeft = getResources().getDimensionPixelSize(R.dimen.dp90);
                                // Leaves the chosen tab a fixed dp90 offset from the strip's left
                                // edge, e.g. a tab at left 600 px with an offset of 270 px scrolls
                                // to 330.
                                final int scrollX = v.getLeft()-adjustLeft;
                                emotionHScroll.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        emotionHScroll.smoothScrollTo(scrollX, 0);
                                    }
                                });
                            }
                        }

                        if(currentEmotionGroupTextView != null) {
                            currentEmotionGroupTextView.setSelected(false);
                        }
                        currentEmotionGroupTextView = v;
                        v.setSelected(true);

                        listener.onClick(v);
                    }
                }
            });
            return view;
        }

        /**
         * Each group gets a new adapter, and the page dots are rebuilt to match its page count.
         */
        private void showEmotionData(EmotionManager.Emotion data){
            EmotionAdapter adapter = new EmotionAdapter(data);
            viewPager.setAdapter(adapter);
            syncPagerIndicator();
        }

        /**
         * Builds one dot per page and marks the current page. Old listeners are cleared before
         * adding the new one, so repeated group changes do not stack listeners that update stale
         * dots.
         */
        private void syncPagerIndicator() {
            viewPagerIndicatorPanel.removeAllViews();

            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                int currentItem = viewPager.getCurrentItem();
                for (int i = 0, count = adapter.getCount(); i < count; i++) {
                    View item = activity.getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_pager_indicator_item, viewPagerIndicatorPanel, false);
                    item.setSelected(currentItem == i);
                    viewPagerIndicatorPanel.addView(item);
                }

                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        int count = viewPagerIndicatorPanel.getChildCount();
                        for (int i = 0; i < count; i++) {
                            viewPagerIndicatorPanel.getChildAt(i).setSelected(i == position);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
        }

        /**
         * Pages one emotion group into 3 by 8 grids: 23 emotion cells followed by a backspace cell
         * fill the 24 slots.
         */
        private class EmotionAdapter extends PagerAdapter{
            private final int emotionPageSize = 23;
            private final int rows = 3;
            private final int columns = 8;

            private final EmotionManager.Emotion data;
            private final int pages;

            private final int cellWidth;
            private final int cellHeight;

            public EmotionAdapter(EmotionManager.Emotion data) {
                this.data = data;
                int count = this.data.getCount();
                // Ceiling division, e.g. 50 emotions give 50/23 = 2 with remainder 4, so 3 pages.
                int pages = count/emotionPageSize;
                if(count % emotionPageSize != 0){
                    pages++;
                }
                this.pages = pages;

                int pagerHeight = getResources().getDimensionPixelSize(R.dimen.dp122);
                // Cells split the full screen width into 8 columns and a fixed dp122 height into 3
                // rows, e.g. 1080 px wide gives 135 px cells.
                int pagerWidth = DisplayUtil.getScreenRealSize().x;
                cellWidth = pagerWidth/columns;
                cellHeight = pagerHeight/rows;
            }

            /**
             * Returns the slice for one page, with the end clamped to the count; for 50 emotions,
             * page 2 covers 46 to 50, which is 4 entries.
             */
            private List<EmotionManager.EmotionEntity> getItem(int position){
                List<EmotionManager.EmotionEntity> entities;
                int count = data.getCount();
                int start = position*emotionPageSize;
                int end = start+emotionPageSize;
                if(end > count){
                    end = count;
                }
                entities = data.getEntities(start, end);
                return entities;
            }

            @Override
            public int getCount() {
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the grid view itself as the page key, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Context context = container.getContext();
                GridLayout gridLayout = new GridLayout(context);
                gridLayout.setOrientation(GridLayout.HORIZONTAL);
                gridLayout.setRowCount(rows);
                gridLayout.setColumnCount(columns);
                List<EmotionManager.EmotionEntity> items = getItem(position);
                int itemsSize = items.size();
                // Always adds 23 cells; slots past the page's entries get a null item, which
                // becomes an invisible cell so the backspace cell stays in the last slot.
                for(int i=0;i<emotionPageSize;i++){
                    EmotionManager.EmotionEntity item = null;
                    if(i < itemsSize){
                        item = items.get(i);
                    }
                    gridLayout.addView(createEmotionCell(item));
                }
                gridLayout.addView(createBackspaceCell());
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                gridLayout.setLayoutParams(layoutParams);
                container.addView(gridLayout);
                return gridLayout;
            }

            private View createEmotionCell(final EmotionManager.EmotionEntity item){
                View gridCell = getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_cell, null, false);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = cellWidth;
                layoutParams.height = cellHeight;
                gridCell.setLayoutParams(layoutParams);

                if(item != null){
                    // Emotions are loaded from the app's assets through an asset URI, with
                    // animated images playing automatically.
                    String emotionPath = item.emotion.getAssetsPath(item);
                    Uri u = Uri.parse("asset:///"+emotionPath);
                    SimpleDraweeView v = ViewUtil.findViewByID(gridCell, R.id.fresco_simple_drawee_view);
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(u)
                            .build();
                    v.setController(controller);
                }else{
                    gridCell.setVisibility(View.INVISIBLE);
                }

                // A tap inserts the cell's emotion code into the input field through the owning
                // panel.
                gridCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatBuildPanel.appendInput(item);
                    }
                });
                return gridCell;
            }

            private View createBackspaceCell(){
                View backspaceCell = getLayoutInflater().inflate(R.layout.chat_activity_build_panel_backspace_cell, null, false);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = cellWidth;
                layoutParams.height = cellHeight;
                backspaceCell.setLayoutParams(layoutParams);

                backspaceCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatBuildPanel.backspaceInput();
                    }
                });

                return backspaceCell;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the grid that instantiateItem added and returned for this page.
                container.removeView(((View)object));
            }
        }
    }

}
