/*
 * Opens a user's profile from a friend-interest list item, after reporting the click to the list
 * holder. Clicks within one second are throttled by a timestamp tag on the view. Nothing happens
 * unless the holder shows avatars, and a user whose id is not a usable number gets a toast naming
 * them instead.
 */
package app.community.dialog.holder;

import android.view.View;

import app.common.ToastUtil;
import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.bean.CoolFriendBean;
import com.milera.community.ui.dialog.holder.CoolFriendInterestItemHolder;
import com.milera.community.ui.profile.ProfileActivity;

public final class FriendProfileClickListener implements View.OnClickListener {

    public final View view;
    public final CoolFriendInterestItemHolder holder;
    public final CoolFriendBean bean;
    public final CoolFriendInterestItemHolder.ItemHolder itemHolder;

    public FriendProfileClickListener(View view, int position, CoolFriendInterestItemHolder holder, CoolFriendBean bean, CoolFriendInterestItemHolder.ItemHolder itemHolder) {
        this.view = view;
        this.holder = holder;
        this.bean = bean;
        this.itemHolder = itemHolder;
    }

    @Override
    public final void onClick(View it) {
        View view = this.view;
        int clickedTimeTag = R.id.common_tag_id_view_clicked_current_time;
        Object tag = view.getTag(clickedTimeTag);
        // Ignore clicks within 1000 ms of the last one
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        StringFormatter.setClickTime(this.view, clickedTimeTag, it, "it");
        // When showAvatar is false, an accepted click does nothing beyond the timestamp step
        // above.
        if (holder.showAvatar) {
            int uid = 0;
            try {
                // Example: "123" gives 123. A null id, "abc" or "12a" throws inside parseInt, and
                // the catch leaves uid at 0.
                uid = Integer.parseInt(bean.getId());
            } catch (Exception e) {
                // A missing or malformed id leaves uid at 0
            }
            // An id that parses to 0 is treated like a missing id, so it also gets the toast.
            if (uid != 0) {
                // The holder callback runs with the item's current layout position before the
                // profile activity starts. It is passed an empty string and the numeric uid.
                holder.onItemClickAction.invoke(bean, itemHolder.getLayoutPosition());
                ProfileActivity.start(holder.context, "", uid);
            } else {
                ToastUtil.showPreOnlyToast(StringFormatter.newBuilder("用户").append(bean.getUsername()).append("的id为空~").toString());
            }
        }
    }
}
