/*
 * Shows a paged list of the @-mentions for one user and lets the user reply to any entry from a
 * panel docked over the screen. onCreate reads the user id, builds the list and calls reloadData.
 * Each DataLoader fetches one page and hands the result to notifyLoadFinished, which merges it
 * into DataAdapter. Binding the adapter's trailing "more" row calls loadNextPage, so scrolling to
 * the end drives pagination. The dataLoader field holds the single in-flight page request and is
 * null when idle. reply() builds a ChatBuildPanel, which owns an EmotionPanel grid and a
 * ReplyAtLoader for sending the text.
 */
package com.milera.community.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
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
import com.milera.community.api.GetAtMeListApi;
import com.milera.community.api.ReplyAtApi;
import com.milera.community.api.entity.AtMe;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.data.EmotionManager;
import com.milera.community.ui.viewholder.AtMeViewHolder;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.MajorLoadingTypeUtil;
import com.milera.thirdplatform.ZcoolEvent;

import java.util.List;

/**
 * Holds at most one page request in dataLoader and at most one reply panel in chatBuildPanel.
 * Every path that replaces the panel dismisses the old one first, and every path that replaces the
 * loader makes the old one report itself unavailable.
 */
public class AtMeListActivity extends SwipeBackLoginSessionActivity implements Extras {

    private static final String TAG = "AtMeListActivity";

    private MajorRecyclerView majorRecyclerView;
    private DataAdapter dataAdapter;
    private DataLoader dataLoader;
    private ChatBuildPanel chatBuildPanel;

    /**
     * Id of the user whose mentions are listed. It is 0 when neither the saved state nor the
     * intent carries "user_id", the same key that onSaveInstanceState writes.
     */
    private int specifyUserId;

    private ZcoolBar zcoolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_me_list_activity);

        // Saved state wins over the intent, so a recreated activity keeps the user it was showing
        // rather than rereading the launch intent.
        if (savedInstanceState != null) {
            specifyUserId = savedInstanceState.getInt("user_id", 0);
        } else {
            specifyUserId = getIntent().getIntExtra("user_id", 0);
        }
        AxxLog.d(TAG + " specifyUserId:" + specifyUserId);
        // Passed to Utils.requireValidUser before any request is built with it.
        Utils.requireValidUser(specifyUserId);

        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText("@我的");

        majorRecyclerView = new com.milera.base.ui.MajorRecyclerView(this);
        // Pull-to-refresh goes through the same path as the first load, so the list restarts from
        // page 1.
        majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        dataAdapter = new DataAdapter();
        majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);

        reloadData();

        enableSoftKeyboardEventListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("user_id", specifyUserId);
    }

    /**
     * Turns auto loading back on and always starts a fresh loader for page 1, even if one is
     * running. The old loader's isAvailable then turns false because activity.dataLoader no longer
     * points at it. When page 1 arrives, notifyLoadFinished replaces the list instead of
     * appending.
     */
    private void reloadData() {
        dataAdapter.setAutoLoading(true);

        dataLoader = new DataLoader(this);
        dataLoader.load(dataAdapter.getPageSize(), 1);
    }

    /** return 是否马上加载下一页 */
    private boolean loadNextPage() {
        if (dataLoader == null && dataAdapter.hasNextPage()) {
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
            return true;
        }
        return false;
    }

    /**
     * Sole completion point for DataLoader. It sets the list's loading state from the page and the
     * error, wiring the reload panel back to reloadData. It then clears dataLoader so loadNextPage
     * may start another request. A page is merged into the adapter; a null page counts as a
     * failure. The final notifyDataSetChanged rebinds the "more" row, and that rebind is what can
     * trigger the next page.
     */
    private void notifyLoadFinished(Page<AtMe> page, Exception e) {
        majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(page, e), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
            @Override
            protected void onReloadData() {
                super.onReloadData();
                reloadData();
            }
        });
        // Must be cleared before the rebind below; otherwise the "more" row would see a running
        // request and never load the next page.
        dataLoader = null;

        if (page != null) {
            // Every request uses the adapter's page size (20), so a response echoing another size
            // fails here instead of corrupting the page arithmetic.
            Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize, "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize + "]");
            dataAdapter.setTotalPage(page.totalPages);
            // Page 1 replaces the whole list, which covers both the first load and a refresh.
            if (page.pageNo == 1) { // 第一页, 需要做替换操作
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.setData(page.info);
            } else {
                // Pages must arrive in order. With adapter pageNo 2, a response for page 3 passes,
                // while a repeated page 2 or a skipped page 4 throws.
                Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo, "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.appendData(page.info);
            }
        } else {
            // After a failure the "more" row switches to tap-to-load. Without this it would retry
            // on every bind.
            dataAdapter.setAutoLoading(false);
        }
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces any open panel with a new one for this item. After 100 ms the input is focused and
     * clicked. That click runs inputEdit's listener, which switches to keyboard mode and opens the
     * soft keyboard.
     */
    public void reply(AtMe item) {
        if (chatBuildPanel != null) {
            chatBuildPanel.dismiss();
            chatBuildPanel = null;
        }
        chatBuildPanel = new ChatBuildPanel(this, item);
        chatBuildPanel.inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                chatBuildPanel.inputEdit.requestFocus();
                chatBuildPanel.inputEdit.performClick();
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open reply panel and only leaves the activity when no panel is
        // showing.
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
        // The panel closes with the keyboard only in keyboard mode. Switching to emotion mode
        // closes the keyboard on purpose, so closing the panel then would discard the grid the
        // user just opened.
        if (chatBuildPanel != null && chatBuildPanel.isShow()) {
            if (chatBuildPanel.currentInputType == ChatBuildPanel.INPUT_TYPE_KEYBOARD) {
                chatBuildPanel.dismiss();
                chatBuildPanel = null;
            }
        }
    }

    /**
     * One-shot request for a single page of mentions. load may run once per instance, and each new
     * page needs a new DataLoader. isAvailable ties it to being the activity's current loader
     * while the activity itself is available.
     */
    private class DataLoader extends SimpleResponseListener<Page<AtMe>> implements Available {

        private final AtMeListActivity activity;

        private boolean execute;

        public DataLoader(AtMeListActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            return activity.dataLoader == this && AtMeListActivity.this.isAvailable();
        }

        public void load(int pageSize, int pageNo) {
            // A second call on the same instance fails here; the execute flag never resets.
            Objects.requireTrue(!execute, "already execute");
            execute = true;

            GetAtMeListApi api = new GetAtMeListApi();
            api.setPageInfo(pageSize, pageNo);
            // Scopes the request to the user read in onCreate.
            api.setUserId(specifyUserId);
            // This loader is passed as both arguments: it is the response listener and also the
            // Available object it implements.
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<AtMe>> entity) {
            AxxLog.d(TAG + " onShowStart");
            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<AtMe>> entity, HttpApiResponse.ApiProgress progress) {
            AxxLog.d(TAG + " onShowProgress");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<AtMe>> entity, Exception error) {
            AxxLog.d(TAG + " onShowEnd");
            // A null entity leaves page null, which notifyLoadFinished treats as a failed load.
            Page<AtMe> page = null;
            if (entity != null) {
                page = entity.getData();
            }
            activity.notifyLoadFinished(page, error);
        }
    }

    /**
     * Keeps the loaded mentions plus paging state. The row count is items.size() + 1, and the
     * extra last row is the "more" row. A null or empty list shows no rows at all, not even the
     * "more" row. totalPage and pageNo both start at 1, so hasNextPage is false until a response
     * sets totalPage.
     */
    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ITEM = 1;
        private static final int TYPE_MORE = 2;

        private List<AtMe> items;
        private boolean autoLoading = true;
        private int totalPage = 1;
        /**
         * Fixed for every request, and notifyLoadFinished requires responses to echo it.
         */
        private int pageSize = 20;
        private int pageNo = 1;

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

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolderWrapper holder;
            switch (viewType) {
                case TYPE_ITEM:
                    holder = new AtMeViewHolder(parent);
                    break;
                case TYPE_MORE:
                    holder = new MoreDataHolder(parent);
                    break;
                default:
                    throw new IllegalArgumentException("unknown view type " + viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // For the "more" row getItem returns null. Both holder kinds are bound through the
            // Updatable cast.
            AtMe item = getItem(position);
            Updatable u = (Updatable) holder;
            u.update(item);
        }

        public void setAutoLoading(boolean autoLoading) {
            this.autoLoading = autoLoading;
        }

        public boolean isAutoLoading() {
            return autoLoading;
        }

        public void setData(List<AtMe> items) {
            this.items = items;
        }

        /**
         * When no list is held yet, the incoming list is adopted as is. Later pages are added into
         * that same list with addAll, and a null page list is ignored.
         */
        public void appendData(List<AtMe> items) {
            if (this.items == null) {
                this.items = items;
            } else {
                if (items != null) {
                    this.items.addAll(items);
                }
            }
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public int getItemCount() {
            // For example, 20 items give 21 rows, and row 20 is the "more" row.
            return Objects.isEmpty(items) ? 0 : (items.size() + 1);
        }

        private AtMe getItem(int position) {
            // Valid for every position from 0 to items.size(), since the "more" row sits just past
            // the last item.
            return (position == items.size()) ? null : items.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last row is TYPE_MORE; for 20 items that is position 20.
            return (position == (getItemCount() - 1)) ? TYPE_MORE : TYPE_ITEM;
        }
    }

    /**
     * Footer row whose binding drives pagination: it either loads the next page itself or waits
     * for a tap after a failure.
     */
    private class MoreDataHolder extends FeedMoreViewHolder {

        public MoreDataHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void update(final Object object) {
            // Re-enabled on every bind, because the "no more data" case disables it and the holder
            // may be recycled.
            itemView.setEnabled(true);

            if (dataAdapter.isAutoLoading()) {
                // In auto mode the row is not clickable, and each bind tries to load the next
                // page.
                itemView.setOnClickListener(null);
                tryLoadMore();
            } else {
                // Reached only after a failed load turned auto loading off. The row shows a
                // tap-to-load-more tip.
                getItemTip().setText("点击加载更多");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Turning auto loading back on and rebinding makes this holder try the
                        // load itself.
                        dataAdapter.setAutoLoading(true);
                        // Rebinding with auto loading on falls into the branch above and calls
                        // tryLoadMore.
                        update(object);
                    }
                });
            }
        }

        /**
         * There are three outcomes. A new request started shows a loading tip. A request already
         * running shows the same tip with an ellipsis. With no request and no next page, the row
         * is disabled and shows an end-of-list tip.
         */
        private void tryLoadMore() {
            if (loadNextPage()) {
                getItemTip().setText("正在加载更多数据");
            } else if (dataLoader != null) {
                getItemTip().setText("正在加载更多数据...");
            } else {
                itemView.setEnabled(false);
                getItemTip().setText("暂时就这么多了");
            }
        }
    }

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }
    }

    /**
     * Reply panel for one mention, built over the activity content. It has an input row, a button
     * to switch between keyboard and emotion grid, and a submit button. Tapping the panel backdrop
     * dismisses it. After dismiss, view is null and isShow is false, and the activity builds a new
     * panel for the next reply rather than reusing this one.
     */
    private class ChatBuildPanel {

        private static final int INPUT_TYPE_EMOTION = 1;
        private static final int INPUT_TYPE_KEYBOARD = 2;

        private static final String TAG = AtMeListActivity.TAG + " ChatBuildPanel";

        private final AtMeListActivity activity;
        private final ViewGroup activityContent;
        private ViewGroup view;
        private final AtMe item;

        private final View input;
        private final EditText inputEdit;
        private final ImageView inputType;
        private final View inputSubmit;

        private final EmotionPanel emotionPanel;

        /**
         * Starts in keyboard mode, the mode the 100 ms click in reply() selects as well.
         */
        private int currentInputType = INPUT_TYPE_KEYBOARD;

        private ReplyAtLoader replyAtLoader;

        private ChatBuildPanel(AtMeListActivity activity, AtMe item) {
            this.activity = activity;
            activityContent = (ViewGroup) activity.findViewByID(R.id.content);
            this.item = item;
            Objects.requireNotNull(this.item);

            // Reuses the panel view if it is still attached. dismiss removes it, so in practice a
            // panel created after a dismiss inflates a fresh one.
            View view = activityContent.findViewById(R.id.at_me_list_activity_reply_panel);
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.at_me_list_activity_reply, activityContent, false);
                activityContent.addView(view);
            }
            this.view = (ViewGroup) view;
            // Clicks that reach the panel root close the panel; the input controls handle their
            // own clicks below.
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            input = ViewUtil.findViewByID(this.view, R.id.input);
            inputEdit = (EditText) ViewUtil.findViewByID(input, R.id.input_edit);
            inputType = (ImageView) ViewUtil.findViewByID(input, R.id.input_type);
            inputSubmit = ViewUtil.findViewByID(input, R.id.input_submit);
            inputSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInputFinished();
                }
            });

            View emotionPanel = ViewUtil.findViewByID(this.view, R.id.emotion_panel);
            this.emotionPanel = new EmotionPanel(activity, this, emotionPanel);

            inputEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeInputType(INPUT_TYPE_KEYBOARD);
                }
            });
            inputEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Submits on Enter key-up and consumes it. Other keys and Enter key-down
                    // return false, so they go on to the default handling.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.getAction() == KeyEvent.ACTION_UP) {
                        onInputFinished();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                    // With a key event, the editor action submits only on key-up but consumes both
                    // down and up. An action that arrives without a key event returns false and
                    // does not submit here.
                    if (event != null) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            onInputFinished();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            EmotionTextViewUtil.listenTextChanged(inputEdit);

            inputType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reverseInputType();
                }
            });
        }

        /**
         * The field is cleared before sending, so a rejected empty reply also leaves an empty
         * field.
         */
        private void onInputFinished() {
            String content = inputEdit.getText().toString();
            inputEdit.setText(null);
            AxxLog.d(TAG + " onInputFinished:" + content);

            reply(content);
        }

        private void reply(String content) {
            // The analytics event fires on every submit attempt, including empty ones rejected
            // just below.
            ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#reply#submit reply to server");

            if (Objects.isEmpty(content)) {
                ToastUtil.show("回复的内容不能为空");
            } else {
                AxxLog.d(TAG + " reply:" + content);
                // The panel dismisses right after starting the request. dismiss does not clear
                // activity.chatBuildPanel, so the loader stays available until another reply
                // replaces the panel.
                replyAtLoader = new ReplyAtLoader(activity, this);
                replyAtLoader.load(item, content);
                dismiss();
            }
        }

        /**
         * Sends one reply and reports the outcome by toast. isAvailable requires that this panel
         * is still the activity's panel, that the activity is available, and that this loader is
         * still the panel's current one.
         */
        private class ReplyAtLoader extends SimpleResponseListener<String> implements Available {

            private final AtMeListActivity activity;
            private final ChatBuildPanel chatBuildPanel;

            public ReplyAtLoader(AtMeListActivity activity, ChatBuildPanel chatBuildPanel) {
                super(true, false, true);
                this.activity = activity;
                this.chatBuildPanel = chatBuildPanel;
            }

            @Override
            public boolean isAvailable() {
                return activity.chatBuildPanel == chatBuildPanel
                        && activity.isAvailable()
                        && (chatBuildPanel.replyAtLoader == this);
            }

            public void load(AtMe item, String content) {
                ReplyAtApi api = new ReplyAtApi();
                api.setContent(content);
                // The reply is addressed to the mention by its id.
                api.setTargetAtId(item.id);
                api.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity) {
                ToastUtil.show("正在提交回复");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity, Exception error) {
                // Failure means a missing entity or one that is not ok. The server's status
                // description is shown when an entity exists; otherwise a generic failure tip is
                // shown.
                if (entity == null || !entity.isOk()) {
                    String tip = "回复失败";
                    if (entity != null) {
                        tip = entity.getStatusDesc();
                    }
                    ToastUtil.show(tip);
                } else {
                    ToastUtil.show("回复成功");
                }
            }
        }

        public boolean isShow() {
            return view != null;
        }

        /**
         * The field is cleared before the work is done, so a second call finds null and does
         * nothing. The first call closes the keyboard, hides the emotion grid and detaches the
         * view.
         */
        public void dismiss() {
            View view = this.view;
            this.view = null;
            if (view != null) {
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

        /**
         * Toggles between the two modes; updateInputType then applies the change.
         */
        private void reverseInputType() {
            changeInputType(currentInputType == INPUT_TYPE_KEYBOARD
                    ? INPUT_TYPE_EMOTION
                    : INPUT_TYPE_KEYBOARD);
        }

        private void changeInputType(int inputType) {
            currentInputType = inputType;
            updateInputType();
        }

        private void closeSoftKeyboard() {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            AxxLog.d(TAG + " try 隐藏软键盘");
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }

        private void openSoftKeyboard() {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            AxxLog.d(TAG + " try 打开软键盘");
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        }

        /**
         * Emotion mode closes the keyboard first, then after 100 ms shows the grid and swaps the
         * icon to the keyboard icon. Keyboard mode hides the grid and opens the keyboard at once.
         * The icon always shows the mode a tap would switch to.
         */
        private void updateInputType() {
            switch (currentInputType) {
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
                    throw new IllegalStateException("unknown input type " + currentInputType);
            }
        }
    }

    /**
     * 使用Fresco显示表情
     */
    private class EmotionPanel implements Available {

        private static final String TAG = AtMeListActivity.TAG + " EmotionPanel";

        private final AtMeListActivity activity;
        private final ChatBuildPanel chatBuildPanel;
        private final ViewGroup view;

        private final ViewGroup viewPagerIndicatorPanel;

        private final ViewPager viewPager;

        private final HorizontalScrollView emotionHScroll;
        private final LinearLayout emotionHScrollContent;

        /**
         * Pages one emotion set into 3×8 grids. Each page holds 23 emotion slots plus a backspace
         * cell, 24 cells in all. pages is the ceiling of count / 23. For example, 50 emotions give
         * 2 + 1 = 3 pages, and the last page holds 4 emotions and 19 blank slots.
         */
        private final class EmotionAdapter extends PagerAdapter {

            private final int emotionPageSize = 23;

            private final int rows = 3;
            private final int columns = 8;

            private final EmotionManager.Emotion data;
            private final int pages;

            private final int cellWidth;
            private final int cellHeight;

            public EmotionAdapter(EmotionManager.Emotion data) {
                this.data = data;
                int realSize = this.data.getCount();
                // A set with no emotions yields 0 pages, and syncPagerIndicator then draws no
                // dots.
                pages = (realSize / emotionPageSize) + (realSize % emotionPageSize == 0 ? 0 : 1);

                int gridHeight = getResources().getDimensionPixelSize(R.dimen.dp122);
                int screenWidth = DisplayUtil.getScreenRealSize().x;
                // The cell width splits the full screen width into 8 columns. The height splits a
                // fixed grid height into 3 rows.
                cellWidth = screenWidth / columns;
                cellHeight = gridHeight / rows;
            }

            /**
             * Returns the slice [position × 23, min(position × 23 + 23, count)). For page 2 of 50,
             * that is entries 46 to 50, i.e. 4 items.
             */
            private List<EmotionManager.EmotionEntity> getItem(int position) {
                int realCount = data.getCount();
                int pageSize = emotionPageSize;
                int pageBegin = position * pageSize;
                int pageEnd = pageBegin + pageSize;
                if (pageEnd > realCount) {
                    pageEnd = realCount;
                }

                return data.getEntities(pageBegin, pageEnd);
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
                GridLayout gridLayout = new GridLayout(context);
                gridLayout.setOrientation(GridLayout.HORIZONTAL);
                gridLayout.setRowCount(rows);
                gridLayout.setColumnCount(columns);

                List<EmotionManager.EmotionEntity> pageData = getItem(position);
                int realSize = pageData.size();

                // Missing entries become invisible placeholder cells. This keeps the backspace
                // cell in the last slot on short pages too.
                for (int i = 0; i < emotionPageSize; i++) {
                    EmotionManager.EmotionEntity item = (i < realSize) ? pageData.get(i) : null;
                    View cell = createEmotionCell(item);
                    gridLayout.addView(cell);
                }
                // As the 24th cell in a horizontal 8-column grid, backspace lands at the bottom
                // right.
                View cell = createBackspaceCell();
                gridLayout.addView(cell);

                ViewPager.LayoutParams params = new ViewPager.LayoutParams();
                gridLayout.setLayoutParams(params);
                container.addView(gridLayout);

                // The grid itself is the page key, which is why isViewFromObject compares by
                // identity and destroyItem removes that same view.
                return gridLayout;
            }

            private View createEmotionCell(final EmotionManager.EmotionEntity item) {
                View emotionCell = getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_cell, null, false);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = cellWidth;
                params.height = cellHeight;
                emotionCell.setLayoutParams(params);

                if (item != null) {
                    String emotionPath = item.emotion.getAssetsPath(item);
                    // The emotion image is loaded from the app assets through Fresco, and animated
                    // images play on their own.
                    Uri u = Uri.parse("asset:///" + emotionPath);
                    SimpleDraweeView v = (SimpleDraweeView) ViewUtil.findViewByID(emotionCell, R.id.fresco_simple_drawee_view);
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(u).build();
                    v.setController(controller);
                } else {
                    // The blank cell keeps its slot in the grid but is hidden.
                    emotionCell.setVisibility(View.INVISIBLE);
                }

                emotionCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chatBuildPanel.appendInput(item);
                    }
                });

                return emotionCell;
            }

            private View createBackspaceCell() {
                View backspaceCell = getLayoutInflater().inflate(R.layout.chat_activity_build_panel_backspace_cell, null, false);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = cellWidth;
                params.height = cellHeight;
                backspaceCell.setLayoutParams(params);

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
                container.removeView((View) object);
            }
        }

        /**
         * The group tab now selected. Clicking that same tab again does nothing.
         */
        private View currentEmotionGroupTextView;

        /**
         * The tabs are built in the constructor, and the first tab is selected there, so the panel
         * opens on the first emotion set.
         */
        public EmotionPanel(AtMeListActivity activity, ChatBuildPanel chatBuildPanel, View view) {
            this.activity = activity;
            this.chatBuildPanel = chatBuildPanel;
            this.view = (ViewGroup) view;

            viewPagerIndicatorPanel = (ViewGroup) ViewUtil.findViewByID(this.view, R.id.emotion_pager_indicator_panel);
            viewPager = (ViewPager) ViewUtil.findViewByID(this.view, R.id.emotion_pager);
            emotionHScroll = (HorizontalScrollView) ViewUtil.findViewByID(this.view, R.id.emotion_h_scroll);
            emotionHScrollContent = (LinearLayout) ViewUtil.findViewByID(emotionHScroll, R.id.emotion_h_scroll_content);

            fillEmotion();
        }

        public void show() {
            view.setVisibility(View.VISIBLE);
        }

        public boolean isShow() {
            return view.getVisibility() == View.VISIBLE;
        }

        public void hide() {
            view.setVisibility(View.GONE);
        }

        /**
         * Available only while the activity is available, its current panel is this panel's owner,
         * and that panel still holds this EmotionPanel.
         */
        @Override
        public boolean isAvailable() {
            return activity.isAvailable()
                    && (activity.chatBuildPanel == this.chatBuildPanel)
                    && (chatBuildPanel.emotionPanel == this);
        }

        /**
         * Adds nine group tabs in a fixed order. Each tab loads its emotion set from
         * EmotionManager.
         */
        private void fillEmotion() {
            View item = null;

            item = createEmotionGroupText("站酷小Z", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmotionData(EmotionManager.getInstance().getZ());
                }
            });
            emotionHScrollContent.addView(item);
            // Selects and loads the first group at once. The tab has not been laid out yet, so its
            // width is 0 and the scroll step is skipped.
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

        private View createEmotionGroupText(String text, final View.OnClickListener listener) {
            TextView view = (TextView) getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_group_text, emotionHScrollContent, false);
            view.setText(text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a new tab is picked, the strip scrolls so the tab's left edge sits one
                    // dp90 in from the view's left. For example, a tab at left 400 px with dp90 =
                    // 270 px scrolls to x = 130. The scroll is posted so it runs after pending
                    // layout.
                    if (currentEmotionGroupTextView != v) {
                        if (v.getWidth() > 0) {
                            View parent = (View) v.getParent();
                            int parentWidth = parent.getWidth();
                            if (parentWidth > 0) {
                                int missingWidth = getResources().getDimensionPixelSize(R.dimen.dp90);
                                final int width = v.getLeft() - missingWidth;
                                emotionHScroll.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        emotionHScroll.smoothScrollTo(width, 0);
                                    }
                                });
                            }
                        }

                        // Only one tab is selected at a time: the previous tab is cleared before
                        // the new one is marked, and then the group's listener loads its emotions.
                        if (currentEmotionGroupTextView != null) {
                            currentEmotionGroupTextView.setSelected(false);
                        }
                        currentEmotionGroupTextView = v;
                        currentEmotionGroupTextView.setSelected(true);
                        listener.onClick(v);
                    }
                }
            });
            return view;
        }

        /**
         * Each group switch gets a new adapter, so the pager shows that set from its first page.
         * The dots are then rebuilt to match.
         */
        private void showEmotionData(EmotionManager.Emotion data) {
            EmotionAdapter adapter = new EmotionAdapter(data);
            viewPager.setAdapter(adapter);
            syncPagerIndicator();
        }

        private void syncPagerIndicator() {
            // Dots are rebuilt from scratch, one per page, with the pager's current page selected.
            viewPagerIndicatorPanel.removeAllViews();
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                int nowPageNo = viewPager.getCurrentItem();
                int totalPageCount = adapter.getCount();
                // 每页一个指示点, 当前页选中
                for (int index = 0; index < totalPageCount; index ++) {
                    View indicatorItem = getLayoutInflater().inflate(R.layout.chat_activity_build_panel_emotion_pager_indicator_item, viewPagerIndicatorPanel, false);
                    indicatorItem.setSelected(nowPageNo == index);
                    viewPagerIndicatorPanel.addView(indicatorItem);
                }

                // Old listeners are cleared first, so only one listener updates dots across
                // repeated group switches.
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }
                    @Override
                    public void onPageSelected(int position) {
                        // Dot index matches page index, so for page 1 of 3 only the middle dot is
                        // selected.
                        int childCount = viewPagerIndicatorPanel.getChildCount();
                        for (int index = 0; index < childCount; index ++) {
                            View child = viewPagerIndicatorPanel.getChildAt(index);
                            child.setSelected(index == position);
                        }
                    }
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
    }
}
