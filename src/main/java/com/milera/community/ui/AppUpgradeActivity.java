/*
 * Checks the server for a newer app build and shows one card with the result, letting the user
 * download it and watch its progress. onCreate and pull-to-refresh start a DataLoader whose
 * response reaches notifyLoadFinished, which hands the AppInfo to a one-item adapter. The holder
 * either shows an up-to-date message or fills in the new version and syncs its button with the
 * system DownloadManager. While a download runs, each sync schedules a redraw one second later,
 * and the redraw rebinds the holder, which syncs again, so progress refreshes about once a second.
 * A forced upgrade hides the back arrow and blocks the back key.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.Axx;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.IoUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.lang.Objects;
import com.milera.base.lang.WeakHandler;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.api.AppInfoApi;
import com.milera.community.api.entity.AppInfo;
import com.milera.community.app.LoginSessionActivity;
import com.milera.community.data.AppUpgradeManager;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;
import com.milera.thirdplatform.ZcoolEvent;

import java.lang.ref.WeakReference;

public class AppUpgradeActivity extends LoginSessionActivity implements Handler.Callback{

    private static final String TAG = "AppUpgradeActivity";

    /**
     * Message code for the delayed list redraw used to poll download progress.
     */
    private static final int MSG_INVALIDATE = 1;

    private ZcoolBar zcoolBar;
    private MajorRecyclerView majorRecyclerView;
    private DataAdapter dataAdapter;
    private DataLoader dataLoader;
    private Handler handlerUi = WeakHandler.create(true, this, this);
    private DownloadManager downloadManager;
    /**
     * Set by the holder from the latest AppInfo; while true onBackPressed swallows the back key.
     */
    private boolean forceUpgrade;

    /**
     * Uses the app-wide context because an activity has no base context attached while it is being
     * constructed.
     */
    public AppUpgradeActivity() {
        downloadManager = (DownloadManager) ContextUtil.get().getSystemService(DOWNLOAD_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_upgrade_activity);
        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText("版本升级");

        majorRecyclerView = new MajorRecyclerView(this);
        majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        dataAdapter = new DataAdapter();
        majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);

        reloadData();
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            case MSG_INVALIDATE:
                // Clears any other queued redraws so several pending syncs cause one rebind
                // instead of many.
                handlerUi.removeMessages(MSG_INVALIDATE);
                dataAdapter.notifyDataSetChanged();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Each call queues another redraw one second out; handleMessage drops duplicates when the
     * first one fires.
     */
    private void delayToInvalidate(){
        handlerUi.sendEmptyMessageDelayed(MSG_INVALIDATE, 1000);
    }

    @Override
    public void onBackPressed() {
        if(forceUpgrade){
            //需要强制升级，不能关闭
            return;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replacing dataLoader makes any earlier loader report itself unavailable, so only the newest
     * request counts.
     */
    private void reloadData(){
        dataLoader = new DataLoader(this);
        dataLoader.load();
    }

    /**
     * Called when a request ends; the loading state comes from whichever of appInfo and error is
     * set. On failure appInfo is null and the adapter keeps what it showed before, so a failed
     * refresh leaves the last result on screen.
     */
    private void notifyLoadFinished(AppInfo appInfo, Exception error){
        majorRecyclerView.setLoadingType(
                MajorLoadingTypeUtil.from(appInfo,error),
                new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder(){
                    @Override
                    protected void onReloadData() {
                        super.onReloadData();
                        AppUpgradeActivity.this.reloadData();
                    }
                }
        );
        // Clearing the field makes this loader report unavailable from now on.
        dataLoader = null;
        if(appInfo != null) {
            dataAdapter.setData(appInfo);
            dataAdapter.notifyDataSetChanged();
        }
    }

    private class DataLoader extends SimpleResponseListener<AppInfo> implements Available{

        private static final String TAG = AppUpgradeActivity.TAG + " DataLoader";
        private final AppUpgradeActivity activity;

        private DataLoader(AppUpgradeActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            // Both must hold: this must still be the activity's current loader, and the activity
            // itself must be available.
            return activity.dataLoader == this && activity.isAvailable();
        }

        public void load(){
            AppInfoApi api = new AppInfoApi();
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<AppInfo> entity) {
            AxxLog.d(TAG + " onShowStart");
            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<AppInfo> entity, Exception error) {
            AxxLog.d(TAG + " onShowEnd entity:" + entity);
            AppInfo appInfo = null;
            // Only an ok response yields data; a response that is not ok is passed on as null
            // together with the error, which may itself be null.
            if (entity != null && entity.isOk()) {
                AxxLog.d(TAG + " fetch a ok response");
                appInfo = entity.getData();
            }
            notifyLoadFinished(appInfo, error);
        }
    }

    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private AppInfo appInfo;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only one view type exists, so viewType is ignored.
            return new AppInfoHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((AppInfoHolder) holder).update(appInfo);
        }

        @Override
        public int getItemCount() {
            // At most one card: none until the first successful load, then exactly one.
            return appInfo == null ? 0 : 1;
        }

        private void setData(AppInfo appInfo) {
            this.appInfo = appInfo;
        }
    }

    private class AppInfoHolder extends ViewHolderWrapper implements Updatable<AppInfo>{

        TextView title;
        TextView description;
        TextView submit;

        public AppInfoHolder(ViewGroup parent) {
            super(R.layout.app_upgrade_activity_item, parent);
            title = (TextView) findViewByID(R.id.item_title);
            description = (TextView) findViewByID(R.id.item_description);
            submit = (TextView) findViewByID(R.id.item_submit);
        }

        @Override
        public void update(@Nullable AppInfo appInfo) {
            // Shows the up-to-date state when there is no info, the server build is not newer, or
            // there is no URL to fetch. For example, with installed version code 20, a server code
            // of 20 resets and a code of 21 with a URL fills.
            if(appInfo == null
                    || appInfo.versionCode <= Axx.getBuildConfigAdapter().getVersionCode()
                    || Objects.isEmpty(appInfo.downloadUrl)){
                reset();
            } else {
                fill(appInfo);
            }
        }

        private void reset(){
            // Also clears any earlier force flag, so the back key works again after a refresh.
            forceUpgrade = false;
            zcoolBar.setBackEnable(true);
            title.setText("已经是最新版本了");
            description.setText(null);
            submit.setText("确定");
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        private void fill(AppInfo appInfo) {
            // A forced upgrade hides the back arrow; the flag also makes onBackPressed ignore the
            // back key.
            forceUpgrade = appInfo.forceUpgrade;
            if(appInfo.forceUpgrade){
                zcoolBar.setBackEnable(false);
            } else {
                zcoolBar.setBackEnable(true);
            }

            title.setText("新版本: V" + appInfo.versionName);
            CharSequence descriptionFormat = null;
            if(!Objects.isEmpty(appInfo.upgradeDesc)) {
                try {
                    // Renders the HTML markup in the upgrade notes; an empty description leaves
                    // the view blank.
                    descriptionFormat = Html.fromHtml(appInfo.upgradeDesc);
                } catch (Exception e) {
                    e.printStackTrace();
                    //html解析失败时直接显示原文
                    descriptionFormat = appInfo.upgradeDesc;
                }
            }
            description.setText(descriptionFormat);
            // Placeholder text until the sync below sets the real label, which happens right away
            // on this thread.
            submit.setText("正在检查...");
            submit.setOnClickListener(null);

            // A fresh token per bind: callbacks made for an older bind hold an older token and see
            // isAvailable return false once the view is rebound.
            final Object tag = new Object();
            submit.setTag(R.id.item_submit, tag);
            syncDownloadStatus(new WeakReference<>(submit), tag, appInfo.downloadUrl, "V" + appInfo.versionName);
        }

        /**
         * True only while the button still exists and still carries this bind's token, so stale
         * listeners and syncs do nothing.
         */
        private boolean isAvailable(WeakReference<TextView> submitRef, Object tag){
            TextView submit = submitRef.get();
            if (submit != null) {
                Object tagNow = submit.getTag(R.id.item_submit);
                return (tag == tagNow);
            }
            return false;
        }

        //同步下载状态
        private void syncDownloadStatus(final WeakReference<TextView> submitRef, final Object tag, final String downloadUrl, final String downloadDescription){
            final TextView submit = submitRef.get();
            if(isAvailable(submitRef, tag)) {
                boolean isDownload = AppUpgradeManager.getInstance().isDownload(downloadUrl);
                if (!isDownload) {
                    submit.setText("下载更新");
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZcoolEvent.onEvent(ContextUtil.get(),TAG + "#onClick#item_submit");
                            TextView submit = submitRef.get();
                            if (isAvailable(submitRef, tag)) {
                                submit.setText(null);
                                // Asks the manager for the download record of this URL, then syncs
                                // again so the button moves to the progress view once isDownload
                                // reports it.
                                AppUpgradeManager.getInstance().getDownload(downloadUrl, downloadDescription);
                                syncDownloadStatus(submitRef, tag, downloadUrl, downloadDescription);
                            }
                        }
                    });
                } else {
                    // No click action while a download is in progress.
                    submit.setOnClickListener(null);
                    AppUpgradeManager.Download download = AppUpgradeManager.getInstance().getDownload(downloadUrl, downloadDescription);
                    // A value of -1 means the size is unknown; it stays so when the column is
                    // absent or the query finds no row, which leaves progress at 0%.
                    long total = -1;
                    long now = 0;
                    {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(download.downloadId);
                        Cursor cursor = downloadManager.query(query);
                        try {
                            if (cursor.moveToFirst()) {
                                int columnIndexTotal = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                                if (columnIndexTotal >= 0) {
                                    total = cursor.getLong(columnIndexTotal);
                                }
                                int columnIndexNow = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                                if (columnIndexNow >= 0) {
                                    now = cursor.getLong(columnIndexNow);
                                }
                            } else{
                                //已经被系统删除或者当cancel了，需要重新下载
                                download.downloadUrl = "removed";
                            }
                        } finally {
                            // Closed in finally so the cursor is released even if reading a column
                            // throws.
                            IoUtil.close(cursor);
                        }
                    }
                    int progress = 0;
                    // Guards against division by zero and values over 100; for example 2,500,000
                    // of 10,000,000 bytes gives 0.25 times 100, shown as 25%.
                    if(total > 0 && now <= total){
                        progress = Float.valueOf(1.0f * now / total * 100).intValue();
                    }
                    submit.setText(progress + "%");
                    // Schedules the next poll; the redraw rebinds this holder, which creates a new
                    // token and runs this method again.
                    delayToInvalidate();
                }
            }
        }
    }

    private class ZcoolBar extends ZcoolBarBackTitle{

        public ZcoolBar(Activity activity) {
            super(activity);
        }
        public void setBackEnable(boolean enable){
            // INVISIBLE rather than GONE keeps the arrow's space, so the title does not shift.
            getBack().setVisibility(enable? View.VISIBLE: View.INVISIBLE);
        }
    }
}
