/*
 * Shows the message list screen, whose content is a Ui2ContentView fragment driven by
 * LifeMessageListHandler. The unread flag travels from the launching intent into the fragment
 * arguments. The title bar's right action, after a login check and a confirmation dialog, posts a
 * delete-all to the server and at once empties the handler's list. openReplyComment opens one
 * reply InputPanel at a time, kept in mInputPanel, and a submitted reply runs as a CommentTask on
 * the thread pool. Back presses and keyboard close dismiss that panel before anything else
 * happens.
 */
package com.milera.community.v2.life.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.app.AxxSwipeBackActivity;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.community.util.ToastUtil;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.requestpool.Request;
import com.milera.base.requestpool.Response;
import com.milera.base.ui.ZcoolBarBackTitleRightText;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.base.ui2.Ui2ContentViewHandler;
import com.milera.community.R;
import com.milera.community.ui.Utils;
import com.milera.community.v2.api.LifeReplyCommentApi;
import com.milera.community.v2.api.entity.LifeItem;
import com.milera.community.v2.api.entity.LifeMessage;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.ui.InputPanel;

public class LifeMessageListActivity extends AxxSwipeBackActivity{

    /**
     * The same key names the intent extra and the fragment argument, and the handler's Data reads
     * the literal "unread", so these values must stay equal.
     */
    public static final String EXTRA_UNREAD = "unread";

    private static final String TAG = "LifeMessageListActivity";

    public static void start(Activity activity, boolean unread){
        Intent intent = new Intent(activity, LifeMessageListActivity.class);
        intent.putExtra(EXTRA_UNREAD, unread);
        activity.startActivity(intent);
    }

    private boolean mUnread;
    private ZcoolBar mZcoolBar;

    private InputPanel mInputPanel;
    /**
     * Kept on the activity rather than in a panel, so the saved state outlives each
     * InputPanelReplyComments that openReplyComment replaces.
     */
    private Parcelable mInputPanelImplSavedState;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_life_message_list_activity);

        mZcoolBar = new ZcoolBar(this);
        Intent intent = getIntent();
        mUnread = intent.getBooleanExtra(EXTRA_UNREAD, false);

        // On recreation the fragment manager has already restored the fragment, so a new one is
        // built only on first creation; without this check the list would be replaced and
        // reloaded.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if(fragment == null){
            Bundle args = new Bundle();
            args.putBoolean(EXTRA_UNREAD, mUnread);
            // Names the handler class that startDelAllLifeMessages later expects to find on this
            // fragment.
            args.putString("handler", LifeMessageListHandler.class.getName());
            fragment = Ui2ContentView.newInstance(this, args);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }

        enableSoftKeyboardEventListener();
    }

    private class ZcoolBar extends ZcoolBarBackTitleRightText{

        public ZcoolBar(Activity activity){
            super(activity);
            getTitle().setText("消息");
            getRightText().setText("清空");
        }

        @Override
        protected void onZcoolBarRightTextClick(View v) {
            AxxLog.d(TAG + " onZcoolBarRightTextClick");
            // Only a logged-in user (positive id) gets the confirmation; otherwise the click just
            // logs.
            if(Utils.getLoginUserIdOrDirect() > 0){
                confirmToDelAllLifeMessages();
            }
        }
    }

    private void confirmToDelAllLifeMessages(){
        new AlertDialog.Builder(this)
                .setMessage("确定清空消息？")
                .setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startDelAllLifeMessages();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The local list is cleared right after posting the server delete, without waiting for its
     * result; if the fragment or its handler is not of the expected type, only a log line is
     * written.
     */
    private void startDelAllLifeMessages(){
        LifeMessageDelHelper.postToDelAllFromServer();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if(fragment instanceof Ui2ContentView){
            Ui2ContentView ui2ContentView = (Ui2ContentView)fragment;
            Ui2ContentViewHandler handler = ui2ContentView.getUi2ContentViewHandler();
            if(handler instanceof LifeMessageListHandler){
                LifeMessageListHandler handlerImpl = (LifeMessageListHandler)handler;
                handlerImpl.clearAll();
            }else{
                AxxLog.d(TAG + " try clear adapter ignore, fragment(Ui2ContentView)'s handler not LifeMessageListHandler");
            }
        }else{
            AxxLog.d(TAG + " try clear adapter ignore, fragment is null or not instance of Ui2ContentView");
        }
    }

    /**
     * Any open panel is dismissed and dropped first, so at most one panel is tracked; when the
     * user is not logged in, the old panel still closes and no new one opens.
     */
    public void openReplyComment(LifeMessage lifeMessage){
        if(mInputPanel != null){
            mInputPanel.dismiss();
            mInputPanel = null;
        }
        int loginUserId = Utils.getLoginUserIdOrDirect();
        if(loginUserId > 0) {
            mInputPanel = new InputPanelReplyComments(this, "发表回复", lifeMessage);
            mInputPanel.postToShow();
        }
    }

    private class InputPanelReplyComments extends InputPanel{

        private static final String TAG = "LifeMessageListActivity InputPanelReplyComments";

        private final LifeMessage mLifeMessage;

        private InputPanelReplyComments(AxxActivity activity, String tip, LifeMessage lifeMessage) {
            super(activity, tip);
            mLifeMessage = lifeMessage;
        }

        @Override
        protected void setInputPanelSavedState(Parcelable savedState) {
            mInputPanelImplSavedState = savedState;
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
            boolean dismiss = false;
            do{
                if(TextUtils.isEmpty(content)){
                    ToastUtil.show("回复内容不能为空");
                    break;
                }
                SessionManager.Session session = SessionManager.getInstance().getSession();
                if(session == null){
                    AxxLog.d(TAG + " onInputFinished fail, session not found");
                    break;
                }

                AxxLog.d(TAG + " onInputFinished content:" + content);
                if(mLifeMessage != null){
                    ToastUtil.show("正在提交回复...");
                    // The reply is sent off the UI thread; the task blocks its pool thread until a
                    // final response arrives.
                    ThreadPool.getInstance().post(new CommentTask(mLifeMessage.commentId, content));
                }

                dismiss = true;
            }while(false);
            return dismiss;
        }
    }

    /**
     * Sends a reply to the comment with mCommentId and reports the outcome with a toast. The same
     * object is both the request listener and its Available, and run keeps the pool thread busy
     * until mEnd is set.
     */
    private static class CommentTask extends SimpleResponseListener implements Runnable, Available{

        private volatile boolean mEnd;
        private final int mCommentId;
        private final String mContent;

        private CommentTask(int commentId, String content) {
            super(true, true, true);
            mCommentId = commentId;
            mContent = content;
        }

        @Override
        public void run() {
            LifeReplyCommentApi api = new LifeReplyCommentApi();
            api.setTargetCommentId(mCommentId);
            api.setContent(mContent);
            api.execute(this, this);

            // Polls every 200 ms until the response marks the task ended.
            waitForLock(this);
        }

        @Override
        public boolean isAvailable() {
            // Always true, so the wait loop ends only through mEnd.
            return true;
        }

        @Override
        public void onResponse(Request request, Response response, boolean workOnUiThread) {
            SimpleApiResponse<LifeItem.CommentsEntity> apiResponse = null;
            if(response instanceof SimpleApiResponse){
                apiResponse = (SimpleApiResponse<LifeItem.CommentsEntity>)response;
            }
            SimpleResponse<LifeItem.CommentsEntity> tmpEntity = null;
            if(apiResponse != null){
                tmpEntity = apiResponse.getEntity();
            }
            boolean success = false;
            String errorMessage = "回复评论失败";
            do{
                if(tmpEntity == null || !tmpEntity.isOk()){
                    if(tmpEntity != null && !TextUtils.isEmpty(tmpEntity.getStatusDesc())){
                        errorMessage = tmpEntity.getStatusDesc() + "\n" + errorMessage;
                    }
                    break;
                }
                LifeItem.CommentsEntity data = tmpEntity.getData();
                if(data != null){
                    if(data.commentId > 0){
                        success = true;
                    }
                }
            }while(false);
            // mEnd latches: once true it stays true, and it first becomes true on a callback
            // delivered with workOnUiThread set; only that callback shows a toast, and it also
            // releases waitForLock.
            if(!mEnd){
                mEnd = workOnUiThread;
            }
            if(mEnd){
                if(!success){
                    AxxLog.d(TAG + " " + errorMessage);
                    ToastUtil.show(errorMessage);
                }else{
                    ToastUtil.show("回复评论成功");
                }
            }
        }

        private void waitForLock(Available available){
            while(available.isAvailable() && !mEnd){
                SystemClock.sleep(200);
            }
        }
    }

    @Override
    public void onBackPressed(){
        if(mInputPanel != null && mInputPanel.isShow()){
            mInputPanel.dismiss();
            mInputPanel = null;
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onSoftKeyboardClose() {
        // Closing the keyboard dismisses the panel only while it is in keyboard mode.
        super.onSoftKeyboardClose();
        if(mInputPanel != null && mInputPanel.isShow()){
            if(mInputPanel.isInKeyboardMode()){
                mInputPanel.dismiss();
                mInputPanel = null;
            }
        }
    }
}
