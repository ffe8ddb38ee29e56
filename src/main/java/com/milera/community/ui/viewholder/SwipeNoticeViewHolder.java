/*
 * Binds one Notice into a swipeable row of a notices list. update() sends null to reset() and any
 * other notice to fill(), which sets the avatar, title, emotion-rendered text, time and unread
 * badge and attaches click and delete handlers. Swiping is enabled only for chat-message notices.
 * A click dispatches on the notice type to a list or chat screen started from the top activity;
 * when that succeeds, the notice's count is zeroed and the badge is redrawn. Delete works only
 * while the top activity is a NoticesActivity, which receives the notice to remove.
 */
package com.milera.community.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.Notice;
import com.milera.community.ui.AtMeListActivity;
import com.milera.community.ui.ChatActivity;
import com.milera.community.ui.CommentsActivity;
import com.milera.community.ui.LikeMeListActivity;
import com.milera.community.ui.NoticesActivity;
import com.milera.community.ui.Utils;
import com.milera.community.ui.ZcoolNoticesActivity;
import com.milera.community.util.CountMessageHelper;
import com.milera.community.util.EmotionTextViewUtil;

public class SwipeNoticeViewHolder extends ViewHolderWrapper implements Updatable<Notice> {
    private static final String TAG = "SwipeNoticeViewHolder";

    /**
     * Type codes compared against Notice.type: types 1 and 9 open the same screen, as do 3 and 4,
     * and a click on any other value only logs.
     */
    public static final int TYPE_ZCOOL_2 = 1;
    public static final int TYPE_COMMENT = 3;
    public static final int TYPE_REPLY = 4;
    public static final int TYPE_CHAT_MESSAGE = 6;
    public static final int TYPE_LIKE = 8;
    public static final int TYPE_ZCOOL = 9;
    public static final int TYPE_AT_ME = 10;

    private SwipeLayout swipeLayout;
    private View pagerItem;
    private SimpleDraweeView coverImage;
    private TextView title;
    private TextView subTitle;
    private TextView time;
    private TextView count;
    private View itemDelete;

    public SwipeNoticeViewHolder(ViewGroup viewGroup) {
        super(R.layout.notices_activity_swipe_item, viewGroup);
        swipeLayout = (SwipeLayout) findViewByID(R.id.notice_swipe);
        pagerItem = findViewByID(R.id.pager_item);
        coverImage = (SimpleDraweeView) ViewUtil.findViewByID(pagerItem, R.id.fresco_simple_drawee_view);
        title = (TextView) ViewUtil.findViewByID(pagerItem, R.id.notice_title);
        subTitle = (TextView) ViewUtil.findViewByID(pagerItem, R.id.notice_sub_title);
        time = (TextView) ViewUtil.findViewByID(pagerItem, R.id.notice_time);
        count = (TextView) ViewUtil.findViewByID(pagerItem, R.id.notice_count);
        itemDelete = findViewByID(R.id.item_delete);
        
        // With click-to-close on, tapping an opened row closes it; the reveal uses the library's
        // LayDown mode.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.setClickToClose(true);
    }

    @Override
    public void update(@Nullable Notice notice) {
        if(notice==null){
            reset();
        }else{
            fill(notice);
        }
    }
    
    private void fill(final Notice item){

        // Set on every bind because rows are recycled, so a non-chat notice is never swipeable
        // even if the previous item in this row was.
        swipeLayout.setSwipeEnabled(TYPE_CHAT_MESSAGE==item.type);

        SimpleDraweeViewHelper.setImageURI(coverImage, item.face);

        // fromName is shown when it is non-empty, otherwise name.
        if(!Objects.isEmpty(item.fromName)){
            title.setText(item.fromName);
        }else{
            title.setText(item.name);
        }
        
        subTitle.setText(EmotionTextViewUtil.getEmotionSpannable(item.context));
        time.setText(item.sendTime);

        // INVISIBLE rather than GONE keeps the badge's space when there is no count; the selected
        // state is true only for chat messages, which lets the layout style chat badges apart.
        if(item.count>0){
            count.setVisibility(View.VISIBLE);
            count.setText(String.valueOf(item.count));
            count.setSelected(item.type == TYPE_CHAT_MESSAGE);
        }else{
            count.setVisibility(View.INVISIBLE);
        }

        pagerItem.setVisibility(View.VISIBLE);
        // The notice is stored as a tag keyed by the view's own id and read back inside the
        // listener, so the handler acts on whatever the view holds at click time.
        pagerItem.setTag(R.id.pager_item, item);
        pagerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notice notice = (Notice) pagerItem.getTag(R.id.pager_item);
                if(notice==null){
                    AxxLog.d(TAG+" cancel to click, notice item is null");
                    return;
                }
                // onItemClick sets a positive count to 0 on success, so this repeat of fill's
                // badge code hides the badge right away.
                if(onItemClick(notice)){
                    if(notice.count>0){
                        count.setVisibility(View.VISIBLE);
                        count.setText(String.valueOf(notice.count));
                        count.setSelected(notice.type == TYPE_CHAT_MESSAGE);
                    }else{
                        count.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        
        itemDelete.setVisibility(View.VISIBLE);
        itemDelete.setTag(R.id.item_delete, item);
        itemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notice notice = (Notice) itemDelete.getTag(R.id.item_delete);
                if(notice==null){
                    AxxLog.d(TAG+" cancel to delete, notice item is null");
                    return;
                }

                Activity topActivity = ActivityLifecycleManager.getInstance().getTopActivity();
                // Deletion is handed to NoticesActivity; from any other top activity the click is
                // logged and ignored.
                if(!(topActivity instanceof NoticesActivity)){
                    AxxLog.d(TAG+" cancel to delete, top activity is not NoticesActivity");
                    return;
                }
                NoticesActivity noticesActivity = (NoticesActivity) topActivity;
                noticesActivity.postToDeleteChatSessionRemoteAndLocalAll(notice);
            }
        });
    }

    /**
     * Hides the content and delete views and removes their listeners; texts, image and tags are
     * left as they were, out of sight.
     */
    private void reset(){
        swipeLayout.setSwipeEnabled(false);
        pagerItem.setVisibility(View.INVISIBLE);
        pagerItem.setOnClickListener(null);
        itemDelete.setVisibility(View.INVISIBLE);
        itemDelete.setOnClickListener(null);
    }

    /**
     * Returns true only when a screen was started; then a positive count is set to 0 on the same
     * Notice object that the click handler reads to redraw the badge.
     */
    private boolean onItemClick(final Notice item){
        final Activity topActivity = ActivityLifecycleManager.getInstance().getTopActivity();
        if(topActivity != null){
            if(dispatchItemClick(topActivity, item)){
                if(item.count>0){
                    item.count=0;
                }
                return true;
            }else{
                AxxLog.d(TAG+" unknown notice type :"+item.type);
            }
        }else{
            AxxLog.e(TAG+" not found top activity");
        }
        return false;
    }

    /**
     * Each branch needs a positive logged-in user id from Utils.getLoginUserIdOrDirect(), and
     * without one it falls through to false. Chat passes the notice's mid as user_id and fromName
     * as username, while the list screens get the current user's id. Each success notifies
     * CountMessageHelper after starting the screen.
     */
    private boolean dispatchItemClick(Activity activity, Notice item){
        if(item.type==TYPE_CHAT_MESSAGE){
            int userId = Utils.getLoginUserIdOrDirect();
            if(userId>0){
                // A chat notice without a positive mid cannot open a conversation, so it fails
                // before any screen is started.
                if(item.mid<=0){
                    AxxLog.e(TAG+" invalid mid for type "+TYPE_CHAT_MESSAGE);
                    return false;
                }

                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("user_id", item.mid);
                intent.putExtra("username", item.fromName);
                activity.startActivity(intent);
                CountMessageHelper.onNoticesViewHolderClick(item);
                return true;
            }
        }else if(item.type==TYPE_AT_ME){
            int userId = Utils.getLoginUserIdOrDirect();
            if(userId>0){
                Intent intent = new Intent(activity, AtMeListActivity.class);
                intent.putExtra("user_id", userId);
                activity.startActivity(intent);
                CountMessageHelper.onNoticesViewHolderClick(item);
                return true;
            }
        }else if(item.type==TYPE_COMMENT || item.type==TYPE_REPLY){
            int userId = Utils.getLoginUserIdOrDirect();
            if(userId>0){
                Intent intent = new Intent(activity, CommentsActivity.class);
                intent.putExtra("user_id", userId);
                activity.startActivity(intent);
                CountMessageHelper.onNoticesViewHolderClick(item);
                return true;
            }
        }else if(item.type==TYPE_LIKE){
            int userId = Utils.getLoginUserIdOrDirect();
            if(userId>0){
                Intent intent = new Intent(activity, LikeMeListActivity.class);
                intent.putExtra("user_id", userId);
                activity.startActivity(intent);
                CountMessageHelper.onNoticesViewHolderClick(item);
                return true;
            }
        }else if(item.type==TYPE_ZCOOL || item.type==TYPE_ZCOOL_2){
            int userId = Utils.getLoginUserIdOrDirect();
            if(userId>0){
                Intent intent = new Intent(activity, ZcoolNoticesActivity.class);
                intent.putExtra("user_id", userId);
                activity.startActivity(intent);
                CountMessageHelper.onNoticesViewHolderClick(item);
                return true;
            }
        }
        return false;
    }
}
