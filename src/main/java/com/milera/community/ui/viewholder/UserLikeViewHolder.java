/*
 * Binds one UserLike record into a list row that shows an avatar, a name, a combined city and
 * profession line, and a time. A tap on the row opens the liked user's profile screen. update
 * either clears every view or fills them all, so a recycled row never keeps an earlier record's
 * text or click handler.
 */
package com.milera.community.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.UserLike;
import com.milera.community.ui.ProfileMajorActivity;

public class UserLikeViewHolder extends ViewHolderWrapper implements Updatable<UserLike> {

    /**
     * Field initializers run after the super constructor returns, so the row layout passed there
     * must already contain these ids; the avatar image is looked up inside its container view
     * rather than the whole row.
     */
    private final View avatarContent = findViewByID(R.id.item_avatar_content);
    private final SimpleDraweeView avatarImage = (SimpleDraweeView) ViewUtil.findViewByID(avatarContent, R.id.fresco_simple_drawee_view);
    private final TextView name = (TextView) findViewByID(R.id.item_name);
    private final TextView tip = (TextView) findViewByID(R.id.item_tip);
    private final TextView time = (TextView) findViewByID(R.id.item_time);

    public UserLikeViewHolder(ViewGroup parent) {
        super(R.layout.user_like_view_holder, parent);
    }

    @Override
    public void update(@Nullable UserLike designer) {
        // A null record clears the row instead of being dereferenced.
        if (designer == null) {
            reset();
        } else {
            fill(designer);
        }
    }

    private void reset() {
        // Removing the listener matters for recycled rows, since otherwise a blank row would still
        // open the previous user's profile.
        itemView.setOnClickListener(null);
        name.setText(null);
        tip.setText(null);
        SimpleDraweeViewHelper.setImageURI(avatarImage, null);
        time.setText(null);
    }

    private void fill(final UserLike userLike) {
        // The listener captures this record, so it must be replaced on every rebinding, which fill
        // does each time.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedItemClick(userLike);
            }
        });
        SimpleDraweeViewHelper.setImageURI(avatarImage, userLike.face);
        name.setText(userLike.userName);
        tip.setText(getTip(userLike));
        time.setText(userLike.createTime);
    }

    private String getTip(UserLike userLike) {
        // Non-empty parts are joined with a middle dot by prefixing each one with a dot and
        // dropping the first character at the end. For nowLive "Hangzhou" and profession
        // "Illustrator", the builder holds "·Hangzhou·Illustrator" and the result is
        // "Hangzhou·Illustrator"; with only a profession, the result is just that profession.
        boolean availableCity = Objects.isEmpty(userLike.nowLive) ? false : true;
        String cityName = userLike.nowLive;

        boolean availableProfession = Objects.isEmpty(userLike.profession) ? false : true;
        String professionName = userLike.profession;

        StringBuilder builder = new StringBuilder();
        if (availableCity) {
            builder.append("·").append(cityName);
        }
        if (availableProfession) {
            builder.append("·").append(professionName);
        }
        if (builder.length() > 0) {
            return builder.substring(1);
        }
        // When neither part is non-empty the tip is null, which leaves the view blank.
        return null;
    }

    private void onFeedItemClick(UserLike userLike) {
        directToProfileMajor(userLike.mid);
    }

    private void directToProfileMajor(int userId) {
        // Ids of zero or below are ignored, and nothing opens when no activity is on top, so a tap
        // does nothing in either case.
        if (userId > 0) {
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ProfileMajorActivity.class);
                intent.putExtra("user_id", userId);
                activity.startActivity(intent);
            }
        }
    }

}
