/*
 * Lets a logged-in user save one feed item, identified by the feed id and type from the intent or
 * from saved state, into one of their bookmark folders, or create a new folder and save into it.
 * onCreate loads the user's folders through MarkFoldersLoader into DataAdapter. Tapping a row
 * stores the folder in markFolderSelected and calls ZcoolBar.markAdd, which sends the add request
 * through MarkAddLoader and finishes with RESULT_OK on success. MarkFolderAddInputPanel creates a
 * folder from typed text, appends and selects it, then calls the same markAdd. Each loader is kept
 * in a field and its isAvailable returns false once a newer loader replaces it or the activity
 * stops being available.
 */
package com.milera.community.ui;

import android.content.Context;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.BaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.api.MarkAddApi;
import com.milera.community.api.MarkFolderAddApi;
import com.milera.community.api.MarkFoldersApi;
import com.milera.community.api.entity.MarkFolder;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.util.MajorLoadingTypeUtil;
import com.milera.thirdplatform.ZcoolEvent;

import java.util.ArrayList;
import java.util.List;

// 作品收藏
public class MarkAddActivity extends SwipeBackLoginSessionActivity implements Extras {

    private static final String TAG = "MarkAddActivity";
    /**
     * Key shared by the intent extra and the saved state; the feed keys are written as literals.
     */
    private static final String EXTRA_FOLDER_SELECTED = "folder_id";

    private ZcoolBar zcoolBar;
    private MajorRecyclerView majorRecyclerView;
    private MarkFoldersLoader markFoldersLoader;
    private DataAdapter dataAdapter;
    private MarkFolderAddInputPanel markFolderAddInputPanel;
    /**
     * feedId and feedType stay 0 when neither the saved state nor the intent carries them.
     */
    private int feedId;
    private int feedType;
    /**
     * Id of the chosen folder, where 0 means none. It is read by the rows and by markAdd, set by a
     * row click or appendAndSelect, and reset to 0 by setData when the folder is no longer listed.
     */
    private int markFolderSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_add_activity);

        // Saved state is preferred over the intent, so a selection made before the activity was
        // recreated is kept.
        if(savedInstanceState != null) {
            feedId = savedInstanceState.getInt("feed_id", 0);
            feedType = savedInstanceState.getInt("feed_type", 0);
            markFolderSelected = savedInstanceState.getInt(EXTRA_FOLDER_SELECTED, 0);
        } else {
            feedId = getIntent().getIntExtra("feed_id", 0);
            feedType = getIntent().getIntExtra("feed_type", 0);
            markFolderSelected = getIntent().getIntExtra(EXTRA_FOLDER_SELECTED, 0);
        }

        AxxLog.d(TAG + " feedId:" + feedId + ", feedType:" + feedType);

        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText("添加到收藏夹");

        majorRecyclerView = new MajorRecyclerView(this);
        // Adds 20dp of padding above and below the list content.
        int padding = DimenUtil.dp2px(20);
        majorRecyclerView.getRecyclerView().setPadding(0, padding, 0, padding);
        // Pull-to-refresh starts a new folder load, which replaces any loader still running.
        majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        dataAdapter = new DataAdapter();
        majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);

        // The panel looks up R.id.mark_folder_add in the activity's views, so it must be built
        // after setContentView.
        attachMarkFolderPanel();

        // Runs after the adapter is attached, because the load callbacks write into dataAdapter.
        reloadData();

        enableSoftKeyboardEventListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("feed_id", feedId);
        outState.putInt("feed_type", feedType);
        outState.putInt(EXTRA_FOLDER_SELECTED, markFolderSelected);
    }

    private void attachMarkFolderPanel() {
        markFolderAddInputPanel = new MarkFolderAddInputPanel(this);
    }

    /**
     * RESULT_OK tells the caller the item was saved before this screen closes.
     */
    private void notifyMarkAddFinished() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Single entry point shared by the first load, pull-to-refresh and the reload tip.
     */
    private void reloadData() {
        loadMarkFolders();
    }

    private void loadMarkFolders() {
        // Storing the new loader in the field makes any earlier loader report itself unavailable.
        markFoldersLoader = new MarkFoldersLoader(this);
        markFoldersLoader.load();
    }

    /**
     * May run twice per request: once with end false from onShowStart and once with end true from
     * onShowEnd. Only the final call sets the loading type and clears markFoldersLoader, which
     * makes the finished loader unavailable. On failure markFolders is null, so the adapter is
     * emptied and the loading type is derived from the null list and the exception.
     */
    private void onMarkFoldersLoad(List<MarkFolder> markFolders, boolean end, Exception e) {
        dataAdapter.setData(markFolders);
        if(end) {
            majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(markFolders, e), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
                @Override
                protected void onReloadData() {
                    super.onReloadData();
                    MarkAddActivity.this.reloadData();
                }
            });
            markFoldersLoader = null;
        }
    }

    /**
     * Title bar that also owns the request that saves the item into the selected folder.
     */
    private class ZcoolBar extends ZcoolBarBackTitle {

        private MarkAddLoader markAddLoader;

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }

        /**
         * The event is logged before the checks, so it is counted even when the save stops early.
         * With no logged-in user (id 0 or less) it returns silently; with no folder selected it
         * shows a toast.
         */
        private void markAdd() {
            ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#markAdd#add detail to mark folder");
            int loginUserId = Utils.getLoginUserIdOrDirect();
            if(loginUserId <= 0) {
                return;
            }
            int folderId = markFolderSelected;
            if(folderId <= 0) {
                ToastUtil.show("请选择收藏文件夹");
                return;
            }
            markAddTo(folderId, MarkAddActivity.this.feedId, MarkAddActivity.this.feedType);
        }

        private void markAddTo(int folderId, int feedId, int feedType) {
            // Replacing markAddLoader makes any earlier add request unavailable.
            markAddLoader = new MarkAddLoader(this);
            markAddLoader.load(folderId, feedId, feedType);
        }

        private class MarkAddLoader extends SimpleResponseListener<String> implements Available {

            private final ZcoolBar zcoolBar;

            public MarkAddLoader(ZcoolBar zcoolBar) {
                super(true, false, true);
                this.zcoolBar = zcoolBar;
            }

            @Override
            public boolean isAvailable() {
                // Returns false once a newer add request has replaced this one or the activity is
                // no longer available.
                return zcoolBar.markAddLoader == this && MarkAddActivity.this.isAvailable();
            }

            public void load(int folderId, int feedId, int feedType) {
                MarkAddApi markAddApi = new MarkAddApi();
                markAddApi.setFolderId(folderId);
                markAddApi.setTargetFeed(feedId, feedType);
                markAddApi.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> thiz) {
                ToastUtil.show("正在添加到收藏夹...");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> thiz, Exception e) {
                if(thiz != null && thiz.isOk()) {
                    ToastUtil.show("收藏成功");
                    notifyMarkAddFinished();
                } else {
                    String statusDesc = "收藏失败";
                    if(thiz != null) {
                        statusDesc = thiz.getStatusDesc();
                    }
                    ToastUtil.show(statusDesc);
                }
            }
        }
    }

    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts as its own empty list. setData can replace it with the caller's list, after which
         * the two share the same list.
         */
        private List<MarkFolder> items = new ArrayList<>();

        public DataAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MarkFolderHolder(getLayoutInflater().inflate(R.layout.mark_add_activity_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            boolean showDivider = true;
            if(position == getItemCount() - 1) {
                showDivider = false;
            }
            ((MarkFolderHolder)holder).onUpdate(items.get(position), showDivider, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Sets the selection before notifying, so the rebind shows the check mark on the new row.
         * A null folder changes nothing.
         */
        public void appendAndSelect(MarkFolder markFolder) {
            if(markFolder != null) {
                markFolderSelected = markFolder.id;
                items.add(markFolder);
                notifyDataSetChanged();
            }
        }

        /**
         * Null or empty input clears the rows. A selection that is no longer listed is reset: if
         * folder 7 is selected and the new ids are 3 and 5, markFolderSelected becomes 0, so a
         * later markAdd shows the choose-a-folder toast.
         */
        public void setData(List<MarkFolder> markFolders) {
            if(Objects.isEmpty(markFolders)) {
                items.clear();
            } else {
                items = markFolders;
            }
            if(markFolderSelected > 0) {
                boolean markFolderExits = false;
                for(MarkFolder temp : items) {
                    if(temp != null && temp.id == markFolderSelected) {
                        markFolderExits = true;
                        break;
                    }
                }
                if(!markFolderExits) {
                    markFolderSelected = 0;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Row view for one folder: its name, a check mark shown while selected, and a divider.
     */
    private class MarkFolderHolder extends RecyclerView.ViewHolder {

        private final View itemContent;
        private final TextView itemText;
        private final View itemOk;
        private final View itemDivider;

        public MarkFolderHolder(View itemView) {
            super(itemView);
            itemContent = ViewUtil.findViewByID(itemView, R.id.item_content);
            itemText = (TextView)ViewUtil.findViewByID(itemContent, R.id.item_text);
            itemOk = ViewUtil.findViewByID(itemContent, R.id.item_ok);
            itemDivider = ViewUtil.findViewByID(itemView, R.id.item_divider);
        }

        /**
         * A null folder gets a blanked row with no click handler instead of being filled.
         */
        public void onUpdate(MarkFolder markFolder, boolean showDivider, int position) {
            if(markFolder == null) {
                reset();
            } else {
                fill(markFolder);
            }
            if(showDivider) {
                itemDivider.setVisibility(View.VISIBLE);
            } else {
                itemDivider.setVisibility(View.GONE);
            }
        }

        /**
         * A tap selects this folder, redraws all rows so only it shows the check mark, and saves
         * the item at once, so one tap both chooses and saves.
         */
        private void fill(final MarkFolder markFolder) {
            itemText.setText(markFolder.name);
            itemContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markFolderSelected = markFolder.id;
                    dataAdapter.notifyDataSetChanged();
                    zcoolBar.markAdd();
                }
            });
            // Selection is compared by folder id, so a folder object from a reload still matches.
            boolean selected = false;
            if(markFolderSelected == markFolder.id) {
                selected = true;
            }
            if(selected) {
                itemContent.setSelected(true);
                itemOk.setVisibility(View.VISIBLE);
            } else {
                itemContent.setSelected(false);
                itemOk.setVisibility(View.GONE);
            }
        }

        /**
         * Removing the click listener keeps a blank row from starting a save.
         */
        private void reset() {
            itemText.setText(null);
            itemOk.setVisibility(View.GONE);
            itemContent.setOnClickListener(null);
        }
    }

    /**
     * Loads the logged-in user's folders and passes each result to onMarkFoldersLoad.
     */
    private class MarkFoldersLoader extends SimpleResponseListener<List<MarkFolder>> implements Available {

        private final MarkAddActivity activity;

        public MarkFoldersLoader(MarkAddActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            // Returns false once a newer load has replaced this one, or once the final result has
            // cleared the field.
            return activity.markFoldersLoader == this && MarkAddActivity.this.isAvailable();
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<List<MarkFolder>> thiz) {
            // If the response given here is already ok, its folders are shown as a non-final
            // result. The loading type is then set to 1 whether or not that happened.
            if(thiz != null && thiz.isOk()) {
                onMarkFoldersLoad(thiz.getData(), false, null);
            }
            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<List<MarkFolder>> thiz, Exception e) {
            // Stays null unless the response is ok, which onMarkFoldersLoad treats as an empty
            // list.
            List<MarkFolder> markFolders = null;
            if(thiz != null && thiz.isOk()) {
                markFolders = thiz.getData();
            }
            onMarkFoldersLoad(markFolders, true, e);
        }

        private void load() {
            // Without a logged-in user no request is sent, so no result arrives and the list keeps
            // its current state.
            int loginUserId = Utils.getLoginUserIdOrDirect();
            if(loginUserId > 0) {
                MarkFoldersApi markFoldersApi = new MarkFoldersApi();
                markFoldersApi.setUserId(loginUserId);
                markFoldersApi.execute(this, this);
            }
        }
    }

    /**
     * Creates a new folder from the name typed into the panel below the list.
     */
    private class MarkFolderAddInputPanel {

        /**
         * Shadows the activity's TAG, so the panel's logs and events carry their own prefix.
         */
        private static final String TAG = "MarkAddActivity "+"MarkFolderAddInputPanel";

        private final MarkAddActivity activity;
        private final ViewGroup activityContent;
        private ViewGroup view;
        private final View input;
        private final EditText inputEdit;
        private final View inputSubmit;
        private MarkFolderAddLoader markFolderAddLoader;

        private MarkFolderAddInputPanel(MarkAddActivity activity) {
            this.activity = activity;
            activityContent = (ViewGroup)activity.findViewByID(R.id.mark_folder_add);
            // Inflated without attaching and then added by hand, so the container ends up with
            // exactly this one panel view.
            View view = activity.getLayoutInflater().inflate(R.layout.mark_add_activity_folder_add, activityContent, false);
            activityContent.addView(view);
            this.view = (ViewGroup) view;
            input = ViewUtil.findViewByID(this.view, R.id.input);
            inputEdit = (EditText)ViewUtil.findViewByID(input, R.id.input_edit);
            inputSubmit = ViewUtil.findViewByID(input, R.id.input_submit);
            inputEdit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handle = false;
                    // Enter submits only on key-up, so the down and up events of one press create
                    // one folder, not two.
                    if(keyCode == KeyEvent.KEYCODE_ENTER) {
                        if(event != null) {
                            if(event.getAction() == KeyEvent.ACTION_UP) {
                                onInputFinished();
                                handle = true;
                            }
                        }
                    }
                    return handle;
                }
            });
            inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handle = false;
                    // Submits only for a non-null event whose action is key-up. Any non-null event
                    // is consumed, including key-down, and a null event is left unhandled and
                    // submits nothing.
                    if(event != null) {
                        if(event.getAction() == KeyEvent.ACTION_UP) {
                            onInputFinished();
                        }
                        handle = true;
                    }
                    return handle;
                }
            });
            inputSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInputFinished();
                }
            });
        }

        /**
         * An empty name shows a toast and sends no request.
         */
        private void onInputFinished() {
            String folderName = inputEdit.getText().toString();
            AxxLog.d(TAG + " onInputFinished:" + folderName);
            if(Objects.isEmpty(folderName)) {
                ToastUtil.show("文件夹名字不能为空");
                return;
            }
            markFolderAdd(folderName);
        }

        private void markFolderAdd(String folderName) {
            ZcoolEvent.onEvent(ContextUtil.get(), TAG + "#markFolderAdd#create a new mark folder");
            // The new loader replaces any earlier create request, whose result is then ignored.
            markFolderAddLoader = new MarkFolderAddLoader(this);
            markFolderAddLoader.load(folderName);
        }

        /**
         * Hides the keyboard opened for inputEdit. The back button uses this.
         */
        private void closeSoftKeyboard() {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            AxxLog.d(TAG + " try 隐藏软键盘");
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }

        private void openSoftKeyboard() {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            AxxLog.d(TAG + " try 打开软键盘");
            imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
        }

        private class MarkFolderAddLoader extends SimpleResponseListener<MarkFolder> implements Available {

            private final MarkFolderAddInputPanel inputPanel;

            private MarkFolderAddLoader(MarkFolderAddInputPanel inputPanel) {
                super(true, false, true);
                this.inputPanel = inputPanel;
            }

            @Override
            public boolean isAvailable() {
                // Returns false once another create request has replaced this one or the activity
                // is no longer available.
                return inputPanel.markFolderAddLoader == this && MarkAddActivity.this.isAvailable();
            }

            public void load(String folderName) {
                // Sends no request without a logged-in user. The folder name is the only value set
                // on the request.
                int loginUserId = Utils.getLoginUserIdOrDirect();
                if(loginUserId > 0) {
                    MarkFolderAddApi markFolderAddApi = new MarkFolderAddApi();
                    markFolderAddApi.setFolderName(folderName);
                    markFolderAddApi.execute(this, this);
                }
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<MarkFolder> thiz) {
                ToastUtil.show("正在创建收藏夹");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<MarkFolder> thiz, Exception e) {
                if(thiz != null && thiz.isOk()) {
                    ToastUtil.show("收藏夹创建成功");
                    MarkFolder markFolder = thiz.getData();
                    dataAdapter.appendAndSelect(markFolder);
                    majorRecyclerView.getRecyclerView().scrollToPosition(dataAdapter.getItemCount() - 1);
                    zcoolBar.markAdd();
                } else {
                    // The server's status description replaces this text whenever a response
                    // object exists.
                    String statusDesc = "收藏夹创建失败";
                    if(thiz != null) {
                        statusDesc = thiz.getStatusDesc();
                    }
                    ToastUtil.show(statusDesc);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        markFolderAddInputPanel.closeSoftKeyboard();
        super.onBackPressed();
    }
}
