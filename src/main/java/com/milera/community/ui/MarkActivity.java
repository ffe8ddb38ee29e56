/*
 * Shows the feeds one user has marked, loaded page by page through MarksApi and filtered by a
 * folder picked in a cover panel that the toolbar's options control opens and closes. The user id
 * comes from saved state or the intent. MarkOptionsCover loads that user's folders through
 * MarkFoldersApi and lists them after a built-in entry with id 0. Picking a folder stores its id
 * and name, updates the toolbar text and makes Content reload; each DataLoader reads the selected
 * id when it sends its request. Each loader is current only while its owner's field points at it,
 * so starting a newer request makes an older loader's isAvailable return false.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ContextUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.app.BaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.OptionsCover;
import com.milera.base.ui.ZcoolBarBackOptions;
import com.milera.community.R;
import com.milera.community.api.MarkFoldersApi;
import com.milera.community.api.MarksApi;
import com.milera.community.api.entity.Feed;
import com.milera.community.api.entity.MarkFolder;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.ui.viewholder.FeedArticleViewHolder;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.FeedWorkViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;
import com.milera.community.v2.data.SessionManager;
import com.milera.thirdplatform.ZcoolEvent;

import java.util.ArrayList;
import java.util.List;

public class MarkActivity extends SwipeBackLoginSessionActivity implements Extras {

    private static final String TAG = "MarkActivity";

    private ZcoolBar zcoolBar;
    private MarkOptionsCover markOptionsCover;
    private Content content;

    /**
     * The user whose marks and folders are shown. It is 0 when neither the saved state nor the
     * intent holds "user_id", and it goes through Utils.requireValidUser before anything is built.
     */
    private int specifyUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_activity);
        // Saved state is read before the intent so the id survives recreation; onSaveInstanceState
        // writes the same "user_id" key.
        if(savedInstanceState != null) {
            specifyUserId = savedInstanceState.getInt("user_id", 0);
        } else {
            specifyUserId = getIntent().getIntExtra("user_id", 0);
        }
        AxxLog.d(TAG + " specifyUserId:" + specifyUserId);
        Utils.requireValidUser(specifyUserId);
        // Order matters: the bar must exist before the cover, because the cover writes its text
        // into the bar's options view. The cover must exist before content.reloadData, because
        // DataLoader.load reads markOptionsCover.optionsSelected.
        zcoolBar = new ZcoolBar(this);
        markOptionsCover = new MarkOptionsCover(this);
        // On restore the cover reads back the saved id and text and sets the bar text itself. On a
        // fresh start the bar gets the default text from the cover's field initializer.
        if(savedInstanceState != null) {
            markOptionsCover.onRestoreSavedState(savedInstanceState);
        } else {
            zcoolBar.getOptions().setText(markOptionsCover.optionsSelectedText);
        }
        content = new Content();
        content.reloadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("user_id", specifyUserId);
        // Both selection keys must be written here, because onRestoreSavedState fails its
        // requireTrue when either one is missing.
        markOptionsCover.onSaveSate(outState);
    }

    @Override
    public void onBackPressed() {
        // The bar gets the first chance to consume back; the default handling runs only when
        // dispatchBackPressed returns false.
        if(!zcoolBar.dispatchBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Ties the toolbar's options control to the cover: opening it shows the cover and closing it
     * hides the cover.
     */
    private class ZcoolBar extends ZcoolBarBackOptions {

        public ZcoolBar(Activity activity) {
            super(activity);
        }

        @Override
        protected void onZcoolBarOptionsOpen(View v) {
            AxxLog.d(TAG + " onZcoolBarOptionsOpen");
            markOptionsCover.show();
        }

        @Override
        protected void onZcoolBarOptionsClose(View v) {
            AxxLog.d(TAG + " onZcoolBarOptionsClose");
            markOptionsCover.hide();
        }
    }

    /**
     * Folder picker shown over the content. Its optionsSelected is the folder filter that Content
     * sends with every MarksApi request, and optionsSelectedText is mirrored in the toolbar.
     */
    private class MarkOptionsCover extends OptionsCover {

        private static final String TAG = "MarkOptionsCover";

        private static final String EXTRA_KEY_OPTIONS_SELECTED = "options_selected";
        private static final String EXTRA_KEY_OPTIONS_SELECTED_TEXT = "options_selected_text";

        private static final int OPTIONS_ALL = 0;

        /**
         * Starts at 0, the id given to the built-in first row in createAllItem, so on a fresh
         * start that row carries the check mark and MarksApi receives folder id 0.
         */
        private int optionsSelected = 0;
        /**
         * The field initializer resolves the default label through the outer activity's resources,
         * so the cover can only be built once the activity has its resources.
         */
        private String optionsSelectedText = getResources().getString(R.string.mark_activity_options_all);

        private final MajorRecyclerView majorRecyclerView;
        private final GestureDetector gestureDetector;
        private MarkFoldersLoader markFoldersLoader;
        private final DataAdapter dataAdapter;

        public MarkOptionsCover(BaseActivity activity) {
            super(activity);
            majorRecyclerView = new MajorRecyclerView(getContent());
            majorRecyclerView.setViewBackground(Color.TRANSPARENT);
            // Pulling to refresh on the cover requests the folder list again, not the feeds.
            majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    loadMarkFolders();
                }
            });
            dataAdapter = new DataAdapter();
            majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);
            // a single tap on the list closes the cover
            gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    cancel();
                    return true;
                }
            });
            // Every touch is fed to the gesture detector, but false is returned so rows still get
            // their own clicks. A tap on a row therefore selects the folder and also closes the
            // cover.
            majorRecyclerView.getRecyclerView().addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    gestureDetector.onTouchEvent(e);
                    return false;
                }
            });
            // Folders are requested as soon as the cover is built in onCreate, before it is first
            // shown.
            loadMarkFolders();
        }

        /**
         * Replacing the field makes any earlier loader's isAvailable return false, so only the
         * newest folder request counts as current.
         */
        private void loadMarkFolders() {
            markFoldersLoader = new MarkFoldersLoader(this);
            markFoldersLoader.load();
        }

        /**
         * Called for both the early and the final callback. A null result leaves only the built-in
         * row. Only the final call sets the loading type and releases the loader.
         */
        private void onMarkFoldersLoad(List<MarkFolder> result, boolean end, Exception err) {
            dataAdapter.setData(result);
            if(end) {
                majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(result, err), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder(){
                    @Override
                    protected void onReloadData() {
                        super.onReloadData();
                        loadMarkFolders();
                    }
                });
                // After this, the finished loader's isAvailable returns false; a later pull or
                // retry creates a fresh one.
                markFoldersLoader = null;
            }
        }

        private void onMarkFolderClick(MarkFolder markFolder) {
            // Both id and name are compared. For example, with 5 and "A" selected, a click on
            // folder 5 now named "B" counts as a change, while a second click on the same
            // unchanged row does nothing and does not reload.
            boolean changed = optionsSelected != markFolder.id || !optionsSelectedText.equals(markFolder.name);
            if(changed) {
                optionsSelected = markFolder.id;
                optionsSelectedText = markFolder.name;
                onMarkFolderSelectedChanged();
            }
        }

        /**
         * The order is: toolbar text, then a redraw of the folder rows so fill moves the check
         * mark, then a content reload that reads the new optionsSelected.
         */
        private void onMarkFolderSelectedChanged() {
            zcoolBar.getOptions().setText(optionsSelectedText);
            dataAdapter.notifyDataSetChanged();
            content.reloadData();
        }

        /**
         * Closes the cover through the toolbar's own options control rather than calling hide
         * directly. The requireTrue fails if the options control is not in its selected state when
         * a tap arrives.
         */
        private void cancel() {
            AxxLog.d(TAG + " cancel");
            Objects.requireTrue(zcoolBar.getOptions().isSelected(), "options is not selected state");
            majorRecyclerView.setLoadingType(2);
            zcoolBar.getOptions().performClick();
        }

        /**
         * The parameter is the saved bundle. -1 and null act as markers for missing keys, and
         * either one makes the requireTrue fail before the toolbar text is set.
         */
        public void onRestoreSavedState(Bundle outState) {
            optionsSelected = outState.getInt(EXTRA_KEY_OPTIONS_SELECTED, -1);
            optionsSelectedText = outState.getString(EXTRA_KEY_OPTIONS_SELECTED_TEXT, null);
            AxxLog.d(TAG + " onRestoreSavedState optionsSelected:" + optionsSelected + ", text:" + optionsSelectedText);
            Objects.requireTrue(optionsSelected != -1 && optionsSelectedText != null,
                    "error saved instance state for options selected " + optionsSelected + ", text:" + optionsSelectedText);
            zcoolBar.getOptions().setText(optionsSelectedText);
        }

        public void onSaveSate(Bundle outState) {
            outState.putInt(EXTRA_KEY_OPTIONS_SELECTED, optionsSelected);
            outState.putString(EXTRA_KEY_OPTIONS_SELECTED_TEXT, optionsSelectedText);
        }

        /**
         * Listener for one folder request. It passes itself to execute both as the response
         * listener and as the Available check.
         */
        private class MarkFoldersLoader extends SimpleResponseListener<List<MarkFolder>> implements Available {

            private final MarkOptionsCover markOptionsCover;

            public MarkFoldersLoader(MarkOptionsCover markOptionsCover) {
                super(true, false, true);
                this.markOptionsCover = markOptionsCover;
            }

            /**
             * True only while this is still the cover's current loader and the activity reports
             * itself available. Both a newer load and the end of this one turn it false.
             */
            @Override
            public boolean isAvailable() {
                return markOptionsCover.markFoldersLoader == this
                        && MarkActivity.this.isAvailable();
            }

            /**
             * An ok entity is delivered early with end false. A missing or failed entity is
             * skipped here and left to onShowEnd.
             */
            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response,
                    SimpleResponse<List<MarkFolder>> entity) {
                List<MarkFolder> markFolders = null;
                if(entity != null && entity.isOk()) {
                    markFolders = entity.getData();
                    markOptionsCover.onMarkFoldersLoad(markFolders, false, null);
                }
            }

            /**
             * Always reports with end true, passing the data only for an ok entity and passing the
             * error on, so the cover can choose its empty, error or normal state.
             */
            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response,
                    SimpleResponse<List<MarkFolder>> entity, Exception error) {
                List<MarkFolder> markFolders = null;
                if(entity != null && entity.isOk()) {
                    markFolders = entity.getData();
                }
                markOptionsCover.onMarkFoldersLoad(markFolders, true, error);
            }

            /**
             * Folders are requested for the viewed user, not the signed-in one.
             */
            private void load() {
                int userId = specifyUserId;
                MarkFoldersApi api = new MarkFoldersApi();
                api.setUserId(userId);
                api.execute(this, this);
            }
        }


        /**
         * Folder rows. Position 0 is always the built-in entry, followed by the loaded folders in
         * server order.
         */
        private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            private List<MarkFolder> items = new ArrayList<MarkFolder>();

            public DataAdapter() {
                items.add(createAllItem());
            }

            /**
             * Built-in row with id 0, matching the starting optionsSelected. Its creator is the
             * viewed user and its label is a fixed literal.
             */
            private MarkFolder createAllItem() {
                MarkFolder all = new MarkFolder();
                all.creator = specifyUserId;
                all.id = 0;
                all.name = "全部收藏";
                return all;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = getLayoutInflater().inflate(R.layout.mark_activity_options_cover_item, parent, false);
                return new MarkFolderHolder(itemView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((MarkFolderHolder) holder).onUpdate(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            /**
             * Builds a new list instead of editing the old one. For example, 3 folders give
             * capacity 1 + 3 and four rows, with the built-in row at position 0; null data gives
             * just that one row.
             */
            public void setData(List<MarkFolder> data) {
                int size = 1;
                if(data != null) {
                    size += data.size();
                }
                List<MarkFolder> items = new ArrayList<MarkFolder>(size);
                items.add(createAllItem());
                if(data != null) {
                    items.addAll(data);
                }
                this.items = items;
                notifyDataSetChanged();
            }
        }

        private class MarkFolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final View itemContent;
            private final TextView itemText;
            private final View itemOk;
            private MarkFolder markFolder;

            public MarkFolderHolder(View itemView) {
                super(itemView);
                this.itemContent = ViewUtil.findViewByID(itemView, R.id.item_content);
                // The click listener is attached here, set again by fill and removed by reset, so
                // a row bound to null cannot be clicked.
                this.itemContent.setOnClickListener(this);
                this.itemText = (TextView) ViewUtil.findViewByID(this.itemContent, R.id.item_text);
                this.itemOk = ViewUtil.findViewByID(this.itemContent, R.id.item_ok);
            }

            /**
             * Keeps the bound folder for onClick; a null folder clears the row instead of filling
             * it.
             */
            public void onUpdate(MarkFolder markFolder) {
                this.markFolder = markFolder;
                if(markFolder == null) {
                    reset();
                } else {
                    fill(markFolder);
                }
            }

            private void reset() {
                itemText.setText(null);
                itemOk.setVisibility(View.VISIBLE);
                itemContent.setOnClickListener(null);
            }

            private void fill(MarkFolder markFolder) {
                itemText.setText(markFolder.name);
                itemContent.setOnClickListener(this);
                // The check mark is shown only on the row whose id equals optionsSelected. Because
                // a selection change calls notifyDataSetChanged, the mark moves right after a
                // click.
                boolean isSelected = (optionsSelected == markFolder.id);
                if(isSelected) {
                    itemOk.setVisibility(View.VISIBLE);
                } else {
                    itemOk.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // The event is recorded on every click, before the null check on markFolder.
                ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#onClick#mark folder item");
                if(markFolder != null) {
                    onMarkFolderClick(markFolder);
                }
            }
        }
    }

    /**
     * The main list of marked feeds. It pages through DataLoader and shows a trailing row that
     * loads further pages.
     */
    private class Content {

        private final View view;
        private final MajorRecyclerView majorRecyclerView;
        /**
         * Non-null while a feed request is in flight; loadNextPage and the more row use it to
         * avoid starting overlapping requests.
         */
        private DataLoader dataLoader;
        private DataAdapter dataAdapter;

        public Content() {
            view = findViewByID(R.id.content);
            majorRecyclerView = new MajorRecyclerView(view);
            majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    reloadData();
                }
            });
            dataAdapter = new DataAdapter();
            majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);
        }

        /**
         * Clears the list, turns auto loading back on and asks for page 1. Unlike loadNextPage it
         * does not wait for a running loader: replacing the field makes that loader unavailable,
         * so the reload takes over from it.
         */
        private void reloadData() {
            dataAdapter.setData(null);
            dataAdapter.notifyDataSetChanged();
            dataAdapter.setAutoLoading(true);
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), 1);
        }

        /**
         * Starts a request only when no loader is in flight and pageNo < totalPage, and returns
         * whether it did. For example, with pageNo 2 and totalPage 3 it asks for page 3 and
         * returns true.
         */
        private boolean loadNextPage() {
            boolean loaded = false;
            if(dataLoader == null && dataAdapter.hasNextPage()) {
                dataLoader = new DataLoader(this);
                dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
                loaded = true;
            }
            return loaded;
        }

        /**
         * Applies a page: page 1 replaces the list, and any later page must be exactly pageNo + 1
         * and is appended. The page size must equal the adapter's 20. A null page turns auto
         * loading off, so the more row waits for a tap.
         */
        private void notifyLoadFinished(Page<Feed> page, boolean end, Exception error) {
            if(end) {
                majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(page, error), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder(){
                    @Override
                    public View buildInflateEmpty(ViewGroup parent, MajorRecyclerView.TipPanel tipPanel) {
                        View view = super.buildInflateEmpty(parent, tipPanel);
                        // The empty-state text depends on whether the viewed user is the signed-in
                        // user from SessionManager.
                        boolean selfMark = (specifyUserId == SessionManager.getInstance().getUserId());
                        String text = "TA还没有收藏过内容";
                        if(selfMark) {
                            text = "你还没有收藏过内容\n更多精彩原创等你去发现哦";
                        }
                        TextView textView = (TextView) ViewUtil.findViewByID(view, R.id.empty_title);
                        textView.setText(text);
                        return view;
                    }
                    @Override
                    protected void onReloadData() {
                        super.onReloadData();
                        reloadData();
                    }
                });
            }
            // The loader is cleared before the final notifyDataSetChanged. When that redraw binds
            // the more row again, tryLoadMore sees no loader in flight and may chain straight into
            // the next page.
            if(end) {
                dataLoader = null;
            }
            if(page != null) {
                Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize, "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize + "]");
                dataAdapter.setTotalPage(page.totalPages);
                if(page.pageNo == 1) {
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.setData(page.info);
                } else {
                    Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo, "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.appendData(page.info);
                }
            } else {
                // For example, a failed request gives a null entity and so a null page. Auto
                // loading goes off and the more row shows its tap-to-load text instead of retrying
                // by itself.
                dataAdapter.setAutoLoading(false);
            }
            dataAdapter.notifyDataSetChanged();
        }

        private class DataLoader extends SimpleResponseListener<Page<Feed>> implements Available {

            private final Content content;
            /**
             * One request per instance; a second load call fails the requireTrue, so each page
             * needs a new loader.
             */
            private boolean execute;

            public DataLoader(Content content) {
                super(true, true, true);
                this.content = content;
            }

            @Override
            public boolean isAvailable() {
                return this.content.dataLoader == this
                        && MarkActivity.this.isAvailable();
            }

            public void load(int pageSize, int pageNo) {
                Objects.requireTrue(!execute, "already execute");
                execute = true;
                MarksApi api = new MarksApi();
                api.setPageInfo(pageSize, pageNo);
                api.setUserId(specifyUserId);
                // The folder id is read when the request is sent, so a selection change followed
                // by reloadData always asks for the new folder.
                api.setFolderId(markOptionsCover.optionsSelected);
                api.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Feed>> entity) {
                AxxLog.d(TAG + " onShowStart");
                Page<Feed> page = null;
                if(entity != null && entity.isOk()) {
                    page = entity.getData();
                    // An early page goes in with end false, so the loader stays current until
                    // onShowEnd. Only page 1 goes in early, because it replaces the list. A later
                    // page waits for onShowEnd so it is appended once.
                    if(page == null || page.pageNo == 1) {
                        content.notifyLoadFinished(page, false, null);
                    }
                }
                majorRecyclerView.setLoadingType(1);
            }

            @Override
            public void onShowProgress(HttpApiRequest request, HttpApiResponse response,
                    SimpleResponse<Page<Feed>> entity, HttpApiResponse.ApiProgress progress) {
                AxxLog.d(TAG + " onShowProgress");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response,
                    SimpleResponse<Page<Feed>> entity, Exception error) {
                AxxLog.d(TAG + " onShowEnd");
                // Takes whatever data the entity carries and always finishes with end true, which
                // clears the loader and sets the final loading type.
                Page<Feed> page = null;
                if(entity != null) {
                    page = entity.getData();
                }
                content.notifyLoadFinished(page, true, error);
            }
        }

        /**
         * Feed rows plus one trailing more row. The page size is fixed at 20 and every returned
         * page must match it.
         */
        private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            private List<Feed> items;
            private boolean autoLoading = true;

            /**
             * Starting with totalPage and pageNo both at 1 makes hasNextPage false until a loaded
             * page sets the real total.
             */
            private int totalPage = 1;
            private int pageSize = 20;
            private int pageNo = 1;

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            /**
             * For example, pageNo 1 with totalPage 3 gives true, while pageNo 3 with totalPage 3
             * gives false.
             */
            public boolean hasNextPage() {
                return pageNo < totalPage;
            }

            public int getPageSize() {
                return pageSize;
            }

            public int getPageNo() {
                return pageNo;
            }

            private static final int TYPE_ITEM_ARTICLE = 1;
            private static final int TYPE_ITEM_WORK = 2;
            private static final int TYPE_MORE = 3;

            /**
             * Trailing row. Binding it with auto loading on tries to fetch the next page; with
             * auto loading off it waits for a tap.
             */
            private class MoreDataHolder extends FeedMoreViewHolder {

                public MoreDataHolder(ViewGroup parent) {
                    super(parent);
                }

                @Override
                public void update(Object object) {
                    // Enabled again on every bind, because tryLoadMore disables the row once there
                    // is nothing left to load.
                    itemView.setEnabled(true);
                    if(dataAdapter.isAutoLoading()) {
                        itemView.setOnClickListener(null);
                        tryLoadMore();
                    } else {
                        getItemTip().setText("点击加载更多");
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Objects.requireTrue(!dataAdapter.isAutoLoading(), "clicked in auto loading");
                                // The tap turns auto loading back on and rebinds the same row,
                                // which then goes through tryLoadMore.
                                dataAdapter.setAutoLoading(true);
                                update(object);
                            }
                        });
                    }
                }

                /**
                 * Covers three cases: a new page request just started; a request is already in
                 * flight; or no next page and nothing in flight, in which case the row is disabled
                 * and shows the end text.
                 */
                private void tryLoadMore() {
                    boolean loaded = loadNextPage();
                    if(loaded) {
                        getItemTip().setText("正在加载更多数据");
                    } else if(dataLoader != null) {
                        getItemTip().setText("正在加载更多数据...");
                    } else {
                        itemView.setEnabled(false);
                        getItemTip().setText("暂时就这么多了");
                    }
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each view type maps to a holder that is also a ViewHolderWrapper; an unknown
                // type throws.
                ViewHolderWrapper holder;
                switch (viewType) {
                    case TYPE_ITEM_ARTICLE:
                        holder = new FeedArticleViewHolder(parent);
                        break;
                    case TYPE_ITEM_WORK:
                        holder = new FeedWorkViewHolder(parent);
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
                // Every holder is cast to Updatable; the more row receives null from getItem.
                Updatable updatable = (Updatable) holder;
                updatable.update(getItem(position));
            }

            public void setAutoLoading(boolean autoLoading) {
                this.autoLoading = autoLoading;
            }

            public boolean isAutoLoading() {
                return autoLoading;
            }

            public void setData(List<Feed> feeds) {
                // Keeps the given list itself, so appendData later adds into the list that came
                // from page 1.
                items = feeds;
            }

            public void appendData(List<Feed> feeds) {
                // With no list yet the new one is adopted; a null batch leaves the list unchanged.
                if(items == null) {
                    items = feeds;
                } else if(feeds != null) {
                    items.addAll(feeds);
                }
            }

            public void setPageNo(int pageNo) {
                this.pageNo = pageNo;
            }

            // one extra trailing item for the "load more" row
            @Override
            public int getItemCount() {
                // A null or empty list gives 0 rows, so there is no more row until feeds arrive.
                // For example, 20 feeds give 21 rows.
                return Objects.isEmpty(items)? 0 : items.size() + 1;
            }

            private Feed getItem(int position) {
                // The position just past the last feed is the more row, so it gets null.
                return (position == items.size() ? null : items.get(position));
            }

            @Override
            public int getItemViewType(int position) {
                int type;
                // The last position is always the more row, and the feed rows come before it.
                boolean isMorePosition = (position == (getItemCount() - 1));
                if(isMorePosition) {
                    type = TYPE_MORE;
                } else {
                    Feed feed = getItem(position);
                    // object type 8 is shown as an article, anything else as a work
                    boolean isArticle = (feed != null && feed.objectType == 8);
                    if(isArticle) {
                        type = TYPE_ITEM_ARTICLE;
                    } else {
                        type = TYPE_ITEM_WORK;
                    }
                }
                return type;
            }
        }
    }
}
