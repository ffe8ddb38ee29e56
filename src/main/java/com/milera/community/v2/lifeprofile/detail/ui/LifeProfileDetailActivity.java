/*
 * Shows the detail screen for one life item. onCreate reads the item id and the target uid from
 * the intent, adds a content fragment set up with the item id and a handler class name, and builds
 * the title bar. When the fragment hands over the fetched item through onDetailFetched, the bar
 * keeps it and opens a "more" menu for sharing, reporting or, for the item's creator, deleting. A
 * report result comes back through onActivityResult and starts the report request; a delete is
 * posted to a thread pool and finishes the screen. Comment and reply panels share mInputPanel, and
 * only one is open at a time.
 */
package com.milera.community.v2.lifeprofile.detail.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.app.AxxSwipeBackActivity;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.community.util.ToastUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.ZcoolBarBackTitleMore;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.community.R;
import com.milera.community.ui.Utils;
import com.milera.community.util.SimpleReportUtil;
import com.milera.community.v2.api.LifeItemDelApi;
import com.milera.community.v2.api.LifeItemReportApi;
import com.milera.community.v2.api.entity.LifeItem;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.ui.InputPanel;
import com.milera.thirdplatform.ui.ZcoolShare;
import com.milera.thirdplatform.ui.ZcoolShare4;
import com.milera.thirdplatform.ui.ZcoolShareHelper;

public class LifeProfileDetailActivity extends AxxSwipeBackActivity {

    /**
     * These are the intent keys read in onCreate. EXTRA_LIFE_ITEM_ID is also the result extra that
     * carries a deleted item's momentId back to the caller.
     */
    public static final String EXTRA_LIFE_ITEM_ID = "life_item_id";
    public static final String EXTRA_TARGET_UID = "target_uid";

    private static final String TAG = "LifeProfileDetailActivity";

    /**
     * Set from the report screen's "text" result. It is passed back to showReport as its first
     * argument and is the content that submitReportLifeItem sends.
     */
    private String tmpReportLifeItemText; //举报的临时变量
    /**
     * onActivityResult handles this code itself and gives every other code to super and to the
     * share helper. A share result that arrived with this same code would be taken as a report
     * result.
     */
    private static final int REQUEST_CODE_REPORT_LIFE_ITEM = 1;

    /**
     * Starts the screen for a result. After a delete from the menu, the fragment's
     * onActivityResult gets RESULT_OK with the deleted momentId under EXTRA_LIFE_ITEM_ID.
     */
    public static void start(Fragment fragment, int lifeItemId, int targetUid, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LifeProfileDetailActivity.class);
        intent.putExtra(EXTRA_LIFE_ITEM_ID, lifeItemId);
        intent.putExtra(EXTRA_TARGET_UID, targetUid);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * No result comes back this way. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity
     * start the screen.
     */
    public static void start(Context context, int lifeItemId, int targetUid) {
        Intent intent = new Intent(context, LifeProfileDetailActivity.class);
        intent.putExtra(EXTRA_LIFE_ITEM_ID, lifeItemId);
        intent.putExtra(EXTRA_TARGET_UID, targetUid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /*
     * 成员变量
     */

    private int mLifeItemId = -1;
    /**
     * Both ids stay -1 when the intent lacks the extra. isMine does not use mTargetUid; it
     * compares against the creator of the fetched item.
     */
    private int mTargetUid = -1;
    private ZcoolBar mZcoolBar;
    /**
     * Holds the one open comment or reply panel, or null. Each opener dismisses the previous panel
     * first, and each panel returns this field from getCurrentInputPanel.
     */
    private InputPanel mInputPanel;

    /*
     * 生命周期回调
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_lifeprofile_detail_activity);

        mLifeItemId = getIntent().getIntExtra(EXTRA_LIFE_ITEM_ID, -1);
        mTargetUid = getIntent().getIntExtra(EXTRA_TARGET_UID, -1);

        mZcoolBar = new ZcoolBar(this);

        // The fragment manager may already have restored a fragment after the activity was
        // recreated, so a new one is added only when none is found in R.id.content.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment == null) {
            Bundle args = new Bundle();
            // This key has the same text as EXTRA_LIFE_ITEM_ID. The handler goes into the Bundle
            // as a class name string, not as an object.
            args.putInt("life_item_id", mLifeItemId);
            args.putString("handler", LifeDetailHandler.class.getName());
            fragment = Ui2ContentView.newInstance(this, args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }

        // onSoftKeyboardClose below needs these keyboard events to dismiss a panel that is in
        // keyboard mode.
        enableSoftKeyboardEventListener();
    }

    /*
     * ui2
     */

    public void onDetailFetched(LifeItem lifeItem, boolean isEnd){
        // isEnd marks the final delivery, and the bar acts only on that one.
        notifyDataSetChanged(lifeItem, isEnd);
    }

    private void notifyDataSetChanged(LifeItem lifeItem, boolean isEnd) {
        mZcoolBar.notifyDataSetChanged(lifeItem, isEnd);
    }

    /*
     * zcool bar
     */

    private class ZcoolBar extends ZcoolBarBackTitleMore implements ZcoolShare.ShareListener {
        
        /**
         * mZcoolShareHelper and mLifeItem are assigned only together, in notifyDataSetChanged.
         * Once a non-null item is stored, neither changes again.
         */
        private ZcoolShareHelper mZcoolShareHelper;
        private LifeItem mLifeItem;

        public ZcoolBar(Activity activity) {
            super(activity);
            getTitle().setText("详情");
        }

        public void notifyDataSetChanged(LifeItem lifeItem, boolean isEnd) {
            // Acts only on an isEnd call that arrives while no item is held. A call with isEnd
            // false is ignored, and so is every call after a non-null item is stored. A null item
            // hides the more button and leaves both fields null, so a later final call can still
            // fill them.
            if (isEnd && mLifeItem == null && mZcoolShareHelper == null) {
                mLifeItem = lifeItem;
                if (mLifeItem != null) {
                    mZcoolShareHelper = ZcoolShareHelper.createLifeShare(mLifeItem.name,
                            mLifeItem.getShareImageUrl(), mLifeItem.shareWords, mLifeItem.url);
                    getMore().setVisibility(View.VISIBLE);
                } else {
                    getMore().setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onZcoolBarMoreClick(View v) {
            // Clicks do nothing until an item is held. The two flags passed to show are always
            // opposite and depend on whether the signed-in user created the item.
            if (mLifeItem != null) {
                AxxLog.d(TAG+ " on zcool bar more click");
                boolean isMine = LifeProfileDetailActivity.this.isMine();
                ZcoolShare4.createBuilder4(LifeProfileDetailActivity.this, LifeProfileDetailActivity.this.getSupportFragmentManager())
                        .setListener(this)
                        .show(!isMine, isMine);
            }
        }

        @Override
        public void onDismiss(ZcoolShare zcoolShare, boolean isCancel) {
            AxxLog.d(TAG+ " onDismiss isCancel:" + isCancel);
        }

        @Override
        public void onShareClick(ZcoolShare zcoolShare, int id) {
            AxxLog.d(TAG+ " onShareClick id:" + id);
            // Report and delete are handled here. Any other id goes to the share helper, which is
            // null until an item is stored.
            switch (id) {
                case R.id.share_report:
                    int uid = Utils.getLoginUserIdOrDirect();
                    // The report screen opens only for a positive login uid; otherwise nothing
                    // happens.
                    if (uid > 0) {
                        SimpleReportUtil.SimpleReport simpleReport = new SimpleReportImpl();
                        // The report screen returns with REQUEST_CODE_REPORT_LIFE_ITEM, and
                        // onActivityResult turns that result into the report request.
                        simpleReport.showReport(tmpReportLifeItemText, "请留下你的举报理由", "举报", "举报", REQUEST_CODE_REPORT_LIFE_ITEM);
                    }
                    break;
                case R.id.share_del:
                    postToDel(mLifeItem);
                    break;
                default:
                    if (mZcoolShareHelper != null) {
                        mZcoolShareHelper.start(LifeProfileDetailActivity.this, id);
                    }
                    break;
            }
        }

        public int getTargetUid() {
            // -1 means no item is held yet. isMine then returns false because it requires a
            // positive uid.
            return mLifeItem != null ? mLifeItem.creator : -1;
        }

        public int getTargetLifeItemId() {
            // momentId is the id that both delete and report use. SaveReportLifeItemLoader.load
            // rejects the -1 returned when no item is held.
            return mLifeItem != null ? mLifeItem.momentId : -1;
        }
    }

    private void submitReportLifeItem() {
        AxxLog.d(TAG + " submitReportLifeItem:" + tmpReportLifeItemText);
        // A new loader replaces the field before it loads. Any older loader's isAvailable then
        // returns false, so only the newest report counts as available.
        saveReportLifeItemLoader = new SaveReportLifeItemLoader(this);
        saveReportLifeItemLoader.load(tmpReportLifeItemText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_REPORT_LIFE_ITEM:
                if (resultCode == Activity.RESULT_OK) {
                    // The text is kept in the field so the loader can send it and the next report
                    // screen starts with it.
                    tmpReportLifeItemText = data.getStringExtra("text");
                    submitReportLifeItem();
                }
                break;
            default:
                // Other codes go to super first and then to the share helper, so share targets
                // that it started get their results.
                super.onActivityResult(requestCode, resultCode, data);
                if (mZcoolBar.mZcoolShareHelper != null) {
                    mZcoolBar.mZcoolShareHelper.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Does nothing for a null item or an unavailable activity. Otherwise it posts the delete and
     * finishes at once with RESULT_OK and the item's momentId. It does not wait for the server
     * reply.
     */
    private void postToDel(LifeItem lifeItem) {
        if (lifeItem == null) {
            AxxLog.d(TAG + " ignore to del, life item is null");
        } else if (!isAvailable()) {
            AxxLog.d(TAG + " ignore to del, activity already finish ?");
        } else {
            ThreadPool.getInstance().post(new DelTask(lifeItem));
            Intent data = new Intent();
            data.putExtra(EXTRA_LIFE_ITEM_ID, lifeItem.momentId);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Static, so it holds only the item and no reference to the activity, which finishes right
     * after posting it. The request is tied to AvailableUtil.always() rather than to the finished
     * activity.
     */
    private static class DelTask extends SimpleResponseListener<String> implements Runnable {

        private final LifeItem mLifeItem;

        private DelTask(LifeItem lifeItem) {
            super(false, false, false);
            mLifeItem = lifeItem;
        }

        @Override
        public void run() {
            LifeItemDelApi lifeItemDelApi = new LifeItemDelApi();
            lifeItemDelApi.setLifeItemId(mLifeItem.momentId);
            lifeItemDelApi.execute(AvailableUtil.always(), this);
        }
    }

    private boolean isMine() {
        int targetUid = mZcoolBar.getTargetUid();
        // Example: creator 42 and session user 42 gives true. With no item, creator -1 gives false
        // even if the user id is also -1, because the uid must be positive.
        return targetUid > 0 && targetUid == SessionManager.getInstance().getUserId();
    }

    /*
     * comment reply
     */

    public void openReplyComment(LifeItem lifeItem, RecyclerViewGroupAdapter adapter, int position, LifeItem.CommentsEntity commentsEntity){
        // Closes any open panel first so mInputPanel holds at most one panel. If there is no
        // positive login uid, no new panel opens and the field stays null.
        if (mInputPanel != null) {
            mInputPanel.dismiss();
            mInputPanel = null;
        }
        int uid = Utils.getLoginUserIdOrDirect(); //获取登录用户id
        if (uid > 0) {
            mInputPanel = new LifeProfileDetailActivity.InputPanelReplyComments(this, "发表回复", lifeItem, adapter, position, commentsEntity);
            mInputPanel.postToShow();
        }
    }

    public void openComment(LifeItem lifeItem, RecyclerViewGroupAdapter adapter, int position) {
        // Works the same way as openReplyComment, except that the comment panel has no replied-to
        // comment.
        if (mInputPanel != null) {
            mInputPanel.dismiss();
            mInputPanel = null;
        }
        int uid = Utils.getLoginUserIdOrDirect();
        if (uid > 0) {
            mInputPanel = new LifeProfileDetailActivity.InputPanelComments(this, "发表评论", lifeItem, adapter, position);
            mInputPanel.postToShow();
        }
    }

    private class InputPanelComments extends InputPanel {

        /**
         * Both panel classes keep their saved state in the one activity field
         * mInputPanelImplSavedState. State set by one panel is what the next panel of either kind
         * reads.
         */
        private static final String TAG = LifeProfileDetailActivity.TAG + " InputPanelComments";

        private final LifeItem mLifeItem;
        private final RecyclerViewGroupAdapter mAdapter;
        private final int mPosition;

        private InputPanelComments(AxxActivity activity, String tip, LifeItem lifeItem, RecyclerViewGroupAdapter adapter, int position) {
            super(activity, tip);
            mLifeItem = lifeItem;
            mAdapter = adapter;
            mPosition = position;
        }

        @Override
        protected void setInputPanelSavedState(Parcelable savedSate) {
            mInputPanelImplSavedState = savedSate;
        }

        @Override
        protected Parcelable getInputPanelSavedState() {
            return mInputPanelImplSavedState;
        }

        @Override
        protected InputPanel getCurrentInputPanel() {
            return mInputPanel;
        }

        @Override
        protected boolean onInputFinished(String content) {
            // Returns whether the keyboard should close. It returns false after the empty-content
            // toast or when there is no session, and true once the comment has been inserted.
            boolean closeKeyboard = false;
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("评论内容不能为空");
            } else {
                SessionManager.Session session = SessionManager.getInstance().getSession();
                if (session == null) {
                    AxxLog.d(TAG + " onInputFinished fail, session not found");
                } else {
                    AxxLog.d(TAG + " onInputFinished content:" + content);
                    LifeItem.CommentsEntity commentsEntity = new LifeItem.CommentsEntity();
                    // commentId is -1 before fix() runs. The final -1 passed to insertComment
                    // takes the place where the reply panel passes the replied comment's id.
                    commentsEntity.commentId = -1;
                    commentsEntity.creatorName = session.user.name;
                    commentsEntity.content = content;
                    commentsEntity.fix();
                    LifeDetailCommentHelper.insertComment(mLifeItem, mAdapter, mPosition, commentsEntity, -1);
                    closeKeyboard = true;
                }
            }
            return closeKeyboard;
        }
    }

    private Parcelable mInputPanelImplSavedState;

    private class InputPanelReplyComments extends InputPanel {

        private static final String TAG = LifeProfileDetailActivity.TAG + " InputPanelReplyComments";

        private final LifeItem mLifeItem;
        private final RecyclerViewGroupAdapter mAdapter;
        private final int mPosition;
        private final LifeItem.CommentsEntity mCommentsEntity; //被回复的评论

        private InputPanelReplyComments(AxxActivity activity, String tip, LifeItem lifeItem, RecyclerViewGroupAdapter adapter, int position, LifeItem.CommentsEntity commentsEntity) {
            super(activity, tip);
            mLifeItem = lifeItem;
            mAdapter = adapter;
            mPosition = position;
            mCommentsEntity = commentsEntity;
        }

        @Override
        protected void setInputPanelSavedState(Parcelable savedSate) {
            mInputPanelImplSavedState = savedSate;
        }

        @Override
        protected Parcelable getInputPanelSavedState() {
            return mInputPanelImplSavedState;
        }

        @Override
        protected InputPanel getCurrentInputPanel() {
            return mInputPanel;
        }

        @Override
        protected boolean onInputFinished(String content) {
            boolean closeKeyboard = false;
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("回复内容不能为空");
            } else {
                SessionManager.Session session = SessionManager.getInstance().getSession();
                if (session == null) {
                    AxxLog.d(TAG + " onInputFinished fail, session not found");
                } else {
                    AxxLog.d(TAG + " onInputFinished content:" + content);
                    LifeItem.CommentsEntity commentsEntity = new LifeItem.CommentsEntity();
                    commentsEntity.commentId = -1;
                    commentsEntity.creatorName = session.user.name;
                    commentsEntity.content = content;
                    // The reply copies the replied comment's author and text into originalCreator
                    // and originalContent, and passes that comment's commentId as insertComment's
                    // last argument.
                    commentsEntity.originalCreator = mCommentsEntity.creatorName;
                    commentsEntity.originalContent = mCommentsEntity.content;
                    commentsEntity.fix();
                    LifeDetailCommentHelper.insertComment(mLifeItem, mAdapter, mPosition, commentsEntity, mCommentsEntity.commentId);
                    closeKeyboard = true;
                }
            }
            return closeKeyboard;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a panel that is showing. The screen closes only when no panel is
        // showing.
        if (mInputPanel != null && mInputPanel.isShow()) {
            mInputPanel.dismiss();
            mInputPanel = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSoftKeyboardClose() {
        super.onSoftKeyboardClose();
        // A panel is closed only if it is showing in keyboard mode. A panel in any other mode
        // stays open when the keyboard hides.
        if (mInputPanel != null && mInputPanel.isShow() && mInputPanel.isInKeyboardMode()) {
            mInputPanel.dismiss();
            mInputPanel = null;
        }
    }

    /**
     *举报实现
     */
    private class SimpleReportImpl extends SimpleReportUtil.SimpleReport {

        /**
         * Sends the report screen through this activity, so its result reaches the activity's
         * onActivityResult with REQUEST_CODE_REPORT_LIFE_ITEM.
         */
        @Override
        public Activity getActivity() {
            return LifeProfileDetailActivity.this;
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            LifeProfileDetailActivity.this.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            LifeProfileDetailActivity.this.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        protected FragmentManager getSupportFragmentManager() {
            return LifeProfileDetailActivity.this.getSupportFragmentManager();
        }
    }

    /**
     * Holds the most recent report loader; each loader's isAvailable compares itself with this
     * field.
     */
    private SaveReportLifeItemLoader saveReportLifeItemLoader;
    private class SaveReportLifeItemLoader extends SimpleResponseListener<String> implements Available {

        private final LifeProfileDetailActivity activity;

        public SaveReportLifeItemLoader(LifeProfileDetailActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity) {
            ToastUtil.show("正在举报");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity, Exception exception) {
            // A non-ok entity shows its own status description. The default failure text appears
            // only when the entity is null.
            if (entity != null && entity.isOk()) {
                ToastUtil.show("举报成功");
            } else {
                String errorMsg = "举报失败";
                if (entity != null) {
                    errorMsg = entity.getStatusDesc();
                }
                ToastUtil.show(errorMsg);
            }
        }

        @Override
        public boolean isAvailable() {
            // The loader is available only while it is the activity's current loader and the
            // activity itself is available.
            return activity.saveReportLifeItemLoader == this && activity.isAvailable();
        }

        public void load(String reportContent) {
            // Sends nothing without a signed-in user id or a positive item id from the bar. For
            // example, before the item is fetched, getTargetLifeItemId returns -1 and the method
            // returns early.
            int uid = SessionManager.getInstance().getUserId();
            if (uid <= 0) {
                ToastUtil.show("需要登录");
                return;
            }
            int lifeItemId = mZcoolBar.getTargetLifeItemId();
            if (lifeItemId <= 0) {
                AxxLog.d(TAG + " target lifeItemId invalid");
                return;
            }
            LifeItemReportApi lifeItemReportApi = new LifeItemReportApi();
            lifeItemReportApi.setLifeItemId(lifeItemId);
            lifeItemReportApi.setContent(reportContent);
            // The loader serves as both the Available and the response listener, so its
            // isAvailable check applies to this request's callbacks.
            lifeItemReportApi.execute(this, this);
        }
    }

}
