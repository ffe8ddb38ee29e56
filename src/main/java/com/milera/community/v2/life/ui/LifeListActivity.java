/*
 * Hosts the life-circle list screen: onCreate builds the bar, an options overlay and a
 * message-count bar, and adds a Ui2ContentView fragment whose handler is given as
 * LifeListHandler's class name. Tapping an item's "more" button calls attach on the single shared
 * mShareListener before showing the share sheet, and its delete, report and share actions all act
 * on that remembered item. Comment and reply panels are kept one at a time in mInputPanel and are
 * closed by back or keyboard close. A report goes from showReport to onActivityResult to
 * SaveReportLifeItemLoader, which reads the target id from mShareListener. An upload result passed
 * to start waits until handlePendingUploadLifeResult consumes it once.
 */
package com.milera.community.v2.life.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.app.AxxSwipeBackActivity;
import com.milera.androidxx.lang.Available;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.ZcoolBarBackOptionsRightImage;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.community.R;
import com.milera.community.ui.Utils;
import com.milera.community.ui2.api.entity.UploadLifeResult;
import com.milera.community.util.SimpleReportUtil;
import com.milera.community.v2.api.LifeItemReportApi;
import com.milera.community.v2.api.entity.LifeItem;
import com.milera.community.v2.data.LifeNewTipBinder;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.life.ui.fastrender.LifeListRender;
import com.milera.community.v2.lifeprofile.ui.LifeProfileListActivity;
import com.milera.community.v2.lifepublish.LifePublishUtil;
import com.milera.community.v2.ui.InputPanel;
import com.milera.thirdplatform.ui.ZcoolShare;
import com.milera.thirdplatform.ui.ZcoolShare4;
import com.milera.thirdplatform.ui.ZcoolShareHelper;

public class LifeListActivity extends AxxSwipeBackActivity {
    private static final String TAG = "LifeListActivity";
    private ZcoolBar mZcoolBar;

    /**
     * Opens the list with no pending upload result, so nothing is shared on arrival.
     */
    public static void start(Context ctx) {
        start(ctx, null, false);
    }

    /**
     * NEW_TASK lets a non-Activity context start the screen, and CLEAR_TOP removes activities
     * above an existing instance. result may be null, and onCreate then reads null back as the
     * pending result.
     */
    public static void start(Context ctx, UploadLifeResult result, boolean weixinCircle) {
        Intent intent = new Intent(ctx, LifeListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_PENDING_UPLOAD_LIFE_RESULT, result);
        intent.putExtra(EXTRA_PENDING_SYNC_WEIXIN_CIRCLE, weixinCircle);
        ctx.startActivity(intent);
    }

    /**
     * setContentView must come before LifeMessages and LifeOptionsCover, because their
     * constructors look up views in this layout.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_life_list_activity);
        mZcoolBar = new ZcoolBar(this);
        mLifeOptionsCover = new LifeOptionsCover(this);
        mLifeMessages = new LifeMessages();
        mPendingUploadLifeResult = getIntent().getParcelableExtra(EXTRA_PENDING_UPLOAD_LIFE_RESULT);
        mPendingSyncWeixinCircle = getIntent().getBooleanExtra(EXTRA_PENDING_SYNC_WEIXIN_CIRCLE, false);
        AxxLog.d(TAG + " onCreate pending upload life result " + mPendingUploadLifeResult);
        // After recreation the FragmentManager restores the fragment in R.id.content, so one is
        // created only when none is found; always replacing would rebuild the list and drop its
        // restored state.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if(fragment == null) {
            Bundle args = new Bundle();
            args.putString("handler", LifeListHandler.class.getName());
            fragment = Ui2ContentView.newInstance(LifeListActivity.this, args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
        // Turns on the keyboard callbacks that drive onSoftKeyboardClose below.
        enableSoftKeyboardEventListener();
        LifeNewTipBinder.bind(mLifeMessages);
    }

    /**
     * Consumes the pending result once: both the field and the intent extra are cleared, so a
     * second call does nothing and a recreated activity re-reading getIntent() gets no result
     * back. Example: start(ctx, r, true) makes the first call share r to share_wxcircle, and the
     * next call finds null and returns.
     */
    public void handlePendingUploadLifeResult() {
        UploadLifeResult result = mPendingUploadLifeResult;
        if(result != null) {
            removePendingUploadLifeResult();
            // The flag itself is never cleared; only the nulled result stops a repeat share.
            if(mPendingSyncWeixinCircle) {
                mShareListener.attachAndInvokePendingWeixinShare(result);
            }
        }
    }

    private void removePendingUploadLifeResult() {
        if(mPendingUploadLifeResult != null) {
            mPendingUploadLifeResult = null;
            getIntent().removeExtra(EXTRA_PENDING_UPLOAD_LIFE_RESULT);
        }
    }

    /**
     * A creator id of zero or less never counts as the user's own, even if getUserId also returns
     * zero or less. Example: creator 0 with user id 0 gives false rather than true.
     */
    private boolean isMine(LifeListRender render) {
        final int uid = render.lifeItem.creator;
        if(uid <= 0) {
            return false;
        }
        return uid == SessionManager.getInstance().getUserId();
    }

    public void onItemMoreClick(LifeListRender lifeListRender,
                                RecyclerViewGroupAdapter.RecyclerViewGroupHolder holder) {
        // attach must run before show, because onShareClick and the report loader read the item
        // stored here.
        mShareListener.attach(lifeListRender, holder);
        final boolean mine = isMine(lifeListRender);
        ZcoolShare4.createBuilder4(this, getSupportFragmentManager())
                .setListener(mShareListener)
                .show(!mine, mine);
    }

    /**
     * Any open panel is dismissed first so only one is ever held. A panel opens only when
     * getLoginUserIdOrDirect returns a positive id; otherwise mInputPanel stays null.
     */
    public void openReplyComment(LifeItem lifeItem,
                                 RecyclerViewGroupAdapter adapter, int position,
                                 LifeItem.CommentsEntity commentsEntity) {
        if(mInputPanel != null) {
            mInputPanel.dismiss();
            mInputPanel = null;
        }
        final int uid = Utils.getLoginUserIdOrDirect();
        if(uid > 0) {
            // The replied-to comment is kept so onInputFinished can record its author and parent
            // id.
            mInputPanel = new InputPanelReplyComments(this, "发表回复", lifeItem, adapter, position, commentsEntity);
            mInputPanel.postToShow();
        }
    }

    /**
     * Same single-panel and login rule as openReplyComment, but the new comment has no parent
     * comment.
     */
    public void openComment(LifeItem lifeItem, RecyclerViewGroupAdapter adapter, int position) {
        if(mInputPanel != null) {
            mInputPanel.dismiss();
            mInputPanel = null;
        }
        final int uid = Utils.getLoginUserIdOrDirect();
        if(uid > 0) {
            mInputPanel = new InputPanelComments(this, "发表评论", lifeItem, adapter, position);
            mInputPanel.postToShow();
        }
    }

    /**
     * Back is handled in order: a visible input panel is closed first; then the bar may consume it
     * (dispatchBackPressed returns true); only otherwise does the activity go back.
     */
    @Override public void onBackPressed() {
        if(mInputPanel != null && mInputPanel.isShow()) {
            mInputPanel.dismiss();
            mInputPanel = null;
        } else if(!mZcoolBar.dispatchBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Only a panel that is shown and in keyboard mode is dismissed when the keyboard closes; a
     * panel in any other mode stays open.
     */
    @Override protected void onSoftKeyboardClose() {
        super.onSoftKeyboardClose();
        if(mInputPanel != null && mInputPanel.isShow() && mInputPanel.isInKeyboardMode()) {
            mInputPanel.dismiss();
            mInputPanel = null;
        }
    }

    /**
     * The text comes from the field set in onActivityResult. Each call makes a new loader, and
     * storing it in the field makes any earlier loader's isAvailable return false.
     */
    private void submitReportLifeItem() {
        AxxLog.d(TAG + " submitReportLifeItem:" + tmpReportLifeItemText);

        saveReportLifeItemLoader = new SaveReportLifeItemLoader(this);
        saveReportLifeItemLoader.load(tmpReportLifeItemText);
    }

    /**
     * SimpleReportImpl also forwards results into this method, so the report request code is
     * handled here as well.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_REPORT_LIFE_ITEM: {
                if(resultCode == RESULT_OK) {
                    tmpReportLifeItemText = data.getStringExtra("text");
                    submitReportLifeItem();
                }
                break;
            }

            // All other request codes go to super and then to the current share helper, if any, so
            // share flows it started get their results.
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                if(mShareListener.mZcoolShareHelper != null) {
                    mShareListener.mZcoolShareHelper.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
        }
    }

    /**
     * Bar with a fixed options title and a camera image on the right; opening and closing its
     * options shows and hides the overlay.
     */
    private class ZcoolBar extends ZcoolBarBackOptionsRightImage {

        public ZcoolBar(Activity activity) {
            super(activity);
            getOptions().setText("生活圈");
            setRightImage(R.drawable.ic_v2_life_camera_to_start_selector);
        }

        @Override protected void onZcoolBarRightImageClick(View view) {
            AxxLog.d(TAG + " right image click, open life publish ui");
            // The right image opens the publish screen through the intent built by
            // LifePublishUtil.
            Intent intent = LifePublishUtil.getIntent(LifeListActivity.this);
            LifeListActivity.this.startActivity(intent);
        }

        @Override protected void onZcoolBarOptionsOpen(View view) {
            super.onZcoolBarOptionsOpen(view);
            // The bar is built in onCreate before mLifeOptionsCover is assigned, so a callback
            // during that window would find it null.
            if(mLifeOptionsCover != null) {
                mLifeOptionsCover.show();
            }
        }

        @Override protected void onZcoolBarOptionsClose(View view) {
            super.onZcoolBarOptionsClose(view);
            if(mLifeOptionsCover != null) {
                mLifeOptionsCover.hide();
            }
        }
    }

    /**
     * Intent extra keys read in onCreate; the upload key is also removed from the intent once the
     * result is consumed.
     */
    private static final String EXTRA_PENDING_UPLOAD_LIFE_RESULT = "extra_pending_upload_life_result";
    private static final String EXTRA_PENDING_SYNC_WEIXIN_CIRCLE = "extra_pending_sync_weixin_circle";
    private UploadLifeResult mPendingUploadLifeResult;
    private boolean mPendingSyncWeixinCircle;
    private LifeOptionsCover mLifeOptionsCover;
    private LifeMessages mLifeMessages;

    /**
     * Message-count bar; tapping it opens LifeMessageListActivity. It is handed to
     * LifeNewTipBinder in onCreate.
     */
    public class LifeMessages {
        public final ViewGroup mLifeMessagesContainer;
        private final TextView mTipText;

        private LifeMessages() {
            mLifeMessagesContainer = findViewByID(R.id.life_messages_container);
            mTipText = ViewUtil.findViewByID(mLifeMessagesContainer, R.id.life_messages_count);

            mLifeMessagesContainer.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    AxxLog.d(TAG + " click life messages count");
                    LifeMessageListActivity.start(LifeListActivity.this, true);
                }
            });
        }

        /**
         * The count is shown as plain digits, for example 3 shows "3". A count of 0 still shows
         * the bar, so callers must call hide themselves.
         */
        public void show(int count) {
            mLifeMessagesContainer.setVisibility(View.VISIBLE);
            mTipText.setText(String.valueOf(count));
        }

        public void hide() {
            mLifeMessagesContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Full-screen overlay shown while the bar's options are open; tapping anywhere on it closes
     * the options.
     */
    private class LifeOptionsCover {
        private final View mView;
        private final View mLifeMine;

        private LifeOptionsCover(AxxActivity activity) {
            mView = activity.findViewByID(R.id.life_options_cover);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    cancel();
                }
            });
            mLifeMine = ViewUtil.findViewByID(mView, R.id.options_mine_life);
            mLifeMine.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    onLifeMineClick();
                }
            });
        }

        /**
         * Closing goes through a click on the options view so the bar's own toggle runs, updates
         * its open state and calls onZcoolBarOptionsClose, which hides this overlay. The
         * isZcoolBarOptionsOpen check keeps the click from opening the options instead.
         */
        private void cancel() {
            if(mZcoolBar.isZcoolBarOptionsOpen()) {
                mZcoolBar.getOptions().performClick();
            }
        }

        public void show() {
            mView.setVisibility(View.VISIBLE);
        }

        public void hide() {
            mView.setVisibility(View.GONE);
        }

        /**
         * When the login id is not positive, nothing opens and the overlay stays up.
         */
        private void onLifeMineClick() {
            final int uid = Utils.getLoginUserIdOrDirect();
            if(uid > 0) {
                LifeProfileListActivity.start(LifeListActivity.this, uid);
                cancel();
            }
        }

    }

    /**
     * mInputPanel is the one live panel. Both panel subclasses read and write
     * mInputPanelImplSavedState, so state stored by a dismissed panel is what the next panel gets
     * back.
     */
    private InputPanel mInputPanel;
    private Parcelable mInputPanelImplSavedState;

    private class InputPanelReplyComments extends InputPanel {
        private static final String TAG = LifeListActivity.TAG + " InputPanelReplyComments";
        private final LifeItem mLifeItem;
        private final RecyclerViewGroupAdapter mAdapter;
        private final int mPosition;
        private final LifeItem.CommentsEntity mCommentsEntity;

        private InputPanelReplyComments(AxxActivity activity, String tip,
                                        LifeItem lifeItem,
                                        RecyclerViewGroupAdapter adapter, int position,
                                        LifeItem.CommentsEntity commentsEntity) {
            super(activity, tip);
            mLifeItem = lifeItem;
            mAdapter = adapter;
            mPosition = position;
            mCommentsEntity = commentsEntity;
        }

        @Override protected void setInputPanelSavedState(Parcelable savedState) {
            mInputPanelImplSavedState = savedState;
        }

        @Override protected Parcelable getInputPanelSavedState() {
            return mInputPanelImplSavedState;
        }

        /**
         * Returns the activity's current panel, which after a replacement is no longer this
         * instance.
         */
        @Override protected InputPanel getCurrentInputPanel() {
            return mInputPanel;
        }

        /**
         * Returns true only when a reply was inserted. Empty text shows a toast, and a missing
         * session is only logged; both return false.
         */
        @Override protected boolean onInputFinished(String content) {
            boolean handled = false;
            if(TextUtils.isEmpty(content)) {
                ToastUtil.show("回复内容不能为空");
            } else {
                final SessionManager.Session session = SessionManager.getInstance().getSession();
                if(session == null) {
                    AxxLog.d(TAG + " onInputFinished fail, session not found");
                } else {
                    AxxLog.d(TAG + " onInputFinished content:" + content);
                    LifeItem.CommentsEntity entity = new LifeItem.CommentsEntity();
                    // -1 marks a locally built comment with no server id yet.
                    entity.commentId = -1;
                    entity.creatorName = session.user.name;
                    entity.content = content;
                    // The new reply records the author and id of the comment it answers.
                    entity.originalCreator = mCommentsEntity.creatorName;
                    entity.originalCreatorId = mCommentsEntity.mid;
                    entity.fix();
                    // The replied-to comment's id is passed as the parent, unlike
                    // InputPanelComments, which passes -1.
                    LifeListCommentHelper.insertComment(mLifeItem, mAdapter, mPosition, entity, mCommentsEntity.commentId);
                    handled = true;
                }
            }
            return handled;
        }

    }

    private class InputPanelComments extends InputPanel {
        private static final String TAG = LifeListActivity.TAG + " InputPanelComments";
        private final LifeItem mLifeItem;
        private final RecyclerViewGroupAdapter mAdapter;
        private final int mPosition;

        private InputPanelComments(AxxActivity activity, String tip, LifeItem lifeItem, RecyclerViewGroupAdapter adapter, int position) {
            super(activity, tip);
            mLifeItem = lifeItem;
            mAdapter = adapter;
            mPosition = position;
        }

        @Override protected void setInputPanelSavedState(Parcelable savedState) {
            mInputPanelImplSavedState = savedState;
        }

        @Override protected Parcelable getInputPanelSavedState() {
            return mInputPanelImplSavedState;
        }

        @Override protected InputPanel getCurrentInputPanel() {
            return mInputPanel;
        }

        /**
         * Same checks and return rule as the reply panel, but no original creator is set.
         */
        @Override protected boolean onInputFinished(String content) {
            boolean handled = false;
            if(TextUtils.isEmpty(content)) {
                ToastUtil.show("评论内容不能为空");
            } else {
                final SessionManager.Session session = SessionManager.getInstance().getSession();
                if(session == null) {
                    AxxLog.d(TAG + " onInputFinished fail, session not found");
                } else {
                    AxxLog.d(TAG + " onInputFinished content:" + content);
                    LifeItem.CommentsEntity entity = new LifeItem.CommentsEntity();
                    entity.commentId = -1;
                    entity.creatorName = session.user.name;
                    entity.content = content;
                    entity.fix();
                    // -1 as the parent id places the comment at top level under the item.
                    LifeListCommentHelper.insertComment(mLifeItem, mAdapter, mPosition, entity, -1);
                    handled = true;
                }
            }
            return handled;
        }

    }

    /**
     * Used both by showReport in onShareClick and by the switch in onActivityResult; the two must
     * match for the report text to be read.
     */
    private static final int REQUEST_CODE_REPORT_LIFE_ITEM = 1;

    /**
     * Adapts this activity to SimpleReportUtil, routing fragment access, activity launch and
     * results back to LifeListActivity.
     */
    private class SimpleReportImpl extends SimpleReportUtil.SimpleReport {

        @Override
        protected FragmentManager getSupportFragmentManager() {
            return LifeListActivity.this.getSupportFragmentManager();
        }

        @Override
        public Activity getActivity() {
            return LifeListActivity.this;
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            LifeListActivity.this.startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            LifeListActivity.this.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Holds the last report text; it is also passed to showReport, so a new report dialog starts
     * with the previous text.
     */
    private String tmpReportLifeItemText;

    private SaveReportLifeItemLoader saveReportLifeItemLoader;
    private class SaveReportLifeItemLoader extends SimpleResponseListener<String> implements Available {
        private final LifeListActivity activity;

        public SaveReportLifeItemLoader(LifeListActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public void onShowStart(HttpApiRequest r, HttpApiResponse original, SimpleResponse<String> response) {
            ToastUtil.show("正在举报");
        }

        /**
         * On success a fixed toast is shown. On failure the server's status description is used
         * when a response exists, else a generic message.
         */
        @Override
        public void onShowEnd(HttpApiRequest r, HttpApiResponse original, SimpleResponse<String> response, Exception error) {
            if(response != null && response.isOk()) {
                ToastUtil.show("举报成功");
            } else {
                String msg = "举报失败";
                if (response != null)
                    msg = response.getStatusDesc();
                ToastUtil.show(msg);
            }
        }

        /**
         * True only for the most recent loader while the activity is available; a loader replaced
         * by a later submitReportLifeItem returns false.
         */
        @Override
        public boolean isAvailable() {
            return activity.saveReportLifeItemLoader == this && activity.isAvailable();
        }

        /**
         * Checks login first, then reads the target from mShareListener; after
         * attachAndInvokePendingWeixinShare the target is cleared to -1, so the request is skipped
         * and logged.
         */
        public void load(String text) {
            final int uid = SessionManager.getInstance().getUserId();
            if(uid <= 0) {
                ToastUtil.show("需要登录");
                return;
            }

            final int lifeItemId = mShareListener.getTargetLifeItemId();
            if(lifeItemId <= 0) {
                AxxLog.d(TAG + " target lifeItemId invalid");
                return;
            }

            LifeItemReportApi api = new LifeItemReportApi();
            api.setLifeItemId(lifeItemId);
            api.setContent(text);
            api.execute(this, this);
        }

    }

    /**
     * Remembers the item from the latest attach, or nothing after a pending share; delete, report
     * and share targets all come from these fields.
     */
    private class ShareListenerImpl implements ZcoolShare.ShareListener {
        private static final String TAG = LifeListActivity.TAG + " mShareListener";
        private LifeListRender mLifeListRender;
        private LifeItem mLifeItem;
        private RecyclerViewGroupAdapter mGroupAdapter;
        private int mPosition;
        private ZcoolShareHelper mZcoolShareHelper;

        private void attach(LifeListRender lifeListRender, RecyclerViewGroupAdapter.RecyclerViewGroupHolder holder) {
            mLifeListRender = lifeListRender;
            mLifeItem = lifeListRender.lifeItem;
            mGroupAdapter = holder.groupAdapter;
            // The adapter position is captured when the sheet opens; getAdapterPosition returns -1
            // when the holder has no position, which postToDel checks.
            mPosition = holder.getAdapterPosition();
            mZcoolShareHelper = ZcoolShareHelper.createLifeShare(mLifeItem.name,
                    mLifeItem.getShareImageUrl(),
                    mLifeItem.shareWords,
                    mLifeItem.url);
        }

        /**
         * Clears the item fields so delete and report find no target, then builds the share from
         * the upload result and starts the share_wxcircle target straight away, without showing
         * the sheet.
         */
        private void attachAndInvokePendingWeixinShare(UploadLifeResult result) {
            mLifeListRender = null;
            mLifeItem = null;
            mGroupAdapter = null;
            mPosition = -1;
            mZcoolShareHelper = ZcoolShareHelper.createLifeShare(result.name,
                    result.cover, result.desc, result.url);
            mZcoolShareHelper.start(LifeListActivity.this, R.id.share_wxcircle);
        }

        /**
         * Once an item is attached, the server delete is always requested, even when the local
         * removal below is skipped for a negative position.
         */
        private void postToDel() {
            if(mLifeItem == null) {
                AxxLog.d(TAG + " ignore to del, life item is null");
                return;
            }
            LifeListDelHelper.postToDelFromServer(mLifeListRender);
            if(mPosition < 0) {
                AxxLog.d(TAG + " ignore to del, position is invalid");
                return;
            }
            // The filter matches the item by identity from mPosition; removeItems returns [start,
            // count] for the removed range, or null. Example: [4, 1] notifies removal of one row
            // at position 4.
            int[] positionAndSize = mGroupAdapter.removeItems(mPosition,
                    new RecyclerViewGroupAdapter.Filter() {
                        @Override public boolean filter(Object item) {
                            return item instanceof LifeListRender && ((LifeListRender) item).lifeItem == mLifeItem;
                        }
                    });
            if(positionAndSize != null) {
                AxxLog.d(TAG + " success to del, positionAndSize ["
                        + positionAndSize[0] + ", " + positionAndSize[1] + "]");
                mGroupAdapter.notifyItemRangeRemoved(positionAndSize[0], positionAndSize[1]);
            } else {
                AxxLog.d(TAG + " fail to del, position and size is null #" + mPosition);
            }
        }

        @Override public void onDismiss(ZcoolShare zcoolShare, boolean isCancel) {
            AxxLog.d(TAG + " onDismiss isCancel:" + isCancel);
        }

        /**
         * Delete and report are handled here; every other id is passed to the share helper as its
         * target.
         */
        @Override public void onShareClick(ZcoolShare zcoolShare, int id) {
            AxxLog.d(TAG + " onShareClick id:" + id);
            switch (id) {
                case R.id.share_del: {
                    postToDel();
                    break;
                }

                case R.id.share_report: {
                    int uid = Utils.getLoginUserIdOrDirect();
                    if(uid > 0) {
                        // Only a logged-in user gets the report dialog; its result comes back
                        // through REQUEST_CODE_REPORT_LIFE_ITEM in onActivityResult.
                        new SimpleReportImpl().showReport(tmpReportLifeItemText, "请留下你的举报理由", "举报", "举报", REQUEST_CODE_REPORT_LIFE_ITEM);
                    }
                    break;
                }

                default: {
                    if(mZcoolShareHelper != null) {
                        mZcoolShareHelper.start(LifeListActivity.this, id);
                    }
                    break;
                }
            }
        }

        /**
         * Returns -1 when no item is attached; SaveReportLifeItemLoader treats any value of zero
         * or less as invalid.
         */
        public int getTargetLifeItemId() {
            return mLifeItem != null ? mLifeItem.momentId : -1;
        }
    }

    /**
     * A single instance is reused for every sheet, so each attach overwrites the previous target.
     */
    private ShareListenerImpl mShareListener = new ShareListenerImpl();

}
