/*
 * Handles a tap on one member entry after a one-second debounce keyed on the bound view. The
 * bean's member id picks the outcome. "-1" opens a recommendation dialog. "-2" opens a related
 * list for the signed-in user. Any other id is parsed as a number and opens that member's profile.
 * A click report goes to the holder before each navigation, but not when the id can't be used.
 */
package community.attention;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import lib.member.account.AccountSdk;
import account.model.UserInfo;

import app.base2.BaseApplication;
import app.common.ToastUtil;

import com.milera.common.R;
import com.milera.community.bean.AttentionCoolBean;
import com.milera.community.ui.cool.view.CoolRelatedActivity;
import com.milera.community.ui.dialog.view.CoolForRecommendDialogFragment;
import com.milera.community.ui.home.holder.AttentionCoolHeadItemHolder;
import com.milera.community.ui.profile.ProfileActivity;

import java.util.Objects;

public final class AttentionClickListener implements View.OnClickListener {

    /**
     * Holds the debounce timestamp as a tag. This is the view given at construction, which need
     * not be the one passed to onClick.
     */
    public final View view;
    public final AttentionCoolBean attentionBean;
    public final AttentionCoolHeadItemHolder holder;
    public final AttentionCoolHeadItemHolder.ItemHolder itemHolder;

    public AttentionClickListener(View view,
                                  int i,
                                  AttentionCoolBean attentionBean,
                                  AttentionCoolHeadItemHolder holder,
                                  AttentionCoolHeadItemHolder.ItemHolder itemHolder) {
        this.view = view;
        this.attentionBean = attentionBean;
        this.holder = holder;
        this.itemHolder = itemHolder;
    }

    @Override
    public final void onClick(View view) {
        // ignore clicks within one second of the last handled one
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(tag instanceof Long)) {
            tag = null;
        }
        Long l = (Long) tag;
        // A tag that is missing or not a Long counts as no earlier click. Blocked clicks leave the
        // stored time alone, so clicks at 0, 800 and 1100 ms run, skip, then run.
        if (l != null && System.currentTimeMillis() - l < ((long) 1000)) {
            return;
        }
        this.view.setTag(R.id.common_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));

        String memberId = this.attentionBean.getMemberId();
        if (Objects.equals(memberId, "-1")) {
            AttentionCoolHeadItemHolder.reportFollowClick(this.holder, this.attentionBean.getMemberId(), this.itemHolder.getLayoutPosition());
            CoolForRecommendDialogFragment.Companion.newInstance("home_follow").showIfActivity(this.holder.context);
        } else if (Objects.equals(memberId, "-2")) {
            AttentionCoolHeadItemHolder.reportFollowClick(this.holder, this.attentionBean.getMemberId(), this.itemHolder.getLayoutPosition());
            Context context = this.holder.context;
            // Only an AppCompatActivity context starts the screen; with any other context this
            // branch does nothing after the report.
            if (context instanceof AppCompatActivity) {
                CoolRelatedActivity.Launcher launcher = CoolRelatedActivity.Launcher;
                Application application = BaseApplication.sApplication;
                UserInfo userInfo = AccountSdk.getCurrentUser(application);
                // With no signed-in user, or no community uid, an empty string is passed on.
                String communityUid = userInfo != null ? userInfo.getCommunityUid() : null;
                launcher.start(context, communityUid != null ? communityUid : "", 0);
            }
        } else {
            int parseInt;
            try {
                // A null or non-numeric id throws here and falls back to 0, so "abc" and null both
                // end at the toast below.
                parseInt = Integer.parseInt(this.attentionBean.getMemberId());
            } catch (Exception unused) {
                parseInt = 0;
            }
            // Zero means unusable, so a toast naming the username is shown and the click is
            // neither reported nor followed. A negative id like "-3" is not zero and still opens a
            // profile.
            if (parseInt == 0) {
                ToastUtil.showPreOnlyToast(new StringBuilder("用户").append(this.attentionBean.getUsername()).append("的id为空~").toString());
                return;
            }
            // The layout position is read at click time, so it reflects the item's current place
            // in the list.
            AttentionCoolHeadItemHolder.reportFollowClick(this.holder, this.attentionBean.getMemberId(), this.itemHolder.getLayoutPosition());
            ProfileActivity.start(this.holder.context, "", parseInt);
        }
    }
}
